/*
 * Fills a read-only view of a travel line from the LineBeanItem in lineDetailBean, which is set
 * before the view is built. initView first renders the rich-text description, the mileage, day
 * count, driving time and first city, and the cover and route pictures. It then has callDetail
 * build the stop list. callDetail adds distance hints to the stops while the route legs are still
 * present. getDataInfo then removes the route legs and groups the remaining stops into consecutive
 * calendar days for TravelLineAdapter. Parse failures show a toast and leave the screen.
 */
package com.example.selfdriver.ui.travel.frag

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.example.selfdriver.R
import com.example.selfdriver.adapter.TravelLineAdapter
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.bean.travel.DescBean
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil
import com.google.gson.reflect.TypeToken
import com.sendtion.xrichtext.RichTextView
import java.util.Calendar

class TravelLineLookFragment : MyBaseFragment() {

    /**
     * Must be assigned before initView runs; if it is null, the whole screen stays unpopulated.
     */
    var lineDetailBean: LineBeanItem? = null
    /**
     * Holds one list entry per day group produced by getDataInfo.
     */
    val travelLineAdapter by lazy { TravelLineAdapter() }

    override fun layoutId(): Int {
        return R.layout.fragment_travel_look_line
    }

    override fun initView() {
        lineDetailBean?.let {

            // A null description becomes an empty string, and addData then hides the description
            // view.
            addData(it.desc ?: "")
            /**
             * 显示里程、天数、时长及第一个站点城市
             */
            requireView().findViewById<TextView>(R.id.tv_location).text =
                doubleTwo((it.mileage!!.toDouble() / 1000)).toString() + "km"
            requireView().findViewById<TextView>(R.id.tv_day_num).text =
                it.days.toString() + "天"
            // times is treated as minutes: "135" shows as 2h 15m, and a null value shows as 0h 0m.
            requireView().findViewById<TextView>(R.id.tv_times).text =
                ((it.times ?: "0").toInt() / 60).toString() + "h " + ((it.times ?: "0").toInt() % 60).toString() + "m"
            try {
                if (it.dataInfoByPoint.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_site).text =
                        it.dataInfoByPoint[0].city
                }
            } catch (e: Exception) {
                // Posting defers the toast and back navigation until after initView has returned.
                Handler(Looper.getMainLooper()).post {
                    showToast("数据错误")
                    activity?.onBackPressed()
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recycler_view_bottom).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = travelLineAdapter
            }
            /**
             * 显示主界面图片
             */
            GlideUtil.loadPub(
                requireActivity(),
                it.img,
                requireView().findViewById(R.id.iv_line_img),
                6
            )

            //显示 路线url
            getTravelImg()
            //加载recycleView
            callDetail()
        }
    }


    /**
     * Runs last in initView, after the adapter is attached to the RecyclerView, so
     * notifyDataSetChanged reaches it.
     */
    private fun callDetail() {
        try {
            //显示详情列表
            val dataInfo = lineDetailBean!!.dataInfo
            dataInfo.forEachIndexed { index, data ->
                if (data.type == "stay") {
                    if (index != 0) {
                        val prev = index - 1
                        // The hint for a stay comes from the entry before it. For example,
                        // distance "12500" becomes 12.5 km, and drive_time "95" becomes 1 hour 35
                        // minutes. Both fields must be non-empty, or no hint is set.
                        if (!dataInfo[prev].distance.isNullOrEmpty() && !dataInfo[prev].drive_time.isNullOrEmpty()) {
                            data.hint = "距上一站" + doubleTwo(
                                (dataInfo[prev].distance!!.toDouble() / 1000)
                            ) + "km" + " | 时长:${dataInfo[prev].drive_time!!.toInt() / 60}小时${dataInfo[prev].drive_time!!.toInt() % 60}分钟"
                        }
                    }
                }
            }
            // Hints are computed before getDataInfo removes the route entries that carry distance
            // and drive_time.
            travelLineAdapter.data.addAll(getDataInfo(dataInfo))
            travelLineAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            Handler(Looper.getMainLooper()).post {
                showToast("数据错误")
                activity?.onBackPressed()
            }
        }
    }

    /**
     * 获取行走路线图片
     */
    private fun getTravelImg() {
        // The route picture is requested by line id from the server rather than taken from the
        // bean.
        GlideUtil.load(
            requireActivity(),
            "http://server.example:8999/api/v1/rb/linepic?id=${lineDetailBean?.id}",
            requireView().findViewById(R.id.iv_img_line),
            6
        )
    }

    /**
     * 根据天数分割
     */
    private fun getDataInfo(list: List<LineGoingData>): List<List<LineGoingData>> {
        // An empty input gives no groups, and the adapter receives nothing.
        if (list.isEmpty()) {
            return emptyList()
        }
        (list as MutableList<LineGoingData>).asReversed().removeIf {
            // The removal works on the caller's list through the cast, so lineDetailBean's
            // dataInfo loses its route entries as well.
            it.type == "route"
        }
        var day = 0
        list.forEachIndexed { index, data ->
            if (index == 0) {
                // The first remaining entry defines day 1, and its day of year becomes the
                // baseline.
                data.day = 1
                val calendar = Calendar.getInstance()
                // A 16-character start has no seconds part, so the shorter pattern is used.
                calendar.timeInMillis = DateUtil.dateToStamp(
                    if (data.start.length == 16) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd HH:mm:ss",
                    data.start
                )
                day = calendar[Calendar.DAY_OF_YEAR]
            } else {
                //获取该点天数
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = DateUtil.dateToStamp(
                    if (data.start.length == 16) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd HH:mm:ss",
                    data.start
                )
                val dayInt = calendar[Calendar.DAY_OF_YEAR]
                // Within one year, a baseline of 100 and an entry on day 102 give day 3.
                data.day = dayInt - day + 1


                // 跨年时按上一年的天数补算
                if (data.day < 0) {
                    // This handles a trip that crosses into a new year. For example, a first day
                    // of 364 in a 365-day year and this day of 2 give (365-364)+2+1 = 4.
                    calendar.add(Calendar.YEAR, -1)
                    // After stepping back a year, getActualMaximum returns the length of the
                    // baseline's year.
                    data.day = (calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - day) + dayInt + 1
                }

            }

        }
        //比较天数
        val groups = ArrayList<List<LineGoingData>>()
        var group = mutableListOf<LineGoingData>()
        list.forEach {
            if (group.isEmpty()) {
                group.add(it)
            } else {
                // Entries are compared with the first entry of the current group, so only
                // consecutive runs merge. Days 1,1,2,1 give three groups.
                if (it.day == group[0].day) {
                    group.add(it)
                } else {
                    groups.add(group)
                    group = mutableListOf()
                    group.add(it)
                }
            }
        }
        // Flushes the final run, which the loop never adds itself.
        if (group.isNotEmpty()) {
            groups.add(group)
        }
        return groups
    }


    /**
     * desc is a JSON array of DescBean blocks, appended in order to the rich-text view after it is
     * cleared.
     */
    private fun addData(desc: String) {
        val descView: RichTextView = requireView().findViewById(R.id.dect_line)
        if (desc.isEmpty()) {
            descView.gone()
            return
        } else {
            descView.visible()
            requireView().findViewById<RichTextView>(R.id.dect_line).clearAllLayout()
        }
        val list: List<DescBean>? =
            gson.fromJson(desc, object : TypeToken<List<DescBean>>() {}.type)

        // A null parse result or an empty array leaves the cleared view visible with no blocks.
        if (null == list || list.isEmpty()) {
            return
        }

        list.forEach {
            // Types "p" and "t" are added as text with c as content; any other type treats c as an
            // image source.
            if (it.t == "p" || it.t == "t") {
                requireView().findViewById<RichTextView>(R.id.dect_line)
                    .addTextViewAtIndex(requireView().findViewById<RichTextView>(R.id.dect_line)
                    .lastIndex, it.c)
            } else {
                requireView().findViewById<RichTextView>(R.id.dect_line)
                    .addImageViewAtIndex(requireView().findViewById<RichTextView>(R.id.dect_line)
                    .lastIndex, it.c)
            }

        }
    }

}
