/*
 * UI tests that drive the route planner (TravelLinePlanActivity) and its calendar
 * (CalendarTwoActivity) by tapping views found by id or text, then check the screens or what was
 * saved for the itinerary. Each test signs in first, and most then open a planner with `planner`.
 * Some add stops with `addAt`, which taps a place's add button and then a half-hour cell of the
 * calendar. `saved` reads the plan back as JSON. Tests that move the device's position through the
 * `stub.location` property have it cleared again by `stayHome`.
 */
package com.example.selfdriver.travel

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.ui.main.LocationActivity
import com.example.selfdriver.ui.travel.CalendarTwoActivity
import com.example.selfdriver.ui.travel.ChangeDescActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import java.time.LocalDate

class RoutePlanTest : PlanTest() {
    /**
     * Runs after every test, so a position set by one test cannot leak into the next.
     */
    @After
    fun stayHome() {
        System.clearProperty("stub.location")
    }

    /**
     * Waiting for 灵隐寺 in the list means the planner's first place search has returned, so the
     * tests may rely on its results and markers.
     */
    private fun planner(id: String): TravelLinePlanActivity {
        openItinerary(id)
        Device.tap("tv_create_new")
        Device.waitUntil { Device.top is TravelLinePlanActivity && Device.find("灵隐寺") != null }
        return Device.top as TravelLinePlanActivity
    }

    /** "添加" on the place's row, then the calendar's cell of that half hour. */
    private fun addAt(place: String, slot: Int) {
        // Climbs from the view that shows the place's name to the first ancestor whose subtree
        // holds tv_add, which is the row of that place; the place must be on screen in such a row.
        var row = Device.view(place)
        while (row.findViewById<View>(R.id.tv_add) == null) row = row.parent as View
        row.findViewById<View>(R.id.tv_add).performClick()
        // tv_add opens the calendar, and its cells only exist once it is laid out.
        calendar()
        // A slot is day × 48 + half hour: slot 20 is 10:00 and slot 47 is 23:30 on the first day.
        Device.tap(cell(slot))
    }

