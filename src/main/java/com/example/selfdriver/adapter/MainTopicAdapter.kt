/*
 * Binds topic titles into list rows and highlights the single row whose adapter position equals
 * selectPosition. The selected row shows one of two backgrounds, picked by backStyle, with a
 * full-opacity 20sp title. Every other row hides both backgrounds and dims its title to 0.6 alpha
 * at 16sp.
 */
package com.example.selfdriver.adapter

import android.view.View
import cn.sinata.xldutils.utils.invisible
import cn.sinata.xldutils.utils.visible
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.TopicBean
import kotlinx.android.synthetic.main.item_main_topic.view.*

class MainTopicAdapter : BaseRvAdapter<TopicBean>() {
    // Compared against holder.adapterPosition, so rows only re-style after the caller changes this
    // and rebinds them.
    var selectPosition = 0
    // The value 1 shows iv_back; any other value shows view_back.
    var backStyle = 1

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: TopicBean?) {
        holder?.let {
            when (holder.adapterPosition) {
                selectPosition -> {
                    //背景样式，默认1
                    when (backStyle) {
                        1 -> it.itemView.iv_back.visible()
                        else -> it.itemView.view_back.visible()
                    }
                    it.itemView.tv_title.alpha = 1.0f
                    it.itemView.tv_title.textSize = 20f
                }
                else -> {
                    // Both backgrounds are hidden because a recycled row may still carry the
                    // styling from when it was selected.
                    it.itemView.view_back.invisible()
                    it.itemView.iv_back.invisible()
                    it.itemView.tv_title.alpha = 0.6f
                    it.itemView.tv_title.textSize = 16f
                }
            }
            it.itemView.tv_title.text = item!!.title
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_main_topic
    }
}
