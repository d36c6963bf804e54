/*
 * Binds city rows and answers fast-scroll section lookups keyed by the first character of each
 * row's letters string. A row shows its letter header only when its initial differs from the row
 * above, so the data must already be grouped by initial. Sections are character codes:
 * getPositionForSection returns the first row whose upper-cased initial has that code.
 */
package com.example.selfdriver.adapter

import android.view.View
import android.widget.SectionIndexer
import android.widget.TextView

import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.MainCityAllBean

class CityAdapter : BaseRvAdapter<MainCityAllBean>() , SectionIndexer {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MainCityAllBean?) {
        holder?.apply {
            // Hide the header first because view holders are recycled, and a reused row would
            // otherwise keep the header it had before.
            itemView.findViewById<TextView>(R.id.tv_letter_first).gone()
            // Row 0 always gets a header. A later row gets one only when its first character
            // differs from the previous row's, compared case-sensitively, so "Baoding" after
            // "Anshan" shows a header.
            if(adapterPosition==0||item!!.letters[0]!=data[adapterPosition-1].letters[0]){
                itemView.findViewById<TextView>(R.id.tv_letter_first).visible()
                itemView.findViewById<TextView>(R.id.tv_letter_first).text=item?.letters
            }
            itemView.findViewById<TextView>(R.id.tv_city_name).text=item!!.name
        }
    }

    override fun getLayoutResId(viewType: Int): Int=R.layout.item_city

    /**
     * No section labels are supplied, so any index UI depends only on the two position methods.
     */
    override fun getSections(): Array<Any> {
        return arrayOf()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        for(i in data.indices){
            // For example, section index 66 ('B') matches the first row starting with 'b' or 'B'.
            // If no row matches, -1 is returned.
            if(data[i].letters.toUpperCase()[0].code==sectionIndex){
                return i
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // A negative position maps to section 0. Otherwise the upper-cased initial's code is
        // returned, as getPositionForSection compares.
        if(position<0){
            return 0
        }
        return data[position].letters.toUpperCase()[0].code
    }
}
