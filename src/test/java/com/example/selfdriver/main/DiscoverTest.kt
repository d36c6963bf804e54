package com.example.selfdriver.main

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.R
import com.example.selfdriver.adapter.LinePagerMainAdapter
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.main.CityDetailActivity
import com.example.selfdriver.ui.main.ClassicalLineActivity
import com.example.selfdriver.ui.main.LineDetailActivity
import com.example.selfdriver.ui.main.LineFragment
import com.example.selfdriver.ui.main.LocationActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.main.ProvinceDetailActivity
import com.example.selfdriver.ui.main.ScenicListActivity
import com.example.selfdriver.ui.main.SearchActivity
import com.example.selfdriver.ui.main.SiteSubjectActivity
import com.example.selfdriver.utils.Cache.CacheKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The discover jobs B1–B10: the home tab and the screens it opens. */
class DiscoverTest : AppTest() {
    @After
    fun forgetPickedCity() {
        MainActivity.selectData = null
        System.clearProperty("stub.location")
    }

    private fun lines(fragment: LineFragment) = fragment.adapter.data.map { it.name }

    private fun waitLines(fragment: LineFragment) = Device.waitUntil { fragment.adapter.data.isNotEmpty() }

    /** Turns the option picker's wheel to [option] and submits it. */
    private fun pick(option: String) {
        Device.wheel(option)
        Device.tap("pickerview_submit")
    }

    // B1: the city of the location stand-in (杭州) on the card and its pictures in the banner.
    @Test
    fun homeShowsTheCityCardAndBanner() {
        home()
        Device.waitUntil { Device.text("tv_name_commend").isNotEmpty() }
        assertEquals("杭州市周边", Device.text("tv_name_commend"))
        assertTrue(Device.text("tv_line_num").matches(Regex("有[1-9]\\d*条热门线路")))
        Device.waitUntil { (Device.view("iv_img_top") as ViewGroup).let { (it.getChildAt(0) as ViewPager).adapter != null } }
        Device.tap("rl_comment")
        assertEquals("杭州市", (Device.top as CityDetailActivity).data.name)
    }

    // B2: one page of lines per activity topic; a tab shows its page, a row opens the line.
    @Test
    fun topicTabsShowTheirLinesAndOpenALine() {
        home()
        Device.tap("慢游时光")
        val pager = Device.view("viewpager") as ViewPager
        assertEquals(1, pager.currentItem)
        val page = (pager.adapter as LinePagerMainAdapter).getItem(1)
        waitLines(page)
        assertEquals(listOf("杭甬舟海岛三日", "成都慢游八日"), lines(page))
        Device.tap("成都慢游八日")
        Device.waitUntil { Device.top is LineDetailActivity }
        assertEquals(page.adapter.data[1].rbid, Device.top.intent.getStringExtra("id"))
    }

    // B2: pulled down, the home starts again at its first topic, in the strip as in the pager
    @Test
    fun aRefreshedHomeStartsAgainAtTheFirstTopic() {
        home()
        Device.tap("慢游时光")
        val pager = Device.view("viewpager") as ViewPager
        val shown = pager.adapter
        // the end of a pull: the layout hands it to its listener (its spinner doesn't animate here)
        val pulled = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pulled.get(Device.view("sweep")) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Device.waitUntil { pager.adapter !== shown }
        assertEquals(0, pager.currentItem)
        assertEquals(1f, Device.view("春季赏花").alpha)
    }

    // B3: hot cities and the lettered list; a pick moves the home to that city and joins the history.
    @Test
    fun pickingACityMovesTheHomeToIt() {
        home()
        Device.tap("tv_site")
        val location = Device.top as LocationActivity
        Device.waitUntil { location.hotAdapter.data.size > 1 }
        assertEquals("杭州市", location.historyAdapter.data[0].name)
        val letters = location.cityAdapter.data.map { it.letters }.filter { it != "#" }
        assertEquals(letters.sorted(), letters)
        assertEquals("C", location.cityAdapter.data.first { it.name.startsWith("重庆") }.letters)
        assertTrue(location.cityAdapter.data.size > 100)
        Device.tap("成都市")
        Device.waitUntil { Device.top is MainActivity && Device.text("tv_name_commend") == "成都市周边" }
        assertEquals("510100", MainActivity.locationAdCode)
        assertEquals(listOf("成都市"), CacheKey.queryCity().map { it.name })

        Device.tap("tv_site")
        val again = Device.top as LocationActivity
        assertEquals(listOf("杭州市", "成都市"), again.historyAdapter.data.map { it.name })
        Device.type("et_search", "火星")
        assertTrue(again.cityAdapter.data.isEmpty())
        Device.type("et_search", "宁波")
        assertEquals(listOf("宁波市"), again.cityAdapter.data.map { it.name })
    }

