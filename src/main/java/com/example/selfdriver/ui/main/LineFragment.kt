/*
 * Supplies the request, parsing and layout hooks for a travel-line list built on
 * BaseRecyclerFragment. The host sets the public fields before the base class uses them: mapObject
 * turns them into parameters for Api.apis_travel, getDatas parses each response, and
 * getLayoutManager picks a list or a grid from line. type selects at most one of the topic, adcode
 * or search filters, while day and sort are added whatever type is. When the base class calls
 * refreshOver, pull-to-refresh is turned off if isRefreshEnable is false.
 */
package com.example.selfdriver.ui.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.selfdriver.adapter.LineAdapter
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.base.BaseRecyclerFragment
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.startActivity
import com.example.selfdriver.R

class LineFragment : BaseRecyclerFragment<LineBeanItem>(LineAdapter()) {

    var type = 1 //查询方式
    var topic = ""
    var adcode = ""
    var search = ""
    var sort = ""
    var day = ""
    var line = 2 //显示模式
    var isRefreshEnable = true

    override fun initView() {

    }

    override fun pathUrl(): String {
        return Api.apis_travel
    }

    override fun mapString(): HashMap<String, String>? {
        return null
    }

    override fun mapObject(): HashMap<String,Any> {
        val mapAny = getMapByAny() as HashMap<String, Any>
        // A filter is sent only when type matches and its value is non-empty; with type = 2 and an
        // empty adcode, no location filter is sent even if topic is set.
        if (type == 1 && topic.isNotEmpty()) {
            mapAny["topic"] = topic
        }

        if (type == 2 && adcode.isNotEmpty()) {
            mapAny["adcode"] = adcode
        }

        if (type == 3 && search.isNotEmpty()) {
            mapAny["search"] = search
        }

        if (day.isNotEmpty()) {
            mapAny["days"] = day
        }

        // Any non-empty sort sends the fixed value createdAt, not the stored sort text.
        if (sort.isNotEmpty()) {
            mapAny["sort"] = "createdAt"
        }
        return mapAny
    }

    fun setRefreshEnabel(isRefreshEnable : Boolean){
        this.isRefreshEnable = isRefreshEnable
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // line = 2 gives a two-column vertical staggered grid; 1 or less gives a plain vertical
        // list.
        return if (line >= 2) {
            StaggeredGridLayoutManager(line, StaggeredGridLayoutManager.VERTICAL)
        } else {
            LinearLayoutManager(activity!!)
        }
    }

    override fun getDatas(response: String): MutableList<LineBeanItem> {
        return gson.fromJson(response, object : TypeToken<MutableList<LineBeanItem>>() {}.type)
    }

    override fun onItemClick(convertView: View?, pos: Int) {
        // Opens the detail screen, passing the clicked item's rbid under the key id.
        activity!!.startActivity<LineDetailActivity>("id" to adapter.data[pos].rbid)
    }

    override fun refreshOver() {
        // Refresh is only ever switched off here, never back on.
        if (!isRefreshEnable){
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)!!.setEnableRefresh(false)
        }
    }
}
