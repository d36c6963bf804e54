/*
 * Lists the stops of a route in order, each with a picture, a title and a one-based number. Every
 * stop after the first also shows its map distance from the stop before it, which AMapKit works
 * out from the two items' coordinates in data.
 */
package com.example.selfdriver.adapter

import android.view.View

import cn.sinata.xldutils.utils.invisible
import cn.sinata.xldutils.utils.visible

import com.amap.api.maps.model.LatLng
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.base.gaode.AMapKit
import com.example.selfdriver.bean.main.LineGoingData
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_line_detail_ites.view.*

class LineInfoDetailAdapter : BaseRvAdapter<LineGoingData>(){

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineGoingData?) {
        holder?.apply {
            item?.let {
                GlideUtil.load(context, it.pic_url, itemView.iv_img_linn_to, 6, true, true, false, false)
                itemView.tv_name.text = it.title
                // Position 0 shows as "1", so the number follows the list order.
                itemView.tv_num.text = "${holder.adapterPosition + 1}"
                // Every stop after the first shows its distance from the previous one
                if (holder.adapterPosition != 0) {
                    itemView.tv_distance.visible()
                    // The text is built from the previous entry in data and the current item. Both
                    // must have non-null lat and lng, or the !! throws.
                    itemView.tv_distance.text = "距离上个景点" + AMapKit.getTanceStr(
                        LatLng(
                            data[holder.adapterPosition - 1].lat!!,
                            data[holder.adapterPosition - 1].lng!!
                        ),
                        LatLng(
                            it.lat!!, it.lng!!
                        )
                    )

                } else {
                    // invisible rather than gone keeps the row's layout the same for the first
                    // stop.
                    itemView.tv_distance.invisible()
                }
            }

        }
    }

    override fun getLayoutResId(viewType: Int): Int {
       return R.layout.item_line_detail_ites
    }
}
