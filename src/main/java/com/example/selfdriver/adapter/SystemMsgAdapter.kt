/*
 * Binds a system-message row, showing its update time and the message's data as a string.
 */
package com.example.selfdriver.adapter

import android.view.View

import cn.sinata.xldutils.utils.clickDelay

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.mine.MsgBeanItem
import com.example.selfdriver.utils.DateUtil

import kotlinx.android.synthetic.main.item_system_msg.view.*

class SystemMsgAdapter:BaseRvAdapter<MsgBeanItem>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: MsgBeanItem?) {
        holder?.run {
            // updatedAt is read by DateUtil as a UTC string and shown in the "yyyy-MM-dd HH:mm:ss"
            // pattern.
            itemView.tv_time.text = DateUtil.UTCStringtODefaultString(item!!.updatedAt,"yyyy-MM-dd HH:mm:ss")
            // The content text is whatever item.data gives as a string.
            itemView.tv_content.text = item.data.asString
            itemView.tv_agreen.clickDelay {

            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int=R.layout.item_system_msg
}
