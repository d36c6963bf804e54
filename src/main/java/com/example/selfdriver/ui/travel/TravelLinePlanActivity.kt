/*
 * Lets the user search places of one category, chosen from four buttons, around the device
 * position or a picked city on an AMap map, and shows each hit both as a map marker and in a
 * vertical list or a paged card strip. Startup builds the avatar map icon off the main thread,
 * then sets up the map and a location listener whose first good fix runs the first search. Each
 * search rebuilds markList and fills both adapters with the same POI list, so a marker's index
 * tag, its slot in markList and its pager position all refer to one place. Marker taps, list taps
 * and page swipes all end in changeSelectMarker, which keeps one highlighted marker through
 * lastMarker and lastPosition. Event 10029 changes the search centre and city code, and the static
 * lineDetailBean is set from the intent and cleared on leaving.
 */
package com.example.selfdriver.ui.travel

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.Toast

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableTop
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.example.selfdriver.R
import com.example.selfdriver.adapter.ScenicDetailAdapter
import com.example.selfdriver.adapter.SearchPointPagerAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.MainCityAllBean
import com.example.selfdriver.netUtls.createView
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.main.LocationActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.BitmapUtil
import com.example.selfdriver.utils.glide.GlideUtil
import com.xuexiang.xui.utils.DensityUtils

import kotlinx.android.synthetic.main.activity_travel_line_plan.*

import org.jetbrains.anko.startActivity

class TravelLinePlanActivity : MyBaseActivity() {
    /**
     * Latest successful location fix, or null until the listener first reports errorCode 0; the
     * current-location button and searchPoint both fall back on it.
     */
    var mCurrentLocation: AMapLocation? = null
    var selectLat: Double = 0.0  //选择的位置（高德地图中）
    var selectLon: Double = 0.0
    /**
     * Makes only the first good fix start a search; later fixes only refresh mCurrentLocation.
     */
    var firstLocationSuccess: Boolean = false

    companion object {
        /**
         * Shared by all instances because it lives in the companion; initView fills it from the
         * intent, the calendar screen receives it, and onBackPressed empties it.
         */
        var lineDetailBean = ""
    }

    /**
     * Null when the extra is missing, in which case both adapters get an empty id.
     */
    val travelId by lazy { intent.getStringExtra("travelId") }

    override fun onBackPressed() {
        lineDetailBean = ""
        super.onBackPressed()
    }

    override fun initView() {
        setTitleText("路线规划")
        tv_Left.text = "取消"
        tv_Right.text = "保存"
        tv_Left.setDrawableNull()
        searchPointAdapter.showRank = false
        lineDetailBean = intent.getStringExtra("lineDetailBean") ?: ""
        tv_Right.textColor(this, R.color.main_green)

        // Both adapters need the category so their rows match the marker icons; searchPoint sets
        // it again after each search because the category buttons change it.
        searchPointPagerAdapter.currentPoiCode = currentPoiCode
        searchPointAdapter.currentPoiCode = currentPoiCode

        searchPointPagerAdapter.id = travelId ?: ""
        searchPointAdapter.id = travelId ?: ""


        recycler_view_data.layoutManager = LinearLayoutManager(this)
        recycler_view_data.adapter = searchPointAdapter

        initViewPagerTwo()

    }

    override fun setContentView() {
        setContentView(R.layout.activity_travel_line_plan)
    }

