package com.example.selfdriver.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * For full-screen pages, where adjustResize does not shrink the content when the soft keyboard
 * shows: the page's content is resized to the part of the window that stays visible.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val child: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usedBottom = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { resize() }
    }

    private fun resize() {
        val bottom = Rect().also { child.getWindowVisibleDisplayFrame(it) }.bottom
        if (bottom == usedBottom) return
        usedBottom = bottom
        val full = child.rootView.height
        val top = IntArray(2).also { child.getLocationInWindow(it) }[1]
        // More than a quarter of the screen hidden is the keyboard: end the content above it.
        child.layoutParams.height = if (full - bottom > full / 4) bottom - top else ViewGroup.LayoutParams.MATCH_PARENT
        child.requestLayout()
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
