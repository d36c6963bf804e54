/*
 * Draws topic tabs where one selected position is shown bigger and fully opaque over a background.
 * backStyle picks which of two background views marks the selection.
 */
package com.example.selfdriver.adapter

import android.view.View

import cn.sinata.xldutils.utils.invisible
import cn.sinata.xldutils.utils.visible

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.TopicBean

import kotlinx.android.synthetic.main.item_common_topic.view.*

class MainCommonAdapter : BaseRvAdapter<TopicBean>(){


    // This is compared with each holder's adapter position, so a change shows only on rows that
    // are bound again.
    var selectPosition = 0

    // A value of 1 uses the iv_back image. Any other value uses view_back.
    var backStyle = 1


    override fun getLayoutResId(viewType: Int): Int {
  return R.layout.item_common_topic
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: TopicBean?) {
        holder?.apply {
            if (holder.adapterPosition == selectPosition) {
                if (backStyle == 1) {
                    itemView.iv_back.visible()
                } else {
                    itemView.view_back.visible()
                }
                itemView.tv_title.alpha = 1f
                itemView.tv_title.textSize =20f
            } else {
                // Unselected rows hide both backgrounds, so a recycled holder never keeps the mark
                // of either style.
                itemView.view_back.invisible()
                itemView.iv_back.invisible()
                itemView.tv_title.alpha = 0.6f
                itemView.tv_title.textSize =16f
            }
            itemView.tv_title.text = item!!.title
        }
    }
}
