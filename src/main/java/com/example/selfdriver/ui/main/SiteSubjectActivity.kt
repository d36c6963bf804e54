/*
 * Shows a vertical list of local topics by filling in the base recycler activity's hooks. pathUrl
 * points at Api.city_tree, and mapObject supplies the map from getMapByAny. getDatas turns each
 * response into ProLocationBean items, which SiteSubjectAdapter renders. Item taps and setOnclick
 * do nothing.
 */
package com.example.selfdriver.ui.main

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.selfdriver.adapter.SiteSubjectAdapter
import com.example.selfdriver.base.BaseRecyclerActivity
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.bean.main.AllLocationBean
import com.example.selfdriver.bean.main.ProLocationBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.getMapByAny

import java.util.HashMap

//地方专题
class SiteSubjectActivity :BaseRecyclerActivity<ProLocationBean>(){


    override fun getDatas(t: String): List<ProLocationBean> {
        // Parses the whole response as AllLocationBean and returns its data field as the page's
        // items.
        return  gson.fromJson(t, AllLocationBean::class.java).data
    }

    override fun pathUrl(): String {
        return Api.city_tree
    }

    override fun mapObject(): HashMap<String,Any?>
    {
        return getMapByAny()
    }

    /**
     * Tapping an item does nothing here.
     */
    override fun setOnItemClickListener(view: View?, position: Int) {

    }

    override fun getAdapter(): BaseRvAdapter<ProLocationBean> {
        return SiteSubjectAdapter()
    }

    override fun setOnclick() {
    }

    override fun initView() {
        setTitleText("地方专题")
        // Sets the base class's isShowPage flag to true during initView.
        isShowPage = true
    }

    override fun getlayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }
}
