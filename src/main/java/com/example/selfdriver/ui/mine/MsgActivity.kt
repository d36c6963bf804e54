/*
 * Shows the user's message screen: initView sets the title, attaches a MsgAdapter to a vertical
 * list and requests the messages at once. The response fills a one-line system hint and the list.
 * setOnclick sends the system row to SystemMsgActivity and each list row to LineDetailActivity,
 * using the line id carried in that message's data. sysHint is the shared state here: once it is
 * set, later system items are ignored.
 */
package com.example.selfdriver.ui.mine

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.adapter.MsgAdapter
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.mine.MsgBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.main.LineDetailActivity
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_msg.*
import org.jetbrains.anko.startActivity

class MsgActivity : MyBaseActivity() {

    val adapter by lazy { MsgAdapter() }

    /**
     * Holds the first system message text; because it stays non-empty after that, later system
     * items cannot overwrite the hint.
     */
    var sysHint="";
    override fun setContentView() {
        setContentView(R.layout.activity_msg)
    }

    override fun initView() {
        setTitleText("消息")

        recycler_view_msg.layoutManager=LinearLayoutManager(this)
        recycler_view_msg.adapter=adapter;

        callMsg()
    }

    /**
     * 获取消息：系统消息显示在顶部提示中，点赞、收藏、发布类消息加入列表
     */
    private fun callMsg() {
        val map=getMapByAny()
        // The "user" flag is added to the base parameter map before the GET request to
        // Api.message.
        map.put("user",true)
        callNetGet(false, Api.message, map,{
            // The response is a JSON array; the TypeToken gives Gson the element type MsgBeanItem.
            val bean:List<MsgBeanItem> = gson.fromJson(it,object :TypeToken<List<MsgBeanItem>>(){}.type)


            for (item in bean){
                //系统消息
                if(sysHint.isEmpty()&&item.type=="system"){
                    sysHint=item.data.asString
                    tv_sys_hint.text=sysHint
                }

                // Only like, favorite and post items enter the list, so system items appear only
                // in the hint and every other type is dropped.
                if(item.type=="like"||item.type=="favorite"||item.type=="post"){
                    adapter.data.add(item)
                }
            }

            // One full refresh after the loop, since items were appended straight into
            // adapter.data.
            adapter.notifyDataSetChanged()

        } )
    }

    override fun setOnclick() {
        rl_sys.clickDelay{
            startActivity<SystemMsgActivity>()
        }

        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val bean= adapter.data[position];
                // The position indexes the filtered adapter.data, and the line id is read through
                // getDataList().
                startActivity<LineDetailActivity>("id" to bean.getDataList().data._id)
            }

        })
    }
}
