/*
 * Stores the guide flag in the cache during initView and hands arrayList to initGuide; toNext
 * opens MainActivity one second later.
 */
package com.example.selfdriver.ui.pub

import android.os.Handler

import com.example.selfdriver.R
import com.example.selfdriver.base.local.BaseGrideActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.Cache.CacheKey

import org.jetbrains.anko.startActivity

class GrideActivity : BaseGrideActivity() {
    var handler: Handler? = Handler()

    override fun toNext() {
        handler?.postDelayed(Runnable { startActivity<MainActivity>() }, 1000)
        handler?.removeCallbacksAndMessages(0)
        // With the handler nulled, every later toNext call does nothing, so only the first call
        // schedules MainActivity.
        handler=null
    }

    override fun setOnclick() {}
    override fun clickNum(num: Int) {}
    var arrayList: ArrayList<Int> = arrayListOf(
        R.mipmap.login_back,
        R.mipmap.start,
        R.mipmap.login_back
    )

    override fun initView() {
        super.initView()
        CacheKey.putKeyStr("gride", "1")
        initGuide(arrayList)
    }
}
