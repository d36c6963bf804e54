package com.example.selfdriver

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.example.selfdriver.backend.Backend
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.main.LineDetailActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.PrintStream
import java.util.Collections

/**
 * Base of the job tests: the backend replacement running, a fresh app, the walks through the
 * app's own screens that many jobs start with, and direct backend calls for setup and checks.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun backend() {
        System.setOut(out)
        Backend.start()
        Device.clear()
    }

    /** Opens [screen] as the app would start it, with string extras. */
    fun open(screen: Class<out Activity>, vararg extras: Pair<String, String>): Activity =
        Device.start(Intent(app, screen).apply { extras.forEach { putExtra(it.first, it.second) } })

    /** A start after the guide has been seen: the home tab. */
    fun home(): MainActivity {
        CacheKey.putKeyStr("gride", "1")
        Device.launch()
        Device.waitUntil { Device.top is MainActivity && Device.find("tv_name_commend") != null }
        return Device.top as MainActivity
    }

    /** Signs in on the login screen, as a user would, and lands on the home tab. */
    fun login(mobile: String = "13800000001", password: String = "abc123") {
        open(LoginActivity::class.java)
        Device.type("et_phone", mobile)
        Device.type("et_pwd", password)
        Device.tap("tv_agreement")
        Device.tap("tv_login")
        Device.waitUntil { Device.top is MainActivity }
    }

    /** Creates an account straight on the backend (the register screen has its own test). */
    fun account(mobile: String, password: String, username: String = "用户" + mobile.takeLast(4)) {
        api("POST", Api.account_sms, "mobile" to mobile)
        api("POST", Api.account_create, "mobile" to mobile, "code" to smsCode(mobile), "username" to username, "password" to password)
    }

    /** Signs in as [mobile], whose account is made on the backend the first time. */
    fun signIn(mobile: String) {
        if (api("GET", Api.occupy, "mobile" to mobile).toString() == "false") account(mobile, PASSWORD)
        login(mobile, PASSWORD)
    }

    /** Taps the line [name] on the screen and waits for its detail and its like/favourite state. */
    fun openLine(name: String): LineDetailActivity {
        Device.waitUntil { Device.find(name) != null }
        Device.tap(name)
        Device.waitUntil {
            (Device.top as? LineDetailActivity)?.lineDetailBean?.favorite != null && Device.find("tv_location") != null
        }
        return Device.top as LineDetailActivity
    }

    /** A new itinerary of the signed-in user, with the given fields set by the backend; its id. */
    fun itinerary(vararg fields: Pair<String, String>): String {
        val id = api("POST", Api.itin_itin, "name" to "测试行程${System.nanoTime()}")
            .asJsonObject["data"].asJsonObject["id"].asString
        if (fields.isNotEmpty()) api("PUT", Api.itin_itin, "id" to id, *fields)
        return id
    }

    /** The itinerary as the backend holds it. */
    fun stored(id: String): JsonObject = api("GET", Api.itin_itin, "id" to id).asJsonObject["data"].asJsonArray[0].asJsonObject

    /** The last code that the backend's SMS gateway would have sent to [mobile]. */
    fun smsCode(mobile: String): String {
        Device.waitUntil { sms.any { it.startsWith("[sms] $mobile ") } }
        return sms.last { it.startsWith("[sms] $mobile ") }.substringAfterLast(' ')
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The row of a list that shows [text]. */
    fun row(text: String): View {
        var v = Device.view(text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** A request to the backend in the app's session (setup and checks only); a plain-text answer comes as a JSON string. */
    fun api(method: String, path: String, vararg params: Pair<String, String>): JsonElement {
        val url = HttpUrl.parse(Api.BASE_URL + path)!!.newBuilder()
        val form = FormBody.Builder()
        params.forEach { if (method == "GET") url.addQueryParameter(it.first, it.second) else form.add(it.first, it.second) }
        val request = Request.Builder().url(url.build()).header("Cookie", SPUtils.getString("cookie"))
            .method(method, if (method == "GET") null else form.build()).build()
        val body = OkHttpClient().newCall(request).execute().body()!!.string()
        return try {
            JsonParser.parseString(body)
        } catch (e: Exception) {
            JsonPrimitive(body)
        }
    }

    companion object {
        const val PASSWORD = "road1010"
        private val sms = Collections.synchronizedList(mutableListOf<String>())

        /** Standard output, keeping the SMS lines; set before each test, as each Robolectric sandbox has its own. */
        private val out = object : PrintStream(System.out, true) {
            override fun println(x: String?) {
                if (x != null && x.startsWith("[sms] ")) sms.add(x)
                super.println(x)
            }
        }
    }
}
