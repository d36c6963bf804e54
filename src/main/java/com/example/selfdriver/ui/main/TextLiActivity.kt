/*
 * Shows items fetched from one network GET in a two-column staggered grid. initView sets the
 * layout manager and adapter before calling callLine, so the callback fills an adapter that is
 * already attached. The callback parses the result JSON with Gson into LineBeanItem objects, which
 * replace the adapter's data.
 */
package com.example.selfdriver.ui.main

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.example.selfdriver.R
import com.example.selfdriver.adapter.LineAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_aa.*

class TextLiActivity : MyBaseActivity() {
    // Lazy, so it is built on first use in initView, and the callback reuses that same instance.
    val lineAdapter by lazy { LineAdapter() }

    override fun setContentView() {
        setContentView(R.layout.activity_aa)
    }

    override fun initView() {

        recycler_view_line.layoutManager = StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL)
        recycler_view_line.adapter = lineAdapter
        callLine()
    }

    private fun callLine() {
        val map = getMapByAny()
        map.put("topic", "OvK8Mst2t4k01er3")
        callNetGet(this, false, Api.apis_travel, map) { result ->
            val data: MutableList<LineBeanItem> =
                gson.fromJson(result, object : TypeToken<MutableList<LineBeanItem>>() {}.type)
            // Clearing before addAll replaces the rows rather than appending, so calling this
            // again does not duplicate them.
            lineAdapter.data.clear()
            lineAdapter.data.addAll(data)
            lineAdapter.notifyDataSetChanged()
        }
    }

    override fun setOnclick() {
    }
}
