/*
 * Runs a search screen. On start it loads the saved search history into a chip-style list and
 * requests hot search terms into a two-column grid, using the first hot term as the input hint. A
 * search can begin from a hot item, a history item or the keyboard's search action. Each path
 * saves the term with CacheKey.addSearch and then calls search, which sets up the shared
 * LineFragment and shows the result area. The fragment reports its item count back through
 * dataListener, and onDataCount then switches nest_top and chooses which fragment to add.
 */
package com.example.selfdriver.ui.main

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.invisible
import cn.sinata.xldutils.utils.visible

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.example.selfdriver.R
import com.example.selfdriver.adapter.SearchHistoryAdapter
import com.example.selfdriver.adapter.SearchHotAdapter
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.HotBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.base.BaseRecyclerFragment
import com.example.selfdriver.utils.Cache.CacheKey

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : MyBaseActivity() {


    // Stays false until the first search call. After that, a new search refreshes the fragment
    // that is already added instead of adding it again.
    var show = false

    val historyAdapter:SearchHistoryAdapter by lazy { SearchHistoryAdapter() }
    val hotAdapter: SearchHotAdapter by lazy { SearchHotAdapter() }

    // One result list is shared by every search. search rewrites its type, search text and page
    // before each load.
    val fragment: LineFragment by lazy {
        LineFragment()
    }

    // Added to rl_container_two when onDataCount gets a count of zero or less. Nothing here sets
    // search text on it or attaches a listener to it.
    val commendFragment:LineFragment by lazy { LineFragment() }



    override fun setContentView() {
        setContentView(R.layout.activity_search)
    }

    override fun initView() {
        showTitle(false)
        recycler_view_history.layoutManager = getManager()
        recycler_view_history.adapter = historyAdapter
        initSearch()

        recycler_view_hot.layoutManager = GridLayoutManager(this,2)
        recycler_view_hot.adapter = hotAdapter
        callHot()
    }

    // Appends the list returned by Api.hotsearch to the grid's existing data. The item click
    // listener is attached only after a successful response.
    private fun callHot()
    {
        val params = getMapByAny()
        callNetGet(this, Api.hotsearch,params, success = {

            var bean = gson.fromJson(it, HotBean::class.java)
            hotAdapter.data.addAll(bean.list)
            hotAdapter.notifyDataSetChanged()
            if(hotAdapter.data?.isNotEmpty() == true)
            {
                // With hot terms ["a", "b"], the hint becomes "a". The keyboard search action uses
                // this hint when the box is empty.
                et_search.hint = hotAdapter.data[0]
            }
            hotAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener{
                override fun onItemClick(view: View?, position: Int) {
                    CacheKey.addSearch(hotAdapter.data[position])
                    search(hotAdapter.data[position])
                }
            })
        })
    }

    // Chips flow horizontally in centred rows of at most 6 views.
    fun getManager(): ChipsLayoutManager {
       return ChipsLayoutManager.newBuilder(this)
                .setChildGravity(Gravity.CENTER)
                .setScrollingEnabled(true)
                .setMaxViewsInRow(6).setOrientation(ChipsLayoutManager.HORIZONTAL)
                .setRowStrategy(ChipsLayoutManager.STRATEGY_DEFAULT).withLastRow(true)
                .build()
    }

    fun initSearch()
    {
        // Clearing first means reloading after a delete shows only what CacheKey now returns.
        historyAdapter.data.clear()
        historyAdapter.data.addAll(CacheKey.querySearch())
        historyAdapter.notifyDataSetChanged()
        // Only the empty case changes visibility here. A non-empty list leaves both views as they
        // are.
        if(historyAdapter.data.isEmpty())
        {
            iv_none_search.visible()
            recycler_view_history.invisible()
        }
    }

    // With num = 5, nest_top is hidden and the result fragment is added. With num = 0, nest_top is
    // shown and commendFragment is added to the same container.
    fun onDataCount(num:Int)
    {
        if(num > 0  )
        {
            nest_top.gone()

            addFragment(fragment,R.id.rl_container_two)

        }
        else
        {
            nest_top.visible()

            addFragment(commendFragment,R.id.rl_container_two)

        }
    }

    override fun setOnclick() {

        iv_delete_search.clickDelay {
            // Deletes the stored history, then reloads it so the empty state appears.
            CacheKey.deleteSearch()
            initSearch()
        }
        tv_cancel.clickDelay {
            onBackPressed()
        }
        iv_back_arrows.clickDelay {
            onBackPressed()
        }
        iv_close_cricle.clickDelay {
            et_search.setText("")
        }
        historyAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                // Puts the tapped term in the box and moves the cursor to its end. The box content
                // is then saved and searched.
                et_search.setText(historyAdapter.data[position])
                et_search.setSelection(historyAdapter.data[position].length)
                CacheKey.addSearch(et_search.getContent())
                search(et_search.getContent())
            }
        })
        // Only the result fragment feeds counts into onDataCount.
        fragment.dataListener = object : BaseRecyclerFragment.DateListener{
            override fun getDate(num: Int) {

                onDataCount(num)
            }
        }
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // If the search key is pressed with an empty box, the hint is used instead,
                    // which is the first hot term once hot terms have loaded.
                    if(et_search.getContent().isEmpty())
                    {
                        et_search.setText(et_search.hint)
                        et_search.setSelection(et_search.hint.length)
                    }
                    CacheKey.addSearch(et_search.getContent())
                    search(et_search.getContent())
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false
            }
        })
    }

    // Switches the header to result mode: the back arrow and clear icon are shown and cancel is
    // hidden. It then resets the fragment to page 1 with type 3, the new text and an empty
    // nothing-message.
    internal fun search(content:String)
    {
        iv_back_arrows.visible()
        iv_close_cricle.visible()
        tv_cancel.gone()
        rl_container.visible()
        tv_search_text.text = "${content}"
        fragment.type = 3
        fragment.search = content
        fragment.page = 1
        fragment.setNothingMessages("")
        // The first search adds the fragment to rl_container_two. Later searches call callRefresh
        // so it reloads with the new settings.
        if(show)
        {
            fragment.callRefresh()
        }
        else{
            addFragment(fragment,R.id.rl_container_two)
        }
        show = true
    }
}
