/*
 * Base screen for login forms with two helpers for subclasses: showEye flips a password field
 * between masked and plain text, and refreshTime runs a once-per-second countdown on a TextView,
 * passing each remaining value to tvIniting and the end to tvInit. The countdown ends with the
 * activity and is restarted, not stacked, on repeated calls. A private helper sets up a WebView
 * and loads either an address or an HTML fragment.
 */
package com.example.selfdriver.base.local

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.selfdriver.base.InnerJsInterface
import com.example.selfdriver.base.MyBaseActivity
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
   登陆
 */
abstract class BaseLoginActivity : MyBaseActivity() {


    /**
     * Countdown length in seconds and also the number of ticks taken, so a subclass may change it
     * before calling refreshTime.
     */
    var maxTime = 60
    private var timeDisposable: Disposable? = null

    fun showEye(imageView: ImageView, editText: EditText) {
        // The selected state tracks visibility: selected shows plain text, unselected masks it,
        // and each call flips it.
        imageView.isSelected = !imageView.isSelected
        if (imageView.isSelected) {
            editText.transformationMethod = (HideReturnsTransformationMethod.getInstance())
        } else {
            editText.transformationMethod = (PasswordTransformationMethod.getInstance())
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        editText.setSelection(editText.getText().length)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


    fun refreshTime(textView: TextView) {
        // Disposes a running countdown first, so repeated taps restart it instead of running two
        // timers on the same view.
        if (timeDisposable != null && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
        }
        // Emits 0 to maxTime-1, one per second starting one second after the call, and stops at
        // activity destroy; with maxTime 60 the view shows 59 down to 1, then tick 59 re-enables
        // it.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(maxTime.toLong())
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent<Any>(ActivityEvent.DESTROY) as ObservableTransformer<Long, Long>)
            .subscribe(object : Consumer<Long> {
                @Throws(Exception::class)
                override fun accept(tick: Long?) {
                    // Every tick except the last disables the view and passes the seconds left.
                    if (tick == null || tick != (maxTime - 1).toLong()) {
                        textView.isEnabled = false
                        tvIniting(textView, (maxTime - 1 - tick!!).toString())
                    } else {
                        textView.isEnabled = true
                        tvInit(textView)
                    }
                }
            })
    }


    /**
     * Caching prefers stored copies; JavaScript and DOM storage are on while file access is off. A
     * null url throws at the startsWith check.
     */
    private fun setWebview(webView: WebView, url: String?) {
        val webSettings = webView.settings
        //设置WebView缓存的模式
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //设置WebView中加载页面字符编码
        webSettings.defaultTextEncodingName = "utf-8"

        //实现自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = false
        //关闭缩放
        webSettings.setSupportZoom(false)


        //其他的一些设置
        webSettings.supportMultipleWindows()
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK // 优先使用缓存
        webSettings.allowFileAccess = false // 不访问本地文件
        webSettings.setNeedInitialFocus(true) //当webview调用requestFocus时为webview设置节点
        webSettings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        webSettings.loadsImagesAutomatically = true //支持自动加载图片
        webSettings.javaScriptEnabled = true //支持JS
        webSettings.domStorageEnabled = true // 开启 DOM storage API 功能


        webView.isScrollContainer = false
        webView.isScrollbarFadingEnabled = false
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // Only an HTML body (not an address) can call InnerJsInterface methods through window.HTMLOUT.
        if (!url!!.startsWith("http")) webView.addJavascriptInterface(
            InnerJsInterface(),
            "HTMLOUT"
        )
        // Anything starting with http, https included, loads as an address; other text is appended
        // after a head whose viewport and styles cap image and body width.
        if (url!!.startsWith("http")) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(
                null,
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>" + url,
                "text/html",
                "utf-8",
                null
            )
        }
    }

    /**
     * 当时间结束的回调
     */
    abstract fun tvInit(tv_code: TextView)

    /**
     * 当进行的倒计时的回调
     */
    abstract fun tvIniting(tv_code: TextView, time: String)

}
