/*
 * Edits one itinerary, identified by the intent's "id" extra. initView fetches its detail through
 * callDetail and then, on the main thread, gives the same LineDetailBean to the four tab
 * fragments, the share dialog and the companion field before showing the first tab. That companion
 * field is the shared state read by setRank, the send, share, delete and copy handlers, and it is
 * cleared in onDestroy. Tab clicks restyle the four headers through selectItem and setpub and swap
 * the matching fragment into framelayout. Activity results are passed on to UMShareAPI.
 */
package com.example.selfdriver.ui.travel

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableBottom
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.local.BasePhotoActivity
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.BaseBean
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetDel
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.travel.frag.DateLineFragment
import com.example.selfdriver.ui.travel.frag.MoreLineFragment
import com.example.selfdriver.ui.travel.frag.OrderLineFragment
import com.example.selfdriver.ui.travel.frag.TravelLineFragment
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.MyUtils
import com.example.selfdriver.utils.view.ShareDialog
import com.umeng.socialize.UMShareAPI
import com.zyyoona7.popup.EasyPopup

import kotlinx.android.synthetic.main.activity_create_travel.*

import org.jetbrains.anko.startActivity

class CreateTravelActivity : BasePhotoActivity() {

    /**
     * Read once from the intent and may be null. callDetail sends it as it is and caches it with
     * an empty-string fallback, while initView asserts it non-null with id!!.
     */
    val id by lazy { intent.getStringExtra("id") }
    /**
     * Unlike the other three fragments, this one gets the detail through a static field on
     * TravelLineFragment rather than an instance property.
     */
    val travelLineFragment by lazy { TravelLineFragment() }

    val dateLineFragment by lazy { DateLineFragment() }

    val orderLineFragment by lazy { OrderLineFragment() }

    val moreLineFragment by lazy { MoreLineFragment() }
    /**
     * One dialog instance is reused for every share click and gets the detail once it has loaded.
     */
    var shareDialog = ShareDialog()

    companion object {

        // Shared by all instances of this activity. It is null until the first detail arrives and
        // again after onDestroy, which is why every read below goes through ?. first.
        var lineDetailBean: LineDetailBean? = null
    }

    override fun setContentView() {
        setContentView(R.layout.activity_create_travel)
    }

