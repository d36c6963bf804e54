/*
 * Both public calls go through fullScreen and differ only in the icon flag: the light-status-bar
 * flag gives dark icons, and 0 keeps light ones.
 */
package com.example.selfdriver.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** Lays the page under a transparent status bar, with dark (light mode) or light (dark mode) icons. */
object StatesBarUtil {
    fun fullScreenLightMode(activity: Activity?) = fullScreen(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)

    fun fullScreenDarkMode(activity: Activity?) = fullScreen(activity, 0)

    private fun fullScreen(activity: Activity?, iconFlag: Int) {
        val window = activity?.window ?: return
        // The translucent status flag must be cleared and system bar backgrounds drawn, or the
        // transparent statusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or iconFlag
    }
}
