/*
 * Lists line items in one of two modes chosen by type. Mode 1 loads the current user's lines from
 * Api.itin_itin, with the cached user id in the path. Mode 2 loads favorited travel entries from
 * Api.apis_travel, with a favorite flag. pathUrl, mapObject, getDatas and onItemClick each read
 * type on every call, and pathUrl also copies it into MyLineAdapter, so type should be set before
 * loading. Item counts go out through EventBus as BaseEvent codes for other screens to show.
 */
package com.example.selfdriver.ui.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.selfdriver.R
import com.example.selfdriver.adapter.MyLineAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.bean.main.BaseLineBean
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.base.BaseRecyclerOneFragment
import com.example.selfdriver.ui.main.LineDetailActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MyLineFragment : BaseRecyclerOneFragment<LineBeanItem>(MyLineAdapter()) {

    //1是主页的路线，2是收藏
    var type=1;
    /**
     * When false, refreshOver turns off pull-to-refresh and posts SHOW_MINE_NONE with the current
     * item count.
     */
    var isRefreshEnable=true;
    override fun pathUrl(): String {
        if(type==1){
            (adapter as MyLineAdapter).type=1
            // The path is Api.itin_itin plus "/id=" plus CacheKey.userId, so the user id must be
            // cached before the request is made.
            return Api.itin_itin+"/id=${CacheKey.userId}"
        }else{
            // Only mode 2 renames the paging parameters pn and pc to "page" and "pagesize"; mode 1
            // keeps the inherited names.
            pn = "page";
            pc = "pagesize";
            (adapter as MyLineAdapter).type=2
            return Api.apis_travel;
        }


    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun initView() {
    }

    override fun mapObject(): HashMap<String, Any> {
        val map=getMapByAny() as HashMap<String, Any>
        if(type!=1){
            // Mode 1 sends the base map unchanged.
            map.put("favorite",true)
        }
        return map;
    }
    fun setRefreshEnabel(boolean:Boolean){
        isRefreshEnable=boolean
    }
    override fun getLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(activity!!)

    override fun getDatas(t: String): List<LineBeanItem> {
        if(type==1){
            // Mode 1 expects an object wrapper holding data and count, while mode 2 expects a bare
            // JSON array.
            val bean= gson.fromJson(t, BaseLineBean::class.java)
            val listTemp= bean.data
            if(listTemp.size>0){
                listTemp.subList(1,listTemp.size)
            }
            // The count is posted as UPDATE_MINE_NUM only when the response includes it.
            if(bean.count!=null){
                EventBus.getDefault().post(BaseEvent(BaseEvent.UPDATE_MINE_NUM, bean.count!!))
            }
            return bean.data
        }else{
            val list:List<LineBeanItem> = gson.fromJson(t,object :TypeToken<List<LineBeanItem>>(){}.type)
            if(list!=null&&list.isNotEmpty()){
                return list;
            }
            return list;

        }
    }

    override fun onItemClick(view: View?, position: Int) {
        if(type==1){
            // Mode 1 opens CreateTravelActivity with the item's id and mode 2 opens
            // LineDetailActivity with its rbid; any other type value does nothing.
            activity!!.startActivity<CreateTravelActivity>("id" to adapter.data[position].id)
        }
        if(type==2){
            activity!!.startActivity<LineDetailActivity>("id" to adapter.data[position].rbid)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setNothingMessages("")
    }

    override fun refreshOver() {
        if(!isRefreshEnable){
            // The !! throws if the fragment has no view or its layout lacks smart_refresh_layout.
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setEnableRefresh( false)
            EventBus.getDefault().post(BaseEvent(BaseEvent.SHOW_MINE_NONE, adapter.data.size))
        }
    }


    override fun noShowNothing() {
        super.noShowNothing()
        // Only mode 1 posts SHOW_MINE_NONE here, carrying the current size of adapter.data.
        if(type==1){
            EventBus.getDefault().post(BaseEvent(BaseEvent.SHOW_MINE_NONE, adapter.data.size))
        }
    }
}
