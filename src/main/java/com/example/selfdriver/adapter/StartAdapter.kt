/*
 * Draws a fixed row of five rating stars for the score num.
 */
package com.example.selfdriver.adapter

import android.view.View
import android.widget.ImageView

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder

class StartAdapter(val num: Double) : BaseRvAdapter<String>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        // Star p (0-based) is lit when p+1 <= num. With num 3.5, stars 0 to 2 are lit and stars 3
        // and 4 are gray. There are no half stars.
        if (holder!!.adapterPosition + 1 <= num) {
            holder.itemView.findViewById<ImageView>(R.id.iv_evaluate).setImageResource(R.mipmap.evaluate)
        }else{
            holder.itemView.findViewById<ImageView>(R.id.iv_evaluate).setImageResource(R.mipmap.star_gray_eval)
        }
    }

    override fun getDataItemCount(): Int {
        // The adapter always shows five stars. The item strings are never read.
        return 5
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_start
    }

}
