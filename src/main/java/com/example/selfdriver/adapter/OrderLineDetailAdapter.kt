/*
 * Binds line-order rows that can be checked or deleted, and keeps the adapter's own data and the
 * separate dataAll list in step by adapter position. Because of that, dataAll must hold the same
 * entries in the same order as the shown rows. A toggle or a delete changes both lists and redraws
 * the whole list. It then posts a LINE_UPDATE_ORDER event on the EventBus and calls the optional
 * selectView callback, in that order.
 */
package com.example.selfdriver.adapter

import android.view.View

import androidx.core.view.isVisible

import cn.sinata.xldutils.utils.clickDelay

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.travel.DataXLineOrderBean
import com.example.selfdriver.ui.base.BaseWebActivity

import kotlinx.android.synthetic.main.item_line_order_detail.view.*

import org.greenrobot.eventbus.EventBus

class OrderLineDetailAdapter : BaseRvAdapter<DataXLineOrderBean>() {
    var selectView: SelectView? = null
    var isClick = true
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_line_order_detail
    var dataAll = mutableListOf<DataXLineOrderBean>()
    var isShowDelete =true
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: DataXLineOrderBean?) {
        holder?.apply {
            // Only checked == 1 shows the selected icon; any other value shows the unselected one.
            itemView.iv_select.setImageResource(if (item!!.checked == 1) R.mipmap.line_order_selected else R.mipmap.line_order_select)
            itemView.tv_name.text = item.name
            // The reference link is hidden when refer_url is null or empty.
            itemView.web_line.isVisible = !item.refer_url.isNullOrEmpty()
            itemView.web_line.clickDelay {
                BaseWebActivity.to(context, item!!.refer_url, item.refer_txt)
            }
            itemView.btn_delete.clickDelay {
                // dataAll loses its entry by position, while data loses its entry by equality with
                // the bound item.
                dataAll.removeAt(adapterPosition)
                data.remove(item)
                notifyDataSetChanged()
                EventBus.getDefault().post(BaseEvent(BaseEvent.LINE_UPDATE_ORDER))
                selectView?.select()
            }
            itemView.btn_delete.isVisible=isShowDelete
            itemView.iv_select.clickDelay {
                // When isClick is false, taps on the select icon change nothing.
                if (isClick)
                {
                    item.checked = if (item.checked == 1) 0 else 1
                    // The new state is copied into dataAll at the same position, so both lists
                    // agree.
                    dataAll[adapterPosition].checked = item.checked
                    notifyDataSetChanged()
                    EventBus.getDefault().post(BaseEvent(BaseEvent.LINE_UPDATE_ORDER))
                    selectView?.select()
                }
            }
        }
    }
    interface SelectView {
        fun select()
    }
}
