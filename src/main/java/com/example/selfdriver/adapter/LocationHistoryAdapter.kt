/*
 * Shows up to four city names. In type 2 the first row gets a green location icon and green text.
 */
package com.example.selfdriver.adapter

import android.view.View

import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.MainCityAllBean

import kotlinx.android.synthetic.main.item_city_location.view.*

class LocationHistoryAdapter :BaseRvAdapter<MainCityAllBean>(){

    // Only the value 2 turns on the highlight of the first row. Every other value draws all rows
    // plainly.
    var type = 1


    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MainCityAllBean?) {
        holder?.apply {
            itemView.tv_locations.text = item!!.name

            // In type 2 the first entry is highlighted
            if (type == 2 && holder.adapterPosition == 0) {
                itemView.tv_locations.setDrawableLeft(R.mipmap.location_green_main)
                itemView.tv_locations.textColor(context, R.color.location_green)
            } else {
                // The icon and colour are reset on every other row, because a recycled holder may
                // still carry the highlight.
                itemView.tv_locations.setDrawableNull()
                itemView.tv_locations.textColor(context, R.color.black)
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
   return R.layout.item_city_location
    }

    override fun getDataItemCount(): Int {
        // The list is capped at four rows. With 7 cities only the first 4 show; with 3, the count
        // from the base class is used.
        return if( data.size < 4) super.getDataItemCount() else 4
    }
}
