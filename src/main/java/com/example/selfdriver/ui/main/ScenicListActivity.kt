/*
 * Lists scenic spots for a city. initView reads the city code and name from the intent, runs an
 * AMap POI search through AMapKit, and fills ScenicDetailAdapter from its result callback, showing
 * ranks and hiding the add control. setOnclick attaches the item handler, which opens the tapped
 * POI's AMap detail page in BaseWebActivity using that POI's id.
 */
package com.example.selfdriver.ui.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.example.selfdriver.R
import com.example.selfdriver.adapter.ScenicDetailAdapter
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.ui.base.BaseWebActivity
import kotlinx.android.synthetic.main.activity_base_recycler_simple.*

class ScenicListActivity : MyBaseActivity() {

    val scenicDetailAdapter by lazy {
        ScenicDetailAdapter()
    }

    // getStringExtra gives null when the extra is absent, and that null selects the location
    // fallback in initView.
    val cityCode by lazy {
        intent.getStringExtra("cityCode")
    }

    // If no name was passed, the string template puts "null" into the title.
    val name by lazy {
        intent.getStringExtra("name")
    }


    override fun setContentView() {
        setContentView(R.layout.activity_base_recycler_simple)
    }

    override fun initView() {
        setTitleText("$name · 景点")
        scenicDetailAdapter.showAdd = false
        scenicDetailAdapter.showRank = true
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = scenicDetailAdapter

        // Fall back to the current location's area code when no city was passed
        val cc = cityCode ?: MainActivity.location!!.adCode

        // "110000" is the AMap POI type code searched for
        AMapKit.searchPoint(
            this,
            cc,
            "110000",
            0.0,
            0.0,
            object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(res: PoiResult?, rCode: Int) {
                    // Cleared first so each search result replaces the list instead of appending;
                    // a failed search gives a null result and leaves the list empty.
                    scenicDetailAdapter.data.clear()
                    res?.let { scenicDetailAdapter.data.addAll(it.pois) }
                    scenicDetailAdapter.notifyDataSetChanged()
                }

                // Left empty; only the list search result is used.
                override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

                }

            })
    }

    override fun setOnclick() {
        scenicDetailAdapter.onItemClickListener = object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {

                // position indexes the adapter's current list, which each onPoiSearched call
                // replaces; the POI id goes into the detail page's query string.
                BaseWebActivity.to(this@ScenicListActivity,"https://uri.amap.com/poidetail?poiid=${scenicDetailAdapter.data[position].poiId}&src=mypage&callnative=1","地点详情")
            }

        }
    }
}
