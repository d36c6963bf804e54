package com.example.selfdriver.ui.main

import android.content.Intent
import cn.sinata.xldutils.utils.clickDelay
import com.amap.api.location.AMapLocation
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.bean.main.MainCityAllBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.mine.MineFragment
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.view.ShowLineDialog
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

/**
 * 主页: the home and mine tabs. Keeps the device location, offers to resume the last trip or
 * edit, and opens the line of a scanned share link.
 */
class MainActivity : MyBaseActivity() {
    companion object {
        var location: AMapLocation? = null
        var selectData: MainCityAllBean? = null

        // A city picked on the home tab wins over the located one.
        val locationAdCode: String
            get() = selectData?.adcode ?: location?.adCode ?: ""
    }

    private val mainFragment = MainFragment()
    private val mineFragment = MineFragment()

    override fun setContentView() {
        setContentView(R.layout.activity_main)
    }

    override fun initView() {
        showHeader(false)
        // The tabs are added once the first position is known, because the home tab loads the
        // city of that position when it starts.
        AMapKit.initLocation(this) {
            location = it
            if (!isDestroyed && !mainFragment.isAdded) {
                supportFragmentManager.beginTransaction().add(R.id.fl_main, mainFragment)
                    .add(R.id.fl_main, mineFragment).hide(mineFragment).commit()
                tv_tab_main.isSelected = true
            }
        }
        resumeLast()
    }

    override fun setOnclick() {
        tv_tab_main.clickDelay { selectTab(true) }
        tv_tab_mine.clickDelay { selectTab(false) }
    }

    // Also run by event 10040 from a screen above this one, while this one is stopped.
    private fun selectTab(main: Boolean) {
        if (!mainFragment.isAdded) return
        supportFragmentManager.beginTransaction().apply {
            if (main) show(mainFragment).hide(mineFragment) else show(mineFragment).hide(mainFragment)
        }.commitAllowingStateLoss()
        tv_tab_main.isSelected = main
        tv_tab_mine.isSelected = !main
    }

    // A trip left while navigating comes first (type 1), then an itinerary left while editing.
    private fun resumeLast() {
        val traveling = CacheKey.getKeyStr("traveling")
        val id = traveling.ifEmpty { CacheKey.getKeyStr("travel_edit") }
        if (id.isEmpty()) return
        callNetGet(this, false, Api.itin_itin, getMapByAny().apply { put("id", id) }) {
            val bean = gson.fromJson(it, LineDetailBean::class.java)
            if (bean?.data.isNullOrEmpty()) return@callNetGet
            val dialog = ShowLineDialog()
            dialog.lineDetailBean = bean
            dialog.type = if (traveling.isEmpty()) 2 else 1
            dialog.show(supportFragmentManager, "")
        }
    }

    // The scan started on the home tab: a line's share link (http://share.example/rb/{tid})
    // opens that line.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val link = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)?.contents ?: return
        val tid = link.substringAfter("/rb/", "")
        if (tid.isEmpty()) return
        callNetGet(this, false, "${Api.apis_travel}/$tid", getMapByAny()) {
            val line = gson.fromJson(it, LineBeanItem::class.java)
            if (line != null) startActivity<LineDetailActivity>("id" to line.rbid)
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        if (event?.code == BaseEvent.CHANGE_TO_MAIN) selectTab(true)
    }
}
