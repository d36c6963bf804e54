package com.example.selfdriver.utils

import android.content.Context

object NavigationBarUtil {
    /** The screen width in pixels. */
    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
