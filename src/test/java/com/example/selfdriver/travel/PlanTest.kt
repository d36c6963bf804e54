package com.example.selfdriver.travel

import androidx.recyclerview.widget.RecyclerView
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.travel.CalendarTwoActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.example.selfdriver.ui.travel.frag.TravelLineFragment
import org.junit.Before
import java.io.File

/** Base of the planning tests: an account of their own, itineraries, and what the phone does for them. */
abstract class PlanTest : AppTest() {
    /** A fresh process: the screens' shared state starts empty. */
    @Before
    fun freshProcess() {
        CreateTravelActivity.lineDetailBean = null
        TravelLineFragment.lineDetailBean = null
        TravelLinePlanActivity.lineDetailBean = ""
        CalendarTwoActivity.leftStr.clear()
        CalendarTwoActivity.topStr.clear()
    }

    /** Signs in as the planning tests' user and waits for the home tab and the device's position. */
    fun signIn() {
        signIn(MOBILE)
        Device.waitUntil { MainActivity.location != null && Device.find("tv_name_commend") != null }
    }

    /** Opens the itinerary's planner, as the "mine" list does, and waits for its detail. */
    fun openItinerary(id: String): CreateTravelActivity {
        CreateTravelActivity.lineDetailBean = null
        open(CreateTravelActivity::class.java, "id" to id)
        Device.waitUntil { CreateTravelActivity.lineDetailBean != null }
        Device.settle(500)
        return Device.top as CreateTravelActivity
    }

    /** Answers the top screen's image request as the system picker would, with a picked image. */
    fun pick() = Device.pick(File(app.cacheDir, "${System.nanoTime()}.png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71)) })

    /** The calendar cell of the given half-hour slot (day × 48 + slot). */
    fun cell(position: Int) = (Device.view("recycler_view_content") as RecyclerView)
        .findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.rl_main_cell)

    companion object {
        const val MOBILE = "13910000010"

        /** Two stops on two days in 杭州, as the calendar saves them. */
        val TWO_DAYS = """[{"type":"stay","title":"西湖风景名胜区","city":"杭州市","lat":30.2431,"lng":120.1500,"day":1,"poi_type":1,"start":"2030-05-01 10:00","end":"2030-05-01 10:30"},
            {"type":"route","title":"西湖风景名胜区-灵隐寺","distance":"4000.0","drive_time":"4","start":"2030-05-01 10:30","end":"2030-05-02 09:00"},
            {"type":"stay","title":"灵隐寺","city":"杭州市","lat":30.2408,"lng":120.1012,"day":2,"poi_type":1,"start":"2030-05-02 09:00","end":"2030-05-02 09:30"}]"""
    }
}
