/*
 * Shows a numbered list of strings, limited to the first ten entries of data.
 */
package com.example.selfdriver.adapter

import android.view.View
import android.widget.TextView

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder

class SearchHotAdapter : BaseRvAdapter<String>() {
    override fun getDataItemCount(): Int {
        // Caps the visible rows at ten. With 25 strings only 10 rows appear, and with 4 strings
        // all 4 appear.
        return if (data.size < 10) data.size else 10
    }
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: String?) {
        holder?.let {
            it.itemView.findViewById<TextView>(R.id.tv_content).text = item
            // The rank is 1-based, so the row at adapterPosition 0 shows "1".
            it.itemView.findViewById<TextView>(R.id.tv_pos).text = (it.adapterPosition+1).toString()
        }
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_search_hot

}
