/*
 * Shows a route's points as numbered photo markers and route lines on an AMap map, plus a paging
 * list of point cards that open each point's AMap detail page in a web screen when tapped.
 * initView fills the shared adapter from lineDetailBean's point list. onViewCreated builds the
 * map, keeps it in amap, then calls addLineAndPoint to draw the lines, add the markers and move
 * the camera. The lifecycle overrides pass each state change on to the MapView.
 */
package com.example.selfdriver.ui.travel.frag

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.example.selfdriver.R
import com.example.selfdriver.adapter.LineInfoDetailAdapter
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.netUtls.createView
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.utils.BitmapUtil
import com.example.selfdriver.utils.glide.GlideUtil
import com.xuexiang.xui.utils.DensityUtils

class MapLineFragment : MyBaseFragment() {
    /**
     * Created once on first use, so the ViewPager2 and the click listener work on the same
     * instance and the same data list.
     */
    val lineInfoDetailAdapter by lazy { LineInfoDetailAdapter() }

    /**
     * Must hold a non-null point list before initView and onViewCreated run, because both
     * dereference dataInfoByPointLocal with !!.
     */
    var lineDetailBean: LineBeanItem? = null
    /**
     * Assigned in onViewCreated before addLineAndPoint runs, which reads it with !! in the route
     * callbacks, the marker callback and the camera move.
     */
    var amap: AMap? = null
    override fun initView() {

        initViewpager()
        // addAll appends to whatever the adapter already holds rather than replacing it.
        lineInfoDetailAdapter.data.addAll(lineDetailBean?.dataInfoByPointLocal!!)
        lineInfoDetailAdapter.notifyDataSetChanged()
        // The tapped position i indexes the adapter's data, and that item's amap_id is put into
        // the detail URL.
        lineInfoDetailAdapter.setOnItemClickListener { view, i ->
            BaseWebActivity.to(
                activity!!,
                "https://uri.amap.com/poidetail?poiid=${lineInfoDetailAdapter.data[i].amap_id}&src=mypage&callnative=1",
                "地点详情"
            )
        }


    }

    override fun layoutId(): Int {
        return R.layout.fragment_line_map
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The marker icon for initMap is a map_point_one layout whose head image is set to
        // map_center, rendered to a 100 by 100 bitmap.
        val descriptor =
            BitmapDescriptorFactory.fromBitmap(BitmapUtil.createBitmap3(createView(R.layout.map_point_one, activity!!).apply {
                this.findViewById<ImageView>(R.id.iv_head).setImageResource(R.mipmap.map_center)
            }, 100, 100))
        val mapView = requireView().findViewById<MapView>(R.id.map_view)
        amap = AMapKit.initMap(descriptor, savedInstanceState, mapView)
        // Runs after amap is assigned on the line above, since the drawing code needs the map.
        addLineAndPoint(lineDetailBean?.dataInfoByPointLocal!!)
    }

    // The map view follows the fragment's life, so its native map is paused, resumed and freed.
    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.map_view).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<MapView>(R.id.map_view)?.onSaveInstanceState(outState)
    }

    /**
     * The MapView is destroyed before super.onDestroyView so that requireView still returns the
     * view.
     */
    override fun onDestroyView() {
        requireView().findViewById<MapView>(R.id.map_view).onDestroy()
        super.onDestroyView()
    }

    private fun initViewpager() {

        // Keeps one page on each side of the current page built.
        requireView().findViewById<ViewPager2>(R.id.viewpager_data).offscreenPageLimit = 1
        // ViewPager2 hosts its pages in an inner RecyclerView; pad it so the next page peeks in
        val recyclerView = (requireView().findViewById<ViewPager2>(R.id.viewpager_data).getChildAt(0))
        recyclerView.run {
            this as RecyclerView
            // A 48dp right padding with clipToPadding off leaves room where the next card shows
            // beside the current one.
            setPadding(0, 0, DensityUtils.dp2px(48F), 0)
            clipToPadding = false
        }

        requireView().findViewById<ViewPager2>(R.id.viewpager_data).adapter = lineInfoDetailAdapter
        requireView().findViewById<ViewPager2>(R.id.viewpager_data)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
    }

    private fun addLineAndPoint(sitePointArray: List<LineGoingData>) {
        // With fewer than two points nothing is drawn: no lines, no markers and no camera move.
        if (sitePointArray.size < 2) {
            return
        }
        val centerSitePointArray: MutableList<LatLonPoint> = ArrayList()

        for (siteData in sitePointArray) {

            // The check uses equality, not position, so a middle point equal to the first or last
            // is also left out. For points A, B, C, D, the waypoints are B and C.
            if (siteData != sitePointArray.first() && siteData != sitePointArray.last()) {

                centerSitePointArray.add(
                    LatLonPoint(
                        siteData.lat,
                        siteData.lng
                    )
                )
            }
        }
        // The outbound route runs from the first point through the middle points as waypoints to
        // the last. The line is drawn only when the callback delivers it while the fragment is
        // still attached.
        AMapKit.initRouteLine(
            activity!!,
            LatLng(sitePointArray[0].lat, sitePointArray[0].lng),
            LatLng(
                sitePointArray.last().lat,
                sitePointArray.last().lng
            ),
            centerSitePointArray
        ) { line, distance, duration ->
            AMapKit.drawLine(activity ?: return@initRouteLine, amap!!, R.color.line_gray, line)

        }

        // Return leg from the last point back to the first
        AMapKit.initRouteLine(
            activity!!,
            LatLng(sitePointArray.last().lat, sitePointArray.last().lng),
            LatLng(sitePointArray.first().lat, sitePointArray.first().lng)
        ) { line, distance, duration ->
            AMapKit.drawLine(activity ?: return@initRouteLine, amap!!, R.color.line_gray, line)
        }




        // Labels start at 1, so the point at index 0 shows "1".
        sitePointArray.forEachIndexed { index, sitePoint ->
            val inflateView = createView(R.layout.point_line_detail, activity!!)

            inflateView.findViewById<TextView>(R.id.tv_num).text = "${index + 1}"

            GlideUtil.load(
                activity!!,
                sitePointArray[index].pic_url,
                inflateView.findViewById<ImageView>(R.id.iv_img),
                0
            )
            // The marker is added only in over(), after the picture has loaded into the card. When
            // loading fails, fail() does nothing, so that point gets no marker.
            GlideUtil.loadOver(
                activity!!,
                sitePointArray[index].pic_url,
                inflateView.findViewById<ImageView>(R.id.iv_img),
                0,R.color.white,
                object : GlideUtil.OverImgView {
                    override fun over() {
                        // The inflated card, with its number and picture, is passed as the
                        // marker's view.
                        AMapKit.addMarker(
                            amap!!,
                            sitePointArray[index].lat,
                            sitePointArray[index].lng,
                            inflateView,""
                        )
                    }

                    override fun fail() {

                    }
                })


        }
        // Collects every point in list order, first and last included, for the camera move.
        val cameraPoints: MutableList<LatLng> = ArrayList()
        sitePointArray.forEachIndexed { index, sitePoint ->
            cameraPoints.add(LatLng(sitePoint.lat, sitePoint.lng))
        }


        // Runs straight after the route and marker requests are made and does not wait for their
        // callbacks.
        AMapKit.moveCamera(amap!!, cameraPoints, 500)

    }

}
