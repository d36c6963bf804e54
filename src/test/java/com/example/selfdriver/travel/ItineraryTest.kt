/*
 * Tests the itinerary editor, CreateTravelActivity, and the screens it opens: readiness, the
 * day-by-day route, departure date, checklist, name, rich-text description, cover, publishing,
 * sharing, deletion and copying. Each test creates itineraries through the API with itinerary(),
 * optionally with fields such as the TWO_DAYS route or a checklist JSON. It opens one with
 * openItinerary, acts through Device, and reads the saved record back with stored(id). Readiness
 * is shown on tv_set_rank as 已完成n/4, counting the description, a route, a departure date and a
 * checklist with nothing unchecked.
 */
package com.example.selfdriver.travel

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.base.Const
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.travel.ChangeDescActivity
import com.example.selfdriver.ui.travel.ChangeNameActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.SendTravelActivity
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.google.gson.JsonParser
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.time.LocalDate

class ItineraryTest : PlanTest() {
    /**
     * Casts the top activity, so a check made while another screen is on top fails with a cast
     * error.
     */
    private fun rank() = (Device.top as CreateTravelActivity).findViewById<TextView>(R.id.tv_set_rank)

    /**
     * Creates a two-day itinerary and sets its departure date through the API. This gives it the
     * route and date points, which publishing and sharing require, and returns the id.
     */
    private fun withDate(): String = itinerary("data" to TWO_DAYS).also { api("GET", Api.changedate, "id" to it, "date" to "2030-05-01") }

    // D1: a new itinerary opens with nothing done yet (MineTest C4 creates one from the "mine" tab).
    @Test
    fun d1_aNewItineraryOpensWithItsReadiness() {
        signIn()
        val id = itinerary()
        openItinerary(id)
        // Opening the editor records the itinerary id under travel_edit.
        assertEquals(id, CacheKey.getKeyStr("travel_edit"))
        assertEquals("已完成0/4，立即出发", Device.text("tv_set_rank"))
        assertNotNull(Device.find("还没有规划路线"))
    }

    @Test
    fun readinessCountsDescRouteDateAndAFullyCheckedListAndAStartedTripHidesStart() {
        signIn()
        val id = withDate()
        // Adds a text block and a checklist whose only item is checked. Together with the route
        // and date from withDate, that makes 4/4.
        api("PUT", Api.itin_itin, "id" to id, "desc" to """[{"c":"好","t":"p"}]""",
            "check_list" to """[{"name":"证件","data":[{"name":"身份证","checked":1}]}]""")
        openItinerary(id)
        assertEquals("已完成4/4，立即出发", rank().text)
        // This one has no route, no date and an unchecked item, so it scores 0/4. After status 2
        // marks it started, the readiness bar is hidden, though its text is still set.
        val started = itinerary("check_list" to """[{"name":"证件","data":[{"name":"身份证","checked":1},{"name":"驾驶证","checked":0}]}]""")
        api("GET", Api.changestatus, "id" to started, "status" to "2")
        openItinerary(started)
        assertEquals("已完成0/4，立即出发", rank().text)
        assertFalse(rank().isShown)
        // A named group without a data array has nothing unchecked, so it earns the checklist
        // point: 1/4.
        openItinerary(itinerary("check_list" to """[{"name":"证件"}]"""))
        assertEquals("已完成1/4，立即出发", rank().text)
    }

    // D2: the stops grouped by day; "规划路线" opens the map planner for this itinerary.
    @Test
    fun d2_theRouteShowsDayByDay() {
        signIn()
        val id = itinerary("data" to TWO_DAYS)
        openItinerary(id)
        // Each day's header joins Day, the day number, and the first stop's city and place.
        assertNotNull(Device.find("Day1:杭州市·西湖风景名胜区"))
        assertNotNull(Device.find("Day2:杭州市·灵隐寺"))
        assertNull(Device.find("还没有规划路线"))
        Device.tap("tv_create_new")
        Device.waitUntil { Device.top is TravelLinePlanActivity }
        // The planner's adapter carries the same itinerary id, tying the planned route to this
        // itinerary.
        assertEquals(id, (Device.top as TravelLinePlanActivity).searchPointAdapter.id)
    }