    // B3: the entry of the current location picks its own city, here not its province's first
    @Test
    fun theCurrentLocationEntryPicksItsCity() {
        System.setProperty("stub.location", "29.8683,121.5440")
        home()
        Device.tap("tv_site")
        Device.tap((Device.view("recycler_view_history") as RecyclerView).getChildAt(0))
        Device.waitUntil { Device.top is MainActivity && Device.text("tv_name_commend") == "宁波市周边" }
        assertEquals("330200", MainActivity.locationAdCode)
    }

    private fun submit(text: String) {
        Device.type("et_search", text)
        Device.ime("et_search")
    }

    // B4: a keyword lists its lines and joins the history; no match shows every line instead.
    @Test
    fun searchListsMatchingLinesElseAllLines() {
        home()
        Device.tap("tv_search")
        val search = Device.top as SearchActivity
        Device.waitUntil { search.hotAdapter.data.size > 1 }
        submit("成都")
        waitLines(search.fragment)
        assertTrue(lines(search.fragment).containsAll(listOf("成都周边两日", "成都慢游八日")))
        assertTrue(search.fragment.adapter.data.all { it.citys!!.contains("成都") })

        submit("火星自驾")
        waitLines(search.commendFragment)
        assertTrue(search.fragment.adapter.data.isEmpty())
        assertTrue(lines(search.commendFragment).containsAll(listOf("西湖春色一日游", "成都周边两日")))

        Device.back()
        Device.tap("tv_search")
        assertEquals(listOf("火星自驾", "成都"), (Device.top as SearchActivity).historyAdapter.data)
    }

    // B4: an empty keyword searches the first hot word, which the hint shows.
    @Test
    fun anEmptySearchTakesTheHint() {
        home()
        Device.tap("tv_search")
        val search = Device.top as SearchActivity
        Device.waitUntil { search.hotAdapter.data.isNotEmpty() }
        val hint = search.hotAdapter.data[0]
        assertEquals(hint, (Device.view("et_search") as EditText).hint.toString())
        submit("")
        assertEquals(hint, Device.text("tv_search_text"))
        assertEquals(hint, CacheKey.querySearch()[0])
    }

    // B5: a scanned share link of a line opens that line; any other text leaves the home as it is.
    @Test
    fun scanningALinesShareLinkOpensIt() {
        home()
        Device.tap("iv_qrcode")
        Device.scan("https://example.org/not-a-line")
        assertTrue(Device.top is MainActivity)
        Device.tap("iv_qrcode")
        Device.scan("http://share.example/rb/Lh5sT8vW2xYi4XfA")
        Device.waitUntil { Device.top is LineDetailActivity }
        val id = Device.top.intent.getStringExtra("id")
        assertTrue(!id.isNullOrEmpty())
    }

