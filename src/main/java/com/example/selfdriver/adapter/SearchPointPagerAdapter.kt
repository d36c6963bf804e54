/*
 * Binds AMap PoiItem results into pages, one per place. Each page shows the place's first photo,
 * title, snippet, distance from MainActivity.location and a star row built by StartAdapter.
 * Tapping tv_add opens CalendarTwoActivity. That call passes the place serialized as JSON, the
 * adapter's id and currentPoiCode, and TravelLinePlanActivity.lineDetailBean. Set id and
 * currentPoiCode before a tap, because the click lambda reads them when it runs.
 */
package com.example.selfdriver.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.PoiItem
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.travel.CalendarTwoActivity
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.example.selfdriver.utils.glide.GlideUtil
import com.google.gson.Gson

import org.jetbrains.anko.startActivity

class SearchPointPagerAdapter : BaseRvAdapter<PoiItem>() {
    /**
     * Passed unchanged as the "id" extra when the add button is tapped.
     */
    var id = ""
    /**
     * Passed unchanged as the "currentPoiCode" extra when the add button is tapped.
     */
    var currentPoiCode = ""
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: PoiItem?) {
        holder?.let {
            // A null item leaves the page without any bound values.
            if (item != null){
                val adName=item.adName
                val area=item.businessArea
                val cityName =item.cityName
                val floorName=item.indoorData.floorName
                val  rating=item.poiExtension.getmRating()
                val opentime=item.poiExtension.opentime

                // Logs the place's descriptive fields at info level under the ScenicDetailAdapter
                // tag.
                Log.i("ScenicDetailAdapter", "onBindItem: " +
                        "adname=$adName" +
                        "\ngetBusinessArea=$area" +
                        "\ngetCityName=$cityName" +
                        "\ngetIndoorData floorName=$floorName" +
                        "\ngetPoiExtension getmRating=$rating" +
                        "\ngetPoiExtension opentime=$opentime" +
                        "\ngetSnippet=${item.snippet}" +
                        "\ngetSubPois=${item.subPois}" +
                        "\ngetTitle=${item.title}" +
                        "\ngetTypeDes=${item.typeDes}" +
                        "\n")

                // Only the first photo is loaded. With null or empty photos, no load call is made.
                item.photos?.let {photos->
                    if (photos.isNotEmpty()){
                        GlideUtil.load(context,photos[0].url,it.itemView.findViewById<ImageView>(R.id.iv_img_linn_to),6,true
                            ,true ,false ,false)
                    }
                }

                it.itemView.findViewById<TextView>(R.id.tv_site).text = item.snippet
                it.itemView.findViewById<TextView>(R.id.tv_name).text = item.title

                // The distance text is set only while MainActivity.location is non-null.
                // AMapKit.getTanceStr formats the distance between that location and the place's
                // latLonPoint.
                if (MainActivity.location != null){
                    it.itemView.findViewById<TextView>(R.id.tv_distance).text = "距离"+
                            AMapKit.getTanceStr(LatLng(MainActivity.location?.latitude?:0.0,MainActivity.location?.longitude?:0.0),
                                    LatLng(item.latLonPoint.latitude,item.latLonPoint.longitude))
                }
                // A new horizontal layout manager is attached on every bind of the page.
                it.itemView.findViewById<RecyclerView>(R.id.recycler_view_star).layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
                // A null or empty rating clears the star list, so a recycled page shows no stars of
                // an earlier place; any other text is parsed as a Double, so non-numeric text throws
                // NumberFormatException.
                if (!item.poiExtension.getmRating().isNullOrEmpty()){
                    // The rating text becomes the star count. For example, "4.5" gives 4.5, which
                    // lights four of StartAdapter's five stars.
                    val adapter = StartAdapter(item.poiExtension.getmRating().toDouble())
                    it.itemView.findViewById<RecyclerView>(R.id.recycler_view_star).adapter = adapter
                }else{
                    it.itemView.findViewById<RecyclerView>(R.id.recycler_view_star).adapter = null
                }
                it.itemView.findViewById<TextView>(R.id.tv_add).clickDelay {
                    // The POI travels as a Gson JSON string. lineDetailBean is read from
                    // TravelLinePlanActivity when the tap happens, not when the page is bound.
                    context.startActivity<CalendarTwoActivity>(
                        "poi" to Gson().toJson(item),
                        "currentPoiCode" to currentPoiCode,
                        "id" to id,
                        "lineDetailBean" to TravelLinePlanActivity.lineDetailBean
                    )
                    }
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int = R.layout.item_search_point_pager_by_line

}
