/*
 * Shows one itinerary on a map, identified by the "id" extra, and steps the user through its stops
 * one at a time. On start, the trip detail is fetched. Grey outbound and return routes are then
 * drawn through every stop, and any stop within 500 m of the device is signed in. After that, a
 * blue leg is drawn from the current location to the stop at currentPosition, with numbered
 * markers. The previous and next buttons move currentPosition and redraw that leg, and the go
 * button hands the selected stop to external navigation.
 */
package com.example.selfdriver.ui.travel

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.setDrawableRight

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.services.core.LatLonPoint
import com.example.selfdriver.R
import com.example.selfdriver.base.Const
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.bean.travel.SignTravelBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.createView
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.BitmapUtil
import com.example.selfdriver.utils.Cache.CacheKey

import pub.devrel.easypermissions.EasyPermissions

class StartNavActivity : MyBaseActivity() {
    /**
     * Read lazily from the launching intent; onCreate and the sign-in calls dereference it with
     * !!, so the activity must be started with an "id" extra.
     */
    val id: String? by lazy { intent.getStringExtra("id") }
    var lineDetailBean: LineDetailBean? = null
    var lineNow: Polyline? = null
    var amap: AMap? = null
    /**
     * Index into dataInfoByPoint of the stop being targeted; the previous and next handlers keep
     * it between 0 and size - 1.
     */
    var currentPosition = 0//移动的位置
    /**
     * Markers added for the current leg, kept so removeAllMarker can take them off the map before
     * the next redraw.
     */
    var listMarker: MutableList<Marker> = mutableListOf()
    override fun setContentView() {
        setContentView(R.layout.activity_start_nav)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stores this itinerary id under the "traveling" cache key as soon as the screen opens.
        CacheKey.putKeyStr("traveling", id!!)
        // Renders the map_point_one layout into a 100x100 bitmap, which becomes the descriptor
        // handed to AMapKit.initMap.
        val view = createView(R.layout.map_point_one, this)
        view.findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.map_center)
        val descriptor: BitmapDescriptor =
            BitmapDescriptorFactory.fromBitmap(BitmapUtil.createBitmap3(view, 100, 100))
        amap = AMapKit.initMap(descriptor, savedInstanceState, findViewById<MapView>(R.id.map_view))
    }

    override fun initView() {
        setTitleText("出发导航")
        tv_Right.setDrawableRight(R.mipmap.send_cancel)
        // Loading starts from initView, so it runs once per screen creation and again from
        // onPermissionsGranted.
        toNext()
    }

    /**
     * 进入页面继续行程
     */
    @SuppressLint("SetTextI18n")
    fun toNext() {
        // callDetail only calls back when data is non-empty, so data!![0] in the following calls
        // has an element to read.
        callDetail {
            lineDetailBean = it
            // The full grey routes and the sign-in check are started before the blue leg;
            // initLocation then draws on top of them.
            addLineAndPoint(lineDetailBean!!)
            initLocation()
        }

    }

    /**
     * 动态定位当前位置，画到当前位置的线
     */
    @SuppressLint("SetTextI18n")
    fun initLocation() {
        AMapKit.initLocationOne(this) {
            // Uses the first data entry only; when it has no stops, nothing is drawn for the
            // current leg.
            val list = lineDetailBean!!.data!![0].dataInfoByPoint
            if (list.isNotEmpty()) {
                // Routes from the freshly obtained location to the stop at currentPosition; the
                // callback supplies the path points, distance and duration.
                AMapKit.initRouteLine(this, LatLng(it.latitude, it.longitude), LatLng(list[currentPosition].lat, list[currentPosition].lng)) { routeList, distance, duration ->
                    lineNow?.remove()
                    lineNow = AMapKit.drawLine(this, amap!!, R.color.line_blue, routeList)
                    // Divides distance by 1000 before formatting, e.g. 12345 becomes 12.345 before
                    // doubleTwo.
                    findViewById<TextView>(R.id.tv_distance).text = "${(distance / 1000.0).doubleTwo()}km"
                    // Splits duration by 60, e.g. 135 shows as 2小时15分钟.
                    findViewById<TextView>(R.id.tv_time).text = "${duration / 60}小时${duration % 60}分钟"
                    // Titles longer than five characters are cut to their first five plus "...",
                    // e.g. a seven-character name keeps five; shorter ones show unchanged.
                    val siteName = if (list[currentPosition].title.length > 5) "${
                        list[currentPosition].title.substring(
                            0,
                            5
                        )
                    }..." else list[currentPosition].title
                    findViewById<TextView>(R.id.tv_site).text = siteName
                    //更改marker
                    val listPoint = mutableListOf<LatLng>()
                    // Clears the markers from the previous draw before new ones are added, so
                    // markers do not pile up on repeated clicks.
                    removeAllMarker()//删除所有的点
                    // The camera point list starts with the device location, so the fitted view
                    // covers both the user and every stop.
                    listPoint.add(LatLng(it.latitude, it.longitude))
                    list.forEachIndexed { index, data ->
                        listPoint.add(LatLng(data.lat, data.lng))
                        val viewNormal = createView(R.layout.marker_route, this)
                        // Labels are 1-based, so the stop at index 0 shows "1".
                        viewNormal.findViewById<TextView>(R.id.tv_position).text =
                            (index + 1).toString()
                        viewNormal.findViewById<TextView>(R.id.tv_toute_name).text = data.title
                        // The highlight is chosen by index, so only the current stop is highlighted.
                        if (index == currentPosition) {
                            viewNormal.findViewById<ImageView>(R.id.iv_back)
                                .setImageResource(R.mipmap.marker_icon)
                            viewNormal.findViewById<TextView>(R.id.tv_toute_name)
                                .setBackgroundResource(R.drawable.bg_blue_marker)
                            viewNormal.findViewById<TextView>(R.id.tv_toute_name)
                                .setDrawableLeft(getTypeByCity(data))

                        } else {
                            viewNormal.findViewById<ImageView>(R.id.iv_back)
                                .setImageResource(R.mipmap.marker_icon_gray)
                            viewNormal.findViewById<TextView>(R.id.tv_toute_name)
                                .setBackgroundResource(R.drawable.bg_gray_marker)
                            viewNormal.findViewById<TextView>(R.id.tv_toute_name)
                                .setDrawableLeft(getTypeByCityGray(data))
                        }
                        // Anchors each marker view at (0.1, 0.8) of its size; the title passed is
                        // the current stop's title for every marker.
                        val marker = AMapKit.addMarker(
                            amap!!,
                            data.lat, data.lng,
                            viewNormal,
                            list[currentPosition].title,
                            0.1f, 0.8f
                        )
                        // Only markers actually returned are tracked, so a null result is simply
                        // skipped.
                        if (marker!=null){
                            listMarker.add(marker)
                        }

                    }
                    if (amap != null) {
                        // Fits the camera around all collected points with 150 padding.
                        AMapKit.moveCamera(amap!!, listPoint, 150)
                    }
                }
            }
        }
    }

    /**
     * Maps poi_type 0, 2 and 3 to their icons, and any other value to the 景点 icon; it currently
     * returns the same resources as getTypeByCity.
     */
    private fun getTypeByCityGray(item: LineGoingData) = when (item.poi_type) {
        0 -> {
            R.mipmap.marker_gouwu_small
        }
        2 -> {
            R.mipmap.marker_zhushu_small
        }
        3 -> {
            R.mipmap.marker_meishi_small
        }
        else -> {
            //1 景点
            R.mipmap.marker_jingdian_small
        }
    }

    private fun getTypeByCity(item: LineGoingData) = when (item.poi_type) {
        0 -> {
            R.mipmap.marker_gouwu_small
        }
        2 -> {
            R.mipmap.marker_zhushu_small
        }
        3 -> {
            R.mipmap.marker_meishi_small
        }
        else -> {
            //1 景点
            R.mipmap.marker_jingdian_small
        }
    }

    /**
     * 删除所有的点
     */
    private fun removeAllMarker() {
        // Removes each marker from the map; the list itself is left as is.
        listMarker.forEach {
            it.remove()
        }
    }
    /**
     * 画线和点
     */
    private fun addLineAndPoint(lineDetailBean: LineDetailBean) {


        val list = lineDetailBean.data!![0].dataInfoByPoint

        // Sign-in runs before the size check, so even a single-stop itinerary can be signed.
        addSign(list)//添加签到

        //少于2个点不画线
        if (list.size < 2) {
            return
        }
        val listPoint = mutableListOf<LatLonPoint>()
        // Interior stops become waypoints; entries are compared to the first and last items by
        // equality, so any entry equal to an endpoint is also left out.
        list.forEachIndexed { index, data ->
            if (data != list.first() && data != list.last()) {
                listPoint.add(LatLonPoint(data.lat, data.lng))
            }
        }
        //画线
        AMapKit.initRouteLine(
            this,
            LatLng(list.first().lat, list.first().lng),
            LatLng(list.last().lat, list.last().lng), listPoint
        ) { list, _, _ ->
            AMapKit.drawLine(this, amap!!, R.color.line_gray, list)
        }
        //返回
        AMapKit.initRouteLine(
            this,
            LatLng(list.last().lat, list.last().lng),
            LatLng(list.first().lat, list.first().lng),
        ) { list, _, _ ->
            AMapKit.drawLine(this, amap!!, R.color.line_gray, list)
        }
    }

    /**
     * 添加签到点
     */
    private fun addSign(list: List<LineGoingData>) {
        // One location request; every stop is then measured against it.
        AMapKit.initLocation(this) {
            if (it.errorCode == 0) { //表示定位成功
                //遍历
                list.forEach { item ->
                    val distance = AMapUtils.calculateLineDistance(
                        LatLng(it.latitude, it.longitude),
                        LatLng(item.lat, item.lng)
                    )
                    // calculateLineDistance returns metres, so a stop 320 m away is signed and one
                    // 800 m away is not.
                    if (distance < 500) {
                        // Asks the server for existing sign-ins first, and posts only when this
                        // stop is absent, to avoid a duplicate record.
                        getSignAll(item, id!!) {
                            if (!it) {
                                signSite(item, id!!)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 调用签到
     */
    private fun signSite(item: LineGoingData, itinId: String) {
        val map = getMapByAny()
        map["itin_id"] = itinId
        map["event_id"] = item.id
        // Sends the stop's own coordinates as "lat,lng", not the device position.
        map["xy"] = item.lat.toString() + "," + item.lng.toString()
        map["amap_id"] = item.amap_id
        // The response is ignored; success or failure is not surfaced here.
        callNet(this, Api.signin, map) {
        }

    }

    /**
     * 去签到，获取所有的签到点，如果里面含有，则不签到
     */
    private fun getSignAll(item: LineGoingData, itinId: String, function: (Boolean) -> Unit) {
        val map = getMapByAny()
        map["itin_id"] = itinId
        // Fetches every sign-in for the itinerary and reports true when any entry's event_id
        // equals the stop's id.
        callNetGet(this, false, Api.signin, map) {
            var isHas = false
            val bean = gson.fromJson(it, SignTravelBean::class.java)
            bean.data.forEach {
                if (it.event_id == item.id) {
                    isHas = true
                }
            }
            function.invoke(isHas)
        }

    }

    override fun setOnclick() {
        findViewById<ImageView>(R.id.iv_current).clickDelay {
            if (amap != null) {
                // Recentres the map without a point list, unlike the fit-all call in initLocation.
                AMapKit.moveCamera(amap!!)//移动到中心
            }
        }
        tv_Right.clickDelay {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_going).clickDelay {
            // Uses a safe-call chain, since the detail may not have loaded when the button is
            // tapped.
            val list = lineDetailBean?.data?.get(0)?.dataInfoByPoint
            if (list.isNullOrEmpty()) {
                Toast.makeText(this, "没有途经点，无法出发", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            //进行导航
            AMapKit.startNaviMore(
                MainActivity.location!!.latitude,
                MainActivity.location!!.longitude,
                list!![currentPosition].lat, list[currentPosition].lng, this,
            )
        }
        findViewById<TextView>(R.id.tv_last).clickDelay {
            // Lower bound: index 0 is the first stop, so stepping back from there only shows a
            // toast.
            if (currentPosition == 0) {
                Toast.makeText(this, "已经是第一个位置", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // After the index changes, initLocation re-fetches the location and redraws the leg
            // and markers for the new stop.
            currentPosition--
            initLocation()
        }
        findViewById<TextView>(R.id.tv_next).clickDelay {
            // Does nothing until the detail has loaded.
            val list = lineDetailBean?.data?.get(0)?.dataInfoByPoint ?: return@clickDelay
            // Upper bound: with 4 stops, index 3 is the last, and stepping forward from it only
            // shows a toast.
            if (currentPosition == list.size  - 1) {
                Toast.makeText(this, "已经是最后一个位置", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            currentPosition++
            initLocation()

        }

    }

    /**
     * 调用详情接口
     */
    private fun callDetail(function: (LineDetailBean) -> Unit) {
        val map = getMapByAny()
        map["id"] = id
        callNetGet(this, true, Api.itin_itin, map) {
            val bean = gson.fromJson(it, LineDetailBean::class.java)
            // An empty or null data list makes the callback silently skipped, so nothing is drawn.
            if (!(bean.data.isNullOrEmpty())) {
                function.invoke(bean)
            }
        }
    }


    /**
     * Runs the action right away when the location permissions are held; otherwise it requests
     * them, and the outcome arrives through onPermissionsGranted or onPermissionsDenied.
     */
    private fun getPermission(function: () -> Unit) {
        if (EasyPermissions.hasPermissions(this, *Const.permissions_location_3)) {
            function.invoke()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "当前服务需要后台定位功能，请前往设置", Const.permissions_location_request_code,
                *Const.permissions_location_3
            )
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // The first lambda leaves the screen and the second calls DialogUtil.toLocation.
        DialogUtil.getDelAndSureDialog(this, "无法后台定位，请打开定位权限！", {
            onBackPressed()
        }) {
            DialogUtil.toLocation(this)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // A grant reloads the detail and redraws everything through toNext.
        toNext()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to EasyPermissions, which dispatches it to the granted and denied
        // callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
