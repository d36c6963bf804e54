/*
 * Shows one city's detail screen: a route list fragment filtered by the city's adcode, a header
 * image and a three-column grid of points from an AMap point search. Choices in the sort and day
 * dialogs are written into lineFragment's fields, and then refresh() reloads the list. Tapping the
 * site name opens LocationActivity with type 2. The picked place comes back as a BaseEvent whose
 * msgTwo is "2", and then the points, the fragment's adcode and the header image are all reloaded
 * for that place.
 */
package com.example.selfdriver.ui.main

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.xldutils.utils.clickDelay

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.example.selfdriver.R
import com.example.selfdriver.adapter.HotScenicAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.CityBeanData
import com.example.selfdriver.bean.main.MainCityAllBean
import com.example.selfdriver.bean.main.MainInfoBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.activity_city_detail.*

import org.jetbrains.anko.startActivity

class CityDetailActivity : MyBaseActivity() {
    /**
     * The option index sets the sort: index 0 sends an empty sort and index 1 sends "1".
     */
    var allList = mutableListOf("综合推荐", "最新发布")
    var timeList = mutableListOf("全部", "1-3天", "3-5天", "5-7天", "7天以上")
    /**
     * Matches timeList by index, so picking "3-5天" (index 2) sends day "5" and "全部" sends an empty
     * string.
     */
    var timeListStr = mutableListOf("", "3", "5", "7", "x")
    val lineFragment by lazy { LineFragment() }
    val hotPointAdapter by lazy { HotScenicAdapter() }

    /**
     * Read lazily from the "data" intent extra; the non-null cast throws if the extra is missing
     * or of another type.
     */
    val data: CityBeanData by lazy { intent.getSerializableExtra("data") as CityBeanData }

    override fun setContentView() {
        setContentView(R.layout.activity_city_detail)
    }

    override fun initView() {
        showTitle(false)
        showHeader(false)
        // These fields are set before addFragment so that the fragment's first load already uses
        // this city and type 2.
        lineFragment.adcode = data.adcode.toString()
        lineFragment.type = 2
        lineFragment.setRefreshEnabel(false)
        addFragment(lineFragment, R.id.rl_content)
        tv_site.text = data.name
        if (!data.pics.isNullOrEmpty()) {
            // Only the first picture is shown, and nothing is loaded when the list is null or
            // empty.
            GlideUtil.load(this, data.pics[0], iv_back_top, 0)
        }

        recycler_view_hot.layoutManager = GridLayoutManager(this, 3)
        recycler_view_hot.adapter = hotPointAdapter

        callHot(data.adcode.toString())
    }

    private fun callHot(code: String) {
        // Used both for the starting city and for a city picked later, so the callback replaces
        // the adapter's contents.
        AMapKit.searchPoint(this, code, "110000", 0.0, 0.0, object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                hotPointAdapter.data.clear()
                // The old items are cleared first so results from a previous city don't remain; a
                // failed search gives back null and leaves the list empty.
                result?.let { hotPointAdapter.data.addAll(it.pois) }
                hotPointAdapter.notifyDataSetChanged()
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }
        })
    }

    override fun setOnclick() {
        iv_back_city.clickDelay { onBackPressed() }
        tv_all.clickDelay {
            DialogUtil.getOptionListDialog(this, allList, OnOptionsSelectListener { v, options1, options2, options3 ->
                // 返回的分别是三个级别的选中位置
                tv_all.text = allList[options1]
                // Only indexes 0 and 1 exist in allList, and any other index would leave the
                // previous sort in place.
                if (options1 == 0) {
                    lineFragment.sort = ""
                }
                if (options1 == 1) {
                    lineFragment.sort = "1"
                }
                lineFragment.refresh()
                false
            })
        }

        tv_day.clickDelay {
            DialogUtil.getOptionListDialog(this, timeList, OnOptionsSelectListener { v, options1, options2, options3 ->
                // 返回的分别是三个级别的选中位置
                tv_day.text = timeList[options1]
                lineFragment.day = timeListStr[options1]
                lineFragment.refresh()
                false
            })
        }

        tv_site.clickDelay {
            // Type 2 is the value that onEventMainThread checks in msgTwo, so only pickers opened
            // from here update this screen.
            startActivity<LocationActivity>("type" to 2)
        }
        ll_hot.clickDelay { startActivity<ScenicListActivity>("cityCode" to data.adcode.toString(), "name" to data.name) }

        hotPointAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The position indexes the adapter's current data, so that list must stay the same
                // as the one on screen.
                BaseWebActivity.to(this@CityDetailActivity, "https://uri.amap.com/poidetail?poiid=" + hotPointAdapter.data[position].poiId, "地点详情")
            }
        })
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // A null event throws here, and events with other codes or msgTwo values are ignored.
        if (event!!.code == BaseEvent.SELECT_SEARCH_SITE && event.msgTwo == "2") {
            val bean = gson.fromJson(event.msg, MainCityAllBean::class.java)
            tv_site.text = bean.name
            callHot(bean.adcode.toString())
            lineFragment.adcode = bean.adcode.toString()
            lineFragment.type = 2
            lineFragment.refresh()
            callImg(bean.adcode)
        }
    }

    private fun callImg(adcode: String) {
        val map = getMapByAny()
        map["adcode"] = adcode
        // The reply is parsed as MainInfoBean, and the header image is replaced only when the
        // first entry has at least one picture.
        callNetGet(this, false, Api.city_info, map, {
            val bean = gson.fromJson(it, MainInfoBean::class.java)
            if (!bean.data.isNullOrEmpty() && bean.data[0].pics.isNotEmpty()) {
                GlideUtil.loadPub(this, bean.data[0].pics[0], iv_back_top, 0)
            }
        })
    }
}
