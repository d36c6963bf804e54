/*
 * Drives the home screen's Mine tab, and the screens reached from it, through the app's UI. Each
 * test signs in with a phone number of its own. Most tests call mine() first, which waits for the
 * home screen, switches tab and waits for the header to load. Checks then use Device lookups by
 * view id or visible text, Robolectric records of started intents, the clipboard and the last
 * share, and direct api() calls that set up or read back server state.
 */
package com.example.selfdriver.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.bumptech.glide.Glide
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.base.Const
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.main.LineDetailActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.mine.PersionInfoActivity
import com.example.selfdriver.ui.mine.ProblemActivity
import com.example.selfdriver.ui.mine.SystemMsgActivity
import com.example.selfdriver.ui.mine.SystemSettingActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.StartBillActivity
import com.example.selfdriver.ui.travel.StartNavActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** The "Mine" tab's jobs (issue 9), each from the tab as a user reaches it. */
class MineTest : AppTest() {
    /** The Mine tab of the home screen, with the user's header loaded. */
    private fun mine() {
        // Waits for the recommendation header as well as the activity, so the tab tap below lands
        // on a home screen that has finished its first load.
        Device.waitUntil { Device.top is MainActivity && Device.find("tv_name_commend") != null }
        Device.tap("tv_tab_mine")
        // Before the counts arrive, the itinerary label holds only 我的行程. Once loaded it reads like
        // 我的行程 0. Waiting for it to differ from the bare label, and for a non-empty name, means
        // the header and its counts are in.
        Device.waitUntil { Device.text("tv_name").isNotEmpty() && Device.text("tv_line_mine") != "我的行程" }
    }

    /**
     * Reads a string extra from the intent of whatever activity is on top, the id extra by
     * default. It is null when that extra is missing.
     */
    private fun extra(name: String = "id") = Device.top.intent.getStringExtra(name)

    // C1
    @Test
    fun profileHeaderShowsTheUserAndCounts() {
        signIn("13900090101")
        mine()
        // The expected names here and in later tests pair 用户 with the last four digits of the
        // signed-in phone. For example, 13900090101 gives 用户0101. With no itineraries or
        // favourites, both counts read 0 and the empty-list hint shows.
        assertEquals("用户0101", Device.text("tv_name"))
        assertEquals("我的行程 0", Device.text("tv_line_mine"))
        assertEquals("我的收藏 0", Device.text("tv_line_collect"))
        assertTrue(Device.find("还没有行程") != null)
    }

    @Test
    fun loggedOutTheMineTabStaysInert() {
        home()
        Device.tap("tv_tab_mine")
        assertEquals("", Device.text("tv_name"))
        // Without signing in, the header stays blank and none of the create, name, setting or
        // message views has a click listener, so taps on them do nothing.
        assertFalse(listOf("tv_create_new", "tv_name", "iv_setting", "iv_msg").any { Device.view(it).hasOnClickListeners() })
    }

    // C2: a copied line shows its readiness and opens in the itinerary editor.
    @Test
    fun myItinerariesShowReadinessAndOpenTheItinerary() {
        signIn("13900090102")
        openLine("西湖春色一日游")
        // Copying the line opens the resulting itinerary in the editor. Its id is kept to check
        // that the row on the Mine tab opens the same itinerary.
        Device.tap("tv_copy")
        Device.waitUntil { Device.top is CreateTravelActivity }
        val id = extra()
        // Two backs leave the editor and then the line detail, returning to the home screen.
        Device.back()
        Device.back()
        mine()
        assertEquals("我的行程 1", Device.text("tv_line_mine"))
        // In the itinerary row, tv_name carries the name with a " · " prefix, and the row is
        // tapped below by that exact text.
        assertEquals(" · 西湖春色一日游", Device.text("tv_name"))
        // The copy counts 2 of the 4 readiness points. The second status reads 未发布 because it has
        // not been published.
        assertEquals("准备中2/4", Device.text("tv_statue"))
        assertEquals("未发布", Device.text("tv_statue_two"))
        Device.tap(" · 西湖春色一日游")
        assertTrue(Device.top is CreateTravelActivity)
        assertEquals(id, extra())
    }

    // C2: a checklist group that came without its items counts none.
    @Test
    fun anItineraryWhoseChecklistGroupHasNoItemsIsListed() {
        signIn("13900092001")
        // The group has a name but no data array. The Mine row must still render, counting 0 of 4.
        itinerary("check_list" to """[{"name":"证件"}]""")
        mine()
        // There is no separate assertion: the test passes once this row text appears.
        Device.waitUntil { Device.find("准备中0/4") != null }
    }

