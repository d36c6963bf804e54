/*
 * Shows a grid of days against half-hour slots in which the stay points of a trip line sit in
 * cells, lets the user drag a point to another cell, and saves the new schedule. initView parses
 * the line JSON from the intent, keeps only stay points and anchors the start day at midnight of
 * the first point's day. addData then builds the time labels, day headers and grid cells, and
 * places each point in its slot in list order through getCurrentNum. RouteAll asks AMapKit for a
 * driving leg between each pair of neighbouring points, and saving interleaves those legs with the
 * points, sends the result to the server and writes it into static fields of other screens.
 */
package com.example.selfdriver.ui.travel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setDrawableNull
import com.amap.api.maps.model.LatLng
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.bean.mine.CellData
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetPutBody
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.travel.adapter.CalendarContentAdapter
import com.example.selfdriver.ui.travel.adapter.CalendarLeftAdapter
import com.example.selfdriver.ui.travel.adapter.CalendarTopAdapter
import com.example.selfdriver.ui.travel.frag.TravelLineFragment
import com.example.selfdriver.utils.DateUtil
import com.scwang.smartrefresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.activity_calendar_two.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Collections

class CalendarTwoActivity : MyBaseActivity() {

    /**
     * These lists are static and outlive the activity; addData appends to leftStr and topStr, so
     * they are emptied on back or a reopened screen would get 96 time rows and a wider grid.
     */
    companion object {
        var leftStr: MutableList<String> = ArrayList()
        var topStr: MutableList<String> = ArrayList()
        var centerStr: MutableList<CellData> = ArrayList()
        /**
         * Number of day columns; with 48 slots per day the grid holds 15 × 48 = 720 cells.
         */
        var dayAllNum = 15
    }

    var id = ""
    var poi = ""
    var currentPoiCode = ""
    var lineDetailBean = ""
    var lineBean: LineDetailBean? = null
    val topAdapter by lazy { CalendarTopAdapter() }
    val leftAdapter by lazy { CalendarLeftAdapter() }
    val contentAdapter by lazy { CalendarContentAdapter() }
    /**
     * Running total of the content list's vertical scroll, used to keep the time labels on the
     * left aligned with it.
     */
    var amountAxisY = 0
    /**
     * Midnight of the first point's day; on save each cell's position is counted in half hours
     * from here.
     */
    var startTimeDay = Calendar.getInstance()
    var routeList: MutableList<LineGoingData> = ArrayList()

    /**
     * Grid index of the cell that should receive the next point while cells are being built.
     */
    var currentNum: Int? = 0
    /**
     * Local day number of the first point, or -1 until the first point is placed.
     */
    var currentDay = -1
    // 记录拖动条目的起点和终点的位置。
    var fromPosition = -1
    var toPosition = -1
    var currentCalendar: Calendar? = null
    var currentLineBean: LineGoingData? = null
    /**
     * Becomes true once every point has been placed, after which the remaining cells are built
     * empty.
     */
    var isAddOver: Boolean = false

