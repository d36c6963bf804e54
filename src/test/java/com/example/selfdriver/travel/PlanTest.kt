package com.example.selfdriver.travel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.travel.CalendarTwoActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.example.selfdriver.ui.travel.frag.TravelLineFragment
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream

/** Base of the planning tests: an account of their own, itineraries, and what the phone does for them. */
abstract class PlanTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** A fresh process: the screens' shared state starts empty. */
    @Before
    fun freshProcess() {
        CreateTravelActivity.lineDetailBean = null
        TravelLineFragment.lineDetailBean = null
        TravelLinePlanActivity.lineDetailBean = ""
        CalendarTwoActivity.leftStr.clear()
        CalendarTwoActivity.topStr.clear()
    }

    /** Signs in (registering the account once per backend) and waits for the home tab. */
    fun signIn() {
        if (api("GET", "/apis/account/occupy", "mobile" to MOBILE).toString() == "false") {
            api("POST", "/apis/account/sms", "mobile" to MOBILE)
            api("POST", "/apis/account", "mobile" to MOBILE, "username" to "规划测试", "password" to PASSWORD, "code" to smsCode(MOBILE))
        }
        login(MOBILE, PASSWORD)
        Device.waitUntil { MainActivity.location != null && Device.find("tv_name_commend") != null }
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

    /** Opens the itinerary's planner, as the "mine" list does, and waits for its detail. */
    fun open(id: String): CreateTravelActivity {
        CreateTravelActivity.lineDetailBean = null
        Device.start(Intent(app, CreateTravelActivity::class.java).putExtra("id", id))
        Device.waitUntil { CreateTravelActivity.lineDetailBean != null }
        Device.settle(500)
        return Device.top as CreateTravelActivity
    }

    /** Answers the top screen's image request as the system picker would, with a picked image. */
    fun pick() {
        val uri = Uri.parse("content://media/external/images/media/${System.nanoTime()}")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(-119, 80, 78, 71)))
        val request = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        shadowOf(Device.top).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The editable text blocks of the rich text editor on the top screen. */
    fun editorText(): EditText {
        val blocks = (Device.view("et_new_content") as android.view.ViewGroup).getChildAt(0) as LinearLayout
        return (0 until blocks.childCount).map { blocks.getChildAt(it) }.last { it is EditText } as EditText
    }

    /** The calendar cell of the given half-hour slot (day × 48 + slot). */
    fun cell(position: Int) = (Device.view("recycler_view_content") as RecyclerView)
        .findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.rl_main_cell)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** A request to the backend in the signed-in user's session (setup and checks only). */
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
            com.google.gson.JsonPrimitive(body)
        }
    }

    companion object {
        const val MOBILE = "13910000010"
        const val PASSWORD = "plan1010"

        /** Two stops on two days in 杭州, as the calendar saves them. */
        val TWO_DAYS = """[{"type":"stay","title":"西湖风景名胜区","city":"杭州市","lat":30.2431,"lng":120.1500,"day":1,"poi_type":1,"start":"2030-05-01 10:00","end":"2030-05-01 10:30"},
            {"type":"route","title":"西湖风景名胜区-灵隐寺","distance":"4000.0","drive_time":"4","start":"2030-05-01 10:30","end":"2030-05-02 09:00"},
            {"type":"stay","title":"灵隐寺","city":"杭州市","lat":30.2408,"lng":120.1012,"day":2,"poi_type":1,"start":"2030-05-02 09:00","end":"2030-05-02 09:30"}]"""
    }
}
