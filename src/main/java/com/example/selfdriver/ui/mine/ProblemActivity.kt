/*
 * Runs a help-and-feedback screen with a list of problem entries and a feedback popup. initView
 * attaches the lazily created adapter to the recycler view, then callInfo sends a GET to
 * "/apis/issue" with top=1 and adds the parsed entries to that adapter. Tapping tv_sure opens a
 * centered, dimmed feedback popup. Committing non-empty text posts it in the "data" field through
 * call to the same path.
 */
package com.example.selfdriver.ui.mine

import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.example.selfdriver.R
import com.example.selfdriver.adapter.ProblemAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.mine.ProblemInfoBean
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.google.gson.reflect.TypeToken
import com.zyyoona7.popup.EasyPopup

import kotlinx.android.synthetic.main.activity_problem.*

class ProblemActivity :MyBaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_problem)
    }

    // Built on first access, which happens in initView, so the callback in callInfo fills the same
    // instance the list shows.
    val adapter by lazy { ProblemAdapter() }
    override fun initView() {
        setTitleText("帮助与反馈")
        recycler_view_problem.layoutManager=LinearLayoutManager(this)
        recycler_view_problem.adapter =adapter
        callInfo()
    }

    private fun callInfo() {
        val map=getMapByAny()

        map["top"]=1

        callNetGet(this,false,"/apis/issue",map){
            // Parses the response body as a JSON array of ProblemInfoBean. The TypeToken keeps the
            // generic list type that Gson needs.
            val infoBean=gson!!.fromJson<List<ProblemInfoBean>>(
                it,
                object : TypeToken<List<ProblemInfoBean>>() {}.type
            )
            // New rows are appended after any rows the adapter already holds. notifyDataSetChanged
            // then redraws the whole list.
            adapter.data.addAll(infoBean)
            adapter.notifyDataSetChanged()
        }


    }

    override fun setOnclick() {
        clickDelay(tv_sure){

            // A new popup is built on each tap, and its cancel and commit listeners are attached
            // after it is shown.
            var pop = EasyPopup(this)
                .setContentView(R.layout.pop_feedback)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .apply()

            pop.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)

            clickDelay(pop.contentView.findViewById<TextView>(R.id.tv_cancel_feed)){
                pop.dismiss()
            }
            clickDelay(pop.contentView.findViewById<TextView>(R.id.tv_commit_feed)){
                val content= getContent(pop.contentView.findViewById<EditText>(R.id.et_feed))
                // On empty input a toast asks for content and the popup stays open, so nothing is
                // sent.
                if (content.isEmpty()){
                    Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show()
                    return@clickDelay
                }
                call(getContent(pop.contentView.findViewById<EditText>(R.id.et_feed)))
                pop.dismiss()
            }
        }

    }

    fun call(content:String){
        val map=getMapByAny()

        map["data"]=content

        // The success toast appears only inside the callback.
        callNet(this,"/apis/issue",map){

            Toast.makeText(this,"成功",Toast.LENGTH_SHORT).show()
        }
    }
}
