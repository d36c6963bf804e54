/*
 * Opened through to(), which puts the address and title into the intent. initView reads them back,
 * using empty text when either is missing, and hands the address to the WebView's setWeb.
 */
package com.example.selfdriver.ui.base

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import cn.sinata.xldutils.utils.setWeb
import com.example.selfdriver.R
import com.example.selfdriver.base.MyBaseActivity

/**
 * A web page (an http address or an HTML body) under a title.
 */
class BaseWebActivity : MyBaseActivity() {

    companion object {
        fun to(context: Context, url: String, title: String) {
            context.startActivity(Intent(context, BaseWebActivity::class.java).putExtra("url", url).putExtra("title", title))
        }
    }

    override fun setContentView() {
        setContentView(R.layout.base_title_web)
    }

    override fun initView() {
        setTitleText(intent.getStringExtra("title") ?: "")
        findViewById<WebView>(R.id.web_base_title).setWeb(intent.getStringExtra("url") ?: "")
    }

    /**
     * There are no clicks of its own; the back button is set up by MyBaseActivity.
     */
    override fun setOnclick() {
    }
}
