/*
 * Helpers for Android apps: storage and number formatting, turning picked-file URIs into file
 * paths, dialing, reading the version name, view and text shortcuts, a shared click throttle and a
 * WebView setup routine. Most helpers are extension functions that act on the receiver at once and
 * keep no state. The click throttle shares its last view and click time through ViewClickDelay
 * across every view that uses it. getUrlPath sorts a URI by document authority or scheme and hands
 * the content-provider cases to getDataColumn. The Java-callable wrappers at the end forward to
 * the extensions under separate JVM names.
 */
package cn.sinata.xldutils.utils

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.selfdriver.base.InnerJsInterface
import java.io.File
import java.util.Formatter
import kotlin.DeprecationLevel
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The receiver is unused, so this can be called from anywhere; the result is whole megabytes of
 * free external storage, rounded down.
 */
fun Any.getSDFreeSize(): Long {
    //取得sdcard文件路径
    val path: File = Environment.getExternalStorageDirectory()
    val fs = StatFs(path.path)
    //注意：这里不要取巧写成 availableBlocks/1024*blockSizeByte
    //返回单位为MB
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {   //api 18 found getBlockSizeLong()
        // From API 18 the Long getters are used; below that the Int values are widened before
        // multiplying, so the product itself stays a Long.
        val blockSizeByte: Long = fs.blockSizeLong
        val availableBlocks: Long = fs.availableBlocksLong
        // Example: 1,000,000 free blocks of 4096 bytes give 4,096,000,000 bytes, then 4,000,000
        // KB, then 3906 MB after integer division.
        return availableBlocks * blockSizeByte / 1024 / 1024
    } else {
        val blockSizeByte: Long = fs.blockSize.toLong()
        val availableBlocks: Long = fs.availableBlocks.toLong()
        return availableBlocks * blockSizeByte / 1024 / 1024

    }


}

/**
 * Formats with the default locale, so the decimal separator can differ by device; 3.14159 becomes
 * "3.1" here and "3.14" in doubleTwo.
 */
fun doubleOne(price: Double): String {
    return String.format("%.1f", price)
}

fun doubleTwo(price: Double): String {
    return String.format("%.2f", price)
}

/**
 * 判断字符串中是否包含数字
 */
fun String.containNumber(): Boolean {
    // matches needs the whole string to fit the pattern, so the surrounding .* let a single digit
    // sit anywhere, e.g. "abc1" is true and "abc" is false.
    val regex = Regex(".*[0-9].*")
    return this.matches(regex)
}

/**
 * 判断是否包含字母
 */
fun String.containLetter(): Boolean {
    val regex = Regex(".*[a-zA-Z].*")
    return this.matches(regex)
}


