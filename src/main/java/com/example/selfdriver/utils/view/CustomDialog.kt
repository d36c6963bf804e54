/*
 * A full-screen Dialog built from a given layout, which can slide a view up from below when it is
 * shown. getCustomView sets the content and should be called before the first show.
 */
package com.example.selfdriver.utils.view

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout

class CustomDialog(context: Context, themeResId: Int,val layout:Int) : Dialog(context, themeResId) {

    var headView: View? = null

    override fun show() {
        super.show()
    }

    /**
     * 得到自定义的view
     */
    open fun getCustomView(): View {
        // This has to run before setContentView and before the dialog is first shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        headView = LayoutInflater.from(context).inflate(layout, null)
        val wm = window!!.windowManager
        val width = wm.defaultDisplay.width// 手机屏幕的宽度
        val height = wm.defaultDisplay.height // 手机屏幕的高度
        val linearParams = LinearLayout.LayoutParams(width, height)
        setContentView(headView!!, linearParams)
        return headView!!
    }

    open fun showDown(view: View) {
        // Returning early stops a visible dialog from starting the animation again.
        if (isShowing) return

        view.visibility = View.INVISIBLE
        show()
        // post runs after layout, so view.height has been measured. The view stays invisible until
        // then.
        view.post {
            val y = view.translationY
            // The start is one view height lower: with translationY 0 and height 300, it animates
            // from 300 to 0.
            val height = y + view.height

            //set start position
            val animator = ObjectAnimator.ofFloat(view, "translationY", height, y)
            animator.interpolator = AccelerateInterpolator()
            animator.duration = 500
            animator.start()

            view.visibility = View.VISIBLE
        }
    }
}
