/*
 * Binds each LineGoingData as one stop in a vertical route timeline: a point label, top and bottom
 * connector lines, an optional hint, a title and a rich-text description. Connectors and label are
 * reset on every bind and then adjusted by the row's position, because the first and last rows
 * differ from middle ones.
 */
package com.example.selfdriver.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.LineGoingData
import com.sendtion.xrichtext.RichTextView

class TravelLineDetailAdapter : BaseRvAdapter<LineGoingData>() {
    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_travel_line_detail
    }

    @SuppressLint("SetTextI18n")
    override fun onBindItem(baseViewHolder: BaseViewHolder?, view: View?, item: LineGoingData?) {
        if (baseViewHolder == null) return

        val tvPointText = baseViewHolder.itemView.findViewById<TextView>(R.id.tv_point_text)
        // The default label is the adapter position, so middle rows read 1, 2, … because row 0 is
        // relabelled below.
        tvPointText.text = baseViewHolder.adapterPosition.toString()

        val viewTop = baseViewHolder.itemView.findViewById<View>(R.id.view_top)
        // Both connectors are made visible first because recycled views may still carry a hidden
        // state from a first or last row.
        viewTop.visible()
        val viewBottom = baseViewHolder.itemView.findViewById<View>(R.id.view_bottom)
        viewBottom.visible()

        val tvHint = baseViewHolder.itemView.findViewById<TextView>(R.id.tv_hint)
        // Throws if the item is null.
        tvHint.visibility = if (item!!.hint.isEmpty()) View.GONE else View.VISIBLE
        tvHint.text = item.hint

        // The first row drops its top connector; the else-if means a single-item list takes this
        // branch and also loses its bottom connector.
        if (baseViewHolder.adapterPosition == 0) {
            viewTop.gone()
            tvPointText.text = "起"
            viewBottom.visible()
            if (data.size == 1) {
                viewBottom.gone()
            }
        } else if (baseViewHolder.adapterPosition == getDataItemCount() - 1) {
            viewTop.visible()
            tvPointText.text = "终"
            viewBottom.gone()
        }

        val tvTitle = baseViewHolder.itemView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = item.title
        val xRichTextView = baseViewHolder.itemView.findViewById<RichTextView>(R.id.et_new_content)
        // Cleared first so a recycled view doesn't keep the previous item's text and images.
        xRichTextView.clearAllLayout()
        for (dec in item.desc) {
            // Entries typed "p" or "t" become text; any other type is added as an image with c as
            // its source.
            if (dec.t.equals("p") || dec.t.equals("t")) {
                xRichTextView.addTextViewAtIndex(xRichTextView.lastIndex, dec.c)
            } else {
                xRichTextView.addImageViewAtIndex(xRichTextView.lastIndex, dec.c)
            }
        }
        val llDec = baseViewHolder.itemView.findViewById<LinearLayout>(R.id.ll_dec)
        llDec.visibility = if (item.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
