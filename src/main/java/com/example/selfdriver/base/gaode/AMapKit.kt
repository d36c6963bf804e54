/*
 * Wraps the AMap location, map, navigation, search and geofence SDKs in stateless helpers that map
 * screens call directly. The object stores nothing between calls: each location, search, route,
 * geocode or fence helper builds its own SDK client and hands results back through the listener or
 * lambda the caller passes in. Searches, route planning and reverse geocoding are asynchronous, so
 * results arrive later in those callbacks rather than as return values. Drawing helpers add an
 * overlay to the caller's AMap and return it so it can be removed or updated later. Camera helpers
 * only animate, and the formatting helpers turn distances, seconds and coordinate pairs into
 * display strings or bearings.
 */
package com.example.selfdriver.base.gaode

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.sinata.xldutils.utils.doubleOne
import cn.sinata.xldutils.utils.sysErr
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.district.DistrictSearch
import com.amap.api.services.district.DistrictSearchQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.example.selfdriver.R

/**
 * A singleton with no fields, so calls from different screens share nothing beyond the AMap and
 * Context objects they pass in.
 */
object AMapKit {

  /**
   * 开启连续定位
   */
  fun initLocation(context: Context, listener: AMapLocationListener) {
    // Each call creates a new client that reports every 5 seconds with address data. The client is
    // not returned, so the lifecycle observer at the end is the only place it is destroyed, and
    // that observer exists only when context is a LifecycleOwner.
    val mLocationClient = AMapLocationClient(context)
    //初始化client
    val mLocationOption = AMapLocationClientOption()
    //设置定位监听
    mLocationClient.setLocationListener(listener)
    // 是否返回地址信息
    mLocationOption.isNeedAddress = true
    // 设置定位间隔, 单位毫秒
    mLocationOption.interval = 5000
    // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
    //设置定位参数
    mLocationClient.setLocationOption(mLocationOption)
    //启动定位
    mLocationClient.startLocation()
    // 页面销毁时停止定位并释放
    (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
      if (event == Lifecycle.Event.ON_DESTROY) mLocationClient.onDestroy()
    })
  }

  /**
   * 开启定位，单次定位
   */
  fun initLocationOne(context: Context, listener: AMapLocationListener) {
    // Same setup as initLocation but with isOnceLocation set. No lifecycle observer is registered
    // and the client is not returned, so nothing here destroys it.
    val mLocationClient = AMapLocationClient(context)
    //初始化client
    val mLocationOption = AMapLocationClientOption()
    //设置定位监听
    mLocationClient.setLocationListener(listener)
    // 是否返回地址信息
    mLocationOption.isNeedAddress = true
    // 设置定位间隔, 单位毫秒
    mLocationOption.interval = 5000
    // 设置只定位一次
    mLocationOption.isOnceLocation = true
    // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
    mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
    //设置定位参数
    mLocationClient.setLocationOption(mLocationOption)
    //启动定位
    mLocationClient.startLocation()
  }

  /**
   * Calls mapView.onCreate with the saved state before reading mapView.map. Only onCreate is
   * forwarded here; the MapView's other lifecycle calls are left to the caller.
   */
  fun initMap(myLocationIcon: BitmapDescriptor, savedInstanceState: Bundle?, mapView: MapView): AMap {
    //获取地图对象
    mapView.onCreate(savedInstanceState)
    val aMap = mapView.map
    val myLocationStyle: MyLocationStyle = MyLocationStyle() //初始化定位蓝点样式类
    myLocationStyle.interval(5000) //设置连续定位模式下的定位间隔，单位为毫秒。
    myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER) //设置定位蓝点的Style
    myLocationStyle.myLocationIcon(myLocationIcon)
    aMap.setMyLocationStyle(myLocationStyle) //设置定位蓝点的Style
    aMap.isMyLocationEnabled = true // 显示定位蓝点并进行定位
    // The zoom is relative to the map's own maximum: three levels below it, so a maximum of 20
    // gives zoom 17.
    aMap.animateCamera(CameraUpdateFactory.zoomTo(aMap.maxZoomLevel - 3f))
    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)
    val uiSettings = aMap.uiSettings
    uiSettings.isZoomControlsEnabled = false //是否显示地图中放大缩小按钮
    return aMap
  }

  /**
   * Two-point overload that fixes the colour to R.color.main_yellow_qia and delegates to the
   * overload below.
   */
  fun drawLine(
    context: Context,
    aMap: AMap,
    start: LatLng,
    end: LatLng
  ): Polyline = drawLine(context, aMap, start, end, R.color.main_yellow_qia)

  fun drawLine(
    context: Context,
    aMap: AMap,
    start: LatLng,
    end: LatLng,
    @ColorRes color: Int
  ): Polyline {
    // A straight segment of width 10 joining only the two endpoints. The colour is a resource id
    // that ContextCompat resolves against context.
    val tList = ArrayList<LatLng>()
    tList.add(start)
    tList.add(end)
    return aMap.addPolyline(
      PolylineOptions()
        .addAll(tList)
        .width(10f)
        .color(ContextCompat.getColor(context, color))
    )
  }

  /**
   * Opens the SDK's built-in driving navigation page as AmapPageType.NAVI, with no waypoint (the
   * null middle argument) and empty names on both Poi objects.
   */
  fun startNavi(
    startLat: Double,
    startLon: Double,
    endLat: Double,
    endLon: Double,
    applicationContext: Context
  ) {
    val start = Poi("", LatLng(startLat, startLon), "")
    val end = Poi("", LatLng(endLat, endLon), "")
    val mAmapNaviParams = AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.NAVI)
    AmapNaviPage.getInstance()
      .showRouteActivity(applicationContext, mAmapNaviParams, null)
  }

  /**
   * Same as startNavi, but with AmapPageType.ROUTE, so the SDK opens its route page instead of the
   * NAVI page.
   */
  fun startNaviMore(
    startLat: Double,
    startLon: Double,
    endLat: Double,
    endLon: Double,
    applicationContext: Context
  ) {
    val start = Poi("", LatLng(startLat, startLon), "")
    val end = Poi("", LatLng(endLat, endLon), "")

    val mAmapNaviParams = AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE)
    AmapNaviPage.getInstance()
      .showRouteActivity(applicationContext, mAmapNaviParams, null)
  }

  /**
   * While the camera moves, the marker is repositioned to each new camera target, so it stays at
   * the map centre. finishPosition receives the final target only once the movement ends. Null
   * camera positions are skipped in both callbacks.
   */
  fun addMapMoveListener(
    aMap: AMap,
    marker: Marker,
    finishPosition: (LatLng) -> Unit,
  ) {
    aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
      override fun onCameraChangeFinish(camera: CameraPosition?) {
        camera?.let {
          finishPosition.invoke(it.target)
        }
      }

      override fun onCameraChange(position: CameraPosition?) {
        position?.let {
          marker.position = it.target
        }
      }
    })
  }

  /**
   * Draws the segment in the default colour, then frames both endpoints through the Builder-based
   * moveCamera with padd as padding.
   */
  fun drawLineAndMove(
    context: Context,
    aMap: AMap,
    start: LatLng,
    end: LatLng,
    padd: Int
  ) {
    drawLine(context, aMap, start, end)
    moveCamera(aMap, start, end, padd)
  }

  /**
   * The list overloads draw with width 20, twice the two-point ones. This one fixes the colour to
   * R.color.qing and keeps the points in the list's order.
   */
  fun drawLine(context: Context, aMap: AMap, latLngs: List<LatLng>): Polyline {
    return aMap.addPolyline(
      PolylineOptions()
        .addAll(latLngs)
        .width(20f)
        .color(ContextCompat.getColor(context, R.color.qing))
    )
  }

  fun drawLine(context: Context, aMap: AMap, color: Int, latLngs: List<LatLng>): Polyline {
    return aMap.addPolyline(
      PolylineOptions()
        .addAll(latLngs)
        .width(20f)
        .color(
          ContextCompat.getColor
            (
            context,
            color
          )
        )
    )
  }

  /**
   * Centres on latlng at zoom 16 with zero tilt and zero bearing, which are the two 0f values in
   * CameraPosition.
   */
  fun moveCamera(aMap: AMap, latlng: LatLng?) {
    aMap.animateCamera(
      CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, 16f, 0f, 0f)),
    )
  }

  fun moveCamera(aMap: AMap) {
    // No position before the first fix: the camera stays
    val location = aMap.myLocation ?: return
    // Uses the last fix from the map's own location layer, which initMap enables, not a client
    // created by initLocation.
    val latlng = LatLng(location.latitude, location.longitude)
    aMap.animateCamera(
      CameraUpdateFactory.newCameraPosition(CameraPosition(latlng, 16f, 0f, 0f)),
    )
  }

  /**
   * LatLngBounds takes the south-west corner first, so the point with the smaller latitude is
   * passed first. For example, start (30, 120) and end (31, 121) give LatLngBounds(start, end).
   * Padding is fixed at 150, and the callback only logs finish or cancel through sysErr.
   */
  fun moveCamera(aMap: AMap, start: LatLng?, end: LatLng?) {
    aMap.animateCamera(
      CameraUpdateFactory.newLatLngBounds(
        if (start!!.latitude < end!!.latitude) {
          LatLngBounds(start, end)
        } else {
          LatLngBounds(end, start)
        }, 150
      ), object : AMap.CancelableCallback {
        override fun onFinish() {
          sysErr(this, "onFinish")
        }

        override fun onCancel() {
          sysErr(this, "onCancel")
        }

      }
    )
  }

  /**
   * LatLngBounds.Builder accepts the points in any order and works out the corners itself, so no
   * latitude comparison is needed here.
   */
  fun moveCamera(aMap: AMap, start: LatLng?, end: LatLng?, padd: Int) {
    aMap.animateCamera(
      CameraUpdateFactory.newLatLngBounds(LatLngBounds.Builder().include(start).include(end).build(), padd)
    )
  }

  /**
   * Each PoiItem's LatLonPoint, which is the search-service type, is converted to a map LatLng
   * before it is included, so every result lands inside the framed area.
   */
  fun moveCameraPoi(aMap: AMap, tList: ArrayList<PoiItem>, padd: Int) {
    val builder = LatLngBounds.Builder()
    tList.forEach {
      builder.include(LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude))
    }
    aMap.animateCamera(
      CameraUpdateFactory.newLatLngBounds(builder.build(), padd)
    )
  }

  /**
   * Same framing for plain LatLng points. Each point is copied into a new LatLng before it is
   * included in the builder.
   */
  fun moveCamera(aMap: AMap, tList: List<LatLng>, padd: Int) {
    val builder = LatLngBounds.Builder()
    tList.forEach {
      builder.include(LatLng(it.latitude, it.longitude))
    }
    aMap.animateCamera(
      CameraUpdateFactory.newLatLngBounds(builder.build(), padd)
    )
  }

  /**
   * The anchor (0.5, 1) places the bottom centre of the rendered view on latLng, which suits
   * pin-shaped views. The marker is draggable and flat, so it lies on the map plane.
   */
  fun getOption(latLng: LatLng, view: View): MarkerOptions =
    MarkerOptions()
      .anchor(0.5f, 1f)
      .position(latLng)
      .icon(BitmapDescriptorFactory.fromBitmap(BaseMapActivity.convertViewToBitmap(view)))
      .draggable(true).setFlat(true)


  fun getIcon(view: View): BitmapDescriptor =
    BitmapDescriptorFactory.fromBitmap(BaseMapActivity.convertViewToBitmap(view))


  /**
   * @param mLat 纬度
   * @param mLng 经度
   * @param peopleId 绑定到标记上的id
   */
  fun addMarker(
    aMap: AMap,
    mLat: Double?,
    mLng: Double?,
    view: View,
    peopleId: String,
  ): Marker? {
    // Adds nothing and returns null when either coordinate is null. peopleId is stored on the
    // marker only when it is non-empty, so a click handler can read it back from marker.object.
    if (mLat != null && mLng != null) {
      val option = getOption(LatLng(mLat, mLng), view)
      val marker = aMap.addMarker(option)
      if (!TextUtils.isEmpty(peopleId)) {
        marker.`object` = peopleId
      }
      return marker
    } else {
      return null
    }
  }

  fun addMarker(
    aMap: AMap,
    mLat: Double?,
    mLng: Double?,
    view: View,
    peopleId: String,
    numX: Float,
    numY: Float,
  ): Marker? {
    if (mLat != null && mLng != null) {
      val option = getOption(LatLng(mLat, mLng), view)
      // Replaces getOption's default (0.5, 1) anchor. For example, (0.5, 0.5) centres the icon on
      // the point.
      option.anchor(numX, numY)
      val marker = aMap.addMarker(option)
      if (!TextUtils.isEmpty(peopleId)) {
        marker.`object` = peopleId
      }
      return marker
    } else {
      return null
    }
  }

  /**
   * 获取两个坐标点的直线距离
   */
  fun getTanceStr(start: LatLng, end: LatLng) =
    AMapUtils.calculateLineDistance(start, end).let {
      var km = 0.0
      // Only distances strictly above 1000 metres switch to kilometres. For example, 2345 m
      // becomes 2.345 before doubleOne formats it and 公里 is appended, while exactly 1000 m stays
      // in metres.
      if (it > 1000) {
        km = it.toDouble() / 1000
        "${doubleOne(km)}公里"
      } else {
        km = it.toDouble()
        "${doubleOne(km)}米"
      }
    }

  /**
   * Zero returns 0米 with no decimal. Any other value gets one decimal place: 1500f gives 1.5公里 and
   * 850f gives 850.0米.
   */
  fun getTance(tance: Float) = if (tance == 0f) {
    "0米"
  } else {
    if (tance > 1000) String.format("%.1f公里", tance / 1000) else String.format("%.1f米", tance)
  }

  /**
   * 获取行政区的范围
   * @param context 上下文
   * @param name 行政区查询 关键字可以是省份，市区，区县，
   */
  fun searchDistrict(
    context: Context,
    name: String,
    listener: DistrictSearch.OnDistrictSearchListener,
  ) {
    // isShowBoundary asks the service to include the district's boundary coordinates. The result
    // arrives asynchronously in listener.
    val districtSearch = DistrictSearch(context)
    val query = DistrictSearchQuery()
    query.keywords = name
    query.isShowBoundary = true
    districtSearch.query = query
    districtSearch.setOnDistrictSearchListener(listener)
    districtSearch.searchDistrictAnsy()
  }

  /**
   * Nothing is drawn on a map here. A fresh GeoFenceClient registers a fence for the city keyword
   * that fires on entry (GEOFENCE_IN), and fence events reach listener. The client is neither
   * returned nor kept.
   */
  fun drawFenceByCity(context: Context, city: String, listener: GeoFenceListener) {
    val client = GeoFenceClient(context)
    client.setActivateAction(GeoFenceClient.GEOFENCE_IN)
    val customID = ""
    client.addGeoFence(city, customID)
    client.setGeoFenceListener(listener)
  }
  /**
   * Same as drawFenceByCity, but the fence is the polygon formed by the dPoint list.
   */
  fun drawFenceByPoint(context: Context, dPoint: List<DPoint>, listener: GeoFenceListener) {
    val client = GeoFenceClient(context)
    client.setActivateAction(GeoFenceClient.GEOFENCE_IN)
    val customID = ""
    client.addGeoFence(dPoint, customID)
    client.setGeoFenceListener(listener)
  }
  /**
   * A circular entry fence centred on dPoint with the given radius, again created by a fresh
   * client that is not kept.
   */
  fun drawFenceByCricle(context: Context, dPoint: DPoint, radius: Float, listener: GeoFenceListener) {
    val client = GeoFenceClient(context)
    client.setActivateAction(GeoFenceClient.GEOFENCE_IN)
    client.addGeoFence("", "", dPoint, radius, -1, "")
    client.setGeoFenceListener(listener)
  }

  /**
   * Draws a filled polygon with a 1-pixel red border and returns it, so the caller owns its
   * removal.
   */
  fun drawFace(context: Context, aMap: AMap, latLngs: List<LatLng>): Polygon {
    return aMap.addPolygon(
      PolygonOptions()
        .addAll(latLngs)
        .fillColor(ContextCompat.getColor(context, R.color.l_transparent_10)) //填充颜色
        .strokeColor(Color.RED) //边界颜色
        .strokeWidth(1f)
    )
  }

  /**
   * Same styling as drawFace for a circle. The radius is in metres, as AMap circles use.
   */
  fun drawCricle(context: Context, aMap: AMap, latLng: LatLng, radius: Double): Circle {
    return aMap.addCircle(
      CircleOptions().center(latLng)
        .radius(radius)
        .fillColor(ContextCompat.getColor(context, R.color.l_transparent_10)) //填充颜色
        .strokeColor(Color.RED) //边界颜色
        .strokeWidth(1f)
    )
  }

  fun toGaode(context: Context, endSite: LatLng) {
    try {
//高德地图url
      val intent = Intent()
      intent.setPackage("com.autonavi.minimap")
      intent.action = Intent.ACTION_VIEW
      intent.addCategory(Intent.CATEGORY_DEFAULT)
      intent.data =
        Uri.parse(
          (("androidamap://route?sourceApplication=" + "示例出行")
              + ("&dlat=" + endSite.latitude.toString())
              + ("&dlon=" + endSite.longitude.toString())
              + ("&dname=" + "目的地") + "&dev=0&t=0")
        )
      context.startActivity(intent)
    } catch (e: Exception) {
      Toast.makeText(context, "暂无高德地图", Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * 将秒显示 转换成时间类型
   */
  fun getTimeType(num: Int): String {
    return when (num) {
      in 0..60 -> num.toString() + "s"
      in 60..3600 -> "${num.div(60)}:${num.rem(60)}s"
      in 60..86400 -> "${num.div(3600)}:${num.rem(3600).div(60)}:${num.rem(3600).rem(60)% 60}s"
      else -> ""
    }
  }

  /**
   * Overload without pass-by points.
   */
  fun initRouteLine(context: Context, start: LatLng, end: LatLng, onClick: (List<LatLng>, Float, Long) -> Unit) {
    initRouteLine(context, start, end, null, onClick)
  }

  fun initRouteLine(context: Context, start: LatLng, end: LatLng,centerPoint:List<LatLonPoint>?, onClick: (List<LatLng>, Float, Long) -> Unit) {
    // Plans a driving route asynchronously, with centerPoint passed as the pass-by points. onClick
    // receives the first path as a flat point list, the summed step distance in metres and the
    // duration in minutes.
    val mRouteSearch = RouteSearch(context)
    //初始化query对象，fromAndTo是包含起终点信息，mode表示驾车导航模式
    val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(start.latitude, start.longitude), LatLonPoint(end.latitude, end.longitude))
    val query = RouteSearch.DriveRouteQuery(fromAndTo, 0, centerPoint, null, "")
    mRouteSearch.calculateDriveRouteAsyn(query)//异步路径规划驾车模式查询
    mRouteSearch.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
      override fun onBusRouteSearched(result: BusRouteResult?, rCode: Int) {

      }

      override fun onDriveRouteSearched(result: DriveRouteResult?, rCode: Int) {
        //解析result获取规划路线
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
          // A non-success rCode or an empty path list returns without calling onClick, so the
          // caller gets no result at all in those cases.
          if (result!!.paths.isNotEmpty()) {
            val drivePath = result.paths[0]
            val mList = ArrayList<LatLng>()
            var dis = 0f
            // The total distance is summed from the steps, and each step's polyline points are
            // appended in order, so mList follows the route from start to end.
            for (step in drivePath.steps) {
              //将轨迹点合并后的总距离
              dis += step.distance
              //获取轨迹点
              val latLonList = step.polyline
              for (point in latLonList) {
                mList.add(LatLng(point.latitude, point.longitude))
              }
            }
            // duration is in seconds, and Long division truncates: 359 s gives 5 minutes.
            val time = drivePath.duration / 60
            // Posting to the main looper lets onClick touch views directly, whichever thread
            // delivers the SDK result.
            Handler(Looper.getMainLooper()).post {
              onClick.invoke(mList, dis, time)
            }
          }
        }
      }

      override fun onRideRouteSearched(result: RideRouteResult?, rCode: Int) {

      }

      override fun onWalkRouteSearched(result: WalkRouteResult?, rCode: Int) {

      }
    })
  }


  /**
   * 判断定位服务是否开启
   *
   * @return true 表示开启
   */
  fun isLocServiceEnable(context: Context): Boolean {
    // Either provider is enough: the result is false only when both GPS and network location are
    // off.
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gps =
      locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) //GPS定位是否开启
    val network =
      locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)//是否开启网络定位
    return gps || network
  }


  /**
   * @param la1 起点经纬度
   * @param la2 终点经纬度
   * @return 两点间的方位角
   */
  fun computeAzimuth(la1: LatLng, la2: LatLng): Double {
    // Returns a bearing in degrees clockwise from north for the direction from la1 to la2.
    // Coordinates are scaled by 360000 per degree (hundredths of an arc-second) and truncated to
    // ints, so nearly identical points compare as equal, and equal scaled points return 0.
    val lat1 = la1.latitude
    val lng1 = la1.longitude
    val lat2 = la2.latitude
    val lng2 = la2.longitude
    var d = 0.0
    //将两点的经纬度放大后转化为整型数，用于比较位置关系
    val iLat1 = (lat1 * 360000 + 0.5).toInt()
    val iLat2 = (lat2 * 360000 + 0.5).toInt()
    val iLng1 = (lng1 * 360000 + 0.5).toInt()
    val iLng2 = (lng2 * 360000 + 0.5).toInt()
    //将两点的经纬度转化为弧度
    val rLat1 = Math.toRadians(lat1)
    val rLng1 = Math.toRadians(lng1)
    val rLat2 = Math.toRadians(lat2)
    val rLng2 = Math.toRadians(lng2)
    if (iLat1 == iLat2 && iLng1 == iLng2) {
      return d
    }
    // On the same scaled longitude, due north keeps 0 and due south becomes 180.
    if (iLng1 == iLng2) {
      //同一经度上，终点在南则为正南方向
      if (iLat1 > iLat2) {
        d = 180.0
      }
    } else {
      val dLng = rLng2 - rLng1
      //两点间的球面角距离
      val c = Math.acos(Math.sin(rLat2) * Math.sin(rLat1) + Math.cos(rLat2) * Math.cos(rLat1) * Math.cos(dLng))
      // asin only yields -90 to 90, so the checks below map the value onto the full circle. Due
      // east on the equator gives c equal to dLng and d = 90, which no branch changes. A
      // south-east d of 45 becomes 135, and a south-west d of -45 becomes 225.
      d = Math.toDegrees(Math.asin(Math.cos(rLat2) * Math.sin(dLng) / Math.sin(c)))
      //根据终点所在象限修正角度
      if (iLat2 <= iLat1 || iLng2 <= iLng1) {
        if (iLat2 < iLat1 && iLng2 < iLng1 || iLat2 < iLat1 && iLng2 > iLng1) {
          d = 180.0 - d
        } else if (iLat2 >= iLat1 && iLng2 < iLng1) {
          // When the end point lies north-west or due west, d is negative and adding 360 wraps it
          // to a bearing between 270 and 360.
          d += 360.0
        }
      }
    }
    return d
  }


  /**
   * 通过关键字查询poi
   * @param keyword 搜索关键字
   * @param cityName 当前城市
   */
  fun searchByText(
    context: Context,
    keyword: String,
    cityName: String,
    listener: PoiSearch.OnPoiSearchListener,
  ) {
    // An empty keyword returns before any request, so listener is never called for it. Only the
    // first page of 10 results is requested.
    if (keyword.isNullOrEmpty()) return
    val poiType = "190000"
    val query = PoiSearch.Query(keyword, poiType, cityName)
    query.pageSize = 10 //每页显示多少条POI
    query.pageNum = 1 //显示第一页
    val poiSearch = PoiSearch(context, query)
    poiSearch.setOnPoiSearchListener(listener)
    poiSearch.searchPOIAsyn()
  }

  /**
   * 按POI类型在城市内搜索
   * @param citycode  城市
   * @param poiCode   搜索的POI类型
   * @param lat       坐标点纬度（未参与查询）
   * @param lng       坐标点经度（未参与查询）
   */
  fun searchPoint(
    context: Context,
    citycode: String,
    poiCode: String,
    lat: Double,
    lng: Double,
    listener: PoiSearch.OnPoiSearchListener,
  ) {
    // The keyword is empty, so the query relies on poiCode and citycode alone. Only the first page
    // of 20 results is requested.
    val query = PoiSearch.Query("", poiCode, citycode)
    query.pageSize = 20 //每页显示多少条POI
    query.pageNum = 1 //显示第一页
    val poiSearch = PoiSearch(context, query)
    poiSearch.setOnPoiSearchListener(listener)
    poiSearch.searchPOIAsyn() //异步请求搜索
  }

  /**
   * 按关键字和POI类型在城市内搜索
   * @param searchText 搜索关键字
   * @param citycode  城市
   * @param poiCode   搜索的POI类型
   * @param lat       坐标点纬度（未参与查询）
   * @param lng       坐标点经度（未参与查询）
   */
  fun searchPoint(
    context: Context,
    searchText: String,
    citycode: String,
    poiCode: String,
    lat: Double,
    lng: Double,
    listener: PoiSearch.OnPoiSearchListener,
  ) {
    // Adds searchText as the keyword to the same first-page, 20-result query.
    val query = PoiSearch.Query(searchText, poiCode, citycode)
    query.pageSize = 20 //每页显示多少条POI
    query.pageNum = 1 //显示第一页
    val poiSearch = PoiSearch(context, query)
    poiSearch.setOnPoiSearchListener(listener)
    poiSearch.searchPOIAsyn() //异步请求搜索
  }

  /**
   * @param content  搜索关键字
   * @param cityName 当前城市
   * 提示输入类
   */
  fun searchSite(
    context: Context,
    content: String?,
    cityName: String,
    listener: Inputtips.InputtipsListener?,
  ) {
    // Requests input suggestions for partial text within cityName. Both content and listener are
    // nullable and are passed straight to the SDK.
    val inputQuery = InputtipsQuery(content, cityName)
    val inputTips = Inputtips(context, inputQuery)
    inputTips.setInputtipsListener(listener)
    inputTips.requestInputtipsAsyn()
  }

  /**
   * Converts geofence DPoints to map LatLngs, keeping the order, so the points can be drawn with
   * drawFace or drawLine.
   */
  fun LatByDpoint(dPoints: List<DPoint>): List<LatLng> {
    val mlist: MutableList<LatLng> = ArrayList()
    dPoints.forEach {
      mlist.add(LatLng(it.latitude, it.longitude))
    }
    return mlist
  }
  /**
   * Reverse-geocodes lat/lon within a 500 m radius in AMap coordinates and passes only the
   * district adCode to function.
   */
  fun getAddress(context:Context,lat:Double,lon:Double,function: (String) -> Unit){
    // 创建 GeocodeSearch 对象，并设置监听。
    val geocoderSearch = GeocodeSearch(context)
    //LatLonPoint latLonPoint为坐标点，double radius为范围，GeocodeSearch.AMAP表示按照高德坐标系进行查询。
    val query = RegeocodeQuery(LatLonPoint(lat,lon), 500f, GeocodeSearch.AMAP)
    geocoderSearch.getFromLocationAsyn(query)
    geocoderSearch.setOnGeocodeSearchListener(object :
      GeocodeSearch.OnGeocodeSearchListener {
      //地址编码查询
      override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {}

      //逆地址编码查询
      override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
        //解析result获取行政区编码
        if (regeocodeResult != null) {
          // A failing rCode yields an empty string, but a null result skips the callback entirely,
          // so a caller waiting on function may never hear back.
          if (rCode != AMapException.CODE_AMAP_SUCCESS) {
           function.invoke("")
          } else {
            val regeocodeAddress = regeocodeResult.regeocodeAddress
            function.invoke(regeocodeAddress.adCode)
          }
        }
      }
    })
  }
}
