package com.example.selfdriver.line

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.main.LineDetailActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.StartBillActivity
import com.google.gson.JsonParser
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LineDetailTest : AppTest() {
    private val detail get() = Device.top as LineDetailActivity

    /** The view [id] in the list row that shows [text]. */
    private fun inRow(text: String, id: Int): View = row(text).findViewById(id)

    private fun icon(view: View) = shadowOf((view as ImageView).drawable).createdFromResId

    /** The soft keyboard shown over the top screen or gone, as the window's visible part tells. */
    private fun keyboard(shown: Boolean) {
        val decor = Device.top.window.decorView
        val frame = Rect().also { decor.getWindowVisibleDisplayFrame(it) }
        decor.layout(0, 0, decor.width, if (shown) frame.height() * 2 else frame.height())
        decor.viewTreeObserver.dispatchOnGlobalLayout()
    }

    // B11: the stats, the description and the day timeline of a line
    @Test
    fun readsALine() {
        home()
        openLine("西湖春色一日游")
        assertEquals("西湖春色一日游", Device.text("tv_base_title"))
        assertEquals("10.30km", Device.text("tv_location"))
        assertEquals("1天", Device.text("tv_day_num"))
        assertEquals("0h 30m", Device.text("tv_times"))
        assertEquals("杭州市", Device.text("tv_site"))
        Device.view("春天的西湖，苏堤桃红柳绿，一天走完三处经典。")
        Device.view("Day1:杭州市·西湖-杭州市·灵隐寺-杭州市·龙井村")
        Device.view("距上一站4.10km | 时长:0小时12分钟")
    }

    // B11: a line the server doesn't hold: the tabs refuse to open
    @Test
    fun aLineTheServerDoesNotHoldKeepsItsTabsShut() {
        home()
        open(LineDetailActivity::class.java, "id" to "404")
        Device.settle(1500)
        assertEquals("数据为空", toast())
        ShadowToast.reset()
        Device.tap("tv_map")
        assertEquals("数据为空", toast())
        assertNull(Device.find("tv_num"))
    }

    // B12: the stops' cards under the map (its markers and legs the 3D map can't report on the
    // JVM); a card opens the POI page
    @Test
    fun showsTheLineOnTheMap() {
        home()
        openLine("杭甬舟海岛三日")
        Device.tap("tv_map")
        Device.waitUntil { Device.find("普陀山") != null }
        assertEquals("2", (inRow("天一阁", R.id.tv_num) as TextView).text.toString())
        assertEquals("距离上个景点149.2公里", (inRow("天一阁", R.id.tv_distance) as TextView).text.toString())
        Device.tap("天一阁")
        assertTrue(Device.top is BaseWebActivity)
        assertTrue(Device.top.intent.getStringExtra("url")!!.contains("poiid=B023305ZDX"))
    }

    // B12: the POI page, a third party's, gets neither the app's script bridge nor file access.
    @Test
    fun thePoiPageGetsNoBridge() {
        open(BaseWebActivity::class.java, "url" to "https://uri.amap.com/poidetail?poiid=B023305ZDX", "title" to "地点详情")
        val web = Device.top.findViewById<WebView>(R.id.web_base_title)
        assertNull(shadowOf(web).getJavascriptInterface("HTMLOUT"))
        assertFalse(web.settings.allowFileAccess)
    }

    // B13: comment on a line, reply to the comment, see all replies, like and unlike
    @Test
    fun commentsRepliesAndLikes() {
        login()
        openLine("杭甬舟海岛三日")
        val tid = detail.lineDetailBean!!.tid
        Device.tap("tv_comment")
        Device.ime("et_commend")
        assertEquals("请输入内容", toast())
        Device.type("et_commend", "海鲜真新鲜")
        Device.ime("et_commend")
        Device.waitUntil { Device.find("海鲜真新鲜") != null }
        for (n in 1..3) {
            Device.tap(inRow("海鲜真新鲜", R.id.iv_commend))
            assertEquals("@自驾老王", (Device.view("et_commend") as EditText).hint.toString())
            Device.type("et_commend", "回复$n")
            Device.ime("et_commend")
        }
        Device.waitUntil { Device.find("查看全部3条回复") != null }
        assertNull(Device.find("回复3"))
        Device.tap("查看全部3条回复")
        Device.view("回复3")
        assertEquals("来了高低整两句呗~", (Device.view("et_commend") as EditText).hint.toString())

        Device.tap(inRow("海鲜真新鲜", R.id.iv_zan))
        assertEquals(R.mipmap.zan_green, icon(inRow("海鲜真新鲜", R.id.iv_zan)))
        Device.tap(inRow("回复2", R.id.iv_zan))
        Device.tap(inRow("回复2", R.id.iv_zan))
        assertEquals(R.mipmap.zan_gray, icon(inRow("回复2", R.id.iv_zan)))
        val comment = api("GET", Api.apis_post, "name" to "travel", "id" to tid).asJsonArray
            .map { it.asJsonObject }.first { it["data"].asString == "海鲜真新鲜" }
        assertTrue(comment["like"].asBoolean)
        assertEquals(3, comment["posts"].asInt)
        val replies = api("GET", Api.apis_post, "name" to "post", "id" to comment["_id"].asString).asJsonArray
        assertFalse(replies.map { it.asJsonObject }.first { it["data"].asString == "回复2" }["like"].asBoolean)
    }

    // A reply sent, then the reply target dropped (a tap on the list) before the answer: still a reply
    @Test
    fun aReplyStaysAReplyWhenItsTargetIsDroppedBeforeTheAnswer() {
        login()
        openLine("杭甬舟海岛三日")
        Device.tap("tv_comment")
        Device.type("et_commend", "鸟岛看日出")
        Device.ime("et_commend")
        Device.waitUntil { Device.find("鸟岛看日出") != null }
        Device.tap(inRow("鸟岛看日出", R.id.iv_commend))
        Device.type("et_commend", "同去")
        (Device.view("et_commend") as EditText).onEditorAction(EditorInfo.IME_ACTION_SEND)
        Device.tap(row("鸟岛看日出"))
        Device.settle()
        val comments = detail.commendLineFragment.commendAdapter.data
        assertTrue(comments.none { it.data == "同去" })
        assertEquals(1, comments.single { it.data == "鸟岛看日出" }.posts)
    }

    // Leaving the comments as the keyboard closes
    @Test
    fun leavingTheCommentsAsTheKeyboardCloses() {
        login()
        openLine("杭甬舟海岛三日")
        Device.tap("tv_comment")
        keyboard(true)
        val screen = detail
        screen.onBackPressed()
        keyboard(false)
        Device.settle()
        assertTrue(screen.isDestroyed)
    }

    // Leaving the map before its route legs arrive
    @Test
    fun leavingTheMapBeforeItsRouteArrives() {
        home()
        val id = openLine("杭甬舟海岛三日").intent.getStringExtra("id")
        val screen = Robolectric.buildActivity(LineDetailActivity::class.java, Intent(app, LineDetailActivity::class.java).putExtra("id", id)).setup()
        Device.waitUntil { screen.get().lineDetailBean != null }
        screen.get().findViewById<View>(R.id.tv_map).performClick()
        screen.get().supportFragmentManager.executePendingTransactions()
        screen.pause().stop().destroy()
        Device.settle()
    }

    // B14: related lines, each opening its own detail
    @Test
    fun relatedLinesOpenTheirOwnDetail() {
        home()
        val first = openLine("西湖春色一日游")
        Device.tap("tv_recommend")
        Device.waitUntil { Device.find(" · 沪杭江南两日") != null }
        Device.tap(" · 沪杭江南两日")
        Device.waitUntil { Device.top != first && Device.find("tv_location") != null }
        assertEquals("沪杭江南两日", Device.text("tv_base_title"))
        assertEquals("2天", Device.text("tv_day_num"))
    }

    // B15: like and favourite a line, on the server and on screen, then take both back
    @Test
    fun likesAndFavouritesALineAndUndoes() {
        login()
        openLine("成都慢游八日")
        val tid = detail.lineDetailBean!!.tid
        val before = api("GET", "${Api.apis_travel}/$tid").asJsonObject
        val buttons = mapOf("like" to "rl_like", "favorite" to "rl_collect")
        for (button in buttons.values) Device.tap(button)
        Device.settle(600)
        val after = api("GET", "${Api.apis_travel}/$tid").asJsonObject
        for (state in buttons.keys) assertEquals(!before[state].asBoolean, after[state].asBoolean)
        val labels = { listOf(Device.text("iv_detail_line_like_text"), Device.text("iv_collect_line_text")) }
        val shown = listOf(if (after["like"].asBoolean) "已点赞" else "点赞", if (after["favorite"].asBoolean) "已收藏" else "收藏")
        assertEquals(shown, labels())
        // opened again, the screen reads both from the server; undone, the server is as before
        Device.back()
        Device.tap("成都慢游八日")
        Device.waitUntil { Device.top is LineDetailActivity && labels() == shown }
        for (button in buttons.values) Device.tap(button)
        Device.settle(600)
        assertEquals(before, api("GET", "${Api.apis_travel}/$tid"))
    }

    // B16: share to WeChat and Moments, copy the link, save the poster
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery decodes the poster
    fun sharesALine() {
        login()
        openLine("杭甬舟海岛三日")
        val link = "http://share.example/rb/" + detail.lineDetailBean!!.tid
        for ((button, platform) in listOf("微信好友" to SHARE_MEDIA.WEIXIN, "朋友圈" to SHARE_MEDIA.WEIXIN_CIRCLE)) {
            ShareAction.lastShare = null
            Device.tap("rl_share")
            Device.tap(button)
            val share = ShareAction.lastShare!!
            assertEquals(platform, share.platform)
            assertEquals(link, share.content.mMedia.url)
            assertEquals("杭甬舟海岛三日", share.content.mMedia.description)
        }
        Device.tap("rl_share")
        Device.tap("复制链接")
        assertEquals("复制成功", toast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clipboard.primaryClip!!.getItemAt(0).text)
        Device.tap("rl_share")
        Device.tap("保存图片")
        assertEquals("保存成功", toast())
        // the poster drawn from the dialog, then registered in the gallery
        val poster = app.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles()!!.single()
        assertTrue(poster.name.endsWith(".png") && poster.length() > 0)
        val gallery = shadowOf(app.contentResolver)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.insertStatements.single().uri)
        assertTrue(gallery.deletedUris.isEmpty())
    }

    // B17: copy a line into my itineraries, which opens the copy
    @Test
    fun copiesALineIntoMyItineraries() {
        login()
        openLine("西湖春色一日游")
        val stops = JsonParser.parseString(detail.lineDetailBean!!.data)
        Device.tap("tv_copy")
        Device.waitUntil { Device.top is CreateTravelActivity }
        val itinerary = stored(Device.top.intent.getStringExtra("id")!!)
        assertEquals("西湖春色一日游", itinerary["name"].asString)
        assertEquals(stops, JsonParser.parseString(itinerary["data"].asString))
    }

    // B18: go now: the copy opens the departure checklist
    @Test
    fun goNowOpensTheChecklistOfACopy() {
        login()
        openLine("杭甬舟海岛三日")
        val stops = JsonParser.parseString(detail.lineDetailBean!!.data)
        Device.tap("tv_come")
        Device.waitUntil { Device.top is StartBillActivity }
        val itinerary = stored(Device.top.intent.getStringExtra("id")!!)
        assertEquals(stops, JsonParser.parseString(itinerary["data"].asString))
        assertEquals(0, itinerary["status"].asInt)
    }

    // The login gate: logged out, each action asks to log in and does nothing else
    @Test
    fun loggedOutEveryActionAsksToLogIn() {
        home()
        openLine("西湖春色一日游")
        for (key in listOf("rl_like", "rl_collect", "rl_share", "tv_copy", "tv_come", "tv_comment")) {
            Device.tap(key)
            Device.view("您尚未登录,是否前去登录？")
            Device.tap("取消")
            assertTrue(Device.top is LineDetailActivity)
        }
        assertNull(Device.find("tv_qq"))
        assertEquals("点赞", Device.text("iv_detail_line_like_text"))
        assertTrue(detail.supportFragmentManager.fragments.none { it.isAdded && it == detail.commendLineFragment })
        Device.tap("tv_comment")
        Device.tap("确定")
        assertTrue(Device.top is LoginActivity)
    }
}