    // C3
    @Test
    fun myFavouritesListTheLinesAndOpenThem() {
        signIn("13900090103")
        // openLine returns the opened line. Its id is compared with the extra of the detail screen
        // reached from the favourites list.
        val rbid = openLine("西湖春色一日游").id
        Device.tap("rl_collect")
        Device.back()
        mine()
        assertEquals("我的收藏 1", Device.text("tv_line_collect"))
        Device.tap("tv_line_collect")
        Device.waitUntil { Device.find("西湖春色一日游") != null }
        // With one favourite listed, the empty-list hint must not show.
        assertNull(Device.find("还没有行程，点击“创建行程”开始吧"))
        Device.tap("西湖春色一日游")
        assertTrue(Device.top is LineDetailActivity)
        assertEquals(rbid, extra())
    }

    // C4: the confirm dialog; cancelling creates nothing, confirming opens the new itinerary.
    @Test
    fun createAnItineraryOpensItInTheEditor() {
        signIn("13900090104")
        mine()
        Device.tap("tv_create_new")
        assertEquals("确定创建一个新的行程吗？", Device.text("tv_view_two_base"))
        // Cancelling the confirm dialog leaves the home screen on top. The count of 1 reached
        // later shows that only the confirmed creation made an itinerary.
        Device.tap("tv_close_base")
        assertTrue(Device.top is MainActivity)
        Device.tap("tv_create_new")
        Device.tap("tv_sure_base")
        Device.waitUntil { Device.top is CreateTravelActivity }
        val id = extra()
        Device.back()
        Device.waitUntil { Device.text("tv_line_mine") == "我的行程 1" }
        // The server copy of the new itinerary carries the default name built from the username,
        // 用户0104的行程. The id!! fails the test if the editor opened without an id extra.
        assertTrue(api("GET", Api.itin_itin, "id" to id!!).toString().contains("用户0104的行程"))
    }

    // C5: "go" opens the departure checklist while the trip hasn't started, the map after.
    @Test
    fun goFromARowOpensStartBillThenStartNav() {
        signIn("13900090105")
        val id = itinerary()
        mine()
        Device.waitUntil { Device.find("准备中0/4") != null }
        // A fresh itinerary is shown as in preparation and has no go button.
        assertNull(Device.find("tv_go"))
        // Status 1 is set straight through the API. Tapping the itinerary count then reloads the
        // list, so the row shows the ready state 待出发.
        api("GET", Api.changestatus, "status" to "1", "id" to id)
        Device.tap("tv_line_mine")
        Device.waitUntil { Device.find("待出发") != null }
        // In the ready state, the go text opens the departure checklist screen for this itinerary.
        Device.tap("准备完成，立即出发!")
        assertTrue(Device.top is StartBillActivity)
        assertEquals(id, extra())
        Device.back()
        // Status 2 marks the trip as started. The row then offers 继续出发, which opens the navigation
        // screen instead.
        api("GET", Api.changestatus, "status" to "2", "id" to id)
        Device.tap("tv_line_mine")
        Device.waitUntil { Device.find("继续出发") != null }
        Device.tap("继续出发")
        assertTrue(Device.top is StartNavActivity)
        assertEquals(id, extra())
    }

