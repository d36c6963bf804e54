/*
 * Splash screen that waits 1.5 seconds, then opens MainActivity if the guide flag is cached.
 * Without the flag, it first shows a dialog whose text comes from Api.secrecy, then opens
 * GrideActivity. GrideActivity sets that flag, so the dialog path runs until the guide screen has
 * been opened once.
 */
package com.example.selfdriver.ui.pub

import android.os.Handler
import android.os.Looper

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.Cache.CacheKey

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StartActivity : MyBaseActivity() {
    private val handler = Handler(Looper.getMainLooper())

    override fun setContentView() {
        setContentView(R.layout.activity_start)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
        tests()
    }

    private fun tests() {
    }

    override fun setOnclick() {
        // The flag is read once, when listeners are set, not when the delay ends.
        val gride = CacheKey.getKeyStr("gride")
        handler.postDelayed({
            if (gride.isEmpty())
                showYs {
                    startActivity<GrideActivity>()
                }
            else startActivity<MainActivity>()
        }, 1500)

    }

    override fun onDestroy() {
        // A screen left before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    internal fun showYs(function: () -> Unit) {
        getYs {
            // The first callback posts an OUT_APP event on EventBus; the second runs function,
            // which continues to the guide screen.
            DialogUtil.getYsDialog(this, it, {
                EventBus.getDefault().post(BaseEvent(BaseEvent.OUT_APP))
            }, {
                function()
            })
        }
    }

    fun getYs(function: (String) -> Unit) {
        DialogUtil.getYs(Api.secrecy, this) {
            function(it)
        }
    }
}
