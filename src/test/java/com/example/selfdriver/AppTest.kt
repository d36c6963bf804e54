package com.example.selfdriver

import android.content.Intent
import com.example.selfdriver.backend.Backend
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.utils.Cache.CacheKey
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.PrintStream
import java.util.Collections

/**
 * Base of the job tests: the backend replacement running, a fresh app, and walks through the
 * app's own screens that many jobs start with.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun backend() {
        Backend.start()
        Device.clear()
    }

    /** A start after the guide has been seen: the home tab. */
    fun home(): MainActivity {
        CacheKey.putKeyStr("gride", "1")
        Device.launch()
        Device.waitUntil { Device.top is MainActivity && Device.find("tv_name_commend") != null }
        return Device.top as MainActivity
    }

    /** Signs in on the login screen, as a user would, and lands on the home tab. */
    fun login(mobile: String = "13800000001", password: String = "abc123") {
        Device.start(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
        Device.type("et_phone", mobile)
        Device.type("et_pwd", password)
        Device.tap("tv_agreement")
        Device.tap("tv_login")
        Device.waitUntil { Device.top is MainActivity }
    }

    /** The last code that the backend's SMS gateway would have sent to [mobile]. */
    fun smsCode(mobile: String): String {
        Device.waitUntil { sms.any { it.startsWith("[sms] $mobile ") } }
        return sms.last { it.startsWith("[sms] $mobile ") }.substringAfterLast(' ')
    }

    companion object {
        private val sms = Collections.synchronizedList(mutableListOf<String>())

        init {
            System.setOut(object : PrintStream(System.out, true) {
                override fun println(x: String?) {
                    if (x != null && x.startsWith("[sms] ")) sms.add(x)
                    super.println(x)
                }
            })
        }
    }
}