//适配新版本，新版本中会返回经过处理的数据，比如content://media/external/images/media/ ,旧版本会返回正常数据file：///storage/emulated/0/****.jpg
fun Activity.getUrlPath(imageUri: Uri?): String? {
    // Returns null for a null URI and for any URI that none of the branches below recognises.
    if (imageUri == null) return null
    val context: Context = this

    Log.e("mmp", "文档uri：$imageUri")
    // Document URIs from the system picker are resolved by authority; all other URIs fall through
    // to the scheme checks in the else branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, imageUri)) {//新版本

        if (isExternalStorageDocument(imageUri)) {//外存中文件
            val docId: String = DocumentsContract.getDocumentId(imageUri)
            //content://com.android.externalstorage.documents/document/primary:Download%2F****.apk
            Log.e("mmp", "外存文件，文档id：$docId")
            // Example: docId "primary:Download/a.apk" splits to ["primary", "Download/a.apk"] and
            // yields the external storage root plus "/Download/a.apk"; any other volume prefix
            // returns null.
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            return if ("primary".equals(split[0], ignoreCase = true)) {
                Environment.getExternalStorageDirectory().toString() + "/" + split[1]
            } else {
                null
            }
        } else if (isDownloadsDocument(imageUri)) {//通过下载应用获取的文件

            val id = DocumentsContract.getDocumentId(imageUri)
            Log.e("mmp", "下载文件，文档id：$id")
            //content://downloads/public_downloads/****.apk 其中****代表id
            try {
                // The document id must parse as a Long; a non-numeric id ends in the
                // NumberFormatException branch and returns null.
                val contentUri: Uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id)
                )
                return getDataColumn(context, contentUri, null, null)
            } catch (e: NumberFormatException) {
                return null
            }
        } else if (isMediaDocument(imageUri)) {//多媒体
            val docId: String = DocumentsContract.getDocumentId(imageUri)
            Log.e("mmp", "多媒体文件，文档id：$docId")
            //content://com.android.providers.media.documents/document/image:33
            val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var contentUri: Uri? = null
            // Example: docId "image:33" picks the Images table and queries _ID = "33"; a type
            // other than image, video or audio leaves contentUri null, so getDataColumn returns
            // null.
            when (split[0]) {
                "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", arrayOf(split[1]))
        }
    }else {//非文档类型uri
        //content://media/external/images/media/10模式
        if ("content".equals(imageUri.scheme, ignoreCase = true)) {//普通content://类型文件获path
            Log.e("mmp", "content文件")
            // For this photos authority the last path segment is returned as the path, without any
            // query.
            return if (isGooglePhotosUri(imageUri)) imageUri.lastPathSegment else getDataColumn(this, imageUri, null, null)
        //file:///storage/emulated/0/****.jpg模式
        } else if ("file".equals(imageUri.scheme, ignoreCase = true)) {//普通file://类型文件直接获path
            Log.e("mmp", "file")
            return imageUri.path
        }
    }
    return null
}

fun isGooglePhotosUri(uri: Uri): Boolean {
    return "com.google.android.apps.photos.content" == uri.authority
}

fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

/**
 * Queries only the "_data" column and returns its value from the first row; a null URI, a null
 * cursor or an empty result gives null, and the cursor is closed in every case.
 */
fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
    if (uri == null) return null
    var cursor: Cursor? = null
    val column = "_data"
    val projection = arrayOf(column)
    try {
        cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        if (cursor == null || !cursor.moveToFirst()) return null
        val column_index: Int = cursor.getColumnIndexOrThrow(column)
        return cursor.getString(column_index)
    } finally {
        cursor?.close()
    }
}

/**
 * 打开拨号界面
 *
 * @param phone 电话号码
 */
fun callPhone(context: Context, phone: String) {

    // Trims every character up to and including space, so a blank or whitespace-only number
    // returns without opening the dialer.
    if (phone.trim { it <= ' ' }.subSequence(0, phone.trim { it <= ' ' }.length) == "") {
        return
    }
    val intents = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    // NEW_TASK lets a non-Activity context, such as the application context, start the dial
    // screen.
    intents.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intents)
}

/**
 * 获取版本号
 *
 * @return 当前应用的版本号
 */
fun  Activity.getVersionName(): String {

    // Reads versionName for this app's own package; any exception is printed and the fallback
    // below is used.
    try {
        val packManager: PackageManager = this.packageManager
        val packInfo: PackageInfo = packManager.getPackageInfo(this.packageName, 0)

        return packInfo.versionName
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return "--"
}


	/**
	 * Throttles clicks through shared state: a click on a different view than the last one always
	 * runs the action, while repeated clicks on the same view run only after more than
	 * ViewClickDelay.SPACE_TIME ms since the last accepted click.
	 */
	inline fun View.clickDelay(crossinline clickAction: () -> Unit) {
		this.setOnClickListener(object : View.OnClickListener {
			override fun onClick(v: View) {
				// Views are told apart by hashCode, and hash and lastClickTime live in one shared
				// place, so switching views resets the timer for everyone.
				if (this@clickDelay.hashCode() != ViewClickDelay.hash) {
					ViewClickDelay.hash = this@clickDelay.hashCode()
					ViewClickDelay.lastClickTime = System.currentTimeMillis()
					clickAction()
				} else {
					if ((System.currentTimeMillis() - ViewClickDelay.lastClickTime) > ViewClickDelay.SPACE_TIME) {
						ViewClickDelay.lastClickTime = System.currentTimeMillis()
						clickAction()
					}
				}
			}
		})
	}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}
fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun TextView.textColor(context: Context, resource: Int) {
    setTextColor(ContextCompat.getColor(context, resource))
}

/**
 * Returns the text with leading and trailing whitespace removed; getString below does the same.
 */
fun EditText.getContent(): String {
    return this.text.toString().trim()
}

fun TextView.setDrawableLeft(drawableResourceId: Int) {

    // The drawable is drawn at its intrinsic size and replaces all four compound drawables, so any
    // drawable set earlier on another side is cleared.
    val drawable = this.context.resources.getDrawable(drawableResourceId)
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

}
fun TextView.setDrawableBottom(drawableResourceId: Int) {

    val drawable = this.context.resources.getDrawable(drawableResourceId)
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)

}

fun TextView.setDrawableRight(drawableResourceId: Int) {
    val drawable = this.context.resources.getDrawable(drawableResourceId)
    this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

}


fun TextView.setDrawableTop(drawableResourceId: Int) {

    val drawable = this.context.resources.getDrawable(drawableResourceId)
    this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
}

fun TextView.setDrawableNull() {

    this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}

fun TextView.setColor(context: Context, resource: Int) {
    setTextColor(ContextCompat.getColor(context, resource))
}

/**
 * Sets the selected state before the color, so a color selector driven by the selected state can
 * take effect together with the explicit color.
 */
fun TextView.setColorAndSelect(select:Boolean,context: Context, resource: Int) {
    this.isSelected=select
    setTextColor(ContextCompat.getColor(context, resource))

}

fun EditText.getString(): String {
    return this.text.toString().trim()
}


//控件监听文字变化
fun EditText.setTextChange(onClick: (strContent: String) -> Unit) {
    // Only onTextChanged acts; it fires for typed edits and for setText calls alike.
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Reads the field's full current text, trimmed, rather than the changed slice s.
            val strContent = this@setTextChange.text.toString().trim()
            onClick(strContent)
        }

    })
}

/**
 * The setter uses the older setBackgroundDrawable call, which takes null to clear the background.
 */
var View.backgroundDrawable: Drawable?
    get() = background
    set(value) = setBackgroundDrawable(value)

/**
 * Write-only: the ERROR deprecation stops reads from compiling, and the setter resolves the color
 * resource id to a color value before applying it.
 */
@Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
var View.backgroundColorResource: Int
    get() = AnkoInternals.noGetter()
    set(colorId) = setBackgroundColor(context.resources.getColor(colorId))

/**
 * The receiver is ignored; every message is written at error level under one fixed tag with a
 * dashed prefix.
 */
fun Any?.sysErr(msg: Any?) {
    Log.e("OkTrip----trip", "--------" + msg)
}

/**
 * A null value is printed by Formatter as the text "null" rather than a number.
 */
fun getFormatOne(value: Double?):String {
   return  Formatter().format("%.1f", value).toString()
}

fun getFormatTwo(value: Double?):String {
    return  Formatter().format("%.2f", value).toString()
}

/**
 * Colors the characters from start up to, but not including, end; e.g. "Total 12" with 6 and 8
 * colors "12", and indexes outside the content make setSpan throw.
 */
fun TextView.setColorBuild(context: Context,content:String,color:Int,start:Int,end:Int){
    val spannableString = SpannableStringBuilder(content)
    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)),  start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = spannableString

}
/**
 * webView设置
 */