    /** A long press on the slot's cell, then moves [rows] rows down (the first one starts the drag) and a release. */
    private fun drag(slot: Int, rows: Int) {
        val list = Device.view("recycler_view_content") as RecyclerView
        val cell = list.findViewHolderForAdapterPosition(slot)!!.itemView
        val x = cell.left + cell.width / 2f
        val y = cell.top + cell.height / 2f
        // Every event of the gesture shares this down time, so the list treats them as one touch.
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Holding still this long after ACTION_DOWN makes it a long press, which the calendar
        // needs before a cell can be dragged.
        Device.settle(1000)
        // The first move starts the drag and the second carries it, both to the same point; with
        // rows = 0 the stop is lifted and put back in its own cell.
        repeat(2) {
            // The offset is whole cell heights, so rows = 4 moves a stop from slot 28 (14:00) to
            // slot 32 (16:00).
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + cell.height * rows, 0))
            Device.settle(100)
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + cell.height * rows, 0))
        Device.settle(1500)
    }

    private fun calendar() {
        Device.waitUntil { Device.top is CalendarTwoActivity }
        // `cell` asserts that a view holder exists, so the cells must be bound before it is used.
        Device.settle(2500)
    }

    /**
     * The stored itinerary keeps its plan as a JSON string under "data", so it is parsed a second
     * time into a list of stop and route objects.
     */
    private fun saved(id: String) = JsonParser.parseString(stored(id)["data"].asString).asJsonArray.map { it as JsonObject }

    // D3: sights first, then hotels, a keyword, a place's card, and another city.
    @Test
    fun d3_placesByKindKeywordAndCity() {
        signIn()
        val plan = planner(itinerary())
        // The first search of the default kind (sights) puts three markers on the map.
        assertEquals(3, plan.markList.size)
        Device.tap("rl_select_jingdian")
        // Switches the search to lodging, which tv_select_type then shows as 住宿.
        Device.tap("rl_dwell")
        Device.waitUntil { Device.find("黄龙饭店") != null }
        assertEquals("住宿", Device.text("tv_select_type"))
        Device.type("et_content_city", "饭店")
        Device.ime("et_content_city")
        // The keyword search is done once 西湖国宾馆 has left the results, and only 黄龙饭店 is left.
        Device.waitUntil { Device.find("西湖国宾馆") == null }
        assertEquals(listOf("黄龙饭店"), plan.searchPointAdapter.data.map { it.title })
        Device.tap("黄龙饭店")
        Device.settle(500)
        assertTrue(Device.view("viewpager_data").isShown)
        // Empties the keyword so that the search in the new city is not narrowed by 饭店.
        Device.type("et_content_city", "")
        Device.tap("tv_location_site")
        Device.waitUntil { Device.top is LocationActivity }
        Device.tap("舟山市")
        // The same planner instance must come back on top, showing places from the picked city.
        Device.waitUntil { Device.top === plan && plan.searchPointAdapter.data.any { it.title == "舟山海景酒店" } }
        assertEquals("舟山市", Device.text("tv_location_site"))
    }

    @Test
    fun placesAreSearchedInTheCityOfTheDistrictYouAreIn() {
        // The position is set before sign-in, so the first fix already lies away from the default;
        // 天一阁 must then be found in the city of that position.
        System.setProperty("stub.location", "29.8683,121.5440")
        signIn()
        openItinerary(itinerary())
        Device.tap("tv_create_new")
        Device.waitUntil { Device.find("天一阁") != null }
    }

    @Test
    fun aKindIsSearchedBeforeTheFirstFix() {
        signIn()
        openItinerary(itinerary())
        // The stub position is cleared after sign-in, so the planner opens before a new fix
        // arrives and still has to search the lodging kind.
        System.setProperty("stub.location", "")
        Device.tap("tv_create_new")
        Device.waitUntil { Device.top is TravelLinePlanActivity }
        Device.tap("rl_select_jingdian")
        Device.tap("rl_dwell")
        Device.waitUntil { Device.find("黄龙饭店") != null }
    }

    @Test
    fun aSearchWithNoPlacesDropsTheHighlight() {
        signIn()
        val plan = planner(itinerary())
        // Highlights a place before the keyword search, which then finds no sights and leaves no
        // markers; switching back to the list view must still work.
        Device.tap("灵隐寺")
        Device.settle(500)
        Device.type("et_content_city", "饭店")
        Device.ime("et_content_city")
        Device.waitUntil { plan.markList.isEmpty() }
        Device.tap("tv_current_change")
        assertTrue(Device.view("recycler_view_data").isShown)
    }

    @Test
    fun theListViewKeepsTheMarkerItRestored() {
        signIn()
        val plan = planner(itinerary())
        Device.tap("灵隐寺")
        Device.settle(500)
        Device.tap("tv_current_change")
        // The marker that was restored on returning to the list must remain the same object when
        // another place is tapped.
        val restored = plan.markList[1]
        Device.tap("西湖风景名胜区")
        Device.settle(500)
        assertSame(restored, plan.markList[1])
    }

    // D4: two stops on the calendar, the drive between them from the route search, one dragged later, saved.
    @Test
    fun d4_stopsAreScheduledWithTheDriveBetweenThem() {
        signIn()
        val id = itinerary()
        planner(id)
        addAt("西湖风景名胜区", 20)
        // Saves the calendar and returns to the planner with a toast.
        Device.tap("tv_Right")
        Device.waitUntil { Device.top is TravelLinePlanActivity }
        assertEquals("保存成功", toast())
        addAt("灵隐寺", 28)
        // The second stop makes the planner look up the drive from the first, and its text starts
        // with both names.
        Device.waitUntil { Device.find("行驶:") != null }
        assertTrue(Device.text("tv_info_route").startsWith("西湖风景名胜区-灵隐寺\n行驶:"))
        // A long press without moving must leave the stop in its own cell.
        drag(28, 0)
        assertNotNull(cell(28).findViewById<View>(R.id.rl_site_info).takeIf { it.isShown })
        drag(28, 4)
        Device.tap("tv_Right")
        Device.waitUntil { Device.top is TravelLinePlanActivity }
        val data = saved(id)
        assertEquals(listOf("stay", "route", "stay"), data.map { it["type"].asString })
        // Characters 11 to 16 of "yyyy-MM-dd HH:mm" are the HH:mm part.
        assertEquals("10:00", data[0]["start"].asString.substring(11, 16))
        assertTrue(data[2]["start"].asString.substring(11, 16) > "14:00")
        // Both stops are on the first day, so the saved day count is 1.
        assertEquals(1, stored(id)["days"].asInt)
        assertTrue(stored(id)["mileage"].asInt > 0)
        // Saving the planner returns to the itinerary page, which lists the day's places with
        // their cities.
        Device.tap("tv_Right")
        Device.waitUntil { Device.top is CreateTravelActivity }
        assertNotNull(Device.find("Day1:杭州市·西湖风景名胜区-杭州市·灵隐寺"))
    }

    @Test
    fun theDaysLastHalfHourTakesAStop() {
        signIn()
        val id = itinerary()
        planner(id)
        addAt("灵隐寺", 47)
        Device.tap("tv_Right")
        Device.waitUntil { Device.top is TravelLinePlanActivity }
        assertEquals("23:30", saved(id)[0]["start"].asString.substring(11, 16))
        // A stop in slot 47 ends at midnight, and the expected date is the next day, computed with
        // LocalDate so that month and year ends roll over.
        assertEquals(LocalDate.parse(saved(id)[0]["start"].asString.substring(0, 10)).plusDays(1).toString() + " 00:00", saved(id)[0]["end"].asString)
    }

    @Test
    fun aTripIntoTheNewYearKeepsItsDays() {
        signIn()
        // Moves TWO_DAYS onto 31 December and 1 January.
        planner(itinerary("data" to TWO_DAYS.replace("2030-05-01", "2030-12-31").replace("2030-05-02", "2031-01-01")))
        Device.tap("tv_day")
        calendar()
        // Cell 48 + 18 is the second day at 09:00, where 灵隐寺 starts.
        assertEquals("灵隐寺", cell(48 + 18).findViewById<android.widget.TextView>(R.id.tv_title_content).text.toString())
    }

    @Test
    fun aCalendarOpenedWithoutTheLineSaves() {
        signIn()
        // Opens the calendar straight from the itinerary id, without a line handed over by the
        // planner, and saving must still work and close it.
        val screen = open(CalendarTwoActivity::class.java, "id" to itinerary())
        calendar()
        Device.tap("tv_Right")
        assertEquals("保存成功", toast())
        assertTrue(screen.isFinishing)
    }

    // D5: a stop's notes, written from its cell, are saved with the plan.
    @Test
    fun d5_aStopKeepsItsNotes() {
        signIn()
        val id = itinerary("data" to TWO_DAYS)
        planner(id)
        Device.tap("tv_day")
        calendar()
        Device.tap("西湖风景名胜区")
        // tv_add_dict opens the notes editor for the tapped stop.
        Device.tap("tv_add_dict")
        Device.waitUntil { Device.top is ChangeDescActivity }
        Device.type("et_new_content", "北山街有停车场")
        Device.tap("tv_Right")
        Device.waitUntil { Device.top is CalendarTwoActivity }
        // Once the editor returns, the stop's popup must be gone.
        assertNull(Device.find("tv_add_dict"))
        Device.tap("tv_Right")
        Device.waitUntil { Device.top is TravelLinePlanActivity }
        val desc = saved(id)[0]["desc"].asJsonArray[0].asJsonObject
        assertEquals("北山街有停车场", desc["c"].asString)
    }

    // D5: the notes dialog's save hands the notes back and closes, staying on the calendar.
    @Test
    fun theNotesDialogSavesAndCloses() {
        signIn()
        planner(itinerary("data" to TWO_DAYS))
        Device.tap("tv_day")
        calendar()
        Device.tap("西湖风景名胜区")
        Device.tap("tv_save")
        assertTrue(Device.top is CalendarTwoActivity)
        assertNull(Device.find("tv_add_dict"))
    }

    // A place without a rating shows no stars, in a list row or on a card that showed a rated place.
    @Test
    fun aPlaceWithoutARatingShowsNoStars() {
        signIn()
        val plan = planner(itinerary())
        // Builds a place with the rated place's position and fields but its own id and title,
        // which must show no stars.
        val rated = plan.searchPointAdapter.data[0]
        val unrated = PoiItem("hz-x", rated.latLonPoint, "无名小景", rated.snippet, rated.cityName, rated.adName,
            rated.typeCode, rated.typeDes, "", "")
        // The list row is rebound with the unrated place.
        plan.searchPointAdapter.data[0] = unrated
        plan.searchPointAdapter.notifyDataSetChanged()
        Device.settle(500)
        assertNull(row("无名小景").findViewById<RecyclerView>(R.id.recycler_view_star).adapter)
        Device.tap("无名小景")
        Device.settle(500)
        // The card of the first result, which first showed the rated place, is rebound with the
        // unrated one, so the stars have to be cleared on rebinding.
        plan.searchPointPagerAdapter.data[0] = unrated
        plan.searchPointPagerAdapter.notifyDataSetChanged()
        Device.settle(500)
        assertNull(row("无名小景").findViewById<RecyclerView>(R.id.recycler_view_star).adapter)
    }
}
