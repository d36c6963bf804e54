/*
 * Provides an abstract fragment that shows a paged list in a RecyclerView inside a
 * SmartRefreshLayout, loading pages from the address pathUrl() returns and turning each response
 * string into items through getDatas(). onActivityCreated wires the adapter, layout manager,
 * header callbacks and the refresh and load-more listeners, then init() starts an automatic
 * refresh when an address exists. Pull-to-refresh runs refresh() → callRefresh() → fresh(), which
 * replaces the adapter's list, while load-more runs loadMore() → callLoadMore() → more(), which
 * appends to it. Both paths share the page counter, pageSize and the adapter's data list, and end
 * by updating the ll_nothing empty view and stopping the spinners through noShowNothing().
 */
package com.example.selfdriver.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 所有适配器均适用此fragment
 */
abstract class BaseRecyclerFragment<Item>(var adapter: BaseRvAdapter<Item>) : MyBaseFragment() {
    /**
     * Starts at 1; refresh() and autoRefresh() set it back to 1 and loadMore() raises it by one
     * before each request.
     */
    var page = 1
    var pageSize = 10
    /**
     * When false, noShowNothing() hides the empty view after every request, and refresh() and
     * loadMore() keep it hidden when there is no address.
     */
    protected var isShowNothingLayout = true
    protected var nothingMessage: String = ""
    /**
     * When true, fresh() marks loading as finished with no more data even after a full first page;
     * more() does not read this flag.
     */
    protected var alwaysShowNoMoreData = false
    var isShowPage = false
    var requestType =1 //2:callNet 其他:callNetGet
    /**
     * Kept so fresh() can look up the header view at adapter position 0.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    protected val topViewResId = 0
    open val bottomViewResId = 0
    open val headLayoutId: Int = 0
    /**
     * Receives the total item count in the adapter after each fresh() or more().
     */
    var dataListener: DateListener? = null
    var showDialog: Boolean = true
    interface DateListener {
        fun getDate(num: Int)
    }

    companion object {
        protected const val REQUEST_NORMAL = 43214
    }

    override fun layoutId(): Int = R.layout.fragment_base_recycler
    /**
     * Parses one non-empty response string into one page of items; fresh() and more() only call it
     * after checking the string is not null or empty.
     */
    protected abstract fun getDatas(t: String): MutableList<Item>
    open fun getLayoutManager(): RecyclerView.LayoutManager? = LinearLayoutManager(context)
    /**
     * The refresh listeners are set before init() runs, so the autoRefresh() that init() may start
     * reaches refresh() through the listener registered here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        nothingMessage = "暂无相关数据"
        if (topViewResId != 0) {
            onBindTopView(
                LayoutInflater.from(requireActivity()).inflate(topViewResId, requireView().findViewById<FrameLayout>(R.id.fl_top),true)
            )
        }
        if (bottomViewResId != 0) {
            onBindBottomView(
                LayoutInflater.from(requireActivity()).inflate(bottomViewResId,requireView().findViewById<FrameLayout?>(R.id.fl_bottom),true)
            )
        }
        // The default override returns the 10 passed in; the result is both the "pagesize" request
        // value and the threshold that decides there is no more data.
        pageSize = choosePageSize(10)
        adapter.context = mContext
        layoutManager = getLayoutManager()

        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.setLayoutManager(layoutManager)
        addItemDecoration(requireView().findViewById<RecyclerView>(R.id.recycler_view))

        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.setAdapter(adapter)
        adapter.setOnItemClickListener { view, position -> onItemClick(view, position) }

        // A headLayoutId of 0 is passed through unchanged when a subclass sets no header.
        adapter.setHeadView(headLayoutId)
        adapter.setOnHeaderViewCreator { view -> onInitHeaderView(view) }
        adapter.setOnHeadViewBinder { holder, view ->
            onBindHeadView(
                holder,
                view
            )
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setOnRefreshListener {
                refresh()
            }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setOnLoadMoreListener {
                loadMore()
            }
        super.onActivityCreated(savedInstanceState)
        init()
    }


    open fun init() {
        if (pathUrl() != null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
        }
        onInit()

    }

    open fun onInit() {}

    open fun onInitHeaderView(view: View?) {}

    /**
     * 绑定顶部固定view
     */
    open fun onBindTopView(topView: View?) {}