    // D6: a later day is saved as the departure date, and the return date follows the trip's days.
    @Test
    fun d6_aDepartureDateIsSavedAndShown() {
        signIn()
        val id = itinerary("data" to TWO_DAYS)
        openItinerary(id)
        Device.tap("日期")
        // Two taps on › move the calendar two months ahead, so day 15 is after today and is
        // accepted.
        Device.tap("›")
        Device.tap("›")
        Device.tap("15")
        assertEquals("设置成功", toast())
        val date = Device.text("tv_start_time")
        // The shown date is the one the server saved as start_date.
        assertEquals(date, stored(id)["start_date"].asString)
        // For the TWO_DAYS route, the return date shown is the start plus two days.
        assertEquals(LocalDate.parse(date).plusDays(2).toString(), Device.text("tv_end_time"))
        // The route and the date give 2 of 4.
        assertEquals("已完成2/4，立即出发", Device.text("tv_set_rank"))
    }

    @Test
    fun aDepartureNeedsARouteAndALaterDay() {
        signIn()
        openItinerary(itinerary())
        Device.tap("日期")
        Device.tap("›")
        Device.tap("15")
        // The route is checked before the date, so without route data even a future day is
        // refused.
        assertEquals("请先设置行程路线", toast())
        val id = itinerary("data" to TWO_DAYS)
        openItinerary(id)
        Device.tap("日期")
        Device.tap("‹")
        // One month back makes day 15 a past day. It is refused, and start_date stays empty on the
        // server.
        Device.tap("15")
        assertEquals("出发时间必须大于现在时间", toast())
        assertEquals("", stored(id)["start_date"].asString)
    }

    // D7: the default list is saved on first sight; a new category and item, checked, then deleted.
    @Test
    fun d7_theChecklistIsSavedAsItChanges() {
        signIn()
        val id = itinerary()
        openItinerary(id)
        Device.tap("清单")
        // On first sight, the default checklist of three groups and nine items is both shown and
        // written to the server.
        Device.waitUntil { Device.find("证件0/3") != null }
        assertEquals("0/9\n进行中", Device.text("tv_pro"))
        assertEquals(3, JsonParser.parseString(stored(id)["check_list"].asString).asJsonArray.size())
        Device.tap("添加分类")
        Device.type("et_content", "露营装备")
        Device.tap("tv_sure")
        // The new category is placed first, so it is child 0 of the list and element 0 of the
        // saved array.
        val group = (Device.view("recycler_view_order") as RecyclerView).getChildAt(0)
        group.findViewById<View>(R.id.iv_add).performClick()
        group.findViewById<EditText>(R.id.et_name_item).setText("帐篷")
        group.findViewById<View>(R.id.tv_info).performClick()
        // tv_info confirms the new item. settle lets the save and redraw finish before the item's
        // checkbox is tapped.
        Device.settle(600)
        Device.tap("iv_select")
        // Checking the new item makes 1 of 10 checked: the nine defaults plus 帐篷.
        Device.waitUntil { Device.text("tv_pro") == "1/10\n进行中" }
        val saved = JsonParser.parseString(stored(id)["check_list"].asString).asJsonArray[0].asJsonObject
        assertEquals("露营装备", saved["name"].asString)
        assertEquals(1, saved["data"].asJsonArray[0].asJsonObject["checked"].asInt)
        Device.tap("btn_delete")
        // Deleting the item empties the new group's data on the server, and the total falls back
        // to nine.
        Device.waitUntil { JsonParser.parseString(stored(id)["check_list"].asString).asJsonArray[0].asJsonObject["data"].asJsonArray.size() == 0 }
        assertEquals("0/9\n进行中", Device.text("tv_pro"))
    }

    @Test
    fun aChecklistNeedsNamesAndCountsWhenAllIsChecked() {
        signIn()
        val id = itinerary("check_list" to """[{"name":"证件","data":[{"name":"身份证","checked":0}]}]""")
        openItinerary(id)
        Device.tap("清单")
        Device.tap("添加分类")
        Device.tap("tv_sure")
        // An empty category name is refused. The dialog is then cancelled before an item with no
        // name is tried.
        assertEquals("请输入名字", toast())
        Device.tap("tv_cancel")
        Device.tap("添加")
        Device.tap("确定")
        assertEquals("请填写名字", toast())
        Device.tap("证件0/1")
        Device.tap("iv_select")
        // Checking the single item completes the list: 1/1 with the done hint, plus the checklist
        // point, 1/4.
        assertEquals("1/1\n已完成", Device.text("tv_pro"))
        assertEquals("所有项目已完成。", Device.text("tv_hint_all"))
        assertEquals("已完成1/4，立即出发", Device.text("tv_set_rank"))
    }

