/*
 * Shows a list of groups, each with its own nested child list driven by an OrderLineDetailAdapter,
 * under a header that reads the group name followed by checked count over total. Tapping the
 * header shows or hides the child list and stores that state in the group's showChild. The add row
 * inserts a named, unchecked child at the top of the group and posts a LINE_UPDATE_ORDER event.
 * The two getters total checked children and all children across every group.
 */
package com.example.selfdriver.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableRight
import cn.sinata.xldutils.utils.visible

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.travel.DataLineOrderBean
import com.example.selfdriver.bean.travel.DataXLineOrderBean

import kotlinx.android.synthetic.main.item_order_line.view.*

import org.greenrobot.eventbus.EventBus

class OrderLineAdapter :  BaseRvAdapter<DataLineOrderBean>() {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_order_line
    }
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: DataLineOrderBean?) {
        holder?.let {
            // A new detail adapter is built on every bind; the new-entry handler below adds to
            // both adapter.data and item.data, so the list and the header count stay in step.
            var adapter = OrderLineDetailAdapter()
            adapter.dataAll = item!!.data
            adapter.data.addAll(item.data)
            // The add row always starts hidden on bind, whatever state the recycled view had.
            holder.itemView.ll_add.gone()
           holder.itemView.recycler_view_item.layoutManager = LinearLayoutManager(context)
            holder.itemView.recycler_view_item.adapter = adapter
            // For example, name "A" with 2 of 5 children checked shows "A2/5"; no separator is put
            // between name and count.
            holder.itemView.tv_name_one.text =  item.name + getSelectNum(item.data).toString() + "/" + item.data.size.toString()
            holder.itemView.iv_add.clickDelay {
                holder.itemView.ll_add.visibility =  if (holder.itemView.ll_add.visibility == View.GONE) View.VISIBLE else View.GONE
            }
            // Visibility and icon come from showChild, not from the view, because a recycled
            // holder keeps its old visibility.
            holder.itemView.recycler_view_item.visibility =  if (item.showChild) View.VISIBLE else View.GONE
            holder.itemView.tv_name_one.setDrawableRight( if (item.showChild) R.mipmap.combined_shape_black  else R.mipmap.arrow_black_top_cricle )
            holder.itemView.tv_name_one.clickDelay{
                // The toggle reads the current visibility and writes the new state back to
                // showChild.
                if (holder.itemView.recycler_view_item.visibility == View.VISIBLE) {
                    holder.itemView.recycler_view_item.gone()
                    item.showChild = false
                    holder.itemView.tv_name_one.setDrawableRight( R.mipmap.arrow_black_top_cricle )
                } else  {
                    holder.itemView.recycler_view_item.visible()
                    item.showChild = true
                    holder.itemView.tv_name_one.setDrawableRight( R.mipmap.combined_shape_black )
                }
            }
            holder.itemView.tv_info.clickDelay {
                val content = holder.itemView.et_name_item.getContent()
                // Empty input only shows a toast and adds nothing.
                if (content.isEmpty()) {
                    toast("请填写名字")
                    return@clickDelay
                }
                val bean = DataXLineOrderBean().apply {
                    name = content
                    checked = 0
                }
                adapter.data.add(0, bean)
                adapter.notifyDataSetChanged()
                holder.itemView.et_name_item.setText("")
                holder.itemView.ll_add.gone()
                item.data.add(0, bean)
                EventBus.getDefault().post(BaseEvent(BaseEvent.LINE_UPDATE_ORDER))
                holder.itemView.tv_name_one.text =  item.name + getSelectNum(item.data).toString() + "/" + item.data.size.toString()
            }
            // The detail adapter calls select to refresh this header's count.
            adapter.selectView = object : OrderLineDetailAdapter.SelectView{
                override fun select() {
                    holder.itemView.tv_name_one.text =  item.name + getSelectNum(item.data).toString() + "/" + item.data.size.toString()
                }
            }
        }
    }
    /**
     * Only checked == 1 counts; any other value is treated as unchecked.
     */
    fun getSelectNum(data : MutableList<DataXLineOrderBean>) : Int {
        return data.filter { it.checked == 1  }.size
    }
    /**
     * Sums checked children over all groups and returns the total as text, or "0" when there are
     * no groups.
     */
    val allSelectNum : String get() {
        var num = 0
        data.forEach {
            it.data.forEach { child ->
                if (child.checked == 1) {
                    num+=1
                }
            }
        }
       return num.toString()

    }
    /**
     * Counts every child in every group, checked or not.
     */
    val allNum : String get() {
        var num = 0
        data.forEach {
            it.data.forEach { child ->
                    num+=1
            }
        }
        return num.toString()

    }
}
