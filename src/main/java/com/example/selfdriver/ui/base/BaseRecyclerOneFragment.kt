/*
 * A base fragment for one paged list, shown in a RecyclerView inside a pull-to-refresh layout.
 * onActivityCreated inflates the optional top and bottom views, wires up the adapter, layout
 * manager, header callbacks and the refresh and load-more listeners, and then calls init. If
 * pathUrl is not null, init starts an automatic refresh. A refresh sets page to 1, and callRefresh
 * sends the mapObject map plus the paging keys by GET or POST; fresh then replaces the adapter
 * data with the items from getDatas. Load-more raises page, and more appends the new items; a
 * failed load-more lowers page again.
 */
package com.example.selfdriver.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.utils.StatesBarUtil
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_base_recycler.view.*

abstract class BaseRecyclerOneFragment<Item>(adapter: BaseRvAdapter<Item>) : MyBaseFragment() {
    // Filled by fresh, which clears and refills it, and by more, which appends to it;
    // onActivityCreated gives it the fragment context.
    public var adapter: BaseRvAdapter<Item> = adapter

    // When true, fresh marks the list as having no more data after every refresh, even when a full
    // page arrived; more does not read it.
    protected var alwaysShowNoMoreData = false // 设置是否一直显示没有更多点位
    // 1-based page number sent under the pn key; refresh and autoRefresh set it to 1, and loadMore
    // raises it.
    protected var page = 1
    // Replaced in onActivityCreated by choosePageSize(10). It is also the threshold: a response
    // with fewer items than this ends load-more.
    protected var pageSize = 10
    var isShowPage: Boolean = false //为true时请求不添加分页参数
    // These keys carry page (pn) and pageSize (pc) in the mapObject map. Both are public and
    // mutable, so a subclass can rename them.
    public var pn = "pn"
    public var pc = "pc"
    protected var isShowNothingLayout = true //是否显示暂无数据layout
    protected var nothingMessage = ""
    // Only 2 selects callNet; any other value, including the default 1, uses callNetGet.
    var requestType = 1 //1为get 2为post
    public fun setShowNothingLayouts(isShow: Boolean) {
        isShowNothingLayout = isShow
    }

    // Zero means no header. The value goes to adapter.setHeadView and is checked in fresh before
    // the empty layout is moved.
    private var headLayoutId = 0

    // Zero means nothing is inflated into fl_top.
    private var topViewResId = 0
    protected fun getTopViewResId(): Int {
        return topViewResId
    }

    private var bottomViewResId = 0
    open fun getBottomViewResId(): Int {
        return bottomViewResId
    }

    open fun getHeadLayoutId(): Int {
        return headLayoutId
    }

    // Kept so that fresh can look up the header view at position 0.
    private var layoutManager: RecyclerView.LayoutManager? = null

    override fun layoutId(): Int {
        return R.layout.fragment_base_recycler
    }


    // Every listener is attached before super.onActivityCreated and init run, so the automatic
    // refresh in init reaches refresh().
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // This assignment overwrites any message set through setNothingMessages before this point.
        nothingMessage = "暂无相关数据"
        // With attachToRoot set to true, inflate returns the container fl_top rather than the
        // inflated child, so onBindTopView receives the container.
        if (getTopViewResId() != 0) {
            onBindTopView(
                LayoutInflater.from(activity).inflate(
                    getTopViewResId(),
                    view!!.fl_top, true
                )
            )
        }

