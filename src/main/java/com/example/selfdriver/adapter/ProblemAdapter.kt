/*
 * Shows each problem entry as a row, with its title in one text view and its data text in another.
 * The binding asserts the item is non-null with !!.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.mine.ProblemInfoBean

import kotlinx.android.synthetic.main.item_problem.view.*

class ProblemAdapter : BaseRvAdapter<ProblemInfoBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_problem
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: ProblemInfoBean?) {
        holder?.apply {
            itemView.tv_su.text = item!!.title
            itemView.tv_content.text = item.data
        }
    }

}
