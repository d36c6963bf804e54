/*
 * Binds a subject row by loading the first picture through GlideUtil into the image view and
 * showing sm_name as text taken from its HTML by HtmlUtils.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.CityBeanData
import com.example.selfdriver.utils.HtmlUtils
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_subject_item.view.*

class SubjectItemAdapter:BaseRvAdapter<CityBeanData>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: CityBeanData?) {
        holder?.run{
          // The image load runs only when pics has at least one entry; otherwise no load is made
          // for this row.
          if (!item!!.pics.isNullOrEmpty()){
              GlideUtil.load(context,item.pics[0],itemView.iv_img_sub,4)
          }

            // sm_name goes through HtmlUtils instead of being set directly, so markup in it is not
            // shown as raw text.
            itemView.tv_site_main.text = HtmlUtils.getTextFromHtmlAll(item.sm_name)
        }
    }


    override fun getLayoutResId(viewType: Int): Int=R.layout.item_subject_item
}