    override fun onBackPressed() {
        leftStr.clear()
        topStr.clear()
        centerStr.clear()
        super.onBackPressed()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_calendar_two)
    }

    override fun initView() {
        contentAdapter.recycler = recycler_view_content
        Log.i("MyBaseActivity", "ZZZZZZZinitView: 1")
        setTitleText("日程安排")
        tv_Left.text = "取消"
        setDrawableNull(tv_Left)
        tv_Right.text = "保存"
        this.id = intent.getStringExtra("id") ?: ""
        this.poi = intent.getStringExtra("poi") ?: ""
        this.currentPoiCode = intent.getStringExtra("currentPoiCode") ?: ""
        this.lineDetailBean = intent.getStringExtra("lineDetailBean") ?: ""
        contentAdapter.currentPoiCode = currentPoiCode
        contentAdapter.poiInfo = poi
        // Without the JSON extra, startTimeDay keeps the time at which the activity was created
        // and the adapter's point list is not set here.
        if (lineDetailBean.isNotEmpty()) {
            lineBean = gson.fromJson(lineDetailBean, LineDetailBean::class.java)
            // The first data entry supplies the id sent on save; the !! throws if data is null.
            id = lineBean?.data!![0].id.toString()
            val pointList = getPointList(lineBean?.data!![0].dataInfo)
            contentAdapter.contentList = pointList.toMutableList()
            if (pointList.isNotEmpty()) {
                // "yyyy-MM-dd HH:mm" is 16 characters and the form with seconds is 19, so any
                // start longer than 17 characters is parsed with seconds.
                startTimeDay.timeInMillis =
                    DateUtil.dateToStamp(  if(pointList[0].start.length>17){"yyyy-MM-dd HH:mm:ss"}else{"yyyy-MM-dd HH:mm"},pointList[0].start)

                startTimeDay.set(Calendar.HOUR_OF_DAY, 0)
                startTimeDay.set(Calendar.MINUTE, 0)

            } else {
                startTimeDay.timeInMillis = System.currentTimeMillis()
                startTimeDay.set(Calendar.HOUR_OF_DAY, 0)
                startTimeDay.set(Calendar.MINUTE, 0)

            }
        }
        addData()

        // Cells are added by delayed posts, the last at 14 × 80 = 1120 ms, so routing starts after
        // the grid is filled; it is skipped if the activity is already closing.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing) RouteAll(contentAdapter.contentList!!){}
        }, 2000)

        helper.attachToRecyclerView(recycler_view_content)

        tv_day.clickDelay {
            onBackPressed()
        }

    }

    /**
     * Builds a "route" leg for each pair of neighbouring points, from the earlier point's end to
     * the later point's start, and fills distance and drive time asynchronously. With zero or one
     * point it clears the legs and runs function at once, without showing the dialog.
     */
    fun RouteAll(contentList: List<LineGoingData>, function: () -> Unit) {


        if (contentList.size <= 1) {
            routeList.clear()
            function()
            return
        }
        showDialog()
        routeList.clear()

        // For points A, B, C the legs are A-B and B-C, added in that order, so leg i always
        // follows point i.
        contentList.indices.forEach {

            if (it > 0) {
                val from = contentList[it - 1]
                val toData = contentList[it]

                val lineDetailBeanData = LineGoingData()
                lineDetailBeanData.title = from.title + "-" + toData.title
                lineDetailBeanData.type = "route"
                lineDetailBeanData.start = contentList[it - 1].end
                lineDetailBeanData.end = contentList[it].start
                routeList.add(lineDetailBeanData)

                // The child view is only looked up for logging.
                val childAt =
                    recycler_view_content.getChildAt(from.currentPosition)
                if(childAt!=null){
                    val tvCellText = childAt.findViewById<TextView>(R.id.tv_cell_text)
                    Log.i("MyBaseActivity", "RouteAllTEXT: "+tvCellText.text.toString())
                }

                // The callback writes into a leg object that is already in routeList, so its
                // position does not depend on when the result arrives.
                AMapKit.initRouteLine(
                    this@CalendarTwoActivity,
                    LatLng(from.lat, from.lng),
                    LatLng(toData.lat, toData.lng)
                ) { list: List<LatLng>, distance: Float, duration: Long ->
                    lineDetailBeanData.distance = distance.toString()
                    lineDetailBeanData.drive_time = duration.toString()
                    // Legs are stored in the order of their points when requested, whatever order
                    // the results arrive in. The dialog closes and the callback runs only when the
                    // count of legs with a result reaches the adapter's routeList size minus one.
                    if (routeList.count { leg -> leg.drive_time.isNotEmpty() } == contentAdapter.routeList.size - 1) {
                        dismissDialog()
                        // The adapter's leg list is replaced as a whole and then redrawn.
                        contentAdapter.routeListS.clear()
                        contentAdapter.routeListS.addAll(routeList)
                        contentAdapter.notifyDataSetChanged()
                        function()
                    }
                }

            }

        }

    }

    /**
     * Keeps only entries of type "stay" in their original order, dropping any route legs that were
     * saved earlier.
     */
    private fun getPointList(dataInfo: List<LineGoingData>): List<LineGoingData> {

        val pointList = ArrayList<LineGoingData>()

        dataInfo.forEach {

            if (it.type == "stay") {
                pointList.add(it)
            }

        }
        return pointList

    }

    //在type等于route的情况下，驾车时间，距离，都要重新定义，目前是根据点位之间算出来的。

    //显示 有两个点位 塞入一个数据（高德地图路线数据）
    //顺序显示

    var helper = MineItemTouchHelper(object : MineItemTouchHelper.Callback() {

        // The content grid uses a GridLayoutManager and so can be dragged in all four directions;
        // swiping is disabled.
        @SuppressLint("RestrictedApi")
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            Log.i("MyBaseActivity", "CCC_ getMovementFlags: ")
            //拖拽
            val dragFlag = if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else if (recyclerView.layoutManager is LinearLayoutManager) {
                //默认的listview
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else {
                0
            }
            //删除
            val swipeFlag = 0
            return makeMovementFlags(dragFlag, swipeFlag)

        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            Log.i("MyBaseActivity", "CCC_ onMove: ")
            // Only the latest target is recorded while dragging; the data swap is done once, on
            // release, in clearView.
            toPosition = target.adapterPosition
            //获取原始的position
            val fromP = viewHolder.adapterPosition
            val toP = target.adapterPosition



            return true

        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        // A long press starts a drag.
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        // Only an item whose rl_site_info view is visible is highlighted, vibrates for 70 ms and
        // records fromPosition; the !! throws if the item lacks that view.
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            Log.i("MyBaseActivity", "CCC_ onSelectedChanged: ")
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                val rlSiteInfo = viewHolder?.itemView?.findViewById<RelativeLayout>(R.id.rl_site_info)
                if (rlSiteInfo!!.visibility == View.VISIBLE) {
                    //单独操作特定条目
                    viewHolder!!.itemView.setBackgroundColor(
                        ContextCompat.getColor(mContext, R.color.main_yellow)
                    )
                    val vibrator =
                        mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(70)
                    fromPosition = viewHolder.adapterPosition

                }
            }

            super.onSelectedChanged(viewHolder, actionState)
        }


        // On release the two recorded cells swap data, so the point moves into the target cell and
        // that cell's old content takes its place. Both markers are then reset and the legs are
        // routed again.
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            Log.i("MyBaseActivity", "CCC_ clearView: ")
            super.clearView(recyclerView, viewHolder)
            //释放操作,适配器更新数据后释放
            if (fromPosition != -1 && toPosition != -1) {
                // For example, dropping the item from cell 20 onto cell 68 swaps entries 20 and 68
                // of the adapter's data.
                Collections.swap(contentAdapter.data, fromPosition, toPosition)
                // 更新交换后的位置
                contentAdapter.notifyItemMoved(fromPosition, toPosition)
            }
            fromPosition = -1
            toPosition = -1
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT)
            RouteAll(contentAdapter.routeList){}
            contentAdapter.notifyDataSetChanged()

        }
    })


    override fun setOnclick() {
        recycler_view_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
// RecyclerView 滚动时的回调
                super.onScrolled(recyclerView, dx, dy)
                // The left list is positioned by whole rows plus a remainder: if a 30 dp row is 90
                // px and the total is 200 px, it shows row 2 shifted up by 20 px.
                amountAxisY += dy
                val startPosition = (amountAxisY / SmartUtil.dp2px(30F))
                val offset = (amountAxisY % SmartUtil.dp2px(30F))
                val layoutManager = (recycler_view_left.layoutManager as LinearLayoutManager)
                layoutManager.scrollToPositionWithOffset(startPosition, -offset)
            }
        })

        // Same alignment for the outer scroll view, which reports an absolute scrollY, so no
        // running total is needed.
        scoll_content.setOnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
