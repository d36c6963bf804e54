/*
 * Each row is one day, given as a list of LineGoingData stops. Binding puts a nested
 * TravelLineDetailAdapter over that day's stops and sets a title built from the same day's entries
 * in data, read by adapter position.
 */
package com.example.selfdriver.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.LineGoingData

import kotlinx.android.synthetic.main.item_travel_line.view.*

class TravelLineAdapter :BaseRvAdapter<List<LineGoingData>>(){
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: List<LineGoingData>?) {
        holder?.run{
            itemView.recycler_view_in.layoutManager=LinearLayoutManager(context)
            val adapter = TravelLineDetailAdapter()
            itemView.recycler_view_in.adapter=adapter
            // The nested adapter is new on each bind, so its list holds only this day's stops.
            adapter.data.addAll(item!!)
            adapter.notifyDataSetChanged()
            // The title is looked up by position rather than from item: position 1 with stops (c1,
            // t1) and (c2, t2) gives "Day2:c1·t1-c2·t2".
            itemView.tv_title.text=getDataTitle(holder.adapterPosition)
        }
    }

    // "DayN:city·title-city·title..." for the day at positionMain
    private fun getDataTitle(positionMain: Int): String {
        var titleAll =""
        // A day with no stops leaves the title empty.
        for (index in 0 until data[positionMain].size) {
             // Only the first stop carries the Day prefix; later stops are appended after a "-".
             if (titleAll.isEmpty()){
                 titleAll = "Day${positionMain+1}:${data[positionMain][index].city}·${data[positionMain][index].title}"
             }else{
                 titleAll += "-${data[positionMain][index].city}·${data[positionMain][index].title}"
             }
        }

        return titleAll
    }

    override fun getLayoutResId(viewType: Int): Int=R.layout.item_travel_line
}
