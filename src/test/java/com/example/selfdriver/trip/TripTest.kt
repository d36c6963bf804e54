package com.example.selfdriver.trip

import android.view.View
import android.view.ViewGroup
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapPageType
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.bean.travel.SignTravelBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.StartBillActivity
import com.example.selfdriver.ui.travel.StartNavActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TripTest : AppTest() {
    @After
    fun stayHome() {
        System.clearProperty("stub.location")
    }

    /** Signs in and opens [line] from the home tab, then taps [button] (tv_come or tv_copy). */
    private fun tapOnLine(line: String, button: String) {
        login()
        openLine(line)
        Device.tap(button)
    }

    /** Goes with [line] straight from its page (tv_come), starts, and waits for the first stop. */
    private fun startTrip(line: String): String {
        tapOnLine(line, "tv_come")
        Device.waitUntil { Device.top is StartBillActivity }
        Device.tap("tv_go")
        Device.waitUntil { Device.top is StartNavActivity && Device.text("tv_site").isNotEmpty() }
        return Device.top.intent.getStringExtra("id")!!
    }

    private fun tick(entry: String) = Device.tap((Device.view(entry).parent as ViewGroup).findViewById<View>(R.id.iv_select))

    private fun signed(id: String) =
        Gson().fromJson(api("GET", Api.signin, "itin_id" to id), SignTravelBean::class.java).data.map { it.event_id }

    // E1: the checklist ticked while editing shows on the departure screen, where it can't be
    // changed; 立即出发 sets the trip going (status 2) and opens the trip screen.
    @Test
    fun departureShowsTheChecklistAndStartsTheTrip() {
        tapOnLine("杭甬舟海岛三日", "tv_copy")
        Device.waitUntil { Device.top is CreateTravelActivity && Device.find("清单") != null }
        Device.tap("清单")
        Device.waitUntil { Device.find("证件0/3") != null }
        Device.tap("证件0/3")
        tick("身份证")
        Device.waitUntil { Device.find("证件1/3") != null }
        Device.tap("tv_set_rank")
        Device.waitUntil { Device.top is StartBillActivity && Device.find("证件1/3") != null }
        val id = Device.top.intent.getStringExtra("id")!!
        tick("身份证")
        assertTrue(Device.find("证件1/3") != null && Device.find("证件0/3") == null)

        Device.tap("tv_go")
        Device.waitUntil { Device.top is StartNavActivity }
        assertEquals("已出发", toast())
        assertEquals(id, Device.top.intent.getStringExtra("id"))
        assertEquals(2, stored(id)["status"].asInt)
    }

    // E2: the trip screen follows the stops in order and keeps within the first and the last.
    @Test
    fun theTripIsFollowedStopByStop() {
        val id = startTrip("西湖春色一日游")
        assertEquals(id, CacheKey.getKeyStr("traveling"))
        assertEquals("西湖", Device.text("tv_site"))
        assertTrue(Device.text("tv_distance").endsWith("km"))
        Device.tap("tv_last")
        assertEquals("已经是第一个位置", toast())
        Device.tap("tv_next")
        Device.waitUntil { Device.text("tv_site") == "灵隐寺" }
        Device.tap("tv_next")
        Device.waitUntil { Device.text("tv_site") == "龙井村" }
        Device.tap("tv_next")
        assertEquals("已经是最后一个位置", toast())
        Device.tap("tv_last")
        Device.waitUntil { Device.text("tv_site") == "灵隐寺" }
    }

    @Test
    fun theNextStopWaitsForTheTrip() {
        login()
        val id = itinerary()
        api("DELETE", Api.itin_itin, "id" to id)
        val screen = open(StartNavActivity::class.java, "id" to id)
        Device.settle(1000)
        Device.tap("tv_next")
        assertTrue(Device.top === screen && !screen.isFinishing)
    }

    // E3: 开始导航 asks the navigation page for the route from the device to the shown stop.
    @Test
    fun navigationIsAskedForTheRouteToTheStop() {
        System.setProperty("stub.location", "30.26,120.14")
        startTrip("西湖春色一日游")
        Device.tap("tv_next")
        Device.waitUntil { Device.text("tv_site") == "灵隐寺" }
        Device.tap("tv_going")
        val params = AmapNaviPage.lastParams
        assertEquals(AmapPageType.ROUTE, params.pageType)
        assertEquals(30.26, params.start.coordinate.latitude, 1e-6)
        assertEquals(120.14, params.start.coordinate.longitude, 1e-6)
        assertEquals(30.2407, params.end.coordinate.latitude, 1e-6)
        assertEquals(120.1015, params.end.coordinate.longitude, 1e-6)
    }

    // E4: a stop is signed when the device comes within 500 m of it, once, and not from 600 m.
    @Test
    fun stopsWithin500MetresAreSignedOnce() {
        System.setProperty("stub.location", "30.2495,120.1503") // 400 m north of 西湖
        val id = startTrip("西湖春色一日游")
        Device.waitUntil { signed(id).isNotEmpty() }
        System.setProperty("stub.location", "30.2300,120.12") // 600 m north of 龙井村
        Device.settle(6000)
        assertEquals(listOf("s101"), signed(id))
        System.setProperty("stub.location", "30.2246,120.12")
        Device.waitUntil { signed(id).size > 1 }
        Device.settle(6000)
        assertEquals(listOf("s101", "s103"), signed(id))
    }

    // E5: the next start offers to go on editing an itinerary that was left open, and a trip that
    // was left while going comes before it.
    @Test
    fun theNextStartOffersTheLastTripOrEdit() {
        tapOnLine("杭甬舟海岛三日", "tv_copy")
        Device.waitUntil { Device.top is CreateTravelActivity }
        val id = Device.top.intent.getStringExtra("id")!!
        home()
        Device.waitUntil { Device.find("继续编辑") != null }
        assertEquals("杭甬舟海岛三日", Device.text("tv_name"))
        Device.tap("继续编辑")
        Device.waitUntil { Device.top is CreateTravelActivity && Device.find("tv_set_rank") != null }
        assertEquals(id, Device.top.intent.getStringExtra("id"))

        Device.tap("tv_set_rank")
        Device.waitUntil { Device.top is StartBillActivity }
        Device.tap("tv_go")
        Device.waitUntil { Device.top is StartNavActivity }
        home()
        Device.waitUntil { Device.find("继续导航") != null }
        Device.tap("继续导航")
        Device.waitUntil { Device.top is StartNavActivity }
        assertEquals(id, Device.top.intent.getStringExtra("id"))
    }
}
