/*
 * Binds a grid of calendar cells for a trip plan, where a cell's position splits into a day
 * (position divided by CalendarTwoActivity.leftStr.size) and a time slot (the remainder). A cell
 * shows a picked place or a planned stop; for a stop, the next stop further down the list is found
 * and the matching route from routeListS is shown, turning red when its drive time is more than 30
 * minutes per cell between the two stops. Clicking an empty cell consumes the pending poiInfo,
 * builds a stop for that slot and posts event 10031; clicking a filled cell opens a dialog to edit
 * the stop's description. routeList gathers all stops in order and also dates new stops.
 */
package com.example.selfdriver.ui.travel.adapter

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.bean.mine.CellData
import com.example.selfdriver.bean.travel.DescBean
import com.example.selfdriver.ui.travel.CalendarTwoActivity
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.view.ShowDescDialog
import kotlinx.android.synthetic.main.item_text_calendar_cell.view.*
import org.greenrobot.eventbus.EventBus

class CalendarContentAdapter : BaseRvAdapter<CellData>() {
    var recycler: RecyclerView? = null
    /**
     * Routes between stops, looked up by a title of the form "from-to" built from the two stops'
     * titles.
     */
    var routeListS = mutableListOf<LineGoingData>()
    /**
     * A pending place; the next click on an empty cell moves it onto that cell and resets this to
     * empty, so each pick fills one cell.
     */
    var poiInfo = ""
    var contentList: MutableList<LineGoingData>? = mutableListOf()
    /**
     * Type code handed to getPoiCode when a clicked cell becomes a stop.
     */
    var currentPoiCode = ""
    /**
     * Overwritten on every bind that shows a route, so its value depends on the order in which
     * cells are bound.
     */
    var hidePosition = -1
    /**
     * Item views that have been through onBindViewHolder; being a set, a recycled view is kept
     * once.
     */
    var boundViews = mutableSetOf<View>()
    @SuppressLint("SetTextI18n")
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CellData?) {
        holder?.itemView?.apply {
            // Styles are reset to gray and green first because a recycled view may still carry the
            // red route style or a cleared background from another cell.
            rl_main_cell.setBackgroundResource(R.drawable.cell_gray_back)
            tv_info_route.setBackgroundResource(R.drawable.bg_line_green_bottom_8)
            tv_info_route.textColor(this@CalendarContentAdapter.context, R.color.color_00A5A5)
            view_line_two.setBackgroundResource(R.color.color_00A5A5)
            // A non-empty poiInfo needs poiData to be set, since its title is read with !!.
            if (item!!.poiInfo != "") {
                rl_site_info.visible()
                tv_title_content.text = item.poiData!!.title!!
                tv_title_content.setDrawableLeft(getTypeByPoi(item))
            } else {
                rl_site_info.gone()
                tv_title_content.text = ""
                tv_title_content.setDrawableNull()
            }
            // A stop overrides the title and icon written for poiInfo above.
            if (item.lineGoingData != null) {
                var route: LineGoingData? = null
                // Scans forward for the next cell holding a stop; with none after this one, no
                // route is shown.
                val nextData = getNextData(holder.adapterPosition

                )
                if (nextData != null) {
                    route = getRouteByList(routeListS, item.lineGoingData!!, nextData)
                }
                rl_site_info.visible()
                tv_title_content.text = item.lineGoingData!!.title
                tv_title_content.setDrawableLeft(getTypeByPoi(item))

                if (route != null) {
                    hidePosition = holder.adapterPosition
                    view_show.visible()
                    // Distance is divided by 1000 and kept to two decimals as kilometres, and
                    // drive_time is split into hours and minutes, for example 135 becomes 2小时15分钟.
                    val routeInfo =
                        "${route.title}\n行驶:${doubleTwo(route.distance.toDouble() / 1000)}公里\n时长:${route.drive_time.toInt() / 60}小时${route.drive_time.toInt() % 60}分钟"
                    // After the text is set, the red style is applied only when showRed finds the
                    // drive too long for the gap to the next stop.
                    tv_info_route.text = routeInfo
                    (showRed(route.drive_time.toInt(), item, holder) {
                        tv_info_route.setBackgroundResource(R.drawable.bg_line_red_bottom_8)
                        tv_info_route.textColor(this@CalendarContentAdapter.context, R.color.color_FF4437)
                        view_line_two.setBackgroundResource(R.color.color_FF4437)
                    })
                } else {
                    view_show.gone()
                }
            } else {
                view_show.gone()
            }
            // Clears the gray background for the five cells after the last cell given a route,
            // covering offsets 1 to 5. hidePosition is -1 until a cell is given a route, and
            // position 0 counts like any other.
            if (hidePosition >= 0 && (holder.adapterPosition - hidePosition) > 0 && (holder.adapterPosition - hidePosition) < 6) {
                rl_main_cell.setBackgroundResource(0)
            }

            rl_main_cell.clickDelay {
                // Only a cell with neither a place nor a stop can take the pending poiInfo; any
                // other cell opens the description dialog.
                if (item.poiInfo.isEmpty() && item.lineGoingData == null) {
                    if (poiInfo.isNotEmpty()) {
                        item.poiInfo = poiInfo
                        poiInfo = ""
                        rl_site_info.visible()
                        tv_title_content.text = item.poiData!!.title!!
                        tv_title_content.setDrawableLeft(getTypeByPoi(item))
                        // The new stop is attached at once so later binds treat this cell as a
                        // stop.
                        item.lineGoingData = this@CalendarContentAdapter.getLineData(item, holder.adapterPosition)
                        EventBus.getDefault().post(BaseEvent(10031))
                    } else {
                        toast("没有城市信息")
                    }
                } else {
                    val dialog = ShowDescDialog()
                    // The position is read once at click time, so the dialog callback writes back
                    // to that same index.
                    val pos = holder.adapterPosition
                    dialog.desc = data[pos].lineGoingData!!.desc
                    dialog.show((this@CalendarContentAdapter.context as MyBaseActivity).supportFragmentManager, "")
                    dialog.setCallback(object : ShowDescDialog.Callback {
                        override fun onOk(desc: MutableList<DescBean>) {
                            data[pos].lineGoingData!!.desc = desc
                        }
                    })
                }
            }

        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_text_calendar_cell


    /**
     * Picks the small marker icon: the poiData type code gives an index, a stop's poi_type
     * replaces it, an unmatched code leaves index 0, and a poi_type outside 0 to 3 falls back to
     * the jingdian marker.
     */
    private fun getTypeByPoi(cell: CellData): Int {
        var type = 0
        if (cell.poiData != null) {
            when (cell.poiData!!.typeCode) {
                "050000" -> {//餐饮
                    type = 3
                }
                "060000" -> {//购物
                    type = 0
                }
                "110000" -> {//景区
                    type = 1
                }
                "100000" -> {//住宿
                    type = 2
                }
            }
        }
        if (cell.lineGoingData != null) {
            type = cell.lineGoingData!!.poi_type
        }
        return when (type) {
            0 -> R.mipmap.marker_gouwu_small
            1 -> R.mipmap.marker_jingdian_small
            2 -> R.mipmap.marker_zhushu_small
            3 -> R.mipmap.marker_meishi_small
            else -> R.mipmap.marker_jingdian_small
        }
    }

    /**
     * Allows 30 minutes of drive_time per cell between this stop and the next: with the next stop
     * 3 cells ahead the limit is 90, so 135 calls function and 90 does not. Nothing runs when no
     * later stop exists.
     */
    private fun showRed(driveTime: Int, item: CellData, holder: BaseViewHolder,function:()->Unit) {
        val pos = getNextDataPosition(holder.adapterPosition
        )
        if (pos != null && driveTime > (pos - holder.adapterPosition) * 30) {
            function()
        }
    }

    /**
     * Returns the stop of the first cell after currentPosition that has one; each call walks the
     * list from the start.
     */
    private fun getNextData(currentPosition: Int): LineGoingData? {
        data.forEachIndexed { index, _ ->
            if (index> currentPosition && data[index].lineGoingData!=null) {
                return data[index].lineGoingData!!
            }
        }
        return null
    }

    /**
     * Same scan as getNextData but returns the index, so both agree on which cell is next.
     */
    private fun getNextDataPosition(currentPosition: Int): Int? {
        data.forEachIndexed { index, _ ->
            if (index > currentPosition && data[index].lineGoingData!=null) {
                return index
            }
        }
        return null
    }

    private fun getRouteByList(
        routeList: MutableList<LineGoingData>,
        from: LineGoingData,
        to: LineGoingData
    ): LineGoingData? {
        // The first route whose title equals "from.title-to.title" exactly is returned; otherwise
        // null.
        routeList.forEach {
            if (it.title== "${from.title}-${to.title}") {
                return it
            }
        }
        return null
    }

    /**
     * Builds a stop of type "stay" from the cell's poiData, which must be set. Day is 1-based: if
     * leftStr held 6 slots, position 13 gives day 3, start slot leftStr[1] and end slot
     * leftStr[2].
     */
    private fun getLineData(item: CellData, adapterPosition: Int): LineGoingData {
        val data = LineGoingData()
        data.city = item.poiData!!.cityName
        data.lat = item.poiData!!.latLonPoint.latitude
        data.lng = item.poiData!!.latLonPoint.longitude
        data.amap_id = item.poiData!!.poiId
        if (item.poiData!!.photos!=null && item.poiData!!.photos.isNotEmpty()) {
            data.pic_url = item.poiData!!.photos[0].url
        }
        data.address = item.poiData!!.snippet
        data.title = item.poiData!!.title
        data.day = adapterPosition / CalendarTwoActivity.leftStr.size + 1
        data.poi_type = data.getPoiCode(currentPoiCode)
        data.type = "stay"
        val start = CalendarTwoActivity.leftStr[adapterPosition % CalendarTwoActivity.leftStr.size]
        // The end slot wraps to index 0 after the day's last slot.
        val end = CalendarTwoActivity.leftStr[(adapterPosition + 1) % CalendarTwoActivity.leftStr.size]
        // routeList[0] is the stop at the lowest position, so dates count from the earliest
        // planned stop.
        val starttime =
            if (routeList.isNotEmpty()) DateUtil.dateToStamp("yyyy-MM-dd HH:mm", routeList[0].start) else System.currentTimeMillis()
        // Whole days are added to the first route's start, or to the current time when there are
        // no routes yet. The day's last slot ends at 0:00 of the next day.
        val time = starttime + adapterPosition / CalendarTwoActivity.leftStr.size * 24 * 3600 * 1000L
        // Four-character times get a leading zero, for example 9:00 becomes 09:00, to fit the
        // HH:mm form.
        data.start =
            "${DateUtil.getTime("yyyy-MM-dd", time)} ${if (start.length == 4) "0$start" else start}"
        data.end =
            "${DateUtil.getTime("yyyy-MM-dd", starttime + (adapterPosition + 1) / CalendarTwoActivity.leftStr.size * 24 * 3600 * 1000L)} ${if (end.length == 4) "0$end" else end}"
        return data
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The view is recorded after the base bind, so only views that have been bound are
        // collected.
        boundViews.add(holder.itemView)
    }

    /**
     * Rebuilt on each read in list order; each stop also gets its currentPosition set to its cell
     * index, so reading this property changes the stops.
     */
    val routeList:MutableList<LineGoingData> get(){
        val list = mutableListOf<LineGoingData>()
        data.forEachIndexed { index, cellData ->
            if (cellData.lineGoingData!=null) {
                cellData.lineGoingData!!.currentPosition = index
                list.add(cellData.lineGoingData!!)
            }
        }
        return list
    }

}