    /**
     * 绑定底部固定view
     */
    open fun onBindBottomView(bottomView: View?) {}

    /**
     * recyclerView 子项点击 处理点击事件
     */
    abstract fun onItemClick(view: View?, position: Int)

    /**
     * RecyclerView头部view 绑定
     */
    protected fun onBindHeadView(holder: BaseViewHolder?, view: View?) {}

    /**
     * 网络请求地址
     *
     * @return
     */
    protected abstract fun pathUrl(): String?

    /**
     * 请求参数（字符串）
     */
    protected abstract fun mapString(): HashMap<String, String>?

    /**
     * 请求参数
     */
    protected abstract fun mapObject(): HashMap<String, Any>?

    /**
     * 刷新成功回掉，若有其他需求可重写
     */
    open fun refreshOver() {}

    /**
     * 加载更多成功，若有其他需求可重写
     */
    open fun loadOver() {}

    open fun choosePageSize(pageSize: Int): Int {
        return pageSize
    }

    fun setFullScreenMode(isLight: Boolean) {
        if (isLight) {
            StatesBarUtil.fullScreenLightMode(activity)
        } else {
            StatesBarUtil.fullScreenDarkMode(activity)
        }
    }

    fun addItemDecoration(recyclerView: RecyclerView?) {}

    open fun addTopView(view: View?) {
        requireView().findViewById<FrameLayout>(R.id.fl_h_top).addView(view)
    }

    fun setNothingMessages(msg: String) {
        nothingMessage = msg;
    }

    protected fun onBackClick(view: View?) {
        if (activity != null) {
            activity?.onBackPressed()
        }
    }

    fun setShowNothingLayouts(isShowNothingLayout: Boolean) {
        this.isShowNothingLayout = isShowNothingLayout
    }

    /**
     * Resetting page here and again in refresh() means both entry points always request page 1.
     */
    open fun autoRefresh() {
        page = 1;
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            ?.autoRefresh();
    }

    /**
     * One flag turns pull-to-refresh and load-more on or off together.
     */
    open fun setPull(b: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            ?.setEnableLoadMore(b);
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            ?.setEnableRefresh(b);

    }

    /**
     * Without an address no request is made: the empty view follows isShowNothingLayout and the
     * refresh spinner is closed at once.
     */
    open fun refresh() {
        if (pathUrl() == null) {
            if (requireView().findViewById<LinearLayout>(R.id.ll_nothing) != null) {
                requireView().findViewById<LinearLayout>(R.id.ll_nothing).visibility =
                    if (isShowNothingLayout) View.VISIBLE else View.GONE
            }

            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                ?.finishRefresh();
            return;
        }
        page = 1
        callRefresh()

    }

    fun callRefresh() {
        var map: HashMap<String, Any>? = mapObject();
        // When isShowPage is false, "pagesize" and "page" are added to the map from mapObject();
        // when true the map is sent without them.
        if (!isShowPage) {
            map?.put("pagesize", pageSize);
            map?.put("page", page);
        }
        // The first lambda passes the response string to fresh(); the trailing lambda stops the
        // spinners and dismisses the dialog.
        if (requestType == 2) {
            callNet(this, showDialog, pathUrl()!!, map!!, {
                fresh(it)
            }) {
                noShowNothing()
                dismissDialog()
            }
        } else {
            callNetGet(this, pathUrl()!!, map!!, {
                fresh(it)
            }) {
                noShowNothing()
                dismissDialog()
            }
        }

    }

