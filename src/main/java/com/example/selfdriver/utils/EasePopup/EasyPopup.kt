package com.example.selfdriver.utils.EasePopup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup set up by chained calls and shown from the bottom of the screen, with the window behind
 * it dimmed while it shows.
 */
class EasyPopup private constructor(context: Context) {
    private val popup = PopupWindow(context)
    private var dimEnabled = false
    private var dimValue = 0.7f
    private var dimColor = Color.BLACK

    /** The view that [setContentView] put in the popup. */
    val contentView: View get() = popup.contentView

    fun setContentView(view: View) = apply { popup.contentView = view }

    fun setOutsideTouchable(touchable: Boolean) = apply { popup.isOutsideTouchable = touchable }

    /** Takes the focus (so Back closes it), and a touch outside closes it. */
    fun setFocusAndOutsideEnable(enable: Boolean) = apply {
        popup.isFocusable = enable
        popup.isOutsideTouchable = enable
    }

    fun setBackgroundDimEnable(enable: Boolean) = apply { dimEnabled = enable }

    /** How dark the dimming is, 0 (none) to 1 (the dim colour alone). */
    fun setDimValue(value: Float) = apply { dimValue = value }

    fun setDimColor(color: Int) = apply { dimColor = color }

    /** Ends the set-up: full width, its content's height, on a transparent background. */
    fun apply() = apply {
        popup.width = ViewGroup.LayoutParams.MATCH_PARENT
        popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Shows the popup at the bottom of the window that holds [anchor]. */
    fun showDown(anchor: View) {
        if (dimEnabled) {
            val root = anchor.rootView as ViewGroup
            val dim = ColorDrawable(dimColor).apply {
                setBounds(0, 0, root.width, root.height)
                alpha = (dimValue * 255).toInt()
            }
            root.overlay.add(dim)
            popup.setOnDismissListener { root.overlay.remove(dim) }
        }
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() = popup.dismiss()

    companion object {
        fun create(context: Context) = EasyPopup(context)
    }
}
