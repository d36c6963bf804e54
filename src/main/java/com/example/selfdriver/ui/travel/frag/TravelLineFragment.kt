/*
 * Shows a saved travel line from the shared companion field: a header image, then its stops in a
 * RecyclerView grouped into lists by trip day. When the bean has data, initView sets the hint,
 * loads the image, binds clicks and fills the list, and onResume rebuilds the list through
 * upAdapter. callDetail numbers each stop's day from the first stop's start date. getDataInfo then
 * drops "route" items and splits runs of same-day stops into groups. The bean must be set before
 * the view is created and is nulled when the view is destroyed.
 */
package com.example.selfdriver.ui.travel.frag

import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.example.selfdriver.R
import com.example.selfdriver.adapter.TravelLineAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil
import kotlinx.android.synthetic.main.fragment_travel_line.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.Calendar

class TravelLineFragment : MyBaseFragment() {

    companion object {
        /**
         * Static, so it outlives any fragment instance; every method reads the first entry of its
         * data list.
         */
        var lineDetailBean: LineDetailBean? = null
    }
    val travelLineAdapter by lazy {
        TravelLineAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lineDetailBean = null
    }

    override fun initView() {
        recycler_view_bottom.layoutManager= LinearLayoutManager(activity)
        recycler_view_bottom.adapter = travelLineAdapter

        // Without data the list stays empty and no image or click handlers are set up.
        if (lineDetailBean?.data.isNullOrEmpty())return
        //初始化
        showHint()

        getTravelImg()

        onClick()

        callDetail()
    }

    fun showHint(){
        //无内容时显示提示，编辑图标始终隐藏
        if (lineDetailBean?.data?.get(0)?.data.isNullOrEmpty()){
            ll_none.visible()
            tv_edit.gone()
        }else{
            tv_edit.gone()
            ll_none.gone()
        }
    }


    /**
     * 整理已经存在的明细数据
     */
    private fun callDetail() {
        // first only tells the first stop from the rest; firstDay keeps the first stop's day of
        // year as the base for all later day numbers.
        var first = 0
        var date: Calendar
        var firstDay: Int = 0
        // Day numbers are written into the bean's own items, so they persist on it.
        val dataInfo = lineDetailBean?.data!![0].dataInfo
        dataInfo.forEach {
            if (first == 0) {
                first++
                it.day = 1
                date = Calendar.getInstance()
                // A 16-character start has no seconds, so it uses the shorter pattern. Example:
                // first stop on day 40 and a later stop on day 42 gives day 42-40+1 = 3.
                date.timeInMillis = DateUtil.dateToStamp(if (it.start.length == 16) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd HH:mm:ss", (it.start))
                firstDay = date[Calendar.DAY_OF_YEAR]
            } else {
                first++
                date = Calendar.getInstance()
                date.timeInMillis = DateUtil.dateToStamp(if (it.start.length == 16) "yyyy-MM-dd HH:mm" else "yyyy-MM-dd HH:mm:ss", (it.start))
                val secondDate = date[Calendar.DAY_OF_YEAR]
                it.day = (secondDate - firstDay + 1)
                // Handles a trip that crosses a year end, counting the days of the year it leaves:
                // first on day 365 of 365, next on day 1 gives 1-365+1 = -363, so it becomes
                // 365-365+1+1 = 2.
                if (it.day < 0) {
                    date.add(Calendar.YEAR, -1)
                    it.day = date.getActualMaximum(Calendar.DAY_OF_YEAR) - firstDay + secondDate + 1
                }
            }
        }
        //数据整理
        val groups = getDataInfo(dataInfo)

        // Appends without clearing; upAdapter clears first, so its rebuild on resume replaces this
        // fill.
        travelLineAdapter.data.addAll(groups)
        travelLineAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        upAdapter()
    }

    fun upAdapter(){
        if (!lineDetailBean?.data.isNullOrEmpty()){
            travelLineAdapter.data.clear()
            callDetail()
            showHint()
        }
    }

    private fun getDataInfo(list:List<LineGoingData>):List<List<LineGoingData>>{
        if (list.isEmpty())return emptyList()
        //剔除路由
        val iterator = (list as MutableList<LineGoingData>).asReversed().iterator()
        while (iterator.hasNext()) {
            if (iterator.next().type == "route") {
                iterator.remove()
            }
        }

        //开始整理数据
        val groups = mutableListOf<List<LineGoingData>>()
        var group=mutableListOf<LineGoingData>()
        // Only consecutive stops are grouped, so days 1,1,2,1 give the groups [1,1], [2], [1].
        list.iterator().forEach{
            if (group.isEmpty()){
                group.add(it)
            }else{
                if (it.day == group[0].day){
                    group.add(it)
                }else{
                    groups.add(group)
                    group= mutableListOf()
                    group.add(it)
                }
            }
        }
        if (group.isNotEmpty()){
            groups.add(group)
        }
        return groups
    }

    /**
     * 获取图片
     */
    private fun getTravelImg() {
        // The image URL combines a fixed host, the Api.rb_sm path and the first entry's id.
        GlideUtil.load(
            activity!!,
            "http://travel.example:8999" + Api.rb_sm + "?id=${lineDetailBean?.data!![0].id}",
            iv_line_img,
            0
        )
    }

    private fun onClick() {
        tv_edit.clickDelay {
            // The plan screen gets the id as a string and the whole bean serialized to JSON.
            context.startActivity<TravelLinePlanActivity>("travelId" to lineDetailBean?.data!![0].id.toString()
                    ,"lineDetailBean" to gson.toJson(lineDetailBean))
        }
        tv_create_new.clickDelay {
            // Creating a new plan runs the edit handler, so it opens the same screen with the same
            // extras.
            tv_edit.callOnClick()
        }

        tv_more.clickDelay {
            // Posts event code 10040 before leaving, then goes back.
            EventBus.getDefault().post(BaseEvent(10040))
            activity!!.onBackPressed()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_travel_line
    }
}
