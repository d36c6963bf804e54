/*
 * A city picker screen with three lists. The first holds the current location's city, taken from
 * MainActivity, followed by cached cities. The second holds hot cities fetched from the network.
 * The third holds every city parsed from the bundled CityAllBean.city_all JSON, sorted by pinyin
 * and indexed by a letter sidebar. Tapping an entry in any list posts the city as JSON on EventBus
 * with the `type` extra, stores it with CacheKey.addCity and closes the screen. Typing in the
 * search box rebuilds the full list through callAll.
 */
package com.example.selfdriver.ui.main

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setTextChange
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.example.selfdriver.R
import com.example.selfdriver.adapter.CityAdapter
import com.example.selfdriver.adapter.LocationHistoryAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.CityAllBean
import com.example.selfdriver.bean.main.CityBean
import com.example.selfdriver.bean.main.CityBeanData
import com.example.selfdriver.bean.main.MainCityAllBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.pinyin.CharacterParser
import com.example.selfdriver.utils.pinyin.PinyinComparator
import com.example.selfdriver.utils.pinyin.SideBar
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.activity_location.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections

//选择地点
class LocationActivity : MyBaseActivity() {

    val historyAdapter: LocationHistoryAdapter by lazy {
        LocationHistoryAdapter()
    }

    val hotAdapter: LocationHistoryAdapter by lazy {
        LocationHistoryAdapter()
    }

    val cityAdapter: CityAdapter by lazy {
        CityAdapter()
    }
    /**
     * Read lazily from the launching intent, with -1 when the extra is absent; it is sent back as
     * a string in the selection event.
     */
    val type: Int by lazy { intent.getIntExtra("type", -1) }

    override fun setContentView() {
        setContentView(R.layout.activity_location)
    }

