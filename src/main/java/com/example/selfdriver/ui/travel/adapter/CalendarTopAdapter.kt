/*
 * Fills each row of a top calendar strip with one string, set on tv_top_text_calendar in
 * item_text_calendar_top. That layout is used for every view type, and a null holder sets nothing.
 */
package com.example.selfdriver.ui.travel.adapter

import android.view.View
import android.widget.TextView

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder

class CalendarTopAdapter: BaseRvAdapter<String>() {
    override fun getLayoutResId(viewType: Int): Int  = R.layout.item_text_calendar_top
    override fun onBindItem(holder: BaseViewHolder?,view: View,item: String) {
       holder?.itemView?.findViewById<TextView>(R.id.tv_top_text_calendar)?.text = item
    }
}
