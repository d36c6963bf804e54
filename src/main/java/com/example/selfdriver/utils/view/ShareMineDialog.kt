/*
 * Shows a full-width sharing sheet anchored to the bottom of the screen. Two buttons send a way
 * code to the host's Callback, then pass shareUrl as a web link to share(), which builds a UMeng
 * ShareAction for the chosen platform. A third button copies shareUrl through MyUtils. Each of
 * these three buttons then closes the dialog. onActivityResult forwards results to UMShareAPI so
 * the SDK can finish a share that returns from another app.
 */
package com.example.selfdriver.utils.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.utils.MyUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.ShareContent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

class ShareMineDialog : DialogFragment() {

    /**
     * Read when a button is tapped, so a caller can replace it before showing the dialog; it is
     * both the shared link and the copied text.
     */
    var shareUrl="http://app.example:8999/api/v1/rb/sharepic?id="
    /**
     * Stays null unless setCallback is called; the click handlers use safe calls, so sharing still
     * happens without a host being told.
     */
    private var callback: Callback? = null

    /**
     * way is 1 from tv_qq and 2 from tv_circle; the copy button does not call it.
     */
    interface Callback {
        fun onOk(way: Int)
    }

    /**
     * Shows a short toast with the success text or the throwable's message; start and cancel
     * events do nothing.
     */
    var callbacks: UMShareListener = object : UMShareListener {
        override fun onCancel(share_media: SHARE_MEDIA?) {}
        override fun onResult(share_media: SHARE_MEDIA?) {
            Toast.makeText(
                activity,
                "成功",
                Toast.LENGTH_SHORT
            )
                .show()
        }

        override fun onStart(share_media: SHARE_MEDIA?) {}
        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            Toast.makeText(activity, throwable?.message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share_mine, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default frame, so R.style.Dialog and the layout define the
        // look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialog window exists only after the dialog is created, so sizing happens here: full
        // width, wrapped height and bottom gravity give a bottom sheet.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

      // dismissAllowingStateLoss does not throw if the host's state is already saved; the share
      // buttons use plain dismiss().
      requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
          dismissAllowingStateLoss()
      }
        // Notifies the host before starting the share, then dismisses.
        requireView().findViewById<TextView>(R.id.tv_qq).setOnClickListener {
            callback?.onOk(1)

            // activity!! throws if the fragment is no longer attached when tapped.
            share(
                activity!!,
                "邀请你使用逍遥自驾；在路上做最好的自己",
                "自驾游",
                shareUrl,
                UMImage(activity, R.drawable.logo),
                SHARE_MEDIA.WEIXIN
            )
            dismiss()

        }
        // Same flow as the button above, with code 2 and WEIXIN_CIRCLE as the target.
        requireView().findViewById<TextView>(R.id.tv_circle).clickDelay {
            callback?.onOk(2)

            share(
                activity!!,
                "邀请你使用逍遥自驾；在路上做最好的自己",
                "自驾游",
                shareUrl,
                UMImage(activity, R.drawable.logo),
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_qzong).clickDelay {
            // Copies the raw shareUrl text; the host callback is not called.
            MyUtils.getInstans().copyStr(activity!!,shareUrl)

            dismiss()
        }

    }


    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Wraps tagUrl, title, content and image in a UMWeb, sets it as the ShareContent media and
     * fires a ShareAction; note that content comes before title in this signature, while UMWeb
     * takes title before the description.
     */
    fun share(context: Activity,content: String,title: String,tagUrl: String, image: UMImage, platform: SHARE_MEDIA) {
        val web = UMWeb(tagUrl,title,content,image)
        val shareContent = ShareContent()
        shareContent.mMedia = web
        ShareAction(context)
            .setPlatform(platform)
            .setShareContent(shareContent)
            .setCallback(object : UMShareListener {
                override fun onResult(shareMedia: SHARE_MEDIA?) {
                    Log.d("TAG", shareMedia.toString())
                }

                override fun onCancel(shareMedia: SHARE_MEDIA?) {
                }

                override fun onError(shareMedia: SHARE_MEDIA?, throwable: Throwable?) {
                    // throwable!! throws if the SDK reports an error with a null throwable.
                    Log.d("TAG", throwable!!.message.toString())
                }

                override fun onStart(shareMedia: SHARE_MEDIA?) {
                }

            }).share()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets UMShareAPI handle results from activities that the SDK started.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

}
