/*
 * Lists groups of places, one row per ProLocationBean with its name. Each row holds a three-column
 * grid of the group's sub entries in a fresh SubjectItemAdapter. Tapping a grid cell opens
 * CityDetailActivity or ProvinceDetailActivity. The choice depends on whether the group name
 * contains the marker text, and the tapped sub entry is passed as "data".
 */
package com.example.selfdriver.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.ProLocationBean
import com.example.selfdriver.ui.main.CityDetailActivity
import com.example.selfdriver.ui.main.ProvinceDetailActivity

import org.jetbrains.anko.startActivity

class SiteSubjectAdapter : BaseRvAdapter<ProLocationBean>() {
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: ProLocationBean?) {
        holder?.let {
            // The item is dereferenced with !!, so a null item throws NullPointerException.
            it.itemView.findViewById<TextView>(R.id.tv_title).text = item!!.name
            it.itemView.findViewById<RecyclerView>(R.id.recycler_view_site).layoutManager = GridLayoutManager(
                context,3)
            // Each bind creates and attaches a new child adapter, so a recycled row never mixes
            // entries from an earlier group.
            val siteAdapter = SubjectItemAdapter()
            it.itemView.findViewById<RecyclerView>(R.id.recycler_view_site).adapter = siteAdapter
            // The sub entries are added to the child adapter's data and then announced with
            // notifyDataSetChanged. The grid shows them only after that notification.
            siteAdapter.data.addAll(item.sub)
            siteAdapter.notifyDataSetChanged()
            // The listener captures this row's item and siteAdapter. The pos it receives indexes
            // the child list, so siteAdapter.data[pos] is the tapped cell's entry.
            siteAdapter.onItemClickListener = object : OnItemClickListener{
                override fun onItemClick(view: View?, pos: Int) {
                    // Municipalities open the city page, everything else the province page
                    if (item.name.contains("直辖")){
                        context.startActivity<CityDetailActivity>("data" to siteAdapter.data[pos])
                    }else{
                        context.startActivity<ProvinceDetailActivity>("data" to siteAdapter.data[pos])
                    }
                }
            }
        }
    }
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_site_subject
}