    private fun initViewPagerTwo() {
        viewpager_data.offscreenPageLimit = 1
        // 右侧留出padding，露出下一页的一部分
        val recyclerView = viewpager_data.getChildAt(0) as RecyclerView
        recyclerView.setPadding(0, 0, DensityUtils.dp2px(48f), 0)
        recyclerView.clipToPadding = false
        viewpager_data.adapter = searchPointPagerAdapter
        // Swiping to a card moves the map highlight to the matching marker.
        viewpager_data.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                changeSelectMarker(position)
            }
        })
    }

    /**
     * Highlights the marker at position by drawing a new selected-style marker at the same spot
     * with the same index tag, storing it in that slot of markList and removing the old one;
     * deleteLastMarker runs first so at most one marker is highlighted. Example: with card 0
     * highlighted, selecting 2 redraws marker 0 plain, draws marker 2 selected, sets lastPosition
     * to 2 and moves the camera there.
     */
    fun changeSelectMarker(position: Int) {

        deleteLastMarker()
        // A search with no places leaves the pager on page 0 with no marker to highlight.
        val oldMark = markList.getOrNull(position) ?: return
        val marker =
            AMapKit.addMarker(aMap!!, oldMark.position.latitude, oldMark.position.longitude, getCurrentPointPoiView(true), "$position")
        lastMarker = marker
        lastPosition = position
        markList[position] = marker!!
        AMapKit.moveCamera(aMap!!, LatLng(oldMark.position.latitude, oldMark.position.longitude))
        // Removed only after its position has been read for the new marker and the camera.
        oldMark.remove()
    }

    /**
     * Slot in markList that lastMarker occupies, so deleteLastMarker can put the plain replacement
     * back in the same place.
     */
    var lastPosition: Int = 0

    /**
     * Undoes the highlight by redrawing lastMarker in plain style with its index tag kept, so
     * later marker taps still map to the right page; does nothing when no marker is highlighted.
     */
    fun deleteLastMarker() {
        //如果有上一个状态的marker  先设置成原状态，然后再执行新的马克一点改变
        if (lastMarker != null) {
            val marker = AMapKit.addMarker(
                aMap!!,
                lastMarker!!.position.latitude,
                lastMarker!!.position.longitude,
                getCurrentPointPoiView(false),
                lastMarker!!.`object`.toString()
            )
            markList[lastPosition] = marker!!
            lastMarker!!.remove()
            lastMarker = null
        }
    }

    fun searchPoint() {
        ll_select_type_poi.gone()
        val keyWord = et_content_city.getContent()

        // Zero means no location was picked yet, so the search centres on the device location,
        // or on 0 before the first fix (the search itself goes by the city code).
        val lat = if (selectLat == 0.0) mCurrentLocation?.latitude ?: 0.0 else selectLat
        val lon = if (selectLon == 0.0) mCurrentLocation?.longitude ?: 0.0 else selectLon

        // Searches by keyword, city code and category around lat/lon; results arrive
        // asynchronously in onPoiSearched.
        AMapKit.searchPoint(this, keyWord, currentCode, currentPoiCode, lat, lon,
            object : PoiSearch.OnPoiSearchListener {
                override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

                }

                override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                    // A null result leaves the previous markers and lists in place.
                    if (result != null) {
                        // Markers are cleared first so markList indices start at 0 and line up
                        // with result.pois.
                        removeAllMarker()

                        result.pois.forEachIndexed { i, _ ->
                            val marker = AMapKit.addMarker(
                                aMap!!,
                                result.pois[i].latLonPoint.latitude,
                                result.pois[i].latLonPoint.longitude,
                                getCurrentPointPoiView(viewpager_data.isVisible && i == 0),
                                "$i"
                            )
                            markList.add(marker!!)
                            // The first marker drawn highlighted is tracked, so another page restores it.
                            if (viewpager_data.isVisible && i == 0) {
                                lastMarker = marker
                                lastPosition = 0
                            }
                        }
                        searchPointPagerAdapter.currentPoiCode = currentPoiCode
                        searchPointAdapter.currentPoiCode = currentPoiCode

                        // Both adapters get the same list in the same order, so a list row, a card
                        // page and a marker share one index.
                        searchPointAdapter.data.clear()
                        searchPointAdapter.data.addAll(result.pois)
                        searchPointAdapter.notifyDataSetChanged()
                        searchPointPagerAdapter.data.clear()
                        searchPointPagerAdapter.data.addAll(result.pois)
                        searchPointPagerAdapter.notifyDataSetChanged()
                        // 调整镜头以显示全部搜索结果
                        AMapKit.moveCameraPoi(aMap!!, result.pois, 200)

                    }
                }
            })
    }

    /**
     * Clearing lastMarker too keeps deleteLastMarker from redrawing a marker that was just
     * removed.
     */
    private fun removeAllMarker() {
        markList.forEach {
            it.remove()
        }
        markList.clear()
        lastMarker = null
    }

    /**
     * Inflates a fresh marker view on each call; the icon depends on the category and the selected
     * flag, and any other code keeps the layout's own image.
     */
    fun getCurrentPointPoiView(isSelect: Boolean): View {
        val markView = createView(R.layout.view_marker_search_point, this)
        when (currentPoiCode) {
            //餐饮服务
            "050000" -> {
                markView.findViewById<ImageView>(R.id.iv_marker_img)
                    .setImageResource(if (isSelect) R.mipmap.food_map else R.mipmap.marker_meishi_small)
            }
            //购物服务
            "060000" -> {
                markView.findViewById<ImageView>(R.id.iv_marker_img).setImageResource(if (isSelect) R.mipmap.buy_info else R.mipmap.marker_gouwu_small)
            }
            //住宿服务
            "100000" -> {
                markView.findViewById<ImageView>(R.id.iv_marker_img).setImageResource(if (isSelect) R.mipmap.eat_location else R.mipmap.marker_zhushu_small)
            }
            //风景名胜
            "110000" -> {
                markView.findViewById<ImageView>(R.id.iv_marker_img)
                    .setImageResource(if (isSelect) R.mipmap.poiny_location else R.mipmap.marker_jingdian_small)
            }
        }
        return markView
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_location_site.text = MainActivity.location?.city ?: ""

        val layout = createView(R.layout.map_point, this)
        GlideUtil.loady(this, user.avatar, layout.findViewById(R.id.iv_head))
        // Renders the avatar layout into a 100 by 100 bitmap that becomes the map's location icon.
        val bitmap: Bitmap = BitmapUtil.createBitmap3(layout, 100, 100)
        // The descriptor is built on a worker thread, and the map, location and marker-click setup
        // is posted back to the main thread, so aMap stays null until that post runs.
        Thread(Runnable {
            //子线程中创建BitmapDescriptor
            val descriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            //回到主线程初始化地图
            Handler(Looper.getMainLooper()).post {
                aMap = AMapKit.initMap(descriptor, savedInstanceState, map_view)
                AMapKit.initLocationOne(this, AMapLocationListener { location ->
                    if (location.errorCode == 0) {
                        mCurrentLocation = location
                        if (!firstLocationSuccess) {
                            firstLocationSuccess = true
                            searchPoint()
                        }
                    }
                })

                // A marker tap switches to the card pager and highlights the marker at once,
                // reading the index back from the tag set in searchPoint.
                aMap!!.addOnMarkerClickListener { marker ->
                    recycler_view_data.gone()
                    viewpager_data.visible()
                    tv_current_change.visible()
                    changeSelectMarker(marker.`object`.toString().toInt())
                    // Setting the page later fires onPageSelected when the page changes, which
                    // runs changeSelectMarker again for the same index.
                    Handler(Looper.getMainLooper()).postDelayed({
                        viewpager_data.currentItem = (marker.`object`.toString().toInt())
                    }, 200)
                    //返回 true 表示接收了该方法 不处理会点击弹出 popupWindow 这种样式的东西 false表示不接收
                    false
                }
            }
        }).start()
    }

    override fun setOnclick() {
        //当前位置点击按钮
        tv_current_location.clickDelay {
            if (mCurrentLocation != null) {
                AMapKit.moveCamera(aMap!!, LatLng(mCurrentLocation!!.latitude, mCurrentLocation!!.longitude))
            } else {
                Toast.makeText(this, "正在定位中...", Toast.LENGTH_SHORT).show()
            }
        }
        // Returning false lets the keyboard's default handling go on after the search starts.
        et_content_city.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchPoint()
            }
            false
        }
        // Removes the highlight first, then toggles between list and cards; going back to the list
        // also hides this toggle, which is shown only while cards are visible.
        tv_current_change.clickDelay {
            deleteLastMarker()
            if (recycler_view_data.isVisible) {
                recycler_view_data.gone()
                viewpager_data.visible()
            } else {
                recycler_view_data.visible()
                viewpager_data.gone()
                tv_current_change.gone()
            }
        }
        // Each category button sets the POI code, greys all four icons, colours its own, runs a
        // new search and relabels the picker.
        rl_scenic_spot.clickDelay {
            allgray()
            currentPoiCode = "110000"
            tv_select_type.setDrawableTop(R.mipmap.poiny_location_small_gray)
            tv_point.setDrawableTop(R.mipmap.poinys_location_small_red)
            searchPoint()
            tv_select_type.text = "景点"

        }
        rl_dwell.clickDelay {
            currentPoiCode = "100000"
            tv_select_type.setDrawableTop(R.mipmap.eat_location_small_gray)
            allgray()
            tv_dwell.setDrawableTop(R.mipmap.eat_location_small_red)
            searchPoint()
            tv_select_type.text = "住宿"
        }
        rl_cate.clickDelay {
            currentPoiCode = "050000"
            tv_select_type.setDrawableTop(R.mipmap.food_location_small_gray)
            allgray()
            tv_cate.setDrawableTop(R.mipmap.food_location_small_red)
            searchPoint()
            tv_select_type.text = "美食"
        }
        rl_buy.clickDelay {
            currentPoiCode = "060000"
            tv_select_type.setDrawableTop(R.mipmap.bug_location_small_gray)
            allgray()
            tv_buy.setDrawableTop(R.mipmap.buy_location_small_red)
            searchPoint()
            tv_select_type.text = "购物"
        }
        // Shows or hides the category picker; searchPoint hides it again.
        rl_select_jingdian.clickDelay {
            if (ll_select_type_poi.isGone) {
                ll_select_type_poi.visible()
            } else {
                ll_select_type_poi.gone()
            }
        }
        iv_location.clickDelay {
            startActivity<LocationActivity>("type" to 3)
        }
        tv_location_site.clickDelay {
            startActivity<LocationActivity>("type" to 3)
        }
        // Saving only leaves the screen through onBackPressed, which clears lineDetailBean.
        tv_Right.clickDelay {
            onBackPressed()
        }

        tv_day.clickDelay {
            startActivity<CalendarTwoActivity>("lineDetailBean" to lineDetailBean)

        }


        // Tapping a list row switches to the cards and opens the same index after a 200 ms delay.
        searchPointAdapter.setOnItemClickListener { _, position ->
            recycler_view_data.gone()
            viewpager_data.visible()
            Handler(Looper.getMainLooper()).postDelayed({
                viewpager_data.currentItem = (position)
            }, 200)
            tv_current_change.visible()
        }

        // Opens the AMap detail page for the tapped card's poiId in a web screen.
        searchPointPagerAdapter.setOnItemClickListener { view, i ->
            BaseWebActivity.to(
                this,
                "https://uri.amap.com/poidetail?poiid=${searchPointPagerAdapter.data[i].poiId}",
                "地点详情"
            )
        }
        // Opens location picking with type 4, whose result returns as event 10029 with msgTwo "4".
        tv_location_site.clickDelay {
            startActivity<LocationActivity>("type" to 4)
        }
    }

    /**
     * Resets all four category icons to grey before the chosen one is coloured.
     */
    private fun allgray() {
        tv_point.setDrawableTop(R.mipmap.poiny_location_small_gray)
        tv_dwell.setDrawableTop(R.mipmap.eat_location_small_gray)
        tv_cate.setDrawableTop(R.mipmap.food_location_small_gray)
        tv_buy.setDrawableTop(R.mipmap.bug_location_small_gray)
    }

    /**
     * Event 10029 with msgTwo "4" carries a picked place as JSON; its coordinates and adcode
     * become the search centre and city code, and a new search runs. Event 10045 closes the
     * screen.
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        when (event!!.code) {
            10029 -> {
                //4 位置选择
                if (event.msgTwo == "4") {
                    val bean = gson.fromJson(event.msg, MainCityAllBean::class.java)
                    selectCity = bean.name
                    selectLat = bean.lat
                    selectLon = bean.lng
                    currentCode= bean.adcode.toString()
                    tv_location_site.text = selectCity
                    lastMarker = null
                    searchPoint()
                }
            }
            10045 -> {
                finish()
            }
        }
    }


    /**
     * Markers of the latest search, indexed like result.pois and the pager pages;
     * changeSelectMarker and deleteLastMarker replace entries in place.
     */
    var markList: MutableList<Marker> = mutableListOf()
    /**
     * Starts on the code of the scenic-spot button, the same code that button sets.
     */
    var currentPoiCode = "110000"
    var selectCity = ""
    var aMap: AMap? = null
    var lastMarker: Marker? = null  //这个marker用来存储上一个高亮的marker状态  用来取消高亮显示
    /**
     * Created lazily, on first use in initView.
     */
    val searchPointAdapter by lazy { ScenicDetailAdapter() }
    val searchPointPagerAdapter by lazy { SearchPointPagerAdapter() }
    /**
     * Search city code built from the first four digits of the current adCode plus "00"; for
     * example, "440305" becomes "440300". Empty, a search in every city, without a location. A
     * city picked later (event 10029) overwrites it.
     */
    var currentCode = MainActivity.location?.adCode?.substring(0, 4)?.plus("00") ?: ""

}