        if (getBottomViewResId() != 0) {
            onBindBottomView(
                LayoutInflater.from(activity).inflate(
                    getBottomViewResId(),
                    view!!.fl_bottom, true
                )
            )

        }
        // The default page size is 10 unless choosePageSize is overridden.
        pageSize = choosePageSize(10)
        adapter.context = mContext
        layoutManager = getLayoutManager()
        view!!.recycler_view?.layoutManager = layoutManager
        addItemDecoration(view!!.recycler_view)
        view!!.recycler_view?.adapter = adapter
        adapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                this@BaseRecyclerOneFragment.onItemClick(view, position)
            }
        })
        // Receives 0 when the fragment has no header layout.
        adapter.setHeadView(getHeadLayoutId())
        adapter.setOnHeaderViewCreator(object : BaseRvAdapter.OnHeaderViewCreator {
            override fun onCreateView(view: View?) {
                onInitHeaderView(view)
            }
        })
        adapter.setOnHeadViewBinder(object : BaseRvAdapter.OnHeadViewBinder {
            override fun onBindHeadView(holder: BaseViewHolder?, view: View?) {
                this@BaseRecyclerOneFragment.onBindHeadView(holder, view)
            }

        })

        // autoRefresh and init start the pull animation, which fires this listener and so reaches
        // refresh().
        view!!.smart_refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refresh()
            }
        })
        view!!.smart_refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })

        super.onActivityCreated(savedInstanceState)
        init()
    }

    fun setFullScreenMode(isLight: Boolean) {
        if (isLight)
            StatesBarUtil.fullScreenLightMode(activity!!)
        else
            StatesBarUtil.fullScreenDarkMode(activity!!)
    }

    /**
     * 添加一个View
     */
    open fun addTopView(view: View?) {
        this.view!!.fl_h_top.addView(view)
    }


    /**
     * 顶部及底部view绑定
     */
    open fun onBindTopView(view: View?) {

    }

    open fun onBindBottomView(view: View?) {

    }

    // With a null pathUrl, no request is started and only onInit runs.
    open fun init() {
        if (pathUrl() != null)
            view!!.smart_refresh_layout?.autoRefresh()
        onInit()
    }

    open fun onInit() {

    }

    /**
     * 子类可重写，修改每页数量
     */
    open fun choosePageSize(pageSize: Int): Int {
        return pageSize
    }

    /**
     * 重置页码并自动刷新
     */
    open fun autoRefresh() {
        // refresh() also sets page to 1 when the listener fires; setting it here covers the time
        // before that.
        page = 1
        view!!.smart_refresh_layout?.autoRefresh()
    }

    /**
     * 设置暂无数据提示语
     */
    public fun setNothingMessages(msg: String) {
        nothingMessage = msg
    }

    /**
     * 子类重写该方法可修改LayoutManager
     */
    open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(context)
    }

    fun addItemDecoration(recyclerView: RecyclerView?) {

    }

    /**
     * item 点击监听
     */
    abstract fun onItemClick(view: View?, position: Int)

    /**
     * 是否允许上，下拉
     * false:不允许
     * true:允许
     */
    open fun setPull(isPull: Boolean) {
        // A single flag turns both pull directions on or off together.
        view!!.smart_refresh_layout?.setEnableLoadMore(isPull)
        view!!.smart_refresh_layout?.setEnableRefresh(isPull)
    }

    /**
     * 设置请求网络的路径
     */
    protected abstract fun pathUrl(): String?

    /**
     * 携带字符串参数
     */
    protected abstract fun mapString(): HashMap<String, String>?

    protected abstract fun mapObject(): HashMap<String, Any>?

    /**
     * 重置列表
     */
    open fun refresh() {
        // With no path, no request is sent: the empty layout follows isShowNothingLayout and the
        // refresh spinner is stopped.
        if (pathUrl() == null) {
            view!!.ll_nothing?.visibility = when (isShowNothingLayout) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            view!!.smart_refresh_layout?.finishRefresh()
            return
        }
        page = 1
        callRefresh()
    }


    /**
     * 发起刷新请求
     */
    fun callRefresh() {
        // The map must not be null, because the !! in the calls below throws on null. The paging
        // keys are written into the returned instance, so a map reused by the subclass keeps the
        // latest pn and pc.
        var mapOfObject = mapObject()
        if (!isShowPage) {
            mapOfObject?.put(pc, pageSize)
            mapOfObject?.put(pn, page)
        }
        if (requestType == 2)
            callNet(

                    this,
                    pathUrl()!!,
                    mapOfObject!!,
                    { it ->
                        fresh(it)
                    },
                    {
                        // On failure the spinners stop and the dialog is dismissed; the current
                        // list stays as it was.
                        noShowNothing()
                        dismissDialog()
                    }
            )
        else
            callNetGet(
                    this,
                    pathUrl()!!,
                    mapOfObject!!,
                    { it ->
                        fresh(it)
                    },
                    {
                        noShowNothing()
                        dismissDialog()
                    }
            )
    }

    // A null or empty body returns at once and leaves the list unchanged.
    fun fresh(it: String?) {
        if (it.isNullOrEmpty())
            return
        val result = getDatas(it!!)
        // A refresh replaces the list, while more appends to it.
        adapter.data.clear()
        adapter.data.addAll(result)

        view!!.tv_nothing?.text = nothingMessage
        view!!.ll_nothing?.visibility = when (adapter.data.size == 0) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        // When a visible header exists, the empty layout is pushed below it. For example, a header
        // measured at 120 px gives a topMargin of 120. ll_nothing must have
        // FrameLayout.LayoutParams, or the cast throws.
        if (getHeadLayoutId() != 0) {
            // findViewByPosition returns null until position 0 has been laid out, and then the
            // margin is not set.
            val headView = layoutManager?.findViewByPosition(0)
            headView?.let {
                if (it.visibility == View.VISIBLE) {
                    // 暂无数据布局下移到头部view之下
                    val fl = view!!.ll_nothing?.layoutParams
                    (fl as FrameLayout.LayoutParams).let { it ->
                        it.topMargin = headView.measuredHeight
                        view!!.ll_nothing?.layoutParams = fl

                    }
                }
            }
        }
        // With pageSize 10, a response of 7 items marks no more data. A response of 10 items
        // leaves load-more on, unless alwaysShowNoMoreData is set.
        if (result.size < pageSize || alwaysShowNoMoreData) {
            view!!.smart_refresh_layout?.finishLoadMoreWithNoMoreData()
        }
        adapter.notifyDataSetChanged()
        // This stops the refresh spinner after the list is updated, and the refreshOver hook then
        // runs.
        noShowNothing()
        refreshOver()
    }

    open fun refreshOver() {

    }

    open fun loadOver() {

    }

    /**
     * 底部没有更多的点位
     */

    fun setAlwayShowNoMoreData(isShow: Boolean) {
        alwaysShowNoMoreData = isShow
    }

    protected fun onBackClick(v: View?) {
        if (activity != null) {
            activity?.onBackPressed()
        }
    }


    protected fun loadMore() {
        if (pathUrl() == null) {
            view!!.ll_nothing?.visibility = when (isShowNothingLayout) {
                true -> View.VISIBLE
                else -> View.GONE
            }
            view!!.smart_refresh_layout.finishLoadMore()
            return
        }
        // page is raised before the call so the request carries the next page number; a failed
        // request takes it back.
        page++
        callLoadMore()
    }


    /**
     * 处理网络请求加载更多数据结果
     */
    fun callLoadMore() {
        // This builds the same request as callRefresh, with the raised page. Success goes to more,
        // and failure undoes the page increase.
        var mapOfObject = mapObject()
        if (!isShowPage) {
            mapOfObject?.put(pc, pageSize)
            mapOfObject?.put(pn, page)
        }
        if (requestType == 2)
            callNet(
                    this,
                    pathUrl()!!,
                    mapOfObject!!,
                    { it ->
                        more(it)
                    },
                    {
                        // If a request for page 3 fails, page returns to 2, so the next pull asks
                        // for page 3 again.
                        page--
                        dismissDialog()
                        noShowNothing()
                    }
            )
        else
            callNetGet(
                    this,
                    pathUrl()!!,
                    mapOfObject!!,
                    { it ->
                        more(it)
                    },
                    {
                        page--
                        dismissDialog()
                        noShowNothing()
                    }
            )
    }

    // A null or empty body only dismisses the dialog; page keeps its raised value.
    fun more(it: String?) {
        if (it.isNullOrEmpty()) {
            dismissDialog()
            return
        }

        val result = getDatas(it!!)
        // loadOver runs before the new items are appended, so the hook sees the list as it was
        // before.
        loadOver()
        adapter.data.addAll(result)
        view!!.ll_nothing.visibility = when (adapter.data.size == 0) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        // alwaysShowNoMoreData is not checked here; only a short page ends load-more.
        if (result.size < pageSize)
            view!!.smart_refresh_layout.finishLoadMoreWithNoMoreData()
        adapter.notifyDataSetChanged()
        noShowNothing()
    }

    // When isShowNothingLayout is true, ll_nothing keeps the visibility its caller set. Both
    // spinners are finished in either case.
    open fun noShowNothing() {
        if (!isShowNothingLayout)
            view!!.ll_nothing?.visibility = View.GONE
        view!!.smart_refresh_layout?.finishRefresh()
        view!!.smart_refresh_layout?.finishLoadMore()
    }

    // Turns the raw response string into items. Its result is what fresh and more put into the
    // adapter and compare with pageSize.
    protected abstract fun getDatas(t: String): List<Item>
    /**
     * 对头部view的binder
     */
    protected fun onBindHeadView(holder: BaseViewHolder?, view: View?) {

    }

    /**
     * 给headview做操作
     */
    open fun onInitHeaderView(view: View?) {

    }

    companion object {
        protected const val REQUEST_NORMAL = 43214
    }

    // Created on first access, for subclasses to use when parsing responses in getDatas.
    val gson by lazy { Gson() }

}
