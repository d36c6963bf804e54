/*
 * Shows a list of location strings in item_city_location rows, where the type field picks how the
 * first row looks. onBindItem sets each row's text, then either highlights the row or resets it to
 * plain.
 */
package com.example.selfdriver.adapter

import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder

class SearchHistoryAdapter : BaseRvAdapter<String>(){

    /**
     * Only the value 2 changes rendering. With the default 1 or any other value, every row is
     * drawn plain.
     */
    var type = 1

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        // A null holder binds nothing.
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.tv_locations).apply {
                text = item

            }

            // In mode 2 the first entry is highlighted as the current location
            if(type == 2 && it.adapterPosition == 0){
                it.itemView.findViewById<TextView>(R.id.tv_locations).setDrawableLeft(R.mipmap.location_green_main)
                it.itemView.findViewById<TextView>(R.id.tv_locations).textColor(context,R.color.location_green)
            }else{
                // Rows are recycled, so this branch must clear the icon and colour. Otherwise a
                // view that was once row 0 in mode 2 would keep the green styling at another
                // position.
                it.itemView.findViewById<TextView>(R.id.tv_locations).setDrawableNull()
                it.itemView.findViewById<TextView>(R.id.tv_locations).textColor(context,R.color.black)
            }
        }

    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_city_location

}
