/*
 * Shows a list of system notifications through BaseRecyclerActivity. It supplies the request path
 * Api.message, a parameter map from getMapByAny, a vertical linear layout and a SystemMsgAdapter.
 * getDatas turns a response string into rows. Item clicks and setOnclick do nothing.
 */
package com.example.selfdriver.ui.mine

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.selfdriver.adapter.SystemMsgAdapter
import com.example.selfdriver.base.BaseRecyclerActivity
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.bean.mine.MsgBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.getMapByAny
import com.google.gson.reflect.TypeToken

import java.util.ArrayList
import java.util.HashMap

class SystemMsgActivity: BaseRecyclerActivity<MsgBeanItem>() {
    override fun initView() {
        setTitleText("系统通知")
    }

    override fun mapObject(): HashMap<String, Any?> {
       return getMapByAny()
    }

    override fun pathUrl(): String? {
        return Api.message
    }

    /**
     * Parses a JSON array and keeps only items whose type is exactly "system", in their original
     * order. For example, types [system, order, system] give two rows, and an empty array gives an
     * empty list.
     */
    override fun getDatas(t: String): MutableList<MsgBeanItem> {
        val datas = gson!!.fromJson<List<MsgBeanItem>>(
            t,
            object : TypeToken<List<MsgBeanItem>>() {}.type
        )
        val list = ArrayList<MsgBeanItem>()
        datas.map {
            if (it.type == "system") {
                list.add(it)
            }
        }
        return list


    }

    override fun getlayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    override fun getAdapter(): BaseRvAdapter<MsgBeanItem> {
        return SystemMsgAdapter()
    }

    override fun setOnItemClickListener(view: View?, position: Int) {

    }

    override fun setOnclick() {
        
    }
}
