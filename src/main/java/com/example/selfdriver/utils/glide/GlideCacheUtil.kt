package com.example.selfdriver.utils.glide

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide

object GlideCacheUtil {
    fun getInstance(): GlideCacheUtil = this

    /** Empties Glide's memory cache (on the main thread) and its disk cache (on a background thread), as Glide requires. */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        Handler(Looper.getMainLooper()).post { glide.clearMemory() }
        Thread { glide.clearDiskCache() }.start()
    }
}
