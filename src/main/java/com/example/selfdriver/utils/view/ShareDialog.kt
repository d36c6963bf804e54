/*
 * Shows a bottom-sheet dialog that summarises one route from the `LineDetailBean` set on it and
 * loads that route's share picture. From there the user can save the picture to the gallery, share
 * a web link to WeChat friends or Moments, or copy a link. The caller must assign `lineDetailBean`
 * before the view is created, and may register a `Callback` that is told which WeChat target was
 * picked before sharing starts. Saving goes through three steps: `coverBitByView` renders the
 * content layout to a bitmap, `saveLocal` writes it as a PNG, and the file is then inserted into
 * `MediaStore`.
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
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.bean.main.LineDetailBean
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

class ShareDialog : DialogFragment() {
    private val TAG = "ShareDialog"

    /**
     * Must hold at least one entry in `data` by the time `onViewCreated` runs, because only
     * `data[0]` is read and it is taken with `!!`, so null throws.
     */
    var lineDetailBean: LineDetailBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.dialog_share, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sized here, once the dialog's window exists, so the dialog spans the full width and sits
        // at the bottom like a sheet.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = lineDetailBean?.data!![0]
        requireView().findViewById<TextView>(R.id.tv_name).text = data.name//路线名称
        requireView().findViewById<TextView>(R.id.tv_time).text = data.days.toString()//天数
        //途径信息点
        requireView().findViewById<TextView>(R.id.tv_point).text = if (data.through_adcodes.isNullOrEmpty()) {
            "0"
        } else {
            "${data.through_adcodes!!.split(",").size}"
        }
        // `toInt` drops the fraction, so a mileage of 12.9 shows as "12"; a null mileage shows
        // "0".
        requireView().findViewById<TextView>(R.id.tv_site).text = data.mileage?.toInt()?.toString() ?: "0"  //里程
        // Reads back the text just set on `tv_point` and adds one, so it must stay after that
        // line. For example, adcodes "a,b,c" give 3 points and 4 cities, and no adcodes give 0 and
        // 1.
        requireView().findViewById<TextView>(R.id.tv_city).text = (requireView().findViewById<TextView>(R.id.tv_point).text.toString().toInt() + 1).toString()

        //分享图片
        val shareId = if (lineDetailBean?.data!![0].tid.isNullOrEmpty()) {
            "${lineDetailBean?.data!![0].id}"
        } else {
            lineDetailBean?.data!![0].tid
        }
        // Uses `tid` when it is present and non-empty, otherwise falls back to the numeric `id`.
        val url = "http://selfdriver.example:8999" + Api.sharepic + "?tid=" + shareId
        Log.i(TAG, "onViewCreated: url ===============" + url)
        GlideUtil.load(activity!!, url, requireView().findViewById<ImageView>(R.id.iv_img_share), 6)

        //取消
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        //保存分享图片
        requireView().findViewById<TextView>(R.id.tv_wx).setOnClickListener {
            // `saveImg` reads the rendered content from this view, so it runs before the dialog is
            // dismissed.
            saveImg()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_qq).setOnClickListener {
            // Reports way 1 for WeChat friends (Moments below reports 2), then shares a link built
            // from `id`, not `tid`, with the app logo as thumbnail.
            callback?.onOk(1)
            share(activity!!, "", "自驾游", "http://selfdriver.example:8999${Api.rb_sm}?id=${lineDetailBean?.data!![0].id}", UMImage(activity, R.drawable.logo), SHARE_MEDIA.WEIXIN)
            dismiss()
        }
        //朋友圈
        requireView().findViewById<TextView>(R.id.tv_circle).clickDelay {
            callback?.onOk(2)
            share(activity!!, "", "自驾游", "http://selfdriver.example:8999${Api.rb_sm}?id=${lineDetailBean?.data!![0].id}", UMImage(activity, R.drawable.logo), SHARE_MEDIA.WEIXIN_CIRCLE)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_qzong).clickDelay {
            // Puts a share link built from the route `id` on the clipboard.
            MyUtils.getInstans().copyStr(activity!!, "http://selfdriver.example:8999/api/v1/rb/sharepic?id=${lineDetailBean?.data!![0].id}")
            Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }
    var callbacks: UMShareListener = object : UMShareListener {
        // Shows a toast on success and shows the error message on failure; cancel and start do
        // nothing.
        override fun onResult(shareMedia: SHARE_MEDIA?) {
            Toast.makeText(activity, "成功", Toast.LENGTH_SHORT).show()

        }

        override fun onCancel(shareMedia: SHARE_MEDIA?) {

        }

        override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
            Toast.makeText(activity, throwable?.message, Toast.LENGTH_SHORT).show()
        }

        override fun onStart(shareMedia: SHARE_MEDIA?) {
        }

    }

    /**
     * Lets the host learn which share target was chosen; `way` is 1 for WeChat friends and 2 for
     * Moments.
     */
    interface Callback {
        fun onOk(way: Int)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private var callback: Callback? = null

    /**
     * 保存图片到相册.
     */
    private fun saveImg() {
        try {
            // Captures whatever the layout currently shows, including the share picture only if
            // Glide has already loaded it.
            val consShareContent = requireView().findViewById<ConstraintLayout>(R.id.cons_share_content)
            var bitmap = coverBitByView(consShareContent)
            val path = activity!!.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath + "/" + System.currentTimeMillis() + ".png"
            val sdCardFile = saveLocal(bitmap)
            // Copies the PNG written by `saveLocal` into the system image store. Any exception
            // along the way, including a zero-size view, ends in the failure toast.
            MediaStore.Images.Media.insertImage(activity!!.contentResolver, sdCardFile, path, null)
            Toast.makeText(activity!!, "保存成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity!!, "保存失败", Toast.LENGTH_SHORT).show()
        }
    }

    /*
  *保存文件
  * */
    @Throws(IOException::class)
    fun saveLocal(bit: Bitmap): String {
        // The name comes from the current time in milliseconds, and the file goes into the app's
        // own external DCIM directory, not the public gallery.
        val path = activity!!.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.absolutePath + "/" + System.currentTimeMillis() + ".png"
        val file = File(path)//将要保存图片的路径
        if (!file.exists()) {
            file.createNewFile()
        }
        val bos = FileOutputStream(file)
        try {
            // PNG is lossless, so the quality argument is ignored. The `finally` block closes the
            // stream even if writing throws, and the `IOException` still reaches the caller.
            bit.compress(Bitmap.CompressFormat.PNG, 0, bos)
            bos.flush()
        } finally {
            bos.close()
        }
        return file.absolutePath
    }

    /*
    * 截图控件,生成bit
    * */
    fun coverBitByView(view: View): Bitmap {
        // Uses the view's current size, so the view must already be laid out; `createBitmap`
        // throws when the width or height is 0.
        var width = view.width
        var height = view.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Re-lays the view at the origin with its own size so that `draw` fills the bitmap from
        // its top-left corner.
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bitmap
    }


    fun share(context: Activity, content: String, title: String, tagUrl: String, image: UMImage, platform: SHARE_MEDIA) {
        // Builds a link card from the URL, title, description and thumbnail, and wraps it as the
        // share content's media.
        val web = UMWeb(tagUrl, title, content, image)
        val shareContent = ShareContent()
        shareContent.mMedia = web
        // Opens the chosen platform directly; this listener only logs the result or error,
        // separate from the `callbacks` field.
        ShareAction(context)
                .setPlatform(platform)
                .setShareContent(shareContent)
                .setCallback(object : UMShareListener {
                    override fun onResult(shareMedia: SHARE_MEDIA?) {
                        Log.d("TAG", "$shareMedia")
                    }

                    override fun onCancel(shareMedia: SHARE_MEDIA?) {
                    }

                    override fun onStart(shareMedia: SHARE_MEDIA?) {
                    }

                    override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                        Log.d("TAG", "${throwable!!.message}")
                    }
                }).share()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results returned from the share platform to `UMShareAPI` so it can complete its
        // share flow.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }
}
