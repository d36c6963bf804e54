/*
 * Stores the Application in a static field at startup and initialises SPUtils, whose reads need
 * that first.
 */
package com.example.selfdriver.base

import android.app.Application
import android.content.Context
import cn.sinata.xldutils.utils.SPUtils

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        SPUtils.init(this)
    }

    companion object {
        /**
         * getInstance and getAppContext throw if called before onCreate sets this.
         */
        private lateinit var application: MyApplication

        fun getInstance(): MyApplication = application

        fun getAppContext(): Context = application.applicationContext
    }
}