    // C6: every field, the avatar through the system picker and the upload, saved and shown again.
    @Test
    fun editTheProfileSavesEveryFieldAndShowsItAgain() {
        signIn("13900090106")
        mine()
        Device.tap("tv_name")
        val info = Device.top as PersionInfoActivity
        Device.tap("iv_image")
        // Robolectric records the activity started for result. Its intent must be the system
        // content picker before Device.pick answers it with the file below.
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // These five bytes are read back from the upload host at the end, to show the same content
        // was stored.
        Device.pick(File(info.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 1, 2, 3)) })
        // The avatar field of the screen's user object fills only after the upload completes, so
        // later steps wait for it.
        Device.waitUntil { info.user.avatar.isNotEmpty() }
        Device.type("et_name", "小周")
        Device.tap("tv_sex")
        Device.tap("tv_select_girl")
        Device.tap("ll_ago")
        // The three wheels take year, month and day. May becomes 05, so the saved birthday is
        // 1990-05-20.
        for (value in listOf("1990", "May", "20")) Device.wheel(value)
        Device.tap("pickerview_submit")
        Device.tap("tv_site")
        // Province, city and district are stored joined by single spaces, as 广东省 深圳市 南山区.
        for (value in listOf("广东省", "深圳市", "南山区")) Device.wheel(value)
        Device.tap("确定")
        Device.type("et_info", "爱开车")
        Device.tap("tv_Right")
        // Saving with the title bar's right button returns to the home screen, whose header must
        // show the new name.
        Device.waitUntil { Device.top is MainActivity && Device.text("tv_name") == "小周" }
        assertEquals("爱开车", Device.text("tv_remark"))
        // The cached user object, not only the screen, has to carry every saved field.
        val user = CacheKey.userInfo
        assertTrue(user.avatar.startsWith(Const.UPLOAD_HOST))
        assertEquals(listOf("女", "1990-05-20", "广东省 深圳市 南山区"), listOf(user.sex, user.birthday, user.location))
        // ISO-8859-1 maps each byte to the character of the same value, so this compares the
        // downloaded bytes one for one with those written.
        assertEquals("\u0089P\u0001\u0002\u0003", String(URL(user.avatar).readBytes(), Charsets.ISO_8859_1))
        Device.tap("tv_name")
        // Reopening the profile from the header must fill every field from the saved data.
        assertEquals(listOf("小周", "女", "1990-05-20", "广东省 深圳市 南山区", "爱开车"),
            listOf("et_name", "tv_sex", "tv_time", "tv_site", "et_info").map { Device.text(it) })
    }

    // C7: a like and a favourite of another user on this user's line, with their hints.
    @Test
    fun messagesShowWhoLikedAndSavedMyLines() {
        signIn("13900090107")
        val detail = openLine("西湖春色一日游")
        Device.tap("rl_like")
        Device.tap("rl_collect")
        Device.back()
        // The like and favourite come from 用户0107. Signing in afterwards as 13800000002 switches
        // to the account that receives the messages.
        login("13800000002", "abc456")
        mine()
        Device.tap("iv_msg")
        Device.waitUntil { Device.find("用户0107") != null }
        // The system notice preview at the top of the messages screen shows the same text the
        // notices screen lists.
        assertEquals("欢迎使用！发布你的第一条路线，和大家分享旅途。", Device.text("tv_sys_hint"))
        // Only the laid-out children of the RecyclerView are inspected, so the rows from 用户0107
        // must be on screen. Their hint texts are collected in list order.
        val hints = (Device.view("recycler_view_msg") as RecyclerView).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
                .filter { it.findViewById<android.widget.TextView>(com.example.selfdriver.R.id.tv_zan_hint).text == "用户0107" }
                .map { it.findViewById<android.widget.TextView>(com.example.selfdriver.R.id.tv_zan).text.toString() }
        }
        // The favourite, made second, is expected above the like.
        assertEquals(listOf("收藏了你的路线", "赞了你的路线"), hints)
        // row() locates the message row of that sender. Tapping it opens the liked line with the
        // id that openLine returned.
        Device.tap(row("用户0107"))
        assertTrue(Device.top is LineDetailActivity)
        assertEquals(detail.id, extra())
    }

    // C8
    @Test
    fun systemNoticesAreListed() {
        signIn("13900090108")
        mine()
        Device.tap("iv_msg")
        Device.tap("rl_sys")
        assertTrue(Device.top is SystemMsgActivity)
        // Waits for the first notice to appear before reading its text.
        Device.waitUntil { Device.find("tv_content") != null }
        assertEquals("欢迎使用！发布你的第一条路线，和大家分享旅途。", Device.text("tv_content"))
    }

    // C9: the FAQ; an empty feedback is refused, a written one is stored.
    @Test
    fun helpShowsTheFaqAndSendsFeedback() {
        signIn("13900090109")
        mine()
        Device.tap("iv_setting")
        Device.tap("tv_help")
        assertTrue(Device.top is ProblemActivity)
        Device.waitUntil { Device.find("怎么创建自己的行程？") != null }
        // tv_sure opens the feedback form from the FAQ. An empty submit is refused with 请输入内容 and
        // no wait.
        Device.tap("tv_sure")
        Device.tap("tv_commit_feed")
        assertEquals("请输入内容", toast())
        Device.type("et_feed", "地图能不能再大一点")
        Device.tap("tv_commit_feed")
        Device.waitUntil { toast() == "成功" }
        // After the success toast, the feedback input is gone from the screen.
        assertNull(Device.find("et_feed"))
        // The server's issue listing must contain the typed feedback.
        assertTrue(api("GET", "/apis/issue", "top" to "0").toString().contains("地图能不能再大一点"))
    }

    // C10
    @Test
    fun clearingTheCacheEmptiesGlidesDiskCache() {
        Glide.tearDown() // Glide is one per process: let it start on this test's app and its cache folder
        signIn("13900090110")
        mine()
        Device.tap("iv_setting")
        // The file is created after the settings screen opens, in Glide's default internal
        // disk-cache folder, so clearing has a real file to remove.
        val cached = File(app.cacheDir, "image_manager_disk_cache/old.0").apply { parentFile!!.mkdirs(); writeText("x") }
        Device.tap("ll_clear")
        Device.tap("tv_sure_base")
        assertEquals("清除缓存成功!", toast())
        assertEquals("0KB", Device.text("tv_clear"))
        // The toast and the 0KB size appear at once. Glide clears its disk cache off the main
        // thread, so the file's removal is waited for rather than asserted.
        Device.waitUntil { !cached.exists() }
    }

    // C11: the invite card to WeChat, and the link copied.
    @Test
    fun sharingTheAppPostsTheInviteAndCopiesTheLink() {
        signIn("13900090111")
        mine()
        Device.tap("iv_setting")
        Device.tap("tv_share")
        Device.tap("tv_qq")
        // Reads the last share handed to the share library. tv_qq sends the invite text and link
        // to WeChat.
        val share = ShareAction.lastShare!!
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        assertEquals("http://app.example:8999/api/v1/rb/sharepic?id=", share.content.mMedia.url)
        assertEquals("邀请你使用逍遥自驾；在路上做最好的自己", share.content.mMedia.description)
        Device.tap("tv_share")
        // tv_qzong copies the same link to the system clipboard instead of sharing it.
        Device.tap("tv_qzong")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("http://app.example:8999/api/v1/rb/sharepic?id=", clip.getItemAt(0).text.toString())
    }

    // C12: cancelling keeps the session; confirming clears all but the guide flag.
    @Test
    fun logOutClearsTheSessionButTheGuideFlag() {
        signIn("13900090112")
        // The guide flag is set by hand so the test can show that logout keeps it.
        CacheKey.putKeyStr("gride", "1")
        mine()
        val main = Device.top as MainActivity
        Device.tap("iv_setting")
        // On the settings screen tv_sure is the logout entry. The first confirm dialog is
        // cancelled, so the settings screen stays on top.
        Device.tap("tv_sure")
        Device.tap("tv_close_base")
        assertTrue(Device.top is SystemSettingActivity)
        Device.tap("tv_sure")
        assertEquals("是否退出登录？", Device.text("tv_view_two_base"))
        Device.tap("tv_sure_base")
        assertTrue(Device.top is LoginActivity)
        // After logout, the user id and the stored cookie are cleared, while the gride flag keeps
        // 1.
        assertEquals(listOf("", "", "1"), listOf(CacheKey.userId, SPUtils.getString("cookie"), CacheKey.getKeyStr("gride")))
        // The home screen that was open beforehand is switched back to its first tab.
        assertTrue(main.findViewById<View>(com.example.selfdriver.R.id.tv_tab_main).isSelected)
    }

    // C13: an account is deleted on the server and can't sign in again.
    @Test
    fun deletingTheAccountMeansItCantSignInAgain() {
        signIn("13900090113")
        mine()
        Device.tap("iv_setting")
        Device.tap("tv_del")
        assertEquals("是否注销账号？", Device.text("tv_view_two_base"))
        Device.tap("tv_sure_base")
        Device.waitUntil { Device.top is LoginActivity }
        assertEquals("注销成功", toast())
        // After deletion, the account endpoint answers 未登录, so the session no longer holds.
        assertEquals("未登录", api("GET", Api.apis_account).asString)
        Device.type("et_phone", "13900090113")
        Device.type("et_pwd", PASSWORD)
        Device.tap("tv_agreement")
        Device.tap("tv_login")
        // Signing in with the old credentials gets the same refusal as a wrong password.
        Device.waitUntil { toast() == "手机号或密码错误" }
        assertTrue(Device.top is LoginActivity)
    }
}
