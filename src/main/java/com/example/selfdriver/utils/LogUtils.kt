package com.example.selfdriver.utils

import android.util.Log
import com.example.selfdriver.BuildConfig

/** Debug logging (request parameters, server answers): written only in a debug build. */
object LogUtils {
    @JvmStatic
    fun d(tag: String, msg: String) {
        if (BuildConfig.DEBUG) Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        if (BuildConfig.DEBUG) Log.e(tag, msg)
    }
}