    // D8: the name needs at least four characters.
    @Test
    fun d8_renameNeedsFourCharacters() {
        signIn()
        val id = itinerary()
        openItinerary(id)
        Device.tap("简介")
        Device.tap("tv_change_title")
        Device.waitUntil { Device.top is ChangeNameActivity }
        Device.type("et_name", "短名")
        Device.tap("tv_Right")
        // 短名 has two characters and is refused, keeping the rename screen open. The
        // seven-character name is then saved and shown.
        assertEquals("名称需要大于4位", toast())
        assertTrue(Device.top is ChangeNameActivity)
        Device.type("et_name", "江南水乡四日游")
        Device.tap("tv_Right")
        assertTrue(Device.top is CreateTravelActivity)
        assertEquals("江南水乡四日游", Device.text("tv_change_title"))
        assertEquals("江南水乡四日游", stored(id)["name"].asString)
    }

    // D9: text and an uploaded picture, saved as the description's blocks.
    @Test
    fun d9_theDescriptionIsRichTextWithAnUploadedImage() {
        signIn()
        val id = itinerary()
        openItinerary(id)
        Device.tap("简介")
        Device.tap("tv_add_dict")
        Device.waitUntil { Device.top is ChangeDescActivity }
        Device.type("et_new_content", "沿着湖边慢慢开")
        Device.tap("iv_select_img")
        pick()
        // pick answers the image picker. The upload and the insertion into the editor finish
        // later, so the test waits for an image block.
        Device.waitUntil { (Device.view("et_new_content") as com.sendtion.xrichtext.RichTextEditor).buildEditData().any { it.imagePath != null } }
        Device.tap("tv_Right")
        assertTrue(Device.top is CreateTravelActivity)
        val desc = JsonParser.parseString(stored(id)["desc"].asString).asJsonArray.map { it.asJsonObject }
        // The description is saved as a JSON array of blocks. t is p for text and i for an image,
        // and c holds the text or the uploaded image's URL on the upload host.
        assertEquals(listOf("p", "i"), desc.map { it["t"].asString })
        assertEquals("沿着湖边慢慢开", desc[0]["c"].asString)
        assertTrue(desc[1]["c"].asString.startsWith(Const.UPLOAD_HOST))
        assertNotNull(Device.find("沿着湖边慢慢开"))
        // The description alone earns one readiness point.
        assertEquals("已完成1/4，立即出发", Device.text("tv_set_rank"))
    }

    // D10: the picked picture is uploaded and becomes the cover.
    @Test
    fun d10_theCoverPhotoIsUploaded() {
        signIn()
        val id = itinerary()
        openItinerary(id)
        Device.tap("简介")
        Device.tap("tv_select_img")
        pick()
        // The cover URL appears on the server only after the upload, so the test waits for it.
        Device.waitUntil { stored(id)["img"].asString.isNotEmpty() }
        assertTrue(stored(id)["img"].asString.startsWith(Const.UPLOAD_HOST))
    }

    // D11: with the agreement ticked, the itinerary becomes a public line.
    @Test
    fun d11_publishingNeedsTheAgreementAndMakesAPublicLine() {
        signIn()
        val id = withDate()
        openItinerary(id)
        Device.tap("iv_send")
        Device.waitUntil { Device.top is SendTravelActivity }
        Device.tap("tv_send")
        // Publishing without the service agreement ticked is refused. After ticking it, the screen
        // returns to the editor.
        assertEquals("请勾选服务协议", toast())
        Device.tap("iv_select")
        Device.tap("tv_send")
        Device.waitUntil { Device.top is CreateTravelActivity }
        assertEquals("发布成功", toast())
        assertEquals(1, stored(id)["is_share"].asInt)
        // Publishing sets is_share and links the itinerary to a public travel record through tid.
        // That record's subject is the itinerary's name.
        val line = api("GET", "/apis/travel/" + stored(id)["tid"].asString).asJsonObject
        assertEquals(stored(id)["name"].asString, line["subject"].asString)
    }

