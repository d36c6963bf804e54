package com.example.selfdriver.base

import android.Manifest

object Const {
    /** Setting handed to the one-click phone login (its SDK is a stand-in here). */
    const val authInfo = "selfdriver-one-click-login"

    /** Location in the foreground and in the background, asked for before navigating. */
    val permissions_location_3 = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    )
    const val permissions_location_request_code = 1003

    /** The image store: files are posted to UPLOAD_URL and then served at UPLOAD_HOST + key. */
    const val UPLOAD_HOST = "http://upload.example:8999/"
    const val UPLOAD_URL = UPLOAD_HOST + "upload"
}
