/*
 * Shows a calendar for choosing a trip's start date, and labels with the resulting start and end
 * dates. initView installs the date listener and calls callDetail, which loads the itinerary into
 * lineDetailBean, fills the labels, selects the saved start day and makes today the earliest
 * pickable day. onHiddenChanged repeats that load each time the fragment is shown again. A pick is
 * accepted only when it is not earlier than now and a route is set; callStartTime then sends the
 * date, writes it into CreateTravelActivity.lineDetailBean and posts event 10037.
 */
package com.example.selfdriver.ui.travel.frag

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.utils.DateUtil
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import kotlinx.android.synthetic.main.fragment_date_line.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class DateLineFragment : MyBaseFragment() {

    /**
     * Set only by callDetail, so it stays null until the first response arrives; the listener
     * treats that null as no route set.
     */
    var lineDetailBean: LineDetailBean? = null

    /**
     * callDetail sends this value as the id, so whatever it holds at that moment decides which
     * itinerary loads.
     */
    var travelId = ""

    override fun layoutId(): Int {
        return R.layout.fragment_date_line
    }

    override fun initView() {

        click()
        callDetail()
    }

    private fun click() {
        calendarView.setOnDateChangedListener(object : OnDateSelectedListener {
            override fun onDateSelected(
                widget: MaterialCalendarView,
                date: CalendarDay,
                selected: Boolean
            ) {
                // Only the date fields are overwritten, so the picked day keeps the time of day of
                // this moment.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, date.year)
                calendar.set(Calendar.MONTH, date.month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, date.day)

                if (calendar.time.time < System.currentTimeMillis()) {
                    showToast("出发时间必须大于现在时间")

                    // CalendarDay months are 1-based, Calendar months are 0-based
                    val pickedDay: CalendarDay =
                        CalendarDay.from(
                            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
                        )
                    // Passing false removes the highlight the widget just placed on the rejected
                    // day.
                    calendarView.setDateSelected(pickedDay, false)
                    return
                }


                // A route counts as unset when the first item's data is empty or the literal text
                // "null", and also while callDetail has loaded no item.
                if (lineDetailBean?.data?.getOrNull(0)?.data == "null" || lineDetailBean?.data?.getOrNull(0)?.data.isNullOrEmpty()) {

                    showToast("请先设置行程路线")
                    val pickedDay: CalendarDay =
                        CalendarDay.from(
                            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
                        )
                    calendarView.setDateSelected(pickedDay, false)
                } else {

                    // The end label adds days whole days in milliseconds to the start, e.g. days =
                    // 3 adds 3 × 86,400,000 ms, so the end date falls three days after the start.
                    tv_start_time.text = DateUtil.getTime("yyyy-MM-dd", calendar.timeInMillis)
                    // end date = start date + trip length in days
                    tv_end_time.text = DateUtil.getTime(
                        "yyyy-MM-dd",
                        calendar.timeInMillis + 3600L * 1000 * 24 * lineDetailBean!!.data!![0].days
                    )
                    // The same millisecond value feeds the labels and the request, so the shown
                    // and the sent start date match.
                    callStartTime(calendar.timeInMillis)
                }

            }
        })
    }

    /**
     * Sends the formatted date with the first item's id. The response updates the bean held by
     * CreateTravelActivity, not this fragment's own bean, which keeps its old start_date until
     * callDetail loads again.
     */
    private fun callStartTime(startMillis: Long) {
        val map = getMapByAny()

        map["date"] = DateUtil.getTime("yyyy-MM-dd", startMillis)
        map["id"] = lineDetailBean?.data!![0].id
        callNetGet(Api.changedate, map) {
            CreateTravelActivity.lineDetailBean?.data!![0].start_date =
                DateUtil.getTime("yyyy-MM-dd", startMillis)

            // Posted after the shared bean is updated, so subscribers that read it see the new
            // start_date.
            EventBus.getDefault().post(BaseEvent(10037))
            showToast("设置成功")
        }
    }

    /**
     * Reloads the itinerary whenever the fragment becomes visible, so changes made elsewhere reach
     * the calendar and labels.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            callDetail()

        }
    }

    private fun callDetail() {
        val map = getMapByAny()

        map["id"] = travelId
        callNetGet(Api.itin_itin, map) {

            val fromJson = gson.fromJson(it, LineDetailBean::class.java)
            // Replaced on every response, even one with no items, which then counts as no route
            // set.
            lineDetailBean = fromJson

            if (!fromJson.data.isNullOrEmpty()) {

                val detailData = fromJson.data!!
                val startDate = detailData[0].start_date
                // The stored text date is parsed back to milliseconds so the labels and calendar
                // can be rebuilt from it.
                val beforeStamp = DateUtil.dateToStamp("yyyy-MM-dd", startDate)


                if (!startDate.isNullOrEmpty()) {

                    tv_start_time.text = DateUtil.getTime("yyyy-MM-dd", beforeStamp)
                    tv_end_time.text = DateUtil.getTime(
                        "yyyy-MM-dd",
                        beforeStamp + 3600L * 1000 * 24 * lineDetailBean!!.data!![0].days
                    )

                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = beforeStamp

                    val startDay: CalendarDay =
                        CalendarDay.from(
                            calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH]
                        )

                    val now = Calendar.getInstance()
                    val today: CalendarDay =
                        CalendarDay.from(
                            now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DAY_OF_MONTH]
                        )


                    // Moves the calendar to the start day's month before that day is selected.
                    calendarView.setCurrentDate(startDay)

                    calendarView.setDateSelected(startDay, true)

                    // days before today cannot be picked
                    calendarView.state().edit().setMinimumDate(today).commit();
                }

                // Shown whenever the itinerary has items, even when no start date has been saved
                // yet.
                tv_hint.text =
                    "当前行程已规划路线行程为${lineDetailBean!!.data!![0].days}天，请合理安排时间"


            }
        }
    }
}
