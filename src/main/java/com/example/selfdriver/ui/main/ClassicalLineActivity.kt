/*
 * Loads topic tags from the topic API, shows them as a horizontal tab strip, and builds one
 * LineFragment per tag inside a ViewPager. callTopic fills the tab adapter and only then runs its
 * callback, so the fragments and pager adapter are created after the tag data arrives. The tab
 * strip and pager stay in step both ways: tapping a tab moves the pager, and swiping the pager
 * moves the tab highlight through selectPosition.
 */
package com.example.selfdriver.ui.main

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.example.selfdriver.R
import com.example.selfdriver.adapter.CommonLineAdapter
import com.example.selfdriver.adapter.LinePagerAdapter
import com.example.selfdriver.adapter.MainCommonAdapter
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.TopicBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_classical_line.*

class ClassicalLineActivity : MyBaseActivity() {

    val topicAdapter : MainCommonAdapter by lazy { MainCommonAdapter() }
    var lineFragList : MutableList<LineFragment> = mutableListOf()
    // Only page selection matters here; it re-highlights the tab at the new page index.
    var pageChangeListener : ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            topicAdapter.selectPosition = position
            topicAdapter.notifyDataSetChanged()
        }

    }

    override fun setContentView() {
        setContentView(R.layout.activity_classical_line)
    }

    override fun initView() {
        setTitleText("经典路线")
        topicAdapter.backStyle = 2
        recycler_view_type.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_type.adapter = topicAdapter

        // If the topic list comes back empty, no fragments are built and the pager gets no
        // adapter.
        callTopic {
            if (!topicAdapter.data.isNullOrEmpty()) {
                for (bean in topicAdapter.data) {
                    var lineFrag = LineFragment()
                    // line = 1 makes the fragment use a single-column LinearLayoutManager, and
                    // type = 1 makes it send this topic's _id as its filter.
                    lineFrag.line = 1
                    lineFrag.type = 1
                    lineFrag.adapter = CommonLineAdapter()
                    lineFrag.topic = bean._id
                    lineFragList.add(lineFrag)
                }

                // Fragment i was built from topic i, so tab positions and pager pages share the
                // same indices.
                viewpager.adapter = LinePagerAdapter(supportFragmentManager, lineFragList)
                viewpager.addOnPageChangeListener(pageChangeListener)
                viewpager.currentItem = 0
            }
        }
    }

    override fun setOnclick() {
        topicAdapter.onItemClickListener = object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(convertView: View?, pos: Int) {
                topicAdapter.selectPosition = pos
                topicAdapter.notifyDataSetChanged()
                // Setting currentItem also fires onPageSelected, which repeats the highlight
                // update.
                viewpager.currentItem = pos
            }

        }
    }

    //标签数据
    private fun callTopic(function: ()->Unit) {

        val map = getMapByAny()
        // The same label shown as the title is sent as the topic type filter.
        map["type"] = "经典路线"

        callNetGet(isShowLoading = false,
            action = Api.apis_topic,
            map = map
        ) {
            // The parsed list replaces any earlier tags instead of being appended.
            val list: MutableList<TopicBean> = gson.fromJson(it, object : TypeToken<MutableList<TopicBean>>() {}.type)
            topicAdapter.data.clear()
            topicAdapter.data.addAll(list)
            topicAdapter.notifyDataSetChanged()

            // Runs only after the adapter already holds the new tags.
            function()
        }


    }

}
