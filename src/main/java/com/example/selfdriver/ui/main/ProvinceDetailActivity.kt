/*
 * Shows a province's self-drive page: the title and a three-column grid of sub-entries come from
 * the CityBeanData passed in, and an embedded LineFragment lists lines for the province's adcode.
 * Tapping a grid item opens CityDetailActivity with that entry. The tv_all and tv_day dialogs
 * write a sort or day value onto the same lineFragment and call refresh, so the fragment holds
 * both filters at once. initView configures and attaches the fragment, which the dialog handlers
 * then rely on.
 */
package com.example.selfdriver.ui.main

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.adapter.SubjectItemAdapter
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.CityBeanData
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_province_detail.*
import org.jetbrains.anko.startActivity

class ProvinceDetailActivity : MyBaseActivity() {

    /**
     * Read from the "data" extra on first access; the cast throws if that extra is missing or not
     * a CityBeanData.
     */
    val data by lazy {
        intent.getSerializableExtra("data") as CityBeanData
    }
    var siteAdapter = SubjectItemAdapter()

    /**
     * Sort labels; the picked index maps to a sort value in setOnclick, index 0 to "" and index 1
     * to "1".
     */
    var allList = mutableListOf("综合推荐", "最新发布")

    /**
     * Index-aligned with timeListStr: picking "3-5天" at index 2 sends "5", and "全部" at index 0
     * sends "".
     */
    var timeList = mutableListOf("全部", "1-3天", "3-5天", "5-7天", "7天以上")
    // Day filter value passed to the line list for each entry of timeList
    var timeListStr = mutableListOf("", "3", "5", "7", "x")

    /**
     * Lazy, so the instance configured in initView is the one the dialogs later filter and
     * refresh.
     */
    val lineFragment by lazy {
        LineFragment()
    }

    override fun setContentView() {
        setContentView(R.layout.activity_province_detail)
    }

    override fun initView() {
        setTitleText("${data!!.sm_name}自驾游")
        // Set before addFragment so the fragment already has its area code when it is attached.
        lineFragment.adcode = data!!.adcode.toString()
        lineFragment.type = 2
        lineFragment.setRefreshEnabel(false)
        addFragment(lineFragment, R.id.rl_content)
        recycler_view_city.setHasFixedSize(true)
        recycler_view_city.isNestedScrollingEnabled = false
        recycler_view_city.layoutManager = GridLayoutManager(this, 3)
        recycler_view_city.adapter = siteAdapter
        // Appends the sub-entries to the adapter's list, then redraws it.
        siteAdapter.data.addAll(data.sub)
        siteAdapter.notifyDataSetChanged()

        siteAdapter.onItemClickListener = object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Passes the clicked sub-entry under the same "data" key this activity reads, so
                // the next screen receives one level down.
                startActivity<CityDetailActivity>("data" to siteAdapter.data[position])
            }
        }

    }

    override fun setOnclick() {
        tv_all.clickDelay {
            DialogUtil.getOptionListDialog(this, allList, object : OnOptionsSelectListener {
                override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                    // options1 is the picked index into allList; only 0 and 1 exist, and each sets
                    // its own sort value.
                    tv_all.text = allList[options1]

                    if (options1 == 0) {
                        lineFragment.sort = ""
                    }

                    if (options1 == 1) {
                        lineFragment.sort = "1"
                    }

                    lineFragment.refresh()
                    return false
                }

            })
        }

        tv_day.clickDelay {
            DialogUtil.getOptionListDialog(this, timeList, object : OnOptionsSelectListener {
                override fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean {
                    tv_day.text = timeList[options1]

                   // The same index chooses both the label and the filter value; any filter
                   // already chosen through tv_all remains on the fragment.
                   lineFragment.day = timeListStr[options1]
                    lineFragment.refresh()
                    return false
                }

            })
        }
    }
}