    @Test
    fun publishingAndSharingWaitForADepartureDate() {
        signIn()
        openItinerary(itinerary("data" to TWO_DAYS))
        Device.tap("iv_send")
        assertEquals("尚未设置出发时间,无法发布", toast())
        Device.tap("iv_share")
        assertEquals("尚未设置出发时间,无法分享", toast())
        assertTrue(Device.top is CreateTravelActivity)
        // Both refusals come before any sheet opens, so tv_qq is never shown.
        assertNull(Device.find("tv_qq"))
    }

    // D12: the route's link goes to WeChat; the poster's link is copied.
    @Test
    fun d12_sharingPostsTheRouteLinkAndCopiesThePosterLink() {
        signIn()
        val id = withDate()
        openItinerary(id)
        Device.tap("iv_share")
        assertEquals(stored(id)["name"].asString, Device.text("tv_name"))
        Device.tap("tv_qq")
        val share = ShareAction.lastShare!!
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        // The WeChat share carries the rb_sm path with this itinerary's id. The copy option below
        // puts the sharepic path with the same id on the clipboard.
        assertEquals("http://selfdriver.example:8999${Api.rb_sm}?id=$id", share.content.mMedia.url)
        Device.tap("iv_share")
        Device.tap("tv_qzong")
        assertEquals("复制成功", toast())
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("http://selfdriver.example:8999${Api.sharepic}?id=$id", clipboard.primaryClip!!.getItemAt(0).text)
    }

    // D13: an unpublished itinerary is deleted and the screen closes.
    @Test
    fun d13_deletingRemovesTheItinerary() {
        signIn()
        val id = itinerary()
        val screen = openItinerary(id)
        Device.tap("iv_more")
        Device.tap("tv_del")
        assertEquals("删除成功", toast())
        // Either finishing or destroyed is accepted as the screen's state after the tap.
        assertTrue(screen.isFinishing || screen.isDestroyed)
        // Once deleted, the server no longer finds the itinerary.
        assertEquals("行程不存在", api("GET", Api.itin_itin, "id" to id).asString)
    }

    @Test
    fun aPublishedItineraryIsNotDeleted() {
        signIn()
        val id = withDate()
        // Marks the itinerary shared through the API, so the editor treats it as published.
        api("POST", Api.itin_share, "id" to id, "share" to "1")
        openItinerary(id)
        Device.tap("iv_more")
        Device.tap("tv_del")
        assertEquals("已经分享的行程,无法删除", toast())
        // The refused deletion leaves the menu open and the record stored.
        assertNotNull(Device.find("tv_del"))
        assertEquals(id, stored(id)["id"].asString)
    }

    @Test
    fun anItineraryThatDidNotLoadStartsCopiesAndDeletesNothing() {
        signIn()
        val id = itinerary()
        // The itinerary is removed on the server before the editor opens, so the screen's load
        // finds nothing.
        api("DELETE", Api.itin_itin, "id" to id)
        val screen = open(CreateTravelActivity::class.java, "id" to id)
        // Gives the failed load a second to finish before the taps.
        Device.settle(1000)
        Device.tap("tv_set_rank")
        Device.tap("iv_more")
        Device.tap("tv_copy")
        Device.tap("iv_more")
        Device.tap("tv_del")
        // Starting, copying and deleting all do nothing: the same screen stays on top and is not
        // finishing.
        assertTrue(Device.top === screen && !screen.isFinishing)
    }

    // D14: the duplicate is one more itinerary of the user's, with the same plan.
    @Test
    fun d14_aDuplicateJoinsTheUsersList() {
        signIn()
        val id = itinerary("data" to TWO_DAYS)
        openItinerary(id)
        Device.tap("iv_more")
        Device.tap("tv_copy")
        assertEquals("复制成功", toast())
        // Lists the user's itineraries from the server by user id.
        val mine = api("GET", Api.itin_itin + "/id=" + CacheKey.userId).asJsonObject["data"].asJsonArray.map { it.asJsonObject }
        // single fails unless exactly one itinerary shares the original's name with a different
        // id. So the copy keeps the name and adds one record.
        val copy = mine.single { it["name"] == stored(id)["name"] && it["id"].asString != id }
        // The copy's route data matches the original's.
        assertEquals(stored(id)["data"], copy["data"])
    }
}