    override fun initView() {
        showTitle(false)

        // callDetail only invokes this with a non-empty data list, so data!![0] below always has
        // an element.
        callDetail {
            // Posting queues the fragment and view work on the main thread, whatever thread the
            // network callback runs on.
            Handler(mainLooper).post {
                TravelLineFragment.lineDetailBean = it
                dateLineFragment.lineDetailBean = it
                dateLineFragment.travelId = id!!
                orderLineFragment.lineDetailBean = it
                moreLineFragment.lineDetailBean = it
                lineDetailBean = it
                shareDialog.lineDetailBean = it
                // Every fragment field is set before the first fragment is added, so it sees the
                // loaded detail.
                addFragment(travelLineFragment, R.id.framelayout)
                setRank()
                // A first entry with status 2 or higher hides the rank button. Status 1 keeps it.
                if (it.data!![0].status > 1) {
                    findViewById<TextView>(R.id.tv_set_rank).gone()
                }
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Recounts on each return to this screen. Before the first load, lineDetailBean is null
        // and nothing changes.
        setRank()
    }

    override fun onDestroy() {
        super.onDestroy()
        lineDetailBean = null
    }

    // Counts how many of the four sections have been filled in
    private fun setRank() {
        lineDetailBean?.run {
            var rank = 0
            with(data!![0]) {
                if (desc.isNullOrEmpty().not()) ++rank
                // this.data is the entry's own nested list, not the outer bean's data.
                if (this.data.isNullOrEmpty().not()) ++rank
                if (start_date.isNullOrEmpty().not()) ++rank
                if (checkSure) ++rank
            }
            // Example: desc "x", an empty nested list, start_date set and checkSure false give
            // rank 2, shown as 2/4.
            findViewById<TextView>(R.id.tv_set_rank).text = "已完成$rank/4，立即出发"
        }


    }


    /**
     * Sends a GET to Api.itin_itin with the id and the loading flag set to true, then parses the
     * reply with gson. An empty data list skips the callback, so no fragment is ever added.
     */
    private fun callDetail(function: (LineDetailBean) -> Unit) {
        getMapByAny().apply {
            put("id", id)
            CacheKey.putKeyStr("travel_edit", id ?: "")
            callNetGet(this@CreateTravelActivity, true, Api.itin_itin, this) {
                val lineDetailBean = gson.fromJson(it, LineDetailBean::class.java)
                if (lineDetailBean.data.isNullOrEmpty().not()) function(lineDetailBean)
            }
        }
    }

    override fun setOnclick() {

        iv_back_travel.clickDelay { onBackPressed() }
        tv_line.clickDelay {
            // Each tab restyles the headers first, then swaps its own fragment into the same
            // container.
            selectItem(tv_line)
            addFragment(travelLineFragment, R.id.framelayout)
        }
        tv_date.clickDelay {
            selectItem(tv_date)
            addFragment(dateLineFragment, R.id.framelayout)
        }
        tv_info.clickDelay {
            selectItem(tv_info)
            addFragment(orderLineFragment, R.id.framelayout)
        }
        tv_more.clickDelay {
            selectItem(tv_more)
            addFragment(moreLineFragment, R.id.framelayout)
        }

        tv_set_rank.clickDelay {
            // Inside apply, id resolves to the first data entry's id, not the activity's intent
            // id. Nothing starts until the detail has loaded.
            lineDetailBean?.data?.get(0)?.apply {
                startActivity<StartBillActivity>("id" to id.toString())
            }
        }
        iv_send.clickDelay {
            // Needs both a first entry and its start_date. The whole bean goes to
            // SendTravelActivity as JSON under "data".
            if (lineDetailBean?.data.isNullOrEmpty().not() && lineDetailBean?.data!![0].start_date.isNullOrEmpty().not()) {
                startActivity<SendTravelActivity>("data" to gson.toJson(lineDetailBean))
            } else {
                Toast.makeText(this, "尚未设置出发时间,无法发布", Toast.LENGTH_SHORT).show()
            }
        }

        iv_more.clickDelay {
            // A new popup is built on every click and offset 400 pixels left of iv_share.
            val pop = EasyPopup(this)
                .setContentView(R.layout.pop_iv_more)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false)
                .setOffsetX(-400)
                .apply()

            pop.showAsDropDown(iv_share)

            pop.contentView.findViewById<TextView>(R.id.tv_del).clickDelay {
                // When is_share equals 1 the popup stays open and nothing is deleted.
                if (lineDetailBean?.data?.get(0)?.is_share == 1) {
                    Toast.makeText(this, "已经分享的行程,无法删除", Toast.LENGTH_SHORT).show()
                } else {
                    delLine()
                    pop.dismiss()
                }

            }

            pop.contentView.findViewById<TextView>(R.id.tv_copy).clickDelay {
                copyLine()
                // The popup closes right away, whatever the copy request returns.
                pop.dismiss()
            }

        }

        iv_share.clickDelay {
            if (lineDetailBean?.data.isNullOrEmpty().not() && lineDetailBean?.data!![0].start_date.isNullOrEmpty().not()) {
                shareDialog.show(supportFragmentManager, "")

                shareDialog.setCallback(object : ShareDialog.Callback {
                    override fun onOk(way: Int) {
                    }
                })
            } else {
                Toast.makeText(this, "尚未设置出发时间,无法分享", Toast.LENGTH_SHORT).show()
            }
        }


    }

    /**
     * Sends a DELETE with the entry's id. Only code 0 shows a toast and leaves the screen. Any
     * other code does nothing here.
     */
    private fun delLine() {
        // Nothing is deleted until the detail has loaded.
        val data = lineDetailBean?.data?.get(0) ?: return
        getMapByAny().apply {
            put("id", data.id)
            callNetDel(this@CreateTravelActivity, false, Api.itin_itin, this) {
                val baseBean = gson.fromJson(it, BaseBean::class.java)
                if (baseBean.code == 0) {
                    Toast.makeText(this@CreateTravelActivity, "删除成功", Toast.LENGTH_SHORT).show()
                    onBackPressed()

                }
            }
        }
    }

    /**
     * Posts the entry id as itin_id. On code 0 a toast is shown and the screen stays open.
     */
    private fun copyLine() {
        // Nothing is copied until the detail has loaded.
        val data = lineDetailBean?.data?.get(0) ?: return
        getMapByAny().apply {
            put("itin_id", data.id)
            callNet(this@CreateTravelActivity, Api.itin_copy, this) {
                val baseBean = gson.fromJson(it, BaseBean::class.java)

                if (baseBean.code == 0) {
                    Toast.makeText(this@CreateTravelActivity, "复制成功", Toast.LENGTH_SHORT).show()
                }

            }
        }

    }

    /**
     * Resets all four headers to 16sp, regular weight, grey text and no drawable, then gives the
     * chosen one 20sp, fake bold, black text and the green bottom drawable.
     */
    private fun selectItem(tvLine: TextView) {
        setpub(tv_line)
        setpub(tv_date)
        setpub(tv_info)
        setpub(tv_more)
        tvLine.textSize = 20f
        tvLine.paint.isFakeBoldText = true
        tvLine.setDrawableBottom(R.drawable.green_travel)
        tvLine.textColor(this, R.color.black)
    }

    fun setpub(tvLine: TextView) {
        tvLine.textSize = 16f
        tvLine.paint.isFakeBoldText = false
        tvLine.setDrawableNull()
        tvLine.textColor(this, R.color.black_99)
    }


    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Events with any code other than the two below are only handled by the base class.
        when (event!!.code) {

            // Recounts the completed sections when this event arrives.
            10037 -> setRank()

            // Hands the event's msg to savePhone with type 10.
            10035 -> savePhone(event.msg, 10, Uri.parse(""))

        }
    }

    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        // After the base handling, the image URL is passed to MyUtils.copyStr and a toast is
        // shown.
        MyUtils.getInstans().copyStr(this, url)
        Toast.makeText(this, "已拷贝图片", Toast.LENGTH_SHORT).show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes every result on to the share SDK so it can complete its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
