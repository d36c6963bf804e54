/*
 * Shows a trip line's checklist in a RecyclerView and tracks how many items are done. When the
 * first data entry has no stored checklist, a default list is fetched from the server; otherwise
 * the stored list is shown. Each change goes through saveCheck, which refreshes the progress text
 * and ring, writes the list as JSON into CreateTravelActivity's shared lineDetailBean, posts event
 * 10037 and sends the list with the entry id by PUT. lineDetailBean must be set before initView
 * runs, because it is dereferenced with !!.
 */
package com.example.selfdriver.ui.travel.frag

import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.example.selfdriver.R
import com.example.selfdriver.adapter.OrderLineAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.bean.travel.DataLineOrderBean
import com.example.selfdriver.bean.travel.LineOrderBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.callNetPutBody
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.utils.view.CircularProgressView

import org.greenrobot.eventbus.EventBus

class OrderLineFragment : MyBaseFragment() {


    /**
     * Must be assigned before the view is built; its first data entry supplies both the stored
     * checklist and the id used when saving.
     */
    var lineDetailBean : LineDetailBean? = null
    val lineAdapter by lazy { OrderLineAdapter()}

    override fun layoutId(): Int {
        return R.layout.fragment_order_line
    }

    override fun initView() {

        requireView().findViewById<RecyclerView>(R.id.recycler_view_order).apply {
            layoutManager = LinearLayoutManager(activity!!)

        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_order).apply {
            adapter = lineAdapter
        }
        // An empty stored list means the default list is loaded, shown and saved straight away so
        // the server holds it too; a non-empty list is only shown and counted, with no network
        // call.
        if (lineDetailBean!!.data!![0].checkListX.isEmpty()){
            callInfo {
                //默认一道，保存
                lineAdapter.data.clear()
                lineAdapter.data.addAll(it)
                lineAdapter.notifyDataSetChanged()
                saveCheck(it)
            }
        }else{
            lineAdapter.data.clear()
            lineAdapter.data.addAll(lineDetailBean!!.data!![0].checkListX)
            lineAdapter.notifyDataSetChanged()
            setProgress()
        }

        setClick()
    }

    /**
     * For example, 3 of 4 items selected gives "3/4" followed by 进行中 and a ring at 75. With 0 of
     * 0, the counts are equal, so it shows 已完成, and 0.0/0.0 is NaN, which toInt turns into 0.
     */
    fun setProgress(){
        requireView().findViewById<TextView>(R.id.tv_pro).text =
            lineAdapter.allSelectNum.toString() + "/" + lineAdapter.allNum.toString() +"\n"+
            if (lineAdapter.allSelectNum == lineAdapter.allNum) "已完成" else "进行中"
        requireView().findViewById<TextView>(R.id.tv_hint_all).text =
            if (lineAdapter.allSelectNum == lineAdapter.allNum) "所有项目已完成。" else "还有项目未完成~"
        val result = lineAdapter.allSelectNum.toDouble() / lineAdapter.allNum.toDouble()
        requireView().findViewById<CircularProgressView>(R.id.progress_line).apply {
            setProgress((100*result).toInt())
        }
        // Keeps the activity-wide bean's check_list in step with the adapter on every refresh,
        // then posts event 10037 to any listeners.
        CreateTravelActivity.lineDetailBean?.data!![0].check_list = gson.toJson(lineAdapter.data)
        EventBus.getDefault().post(BaseEvent(10037))
    }


    private fun setClick() {


        requireView().findViewById<TextView>(R.id.tv_info).clickDelay {
            val dialog = DialogUtil.getDialog(context, R.layout.dialog_add_line_order)
            val dialogView = DialogUtil.getView(dialog)
            dialogView.findViewById<TextView>(R.id.tv_cancel).clickDelay {
                dialog.dismiss()
            }
            // A blank name shows a toast and leaves the dialog open. Otherwise a new entry with an
            // empty sub-list is inserted at the top, saved, and the dialog is closed.
            dialogView.findViewById<TextView>(R.id.tv_sure).clickDelay {
                //名字为空时提示
                if (dialogView.findViewById<EditText>(R.id.et_content).getContent()
                        .isEmpty()
                ) {
                    showToast("请输入名字")
                    return@clickDelay
                }
                val bean = DataLineOrderBean(
                    mutableListOf(),
                    dialogView.findViewById<EditText>(R.id.et_content).getContent()
                )
                lineAdapter.data.add(0, bean)
                lineAdapter.notifyDataSetChanged()
                saveCheck(lineAdapter.data)
                dialog.dismiss()
            }
        }
    }

    override fun onEventMainThread(msg: BaseEvent?) {
        super.onEventMainThread(msg)
        // Only code 10032 is handled; it saves the adapter's current list again.
        when(msg!!.code){
            10032 ->{
                saveCheck(lineAdapter.data)
            }
        }
    }

    /**
     * Local state is refreshed before the PUT is sent, and the PUT's response is not used.
     */
    fun saveCheck(checkList:MutableList<DataLineOrderBean>){
        //数据有更改 就需要保存在 CreateTravelActivity 的 LineDetailBean里面。，在显示的时候 将本地的数据展示出来
        setProgress()
        //然后保存到后台,
        val param = getMapByAny()
        param["id"] = lineDetailBean!!.data!![0].id
        param["check_list"] = gson.toJson(checkList)
        callNetPutBody(false, Api.itin_itin, param) {
        }
    }

    /**
     * Sends a GET with an empty parameter map, parses the body as LineOrderBean and passes its
     * data list to the callback.
     */
    private fun callInfo(function: (MutableList<DataLineOrderBean>) -> Unit) {
        val param = getMapByAny()
        callNetGet(Api.checklist_default, param) {
            val bean = gson.fromJson(it,LineOrderBean::class.java)
            function(bean.data)
        }
    }

}