fun WebView.setWeb(url: String) {
    // Settings are applied in order, so later lines override earlier ones: wide viewport ends up
    // false, and cache mode is cache-first with the network as fallback.
    val settings = this.settings

    settings.cacheMode =WebSettings.LOAD_CACHE_ELSE_NETWORK;
    settings.defaultTextEncodingName = "utf-8";

    settings.useWideViewPort = true//设定webview推荐使用的窗口
    settings.loadWithOverviewMode = true//设定webview加载的页面的模式

    settings.setBuiltInZoomControls(true);//设置WebView是否支持多点触摸缩放，默认false。

    settings.setUseWideViewPort(false);
    settings.setSupportZoom(false);
    settings.supportMultipleWindows();
    settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    settings.allowFileAccess = false//不访问本地文件
    settings.setNeedInitialFocus(true);
    settings.javaScriptCanOpenWindowsAutomatically = true;
    settings.loadsImagesAutomatically = true;
    settings.javaScriptEnabled = true //支持js
    settings.domStorageEnabled = true


    this.isScrollContainer = false;
    this.isScrollbarFadingEnabled = false;
    this.scrollBarStyle=View.SCROLLBARS_OUTSIDE_OVERLAY;
    // ------------JS内嵌实现WebView页面点击回调Android代码块---------------
    // Only the app's own HTML body reaches the bridge; an address, loaded here or followed from a link, does not.
    if (!url.startsWith("http")) this.addJavascriptInterface(InnerJsInterface(), "HTMLOUT") //JS实现

    // The chrome client only forwards the title to the superclass.
    val mWebChromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)

        }
    }

    // Every link click is captured here, so navigation never leaves this WebView.
    val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        ///重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

            Utils.systemErr(url)
            if (!TextUtils.isEmpty(url)) {
                // Before an http or https link is followed, the HTMLOUT bridge is removed, so the
                // loaded page cannot reach it.
                if (url!!.startsWith("http://") || url.startsWith("https://")) {
                    removeJavascriptInterface("HTMLOUT")
                    loadUrl(url)
                    return true
                }
            }

            // Returning true for every URL means other schemes, such as tel: or mailto:, are
            // swallowed and nothing opens.
            return true
        }

        //https证书错误时取消加载
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any certificate error cancels the load instead of continuing.
            handler?.apply {
                cancel()
            }
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {

            return super.shouldInterceptRequest(view, request)
        }
    }



    webChromeClient = mWebChromeClient

    webViewClient = mWebViewClient

    // A url starting with http is loaded directly; anything else is treated as an HTML body
    // fragment.
    if (url.startsWith("http") || url.startsWith("https")) {
        this.loadUrl(url)
    } else {
        //解决图片显示不全问题
        val data = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\" /><style>img{max-width:100% !important;height:auto !important;}</style><style>body{max-width:100% !important;}</style></head><body>$url"
        // A null base URL loads the wrapped fragment without a page origin; the inlined styles cap
        // image and body width to the screen.
        this.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)

    }

}

// The same helpers called with the view (or value) as the first argument
@JvmName("clickDelayOf") inline fun clickDelay(view: View, crossinline clickAction: () -> Unit) = view.clickDelay(clickAction)
/**
 * A top-level extension compiles to a static method that takes the receiver as its first
 * parameter, so each wrapper needs its own JvmName to avoid a JVM signature clash with the
 * extension it calls.
 */
@JvmName("visibleOf") fun visible(view: View) = view.visible()
@JvmName("goneOf") fun gone(view: View) = view.gone()
@JvmName("getContentOf") fun getContent(editText: EditText) = editText.getContent()
@JvmName("setDrawableNullOf") fun setDrawableNull(textView: TextView) = textView.setDrawableNull()
@JvmName("setDrawableRightOf") fun setDrawableRight(textView: TextView, drawableResourceId: Int) = textView.setDrawableRight(drawableResourceId)
@JvmName("setTextChangeOf") fun setTextChange(editText: EditText, onClick: (strContent: String) -> Unit) = editText.setTextChange(onClick)
/**
 * Without the rename this would compile to the same static doubleTwo(double) as the top-level
 * function above.
 */
@JvmName("doubleTwoOf") fun Double.doubleTwo(): String = doubleTwo(this)
/**
 * Forwards to the extension; both would otherwise compile to sysErr(Object, Object).
 */
@JvmName("sysErrOf") fun sysErr(any: Any?, msg: Any?) = any.sysErr(msg)