//ScollView 滚动时的回调
            val startPosition = (scrollY / SmartUtil.dp2px(30F))

            val offset = (scrollY % SmartUtil.dp2px(30F))
            val layoutManager = (recycler_view_left.layoutManager as LinearLayoutManager)
            layoutManager.scrollToPositionWithOffset(startPosition, -offset)

Log.i("MyBaseActivity", "setOnclick: setOnScrollChangeListener p0======="+view)
Log.i("MyBaseActivity", "setOnclick: setOnScrollChangeListener p1======="+scrollX)
Log.i("MyBaseActivity", "setOnclick: setOnScrollChangeListener p2======="+scrollY)
Log.i("MyBaseActivity", "setOnclick: setOnScrollChangeListener p3======="+oldScrollX)
Log.i("MyBaseActivity", "setOnclick: setOnScrollChangeListener p4======="+oldScrollY)

        }

        tv_Right.clickDelay {
            val listAlls = ArrayList<LineGoingData>()
            val contentRouteList = contentAdapter.routeList
            contentRouteList.indices.forEach {
                // Start = midnight of the first day + position × 30 min; position 68 gives 34 h,
                // which is 10:00 on the second day.
                val calculateTime =
                    startTimeDay.timeInMillis + (contentRouteList[it].currentPosition * 30 * 60 * 1000L)
                contentRouteList[it].start =
                    DateUtil.getTime("yyyy-MM-dd HH:mm:ss", calculateTime)
                if (it >= 1) {
                    listAlls.add(contentRouteList[it])
                } else {
                    listAlls.add(contentRouteList[it])
                }

            }


            // Legs are inserted at odd indexes once routing is done: for A, B, C with legs AB and
            // BC, index 1 gives A, AB, B, C and index 3 then gives A, AB, B, BC, C.
            RouteAll(listAlls){

                routeList.indices.forEach {
                    listAlls.add(it * 2 + 1, routeList[it])
                }

                val upStr = gson.toJson(listAlls)
                callup(upStr)

            }

        }
        tv_Left.clickDelay {
            EventBus.getDefault().post(BaseEvent(10045))
            onBackPressed()
        }
    }

    /**
     * Sends the id and the JSON list in a PUT body; on success it shows a toast, updates the other
     * screens and closes.
     */
    fun callup(upStr: String) {
        val map = getMapByAny()
        map["id"] = id
        map["data"] = upStr
        callNetPutBody(
            this,
            false,
            Api.itin_itin,
            map
        ) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()

            // The saved data is written into the bean parsed from the intent string and handed to
            // the other screens before closing. Without that string there is no bean to update.
            val lineDetailBeanBean = gson.fromJson(lineDetailBean, LineDetailBean::class.java)
            if (lineDetailBeanBean != null) {
                // Replaces the first entry's data field with the JSON string that was just saved.
                lineDetailBeanBean.data!![0].data = upStr

                //需要跟新下去。
                TravelLinePlanActivity.lineDetailBean = gson.toJson(lineDetailBeanBean)
                TravelLineFragment.lineDetailBean = lineDetailBeanBean
                CreateTravelActivity.lineDetailBean = lineDetailBeanBean
            }
            onBackPressed()

        }
    }

    private fun addData() {
        showDialog()
        recycler_view_left.layoutManager = LinearLayoutManager(this)

        (0 until 48).forEach {
            val hour = it / 2
            val half = it % 2

            if (half == 1) {
                leftStr.add(hour.toString() + ":30")

            } else {
                leftStr.add(hour.toString() + ":00")
            }

        }

        leftAdapter.data.addAll(leftStr)
        recycler_view_left.adapter = leftAdapter

        recycler_view_top.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // One header per day column, numbered from 1.
        var dayNumber = 1
        (0 until dayAllNum).forEach {
            topStr.add("第" + dayNumber.toString() + "天")
            dayNumber++

        }
        topAdapter.data.addAll(topStr)
        recycler_view_top.adapter = topAdapter
        // The grid runs horizontally with leftStr.size rows, so each column is one day and the
        // cell index is day × 48 + slot.
        recycler_view_content.layoutManager = GridLayoutManager(
            this,
            leftStr.size, RecyclerView.HORIZONTAL,
            false
        )
        contentAdapter.poiInfo = poi
        recycler_view_content.adapter = contentAdapter
        var num = 0
        var dataNum = 0
        // Works out the cell for the first point before any cell is added.
        getCurrentNum(dataNum)
        // The thread only schedules posts; every cell is added on the main thread. Days 0 to 3 run
        // at 40 ms and later days at day × 80 ms; posts with equal delay run in the order they
        // were posted, so cells are still appended day by day.
        Thread {

            topStr.indices.forEach {
                val delay = if (it <= 3) {
                    40L
                } else {
                    (it * 80L)
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    Log.i("MyBaseActivity", "addDataUpDate: " + it)
                    // 500 ms after the last day is built, the dialog closes and the view scrolls
                    // 480 dp, which is 16 rows of 30 dp, bringing 8:00 to the top.
                    if (it == dayAllNum - 1) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            dismissDialog()
                            scoll_content.smoothScrollBy(0, SmartUtil.dp2px(480F))
                        }, 500)
                    }
                    leftStr.indices.forEach { it1 ->
                        num++
                        if (it * leftStr.size + it1 != currentNum || isAddOver) {
                            contentAdapter.data.add(
                                CellData(
                                    num.toString(),
                                    "",
                                    null,
                                    it * leftStr.size + it1
                                )
                            )
                        } else {
                            contentAdapter.data.add(
                                CellData(
                                    num.toString(),
                                    "",
                                    currentLineBean,
                                    it * leftStr.size + it1
                                )
                            )
                            dataNum++
                            getCurrentNum(dataNum)
                        }

                    }
                    contentAdapter.notifyItemRangeChanged(it * leftStr.size, leftStr.size)

                }, delay)

            }
            // centerStr refers to the adapter's own list, not a copy, so it fills as the posted
            // work runs.
            centerStr = contentAdapter.data

        }.start()


    }

    /**
     * Converts the start of the point at the given index into a grid cell index and remembers the
     * point; when no point is left it marks placement as finished.
     */
    fun getCurrentNum(position: Int) {
        val contentList = contentAdapter.contentList

        if (!contentList.isNullOrEmpty() && contentList.size > position) {

            val start = contentList[position].start
            currentCalendar = Calendar.getInstance()
            // The start is parsed with the minute pattern.
            currentCalendar!!.timeInMillis =
                DateUtil.dateToStamp("yyyy-MM-dd HH:mm", start)

            // For example, 09:45 gives 9 × 2 + 1 = 19 and 09:10 gives 18.
            if (currentCalendar!!.get(Calendar.MINUTE) >= 30) {
                //在30多分钟 设置位置为xx小时的第二个位置
                currentNum = currentCalendar!!.get(Calendar.HOUR_OF_DAY) * 2 + 1

            } else {
                //在30分钟内 设置位置为xx小时的第一个位置
                currentNum = currentCalendar!!.get(Calendar.HOUR_OF_DAY) * 2

            }
            // Later points are shifted by whole days counted from the first point's day, as local
            // days since 1970 so a trip into the new year keeps counting. For example, 10:00 on
            // the next day gives 20 + 48 = 68.
            val dayNum = ((currentCalendar!!.timeInMillis + currentCalendar!!.timeZone.getOffset(currentCalendar!!.timeInMillis)) / (24 * 3600 * 1000L)).toInt()
            if (currentDay != -1) {
                val dayOffset = (dayNum - currentDay)
                currentNum = currentNum!! + dayOffset * leftStr.size
            }
            // The first placed point sets the base day that later points are offset from.
            if (currentDay == -1) {
                currentDay = dayNum
            }
            currentLineBean = contentList[position]

            Log.i("MyBaseActivity", "XXXXXXXXXgetCuurentNum: currentNum = " + currentNum)
        } else {
            // 代表添加结束
            isAddOver = true
        }


    }

    /**
     * Event 10031 recomputes the legs from the adapter's current list; the !! throws if the event
     * is null.
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        if (event!!.code == 10031) {
            RouteAll(contentAdapter.routeList){}
        }
    }

}
