/*
 * Lists the lines related to the one in lineDetailBean and opens a tapped one in
 * LineDetailActivity. initView sets up a vertical list and requests Api.apis_travel with "related"
 * set to that line's id. The response callback parses the reply as a list of LineBeanItem, shows
 * it, and only then attaches the click handler.
 */
package com.example.selfdriver.ui.travel.frag

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.selfdriver.R
import com.example.selfdriver.adapter.LineDetailCommendAdapter
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.main.LineDetailActivity
import com.google.gson.reflect.TypeToken
import org.jetbrains.anko.startActivity

class CommendLineDetailFragment : MyBaseFragment() {

    val lineDetailCommendAdapter by lazy { LineDetailCommendAdapter() }
    /**
     * Must be assigned before initView runs, because the request reads its id with !! and a null
     * value throws.
     */
    var lineDetailBean: LineBeanItem? = null
    override fun layoutId(): Int {
        return R.layout.fragment_line_detail
    }

    override fun initView() {
        val type = object : TypeToken<List<LineBeanItem>>() {}.type
        requireView().findViewById<RecyclerView>(R.id.recycler_view_line).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_line).adapter = lineDetailCommendAdapter
        callNetGet(Api.apis_travel, getMapByAny().apply {
            put("related", lineDetailBean!!.id)
        }) {
            val fromJson = gson.fromJson<List<LineBeanItem>>(it, type)
            // Appends to whatever the adapter already holds rather than replacing it.
            lineDetailCommendAdapter.data.addAll(fromJson)
            lineDetailCommendAdapter.notifyDataSetChanged()
            // The listener is attached only after the response has been parsed.
            lineDetailCommendAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // The extra named "id" carries the item's rbid, not its id.
                    activity!!.startActivity<LineDetailActivity>("id" to lineDetailCommendAdapter.data[position].rbid)
                }

            })
        }

    }

}
