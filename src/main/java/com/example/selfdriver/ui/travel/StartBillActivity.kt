/*
 * Shows a trip's details before departure and lets the user mark the trip as started. initView
 * sets up the list and calls callDetail. The parsed result is stored in lineDetailBean, and the
 * first entry's checklist fills the adapter. tv_login and tv_go both call go, which sends status 2
 * for the same id. On code 0 it opens StartNavActivity with that id; any other code shows the
 * server's msg.
 */
package com.example.selfdriver.ui.travel

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.invisible
import cn.sinata.xldutils.utils.setDrawableRight
import cn.sinata.xldutils.utils.visible

import com.example.selfdriver.R
import com.example.selfdriver.adapter.StartOrderLineAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.BaseBean
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_start_bill.*

import org.jetbrains.anko.startActivity

class StartBillActivity: MyBaseActivity() {
    /**
     * Read from the launching intent on first use and sent unchanged in both requests; it is null
     * if no "id" extra was passed.
     */
    val id by lazy { intent.getStringExtra("id") }
    val orderAdapter by lazy { StartOrderLineAdapter() }
    var lineDetailBean:LineDetailBean ?=null

    override fun setContentView() {
        setContentView(R.layout.activity_start_bill)
    }

    override fun initView() {
        setTitleText("出发导航")
        setDrawableRight(tv_Right,R.mipmap.send_cancel)
        recycler_view_info.layoutManager=LinearLayoutManager(this)
        recycler_view_info.adapter = orderAdapter
        callDetail {
            lineDetailBean = it
            orderAdapter.data.clear()
            // Indexing is safe here: callDetail calls back only when data is non-null and
            // non-empty, so element 0 exists.
            orderAdapter.data.addAll(it.data!![0].checkListX)
            orderAdapter.notifyDataSetChanged()
        }
        // show or hide the order list
        tv_bill.clickDelay {
            if (recycler_view_info.visibility==View.VISIBLE) recycler_view_info.invisible() else recycler_view_info.visible()
        }
        tv_back.clickDelay { onBackPressed() }
        tv_Right.clickDelay {
            onBackPressed()
        }
        tv_login.clickDelay {
            go()
        }
        tv_go.clickDelay { go() }
    }

    override fun setOnclick() {
    }

    private fun go(){
        val map = getMapByAny()
        map["status"] = 2
        map["id"]=id
        callNetGet(this, true, Api.changestatus, map) {
            val parseObj = gson.fromJson(it, BaseBean::class.java)
            // Only code 0 counts as success; any other code keeps the user on this screen and
            // shows msg.
            if (parseObj.code == 0) {
                Toast.makeText(this, "已出发", Toast.LENGTH_SHORT).show()
                startActivity<StartNavActivity>("id" to id)
            } else
                Toast.makeText(this, parseObj.msg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun callDetail(function: (LineDetailBean) -> Unit) {
        val map = getMapByAny()
        map["id"] = id
        callNetGet(this, true, Api.itin_itin, map) {
            val parseObj = gson.fromJson(it, LineDetailBean::class.java)
            // With null or empty data the callback never runs, so the list stays empty and
            // lineDetailBean stays null.
            if (!parseObj.data.isNullOrEmpty())
                function(parseObj)
        }
    }

}