    // B6 + B7: groups of the city tree; a province lists its lines with the sort and days picked.
    @Test
    fun aProvinceListsItsLinesBySortAndDays() {
        home()
        Device.tap("rl_left_site")
        Device.waitUntil { Device.find("华东地区") != null }
        assertTrue(Device.top is SiteSubjectActivity)
        Device.tap("浙江")
        val province = Device.top as ProvinceDetailActivity
        assertEquals("浙江自驾游", Device.text("tv_base_title"))
        assertEquals(listOf("杭州", "宁波", "舟山"), province.siteAdapter.data.map { it.sm_name })
        waitLines(province.lineFragment)
        assertTrue(lines(province.lineFragment).containsAll(listOf("沪杭江南两日", "杭州到黄山四日")))

        Device.tap("tv_all")
        pick("最新发布")
        assertEquals("最新发布", Device.text("tv_all"))
        Device.waitUntil { lines(province.lineFragment).first() != "沪杭江南两日" }
        val created = province.lineFragment.adapter.data.map { it.createdAt }
        assertEquals(created.sortedDescending(), created)

        Device.tap("tv_day")
        pick("3-5天")
        assertEquals("3-5天", Device.text("tv_day"))
        Device.waitUntil { province.lineFragment.adapter.data.all { it.days in 4..5 } }
        assertTrue(lines(province.lineFragment).contains("杭州到黄山四日"))

        Device.tap("宁波")
        assertEquals("宁波市", (Device.top as CityDetailActivity).data.name)
    }

    // B6: a municipality's tile opens the city page.
    @Test
    fun aMunicipalityOpensItsCityPage() {
        home()
        Device.tap("rl_left_site")
        Device.waitUntil { Device.find("直辖市") != null }
        Device.tap("上海")
        assertEquals(310000, (Device.top as CityDetailActivity).data.adcode)
    }

    // B8 + B9: a city's page, its top three sights, the picked city and its scenic list.
    @Test
    fun aCityPageShowsItsSightsAndFollowsAPickedCity() {
        home()
        Device.tap("rl_comment")
        val city = Device.top as CityDetailActivity
        Device.waitUntil { city.hotPointAdapter.data.isNotEmpty() }
        assertEquals(3, (Device.view("recycler_view_hot") as RecyclerView).adapter!!.itemCount)
        assertTrue(city.hotPointAdapter.data.all { it.typeCode.startsWith("11") })
        waitLines(city.lineFragment)
        assertTrue(lines(city.lineFragment).contains("西湖春色一日游"))

        Device.tap("ll_hot")
        val scenic = Device.top as ScenicListActivity
        Device.waitUntil { scenic.scenicDetailAdapter.data.size > 1 }
        assertEquals("杭州市 · 景点", Device.text("tv_base_title"))
        val first = scenic.scenicDetailAdapter.data[0]
        Device.tap(first.title)
        assertTrue(Device.top is BaseWebActivity)
        assertTrue(Device.top.intent.getStringExtra("url")!!.contains("poiid=${first.poiId}"))
        Device.back()
        Device.back()

        Device.tap("杭州市") // the header; rows have a tv_site too
        Device.waitUntil { (Device.top as LocationActivity).hotAdapter.data.isNotEmpty() }
        Device.tap("成都市")
        Device.waitUntil { Device.top === city && lines(city.lineFragment).contains("成都慢游八日") }
        assertEquals("成都市", city.findViewById<TextView>(R.id.tv_site).text.toString())
        assertTrue(!lines(city.lineFragment).contains("西湖春色一日游"))
        assertTrue(city.hotPointAdapter.data.all { it.cityName == "成都市" })
        assertEquals(null, MainActivity.selectData)
    }

    // B10: classic-line topics, a page of lines each.
    @Test
    fun classicLinesListEachTopicsLines() {
        home()
        Device.tap("rl_right_line")
        val classic = Device.top as ClassicalLineActivity
        Device.waitUntil { classic.lineFragList.size == 2 }
        waitLines(classic.lineFragList[0])
        assertEquals(listOf("沪杭江南两日", "杭州到黄山四日"), lines(classic.lineFragList[0]))
        Device.tap("川西秘境")
        assertEquals(1, (Device.view("viewpager") as ViewPager).currentItem)
        waitLines(classic.lineFragList[1])
        assertEquals(listOf("成都周边两日"), lines(classic.lineFragList[1]))
        Device.tap("成都周边两日")
        Device.waitUntil { Device.top is LineDetailActivity }
    }

    // The home closed with back no longer follows the device.
    @Test
    fun theClosedHomeStopsLocating() {
        home()
        Device.back()
        try {
            System.setProperty("stub.location", "30.6586,104.0647")
            Device.settle(6000)
            assertEquals(30.2741, MainActivity.location!!.latitude, 1e-6)
        } finally {
            System.clearProperty("stub.location")
        }
    }
}
