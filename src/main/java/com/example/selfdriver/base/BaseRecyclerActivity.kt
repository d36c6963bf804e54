package com.example.selfdriver.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.selfdriver.R
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetGet
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xuexiang.xui.utils.DensityUtils
import java.util.HashMap

/**
 * Base for a pull-to-refresh list screen whose subclass supplies the URL, request parameters,
 * response parsing, layout manager and adapter. onCreate wires pull-down to callRefresh and
 * pull-up to loadMore, then loads the first page at once. A refresh replaces the adapter's rows,
 * while load-more appends them. Both share the page counter: it is reset to 1 on refresh, raised
 * before each load-more and lowered again if that request fails. Every path ends in noShowNothing,
 * which stops the refresh and load-more indicators.
 */
abstract class BaseRecyclerActivity<item> : MyBaseActivity() {
    /**
     * Assigned in onCreate; the request handlers dereference it with !!, so they must not run
     * before onCreate.
     */
    var adapters: BaseRvAdapter<item>? = null
    /**
     * When false, the default, each request gets pagesize 10 and the current page added; when
     * true, the map from mapObject is sent unchanged.
     */
    var isShowPage = false
    /**
     * Only fresh checks this, ending load-more after the first page whatever its size.
     */
    protected var alwaysShowNoMoreData = false

    protected var nothingMessage = ""

    /**
     * When false, noShowNothing hides the empty layout; loadMore with no URL also shows it only
     * when this is true.
     */
    protected var isShowNothingLayout = true
    /**
     * Only 2 selects callNet; any other value uses callNetGet.
     */
    var requestType = 1 //1 get 2post

    abstract fun pathUrl(): String?
    protected abstract fun getDatas(t: String): List<item>
    /**
     * Called anew for each request; a null map throws at map!! when sending.
     */
    abstract fun mapObject(): HashMap<String, Any?>?
    abstract fun getlayoutManager(): RecyclerView.LayoutManager?
    abstract fun getAdapter(): BaseRvAdapter<item>
    override fun setContentView() {
        setContentView(R.layout.activity_base_recycler)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so a value a subclass assigns before this point is replaced.
        nothingMessage = "暂无相关数据"
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = getlayoutManager()
        adapters = getAdapter()
        recyclerView.adapter = adapters
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshThis()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        adapters!!.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                setOnItemClickListener(view, position)
            }
        })
        refreshThis()
    }

    private fun refreshThis() {
        callRefresh()
    }

    open fun addTopView(view: View) {
        val llTopView = findViewById<LinearLayout>(R.id.ll_top_view)
        llTopView.addView(view, 0)
    }

    fun addMainBottomViewSimple(view: View) {
        val rlMainTop = findViewById<RelativeLayout>(R.id.rl_main_top)
        rlMainTop.addView(view)
        // The cast relies on addView having given the view RelativeLayout params; the rule and
        // margins are read on the next layout pass.
        val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.bottomMargin = DensityUtils.dp2px(14f)
        layoutParams.marginStart = DensityUtils.dp2px(14f)
        layoutParams.marginEnd = DensityUtils.dp2px(14f)
        // Posted so the view is measured first; the list is padded by its height plus 30dp so the
        // last rows can scroll clear of the overlay.
        view.post {
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.setPadding(0, 0, 0, view.height + DensityUtils.dp2px(30f))
        }
    }

    fun callRefresh() {
        // Reset so the next load-more asks for page 2.
        page = 1
        val map = mapObject()
        if (!isShowPage) {
            map?.put("pagesize", 10)
            map?.put("page", page)
        }
        if (requestType == 2) {
            callNet(this, pathUrl()!!, map!!, { fresh(it) }) {
                noShowNothing()
                dismissDialog()
            }
        } else {
            callNetGet(this, false, pathUrl()!!, map!!, { fresh(it) }) {
                noShowNothing()
                dismissDialog()
            }
        }

    }

    var page = 1
    fun fresh(body: String?) {
        // A null or empty body leaves the rows as they are and only finishes the refresh indicator.
        if (body.isNullOrEmpty()) {
            noShowNothing()
            return
        }

        val datas = getDatas(body)
        adapters!!.data.clear()
        adapters!!.data.addAll(datas)
        val nothingText = findViewById<TextView?>(R.id.tv_nothing)
        nothingText?.text = nothingMessage

        val nothingLayout =
            findViewById<LinearLayout?>(R.id.ll_nothing)
        nothingLayout?.visibility = if (adapters!!.data.size == 0) View.VISIBLE else View.GONE

        // When the first row is laid out and visible, the empty layout is pushed below it by that
        // row's measured height, so the row stays uncovered; this needs FrameLayout params on
        // ll_nothing.
        if (getlayoutManager() != null) {
            val firstRow = getlayoutManager()!!.findViewByPosition(0)
            if (firstRow != null && firstRow.visibility == View.VISIBLE) {
                val nothingLayoutParams =
                    findViewById<LinearLayout?>(R.id.ll_nothing)?.layoutParams as FrameLayout.LayoutParams
                nothingLayoutParams.topMargin = firstRow.measuredHeight
                findViewById<LinearLayout?>(R.id.ll_nothing)?.layoutParams = nothingLayoutParams
            }
        }

        // Fewer than 10 rows means there is no further page, e.g. 7 rows stops load-more.
        if (datas.size < 10 || alwaysShowNoMoreData)
            findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.finishLoadMoreWithNoMoreData()
        adapters!!.notifyDataSetChanged()
        noShowNothing()
    }

    protected fun loadMore() {
        // Without a URL no request is made; the load-more indicator is still finished so it
        // doesn't spin.
        if (this.pathUrl() == null) {
            findViewById<LinearLayout?>(R.id.ll_nothing)?.visibility =
                if (isShowNothingLayout) View.VISIBLE else View.GONE
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
            return
        }
        // The page is advanced before the request is sent, and goes back if the request fails.
        ++page
        callLoadMore()
    }

    fun callLoadMore() {
        val map = mapObject()
        if (!isShowPage) {
            map?.put("pagesize", 10)
            map?.put("page", page)
        }
        if (requestType == 2) {
            // Lowering the page on failure makes the next pull-up ask for the same page again,
            // e.g. a failed page 3 goes back to 2 and the retry requests 3.
            callNet(this, pathUrl()!!, map!!, { more(it) }, { --page;dismissDialog();noShowNothing() })
        } else {
            callNetGet(this, false,pathUrl()!!, map!!, { more(it) }, { --page;dismissDialog();noShowNothing() })
        }

    }

    /**
     * Hook called in more after parsing and before the new rows are appended.
     */
    open fun loadOver() {

    }

    fun more(body: String?) {
        // An empty body appends nothing and leaves the page as already advanced.
        if (body == null || body.isEmpty()) {
            dismissDialog()
            noShowNothing()
            return
        }
        val datas = getDatas(body)
        loadOver()
        adapters!!.data.addAll(datas)
        // Shows the empty layout only if no rows exist after appending.
        findViewById<LinearLayout>(R.id.ll_nothing).visibility =
            if (adapters!!.data.size == 0) View.VISIBLE else View.GONE
        if (datas.size < 10)
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMoreWithNoMoreData()
        adapters!!.notifyDataSetChanged()
        noShowNothing()
    }

    /**
     * Runs at the end of every success and failure path to stop both indicators.
     */
    open fun noShowNothing() {
        if (!isShowNothingLayout)
            findViewById<LinearLayout?>(R.id.ll_nothing)?.visibility = View.GONE
        findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.finishRefresh()
        findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.finishLoadMore()
    }

    abstract fun setOnItemClickListener(view: View?, position: Int)
}