    /**
     * Replaces the list with the first page; a null or empty response changes nothing here.
     */
    fun fresh(it: String?) {
        if (!it.isNullOrEmpty()) {
            var datas: MutableList<Item> = getDatas(it);
            // Clearing before adding drops every page loaded earlier, so after a refresh the list
            // holds only page 1.
            adapter.getData().clear();
            adapter.getData().addAll(datas);
            requireView().findViewById<TextView>(R.id.tv_nothing)?.setText(nothingMessage);
            requireView().findViewById<LinearLayout>(R.id.ll_nothing)?.visibility =
                if (adapter.getData().size == 0) View.VISIBLE else View.GONE;
            // 有头部view时，缺省页下移到头部view之下
            if (headLayoutId != 0 && layoutManager != null) {
                // The cast below requires ll_nothing to sit in a FrameLayout; for example a 200 px
                // header gives the empty view a 200 px top margin.
                var v: View? = layoutManager!!.findViewByPosition(0);
                if (v != null && v.visibility == View.VISIBLE) {
                    var layoutParams: FrameLayout.LayoutParams =
                        requireView().findViewById<LinearLayout>(R.id.ll_nothing)?.layoutParams as (FrameLayout.LayoutParams)
                    layoutParams.topMargin = v.measuredHeight;

                    requireView().findViewById<LinearLayout>(R.id.ll_nothing)
                        ?.layoutParams = layoutParams;
                }
            }
            // With pageSize 10, a page of 7 items ends loading with no more data, while a page of
            // exactly 10 leaves load-more enabled unless alwaysShowNoMoreData is set.
            if (datas.size < pageSize || alwaysShowNoMoreData) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                    ?.finishLoadMoreWithNoMoreData();
            }
            if (dataListener != null) dataListener!!.getDate(adapter.getData().size);
            // Redraws the whole list, since the adapter's data was replaced rather than changed
            // item by item.
            adapter.notifyDataSetChanged();
            // Called after the list update so the refresh spinner closes only once the new data is
            // in place.
            noShowNothing()
            refreshOver()
        }
    }

    /**
     * Builds the same parameters as callRefresh(), but sends the page number that loadMore() has
     * already raised.
     */
    fun callLoadMore() {
        var map: HashMap<String, Any>? = mapObject();
        if (!isShowPage) {
            map?.put("pagesize", pageSize);
            map?.put("page", page);
        }
        if (requestType == 2) {

            callNet(this,  pathUrl()!!, map!!, {
                more(it)
            }) {
                // For example a load-more that raised page from 2 to 3 puts it back to 2, so the
                // next attempt asks for page 3 again.
                page--
                dismissDialog()
                noShowNothing()
            }
        } else {
            callNetGet(this, pathUrl()!!, map!!, {
                more(it)
            }) {
                page--
                dismissDialog()
                noShowNothing()
            }
        }
    }

    /**
     * Appends a further page; a null or empty response only dismisses the dialog.
     */
    fun more(it: String?) {
        if (it.isNullOrEmpty()) {
            dismissDialog()
            return
        }
        var datas = getDatas(it)
        // loadOver() runs before the new items are added, so an override sees the list without
        // this page.
        loadOver()
        adapter.getData().addAll(datas);

        requireView().findViewById<LinearLayout>(R.id.ll_nothing)
            .setVisibility(if (adapter.getData().size != 0) View.GONE else View.VISIBLE);
        // Only this page's size is compared here, so with pageSize 10 a final page of 4 items
        // stops further loading.
        if (datas.size < pageSize) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                .finishLoadMoreWithNoMoreData();
        }
        if (dataListener != null) dataListener!!.getDate(adapter.getData().size);
        adapter.notifyDataSetChanged();
        noShowNothing();
    }

    /**
     * 按设置隐藏缺省页，并结束刷新和加载更多
     */
    open fun noShowNothing() {
        // When isShowNothingLayout is true, the visibility that fresh() or more() set for the
        // empty view is left as it is.
        if (!isShowNothingLayout) {
            requireView().findViewById<LinearLayout>(R.id.ll_nothing)?.visibility = View.GONE;
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh();
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore();
    }

    fun setAlwayShowNoMoreData(alwaysShowNoMoreData: Boolean) {
        this.alwaysShowNoMoreData = alwaysShowNoMoreData
    }

    /**
     * Without an address it mirrors refresh(), but closes the load-more spinner instead of the
     * refresh one.
     */
    protected fun loadMore() {
        if (pathUrl() == null) {
            requireView().findViewById<LinearLayout>(R.id.ll_nothing)?.visibility =
                if (isShowNothingLayout) View.VISIBLE else View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
                .finishLoadMore();
            return;

        }
        // The page is advanced before the request is built, so callLoadMore() sends the new page
        // number; a failed request takes it back.
        page++
        callLoadMore()
    }

    /**
     * Built once on first access; later reads return the same instance.
     */
    val gson: Gson by lazy { Gson() }
}
