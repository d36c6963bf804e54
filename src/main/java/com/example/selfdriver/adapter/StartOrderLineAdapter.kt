/*
 * Binds each order-line group to a row holding a nested OrderLineDetailAdapter list of its
 * entries, under a header showing the group name followed by the checked count over the total. The
 * nested adapter gets item.data as dataAll and also has the same entries added to its own data
 * list, so a new name is inserted at index 0 of both lists to keep them aligned. After an add, a
 * LINE_UPDATE_ORDER event is posted on EventBus and the header is rebuilt; the nested adapter's
 * select callback rebuilds it too. getAllSelectNum and getAllNum total the checked and all entries
 * across every group.
 */
package com.example.selfdriver.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableNull

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.travel.DataLineOrderBean
import com.example.selfdriver.bean.travel.DataXLineOrderBean

import kotlinx.android.synthetic.main.item_order_line.view.*

import org.greenrobot.eventbus.EventBus

class StartOrderLineAdapter:BaseRvAdapter<DataLineOrderBean>(){

    var isPint: Boolean = true
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: DataLineOrderBean?) {
        holder?.run {
            val adapter = OrderLineDetailAdapter()
            adapter.isShowDelete=false
            adapter.isClick=false
            adapter.dataAll = item!!.data
            adapter.data.addAll(item.data)
            // Each bind hides the add row again, so a recycled view does not keep it open from an
            // earlier item.
            itemView.ll_add.gone()
            itemView.tv_name_one.setDrawableNull()
            itemView.recycler_view_item.layoutManager= LinearLayoutManager(context)
            itemView.recycler_view_item.adapter=adapter
            itemView.iv_add.gone()

            // Name and count are joined with no separator: name "A" with 3 entries, 1 checked,
            // gives "A1/3".
            itemView.tv_name_one.text = item.name + getSelectNum(item.data).toString()+"/"+item.data.size.toString()
            // toggles the add-name row
            itemView.iv_add.clickDelay {
                itemView.ll_add.visibility = if (itemView.ll_add.visibility == View.GONE) View.VISIBLE else View.GONE
            }
            itemView.tv_info.clickDelay {
                val content = itemView.et_name_item.getContent()
                // An empty name shows a toast and adds nothing.
                if (content.isEmpty()) {
                    toast("请填写名字")
                    return@clickDelay
                }
                val entry = DataXLineOrderBean()
                entry.name = content
                // The new entry starts unchecked, so only the total grows, e.g. "A1/3" becomes
                // "A1/4".
                entry.checked = 0
                adapter.data.add(0,entry)
                adapter.notifyDataSetChanged()
                itemView.et_name_item.setText("")
                itemView.ll_add.gone()
                // The same entry goes into item.data at the same index, so the header counts and
                // getAllNum include it.
                item.data.add(0,entry)
                EventBus.getDefault().post(BaseEvent(BaseEvent.LINE_UPDATE_ORDER))
                itemView.tv_name_one.text = item.name + getSelectNum(item.data).toString()+"/"+item.data.size.toString()
            }

            // Fires when the nested list changes a checked state, so the header recount reads the
            // updated item.data.
            adapter.selectView = object :OrderLineDetailAdapter.SelectView{
                override fun select() {
                    itemView.tv_name_one.text = item.name + getSelectNum(item.data).toString()+"/"+item.data.size.toString()
                }
            }
        }

    }


    /**
     * Only checked == 1 counts; any other value counts as unchecked, and an empty list gives 0.
     */
    fun getSelectNum(data: List<DataXLineOrderBean>): Int {
        var count = 0
        data.forEach {
            if (it.checked == 1) {
                count++
            }
        }
        return count
    }

    /**
     * Sums checked entries over all groups; with no groups it returns "0".
     */
    fun getAllSelectNum(): String {
        var count = 0
        data.forEach {
            it.data.forEach {
                if (it.checked == 1) {
                    count++
                }
            }
        }
        return count.toString()
    }

    /**
     * Counts every entry in every group, checked or not, returned as a string like
     * getAllSelectNum.
     */
    fun getAllNum(): String {
        var count = 0
        data.forEach {
            it.data.forEach {
                count++
            }
        }
        return count.toString()
    }

    override fun getLayoutResId(viewType: Int): Int =R.layout.item_order_line
}
