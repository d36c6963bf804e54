/*
 * Binds a recommended route card: its image, an overlay picture fetched by rbid, the number of
 * days and the title. The title is shown with a leading " · " separator.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_line_detail_commend.view.*

class LineDetailCommendAdapter :BaseRvAdapter<LineBeanItem>(){




    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineBeanItem?) {
        holder?.apply {
            GlideUtil.load(context, item!!.img, itemView.iv_img, 6, true, true, false, false)
            // The overlay picture goes into its own view, iv_img_line, on top of the main image.
            GlideUtil.loadTranscation(context,
                "http://tripimages.example:8999/api/v1/rb/linepic?id=${item.rbid}",itemView.iv_img_line,6)

            // A null day count shows as "0天". Any fraction is dropped by toInt, so 2.9 shows as
            // "2天".
            itemView.tv_statue_two.text = "${item.days?.toInt() ?: 0}天"
            itemView.tv_name.text = " · ${item.subject.toString()}"
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
       return R.layout.item_line_detail_commend
    }
}