    /**
     * Each call builds a new chips manager that centres the history entries and fits at most six
     * per row.
     */
    fun getManager(): ChipsLayoutManager {
        return ChipsLayoutManager.newBuilder(this)
            .setChildGravity(Gravity.CENTER)  //布局的gravity，这里指定居中
            .setScrollingEnabled(true)
            .setMaxViewsInRow(6)            //每一行的最大子view个数
            .setOrientation(ChipsLayoutManager.HORIZONTAL)
            .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT)
            .withLastRow(true)  //手动指定最后一行是否应该感知其他行的对齐策略。如果不调用此方法，则根据RowStrategy自动配置。
            .build()
    }

    private val mCharacterParser: CharacterParser by lazy {
        CharacterParser.getInstance()
    }
    private val mPinyinComparator: PinyinComparator by lazy {
        PinyinComparator.getInstance()
    }


    override fun initView() {
        showTitle(false)
        recycler_view_history.layoutManager = getManager()
        recycler_view_history.adapter = historyAdapter
        if (MainActivity.location != null) {
            // The city code is the first four characters of the location's adCode followed by
            // "00", e.g. "330203" becomes "330200". Shorter codes add no entry.
            if (MainActivity.location?.adCode?.length ?: 0 >= 4) {
                // The adapter type changes only when the location entry is added, so a history
                // list made only of cached cities keeps the adapter's default type.
                historyAdapter.type = 2
                historyAdapter.data.add(
                    getCityByCode(
                        MainActivity.location?.adCode?.substring(
                            0,
                            4
                        ) + "00", MainActivity.location!!.city
                    )
                )
            }
        }
        // Cached cities are appended after the location entry, so when the location city is
        // present it is always first.
        historyAdapter.data.addAll(CacheKey.queryCity())
        historyAdapter.notifyDataSetChanged()

        recycler_view_hot.layoutManager = GridLayoutManager(this, 4)
        recycler_view_hot.adapter = hotAdapter
        // The hot list starts empty and is filled when the network call returns.
        callHot()
        sidebar_citylist.setTextView(tv_letter_show)
        recycler_view_all.layoutManager = LinearLayoutManager(this)
        recycler_view_all.adapter = cityAdapter
        callAll("")
    }

    /**
     * Every call parses the whole bundled JSON again, and this happens on each text change. The
     * filter is a plain substring match on the name, so "州" keeps every city whose name contains
     * it, and an empty search keeps them all.
     */
    private fun callAll(search: String) {
        val map: Map<String, MainCityAllBean> =
            gson.fromJson(
                CityAllBean.city_all,
                object : TypeToken<Map<String, MainCityAllBean>>() {

                }.type
            )
        val data: MutableList<MainCityAllBean> = mutableListOf()
        map.forEach {
            data.add(it.value)
        }
        if (search.isNotEmpty()) {
            val newData: MutableList<MainCityAllBean> = mutableListOf()
            data.forEach {
                if (it.name.contains(search)) {
                    newData.add(it)
                }
            }
            setData(newData)
        } else {
            setData(data)
        }
    }

    /**
     * The code is used for both code fields. The coordinates come from MainActivity.location,
     * which must not be null here because `!!` throws otherwise; initView only calls this after a
     * null check.
     */
    fun getCityByCode(code: String, name: String): MainCityAllBean {
        return MainCityAllBean(
            code,
            name,
            "",
            MainActivity.location!!.longitude,
            MainActivity.location!!.latitude,
            code, "", ""
        )
    }

    /**
     * The event is posted before the city is cached and the screen is closed. As a result, the
     * receiver gets the selection even though the Activity is finishing.
     */
    fun clickSelectSite(city: MainCityAllBean) {
        EventBus.getDefault().post(
            BaseEvent(
                BaseEvent.SELECT_SEARCH_SITE,
                gson.toJson(city),
                type.toString()
            )
        )
        CacheKey.addCity(city)
        onBackPressed()
    }

    private fun callHot() {
        // Each successful response replaces the hot list rather than appending to it.
        callNetGet(this, false, Api.city_hot, getMapByAny()) { result ->
            val cityBean = gson.fromJson(result, CityBean::class.java)
            hotAdapter.data.clear()
            hotAdapter.data.addAll(getHotList(cityBean.data))
            hotAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Hot entries have no coordinates in this response, so they carry 0.0 for both and reuse the
     * adcode as text in both code fields.
     */
    private fun getHotList(data: List<CityBeanData>): List<MainCityAllBean> {
        val newData: MutableList<MainCityAllBean> = mutableListOf()
        data.forEach {
            newData.add(
                MainCityAllBean(
                    it.adcode.toString(),
                    it.name,
                    "",
                    0.0,
                    0.0,
                    it.adcode.toString(),
                    "",
                    ""
                )
            )
        }
        return newData
    }

    override fun setOnclick() {
        clickDelay(tv_left_title_location) {
            onBackPressed()
        }
        historyAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                clickSelectSite(historyAdapter.data[position])
            }

        })
        hotAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                clickSelectSite(hotAdapter.data[position])
            }

        })
        cityAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                clickSelectSite(cityAdapter.data[position])
            }
        })
        sidebar_citylist.setOnTouchingLetterChangedListener(object :
            SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(letter: String?) {
                // The sidebar letter is turned into its character code, for example "B" becomes
                // 66, which is the section key the adapter is asked about. A result of -1 means no
                // city has that letter, and nothing scrolls.
                val position = cityAdapter.getPositionForSection(letter!![0].code)
                if (position != -1) {
                    val onScreen = IntArray(2)
                    val view = recycler_view_all.getChildAt(position)
                    view.getLocationOnScreen(onScreen)
                    // The scroll amount puts the row 45dp below the top of the screen. For
                    // example, a row at y = 900px on a density-3 screen scrolls by 900 - 135 =
                    // 765px.
                    nest_top.smoothScrollBy(0, onScreen[1] - SmartUtil.dp2px(45f))
                }
            }
        })
        setTextChange(et_search) {
            callAll(it)
        }
    }

    /**
     * An empty result only clears the list and leaves its visibility as it was. A non-empty result
     * is tagged, sorted and then shown.
     */
    private fun setData(data: MutableList<MainCityAllBean>?) {
        if ((data?.size ?: 0) == 0) {
            cityAdapter.data.clear()
            cityAdapter.data.addAll(data!!)
            cityAdapter.notifyDataSetChanged()
        } else {
            data!!.forEach {
                if (!TextUtils.isEmpty(it.name)) {
                    // The names 重庆 and 泸州 get fixed spellings in place of the parser output. For
                    // example, "重庆市" always sorts under "C" with pinyin "chongqing".
                    var pinyin = mCharacterParser.getSelling(it.name)
                    if (it.name.startsWith("重庆")) {
                        pinyin = "chongqing"
                    }
                    if (it.name.startsWith("泸州")) {
                        pinyin = "luzhou"
                    }
                    it.pinyin = pinyin!!
                    val sortString = if (!TextUtils.isEmpty(pinyin)) {
                        pinyin.substring(0, 1).toUpperCase()

                    } else {
                        "#"
                    }
                    // The section letter is the uppercased first pinyin character. For example,
                    // "beijing" gives "B", while empty pinyin or a non-letter first character
                    // gives "#". These letters are what getPositionForSection looks up for the
                    // sidebar.
                    if (sortString.matches("[A-Z]".toRegex())) {
                        it.letters = sortString
                    } else {
                        it.letters = "#"
                    }
                } else {
                    it.letters = "#"
                }
            }
            // The sort runs in place on the list passed in, so the caller's list is reordered
            // before it is copied into the adapter.
            Collections.sort(data, mPinyinComparator)
            // The full list is made visible only once it has entries.
            recycler_view_all.visibility = View.VISIBLE
            cityAdapter.data.clear()
            cityAdapter.data.addAll(data)
            cityAdapter.notifyDataSetChanged()
        }
    }
}
