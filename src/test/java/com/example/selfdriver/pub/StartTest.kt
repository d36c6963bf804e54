package com.example.selfdriver.pub

import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.pub.GrideActivity
import com.example.selfdriver.ui.pub.StartActivity
import com.example.selfdriver.utils.Cache.CacheKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    // A1 + A2: privacy dialog on the first start, the guide after 同意, then the home tab.
    @Test
    fun firstStartAgreesAndPassesTheGuide() {
        Device.launch()
        Device.waitUntil { Device.find("tv_sure_base_ys") != null }
        Device.tap("同意")
        assertTrue(Device.top is GrideActivity)
        Device.tap("btn_to")
        Device.waitUntil { Device.top is MainActivity && Device.find("tv_name_commend") != null }
        assertEquals("1", CacheKey.getKeyStr("gride"))
        assertEquals("杭州市周边", Device.text("tv_name_commend"))
    }

    // A position that arrives after the home screen has closed leaves that screen alone.
    @Test
    fun closingTheHomeScreenOutlivesTheNextPositions() {
        home()
        Device.back()
        assertTrue(Device.top is StartActivity)
        Device.settle(6000)
    }

    @Test
    fun refusingThePrivacyPolicyClosesTheApp() {
        val start = Device.launch()
        Device.waitUntil { Device.find("tv_close_base_ys") != null }
        Device.tap("不同意")
        assertTrue(start is StartActivity && start.isFinishing)
    }
}
