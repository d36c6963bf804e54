package com.example.selfdriver.ui.main

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.adapter.LineAdapter
import com.example.selfdriver.adapter.LinePagerMainAdapter
import com.example.selfdriver.adapter.MainTopicAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.CityBean
import com.example.selfdriver.bean.main.CityInfoBeanData
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.bean.main.MainCityAllBean
import com.example.selfdriver.bean.main.MainInfoBean
import com.example.selfdriver.bean.main.TopicBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.utils.view.BannerInit
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.fragment_main.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MainFragment : MyBaseFragment() {
    val topicAdapter by lazy { MainTopicAdapter() }
    val lineAdapter by lazy { LineAdapter() }
    var pn = 1
    var manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    var handler: Handler? = Handler(Looper.getMainLooper())
    var recyLineY = 0.0
    var lineFragList: MutableList<LineFragment> = mutableListOf()
    var pageChangeListener: ViewPager.OnPageChangeListener = object: ViewPager.OnPageChangeListener {
        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        override fun onPageSelected(position: Int) {
            // Keeps the highlighted topic and the strip scroll in step with the pager page.
            topicAdapter.selectPosition=position
            topicAdapter.notifyDataSetChanged()
            recycler_view_type.scrollToPosition(position)
        }

        /**
         * This method will be invoked when the current page is scrolled, either as part
         * of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position Position index of the first page currently being displayed.
         * Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the pager is automatically settling to the current page,
         * or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         * @see ViewPager.SCROLL_STATE_IDLE
         *
         * @see ViewPager.SCROLL_STATE_DRAGGING
         *
         * @see ViewPager.SCROLL_STATE_SETTLING
         */
        override fun onPageScrollStateChanged(state: Int) {

        }
    }
    override fun layoutId(): Int {
        return R.layout.fragment_main
    }

    override fun initView() {
        // With GAP_HANDLING_NONE, items are never moved between spans to close gaps.
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        smart_refresh_layout.setEnableRefresh(false)
        smart_refresh_layout.setEnableLoadMore(true)
        recycler_view_type.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        recycler_view_type.adapter = topicAdapter
        refreshTop()
        onClick()
        // A null location leaves the label empty until the city info arrives.
        tv_site.text = MainActivity.location?.city
        //获取轮播信息数据
        callBanner {}
        //获取城市风采信息数据
        callCityInfo()
        // Lines are fetched only after the topic list has been filled, because callLine reads the
        // selected topic and returns early when there are none.
        callTopic {
            callLine()
        }
        sweep.setOnRefreshListener {
            // Reloads from page 1, with load-more usable again. The spinner is hidden at once,
            // without waiting for the requests.
            pn = 1
            smart_refresh_layout.setEnableLoadMore(true)
            callCityInfo()
            callTopic {
                callLine()
            }
            sweep.isRefreshing = false
        }
    }
    fun refreshTop() {
        setTopAlp()
        if(handler==null){
            handler=Handler(Looper.getMainLooper())
        }
        // Dropping pending callbacks first keeps only one 30 ms tick queued, so calling this again
        // from onResume or initView never stacks loops.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            refreshTop()
        },30)
    }


    override fun onPause() {
        super.onPause()
        // Stops the 30 ms polling while the fragment is not visible. onResume starts it again.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        handler?.removeCallbacksAndMessages(null)
        refreshTop()
    }

    /**
     * 设置顶部
     */
    fun setTopAlp() {
        // The first non-zero y read is kept as the resting position. While layout has not placed
        // the view yet, y is 0, so capture is retried on the next tick.
        if(recyLineY==0.0){
            recyLineY=smart_refresh_layout.y.toDouble()
        }
        // Ratio of the current offset to the resting offset. Example: resting 600 px and current
        // 300 px gives 0.5, so both bars sit at half opacity. At 0.2 or below (120 px or less
        // here) it snaps to 0, which makes the black bar fully opaque. Until the resting position
        // is known the list counts as resting.
        val value=if(recyLineY==0.0) 1.0 else smart_refresh_layout.y/recyLineY
        val top=if(value<=0.2) 0.0 else value
        ll_main_black.alpha=1-top.toFloat()
        ll_main_write.alpha=top.toFloat()
        // Once the list has moved up more than 50 px, the banner is hidden and pull-to-refresh is
        // turned off. Both use the same threshold, so they always switch together.
        view_banner.visibility=if (recyLineY-smart_refresh_layout.y>50) View.GONE else View.VISIBLE
        sweep.isEnabled=recyLineY-smart_refresh_layout.y<=50
        EventBus.getDefault().post(BaseEvent(BaseEvent.UPDATE_MAIN_LOGO,top.toFloat()))
    }

    /**
     * 获取线路列表
     */
    private fun callLine() {
        if (topicAdapter.data.isEmpty()) {
            return
        }
        // selectPosition must be a valid index into the topic list. It is set by topic clicks and
        // by page changes.
        val topic=topicAdapter.data[topicAdapter.selectPosition]
        callNetGet(
            api = Api.apis_travel,
            paramsMap = getMapByAny().apply {
                put("topic", topic._id)
                put("page", pn)
                put("pagesize", PAGE_SIZE)
            },
            next = {
                val list = gson.fromJson<MutableList<LineBeanItem>>(
                    it,
                    object : TypeToken<MutableList<LineBeanItem>>() {}.type
                )
                if (list.isEmpty()) {
                    //没有更多数据，关闭加载更多
                    smart_refresh_layout.setEnableLoadMore(false)
                }
                if (pn <= 1) {
                    // Page 1 replaces the list, even when the response is empty. Later pages only
                    // append.
                    lineAdapter.data.clear()
                    lineAdapter.notifyDataSetChanged()
                }
                if (list.isNotEmpty()) {
                    lineAdapter.data.addAll(list)
                    lineAdapter.notifyDataSetChanged()
                }
            })

    }

    /**
     * 获取专题列表
     */
    private fun callTopic(next: () -> Unit) {
        callNetGet(
            api = Api.apis_topic,
            paramsMap = getMapByAny().apply {
                put("type", "活动专题")
            },
            next = {
                val list = gson.fromJson<MutableList<TopicBean>>(
                    it,
                    object : TypeToken<MutableList<TopicBean>>() {}.type
                )
                topicAdapter.data.clear()
                topicAdapter.data.addAll(list)
                // The pager below starts again at page 0, which need not report a page change.
                topicAdapter.selectPosition = 0
                topicAdapter.notifyDataSetChanged()
                lineFragList.clear()
                for (item in topicAdapter.data) {
                    // One pager page per topic, in the same order as the topic strip, so pager and
                    // strip positions match.
                    var fragment = LineFragment().apply {
                        this.line = 2
                        this.type = 1
                        this.adapter = LineAdapter()
                        this.topic = item._id
                        this.showDialog = false
                    }
                    lineFragList.add(fragment)
                }
                viewpager.adapter = LinePagerMainAdapter(childFragmentManager, lineFragList)
                viewpager.removeOnPageChangeListener(pageChangeListener)
                viewpager.addOnPageChangeListener(pageChangeListener)
                viewpager.currentItem = 0
                next()
            })
    }

    /**
     * 获取城市风彩信息
     */
    private fun callCityInfo() {
        callNetGet(
            api = Api.city_info,
            paramsMap = getMapByAny().apply {
                put("adcode", MainActivity.locationAdCode)
            },
            next = {
                val cityBean = gson.fromJson(it, CityBean::class.java)
                if (cityBean.data.isNotEmpty()) {
                    tv_name_commend.text = cityBean.data[0].name + "周边"
                    tv_line_num.text = "有${cityBean.data[0].rb_counts.toString()}条热门线路"
                    // Names longer than 4 characters are cut to their first 4 plus "...". A
                    // 6-character name shows 4 characters and "...".
                    var name = if (cityBean.data[0].name.length > 4) "${cityBean.data[0].name.substring(0, 4)}..." else cityBean.data[0].name
                    tv_site_write.text = name
                    tv_site.text = name
                    //--------添加点击事件----------------------------------
                    var result = cityBean.data[0]
                    // Rebound on every load, so the click always opens the most recently fetched
                    // city.
                    rl_comment.clickDelay {
                        context.startActivity<CityDetailActivity>(
                            "data" to result
                        )
                    }

                }
            })

    }
    /**
     * 点击事件
     */
    private fun onClick() {
        //选择城市
        tv_site.clickDelay {
            activity!!.startActivity<LocationActivity>(Pair("type", 1))
        }
        tv_site_write.clickDelay {
            activity!!.startActivity<LocationActivity>(Pair("type", 1))
        }
        //搜索
        tv_search.clickDelay {
            activity!!.startActivity<SearchActivity>()
        }
        tv_search_write.clickDelay {
            activity!!.startActivity<SearchActivity>()
        }
        //topic选择
        topicAdapter.setOnItemClickListener(object: BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
            //加载更多可用
                smart_refresh_layout.setEnableLoadMore(true)
                topicAdapter.selectPosition=position
                topicAdapter.notifyDataSetChanged()
                // Resetting to page 1 makes callLine clear the old topic's lines before adding the
                // new ones.
                pn = 1
                callLine()
                viewpager.currentItem = position
            }

        })
        //上啦加载
        smart_refresh_layout.setOnLoadMoreListener {
            // The page is advanced before the request. The loading indicator is closed straight
            // away rather than when the response arrives.
            pn=pn+1
            smart_refresh_layout.finishLoadMore()
            callLine()
        }
        //扫码
        iv_qrcode.clickDelay {
            IntentIntegrator(activity as Activity).initiateScan()
        }
        //扫二维码
        iv_qrcode_write.clickDelay {
            // The scan starts only if the camera permission is granted.
            RxPermissions(activity as Activity).request(Manifest.permission.CAMERA).subscribe {
                if (it) {
                    IntentIntegrator(activity as Activity).initiateScan()
                }
            }
        }
        rl_left_site.clickDelay {
            context.startActivity<SiteSubjectActivity>()
        }
        rl_right_line.clickDelay {
            context.startActivity<ClassicalLineActivity>()
        }
        view_banner.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Touches on the overlay are passed to the banner's pager and consumed, so the
                // banner stays swipeable underneath it.
                iv_img_top.viewPager.onTouchEvent(event)
                return true
            }
        })
    }

    private fun callBanner(next: (List<CityInfoBeanData>) -> Unit) {
        callNetGet(
            api = Api.city_info,
            paramsMap = getMapByAny().apply {
                put("adcode", MainActivity.locationAdCode)
            },
            next = {
                var cityBean = gson.fromJson(it, MainInfoBean::class.java)
                next(cityBean.data)
                cityBean.data?.let {
                    if (it.isNotEmpty()) {
                        // Only the first entry's pictures feed the banner.
                        BannerInit.init(iv_img_top, it[0].pics, view_banner)
                    }
                }
            })
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Stores the chosen city globally, then reloads the city info for it.
        if (event!!.code == BaseEvent.SELECT_SEARCH_SITE &&event.msgTwo=="1") {//选择城市
            val mainCityAllBean = gson.fromJson(event.msg, MainCityAllBean::class.java)
            MainActivity.selectData = mainCityAllBean
            //获取城市风彩信息
            callCityInfo()
        }
    }
}
