/*
 * Shows a bottom dialog for one route held in lineDetailBean, with summary numbers and a share
 * picture loaded from the server. It offers four actions: save the captured card to the gallery,
 * share a web link to WeChat friends or Moments, or copy that link. Saving runs saveImg, then
 * coverBitByView, then saveLocal, then the system gallery. Sharing goes through share and the
 * share SDK, whose activity results come back through onActivityResult.
 */
package com.example.selfdriver.utils.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone

import com.example.selfdriver.R
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.utils.MyUtils
import com.example.selfdriver.utils.glide.GlideUtil
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareLineDialog : DialogFragment() {


    /**
     * Route shown by the dialog; it must be set before the dialog is shown, or onViewCreated
     * throws a NullPointerException.
     */
    var lineDetailBean: LineBeanItem? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share_line, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the frameless style is in place before the dialog window is built.
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full width and content height at the bottom of the screen, so the dialog sits like a
        // bottom sheet; a tap outside it cancels it.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Prefix of the shared and copied link; the route tid is appended to it.
     */
    private var baseUrl = "http://share.example/rb/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var bean = lineDetailBean!!
        requireView().findViewById<TextView>(R.id.tv_name).text = bean.name
        // Days are cut to a whole number, so 3.0 shows as 3 and null shows as 0.
        requireView().findViewById<TextView>(R.id.tv_time).text = "${bean.days?.toInt() ?: 0}"
        // Counts comma-separated entries, so "a,b,c" gives 3; null or empty gives 0.
        requireView().findViewById<TextView>(R.id.tv_point).text = if (!bean.through_adcodes.isNullOrEmpty()) bean.through_adcodes?.split(",")?.size.toString() else "0"
        // Mileage is divided by 1000 before doubleTwo formats it, so 12345 becomes 12.345; null
        // shows 0.
        requireView().findViewById<TextView>(R.id.tv_site).text = if (null != bean.mileage) "${doubleTwo(bean.mileage!!.toDouble() / 1000)}" else "0"
        // Reads back the point count written above and adds one, so 3 points show 4 cities; this
        // must run after tv_point is filled.
        requireView().findViewById<TextView>(R.id.tv_city).text = "${requireView().findViewById<TextView>(R.id.tv_point).text.toString().toInt() + 1}"
        var shareImgUrl = "http://share.example:8999" + Api.sharepic + "?tid=" + bean.tid
        requireView().findViewById<TextView>(R.id.tv_name).gone()
        requireView().findViewById<LinearLayout>(R.id.ll_bottom).gone()
        GlideUtil.loadFit(activity!!, shareImgUrl, requireView().findViewById<ImageView>(R.id.iv_img_share), 6)

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
        //保存分享图到相册
        requireView().findViewById<TextView>(R.id.tv_wx).setOnClickListener {
            saveImg()
            dismiss()
        }
        //分享微信好友
        requireView().findViewById<TextView>(R.id.tv_qq).setOnClickListener {
            // The callback gets 1 for WeChat friends and 2 for Moments before the share starts; if
            // no callback is set, nothing is sent.
            callback?.onOk(1)
            share(activity!!, lineDetailBean?.name, "逍遥自驾", baseUrl + "${lineDetailBean?.tid}", UMImage(activity, R.drawable.logo), SHARE_MEDIA.WEIXIN)
            dismiss()
        }
        //分享微信朋友圈
        requireView().findViewById<TextView>(R.id.tv_circle).clickDelay {
            callback?.onOk(2)
            share(activity!!, lineDetailBean?.name, "逍遥自驾", baseUrl + "${lineDetailBean?.tid}", UMImage(activity, R.drawable.logo), SHARE_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }
        //复制分享链接
        requireView().findViewById<TextView>(R.id.tv_qzong).clickDelay {
            MyUtils.getInstans().copyStr(activity!!, baseUrl + "${lineDetailBean?.tid}")
            Toast.makeText(activity!!, "复制成功", Toast.LENGTH_SHORT).show()
            dismiss()

        }


    }

    private fun saveImg() {
        try {
            val view: ConstraintLayout = requireView().findViewById(R.id.cons_share_content)
            // Captures only the cons_share_content layout, at its current size.
            val content = coverBitByView(view) //把View截成Bitmap
            val downpath: String = activity!!.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath + "/" + System.currentTimeMillis() + ".png" //downpath是你想存放的位置
            val filepath =  saveLocal(content)//把Bitmap存成File对象
            // The file written by saveLocal goes into the system gallery; downpath is passed here
            // only as the title.
            MediaStore.Images.Media.insertImage(activity!!.contentResolver, filepath, downpath, null)//保存到系统图库中
            Toast.makeText(activity!!, "保存成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity!!, "保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    @Throws(IOException::class)
    fun saveLocal(bit: Bitmap): String {
        // The file is named by the current time in milliseconds under the app's external DCIM
        // folder, so each save makes a new file.
        val downpath: String = activity!!.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath + "/" + System.currentTimeMillis() + ".png" //downpath是你想存放的位置
        val file = File(downpath)
        if (!file.exists()) {
            file.createNewFile()
        }
        val out = FileOutputStream(file)
        try {
            // PNG is lossless, so the quality value 0 is ignored; the finally block closes the
            // stream even if compress or flush throws.
            bit.compress(Bitmap.CompressFormat.PNG, 0, out)
            out.flush()
        } finally {
            out.close()
        }
        return file.absolutePath
    }


    fun coverBitByView(view: View): Bitmap {
        val width = view.width
        val height = view.height
        // A view with zero width or height, such as one not yet laid out, makes createBitmap throw
        // IllegalArgumentException.
        val bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bit)
        // Lays the view out at its own size from the origin so that draw paints it into the bitmap
        // from the top-left corner.
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bit
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onOk(way: Int)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to the share SDK so it can finish share flows that opened
        // another activity.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享网页链接
     * @param context Activity环境不能用getApplicationContext()
     * @param content 必须有内容不然无法分享,可添加空格
     * @param title   标题
     * @param tagUrl  分享的网址
     * @param image   缩略图
     */
    fun share(context: Activity, content: String?, title: String?, tagUrl: String?, image: UMImage?, platform: SHARE_MEDIA?) {
        // tagUrl is the link target, title and content become its title and description, and image
        // is the thumbnail.
        val web = UMWeb(tagUrl, title, content, image)
        val share = ShareContent()
        share.mMedia = web
        // The listener only logs results and errors; start and cancel events are ignored.
        ShareAction(context).setPlatform(platform).setShareContent(share).setCallback(object : UMShareListener {
            override fun onStart(share_media: SHARE_MEDIA?) {}
            override fun onResult(share_media: SHARE_MEDIA?) {
                Log.d("TAG", share_media.toString())
            }

            override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                Log.d("TAG", throwable!!.message.toString())
            }

            override fun onCancel(share_media: SHARE_MEDIA?) {}
        }).share()

    }


}
