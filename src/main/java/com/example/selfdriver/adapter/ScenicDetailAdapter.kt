/*
 * Binds AMap POI search results into ranked rows. Each row shows a rank badge and a two-digit
 * number, the first photo, star ratings, a title and a snippet. showRank and showAdd hide the rank
 * parts and the add button for every row. Tapping add opens CalendarTwoActivity. It passes the POI
 * serialized to JSON, the adapter's id and currentPoiCode, and the lineDetailBean held statically
 * by TravelLinePlanActivity, which is read at tap time.
 */
package com.example.selfdriver.adapter

import android.util.Log
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay

import com.amap.api.services.core.PoiItem
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.ui.travel.CalendarTwoActivity
import com.example.selfdriver.ui.travel.TravelLinePlanActivity
import com.example.selfdriver.utils.glide.GlideUtil
import com.google.gson.Gson

import kotlinx.android.synthetic.main.item_scenic_detail.view.*

import org.jetbrains.anko.startActivity

class ScenicDetailAdapter : BaseRvAdapter<PoiItem>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_scenic_detail
    var showRank = true
    var showAdd = true
    var id = ""
    var currentPoiCode = ""
    override fun onBindItem(holder: BaseViewHolder?, view: View, item: PoiItem?) {
        holder?.apply {
            // The default badge is set first, so a recycled row that showed a top-three badge does
            // not carry it to a later position; the when then overrides positions 0 to 2.
            itemView.iv_rank_back.setImageResource(R.mipmap.sencie_top_4)
            when (adapterPosition) {
                0 -> itemView.iv_rank_back.setImageResource(R.mipmap.sencie_top_1)
                1 -> itemView.iv_rank_back.setImageResource(R.mipmap.sencie_top_2)
                2 -> itemView.iv_rank_back.setImageResource(R.mipmap.sencie_top_3)
            }
            // INVISIBLE rather than GONE keeps the rank area's space, so the row layout does not
            // shift when ranks are hidden.
            itemView.iv_rank_back.visibility = if (showRank) View.VISIBLE else View.INVISIBLE
            itemView.tv_top.visibility = if (showRank) View.VISIBLE else View.INVISIBLE
            itemView.tv_number.visibility = if (showRank) View.VISIBLE else View.INVISIBLE
            // Pads the one-based rank to two digits: position 0 gives "01", position 8 gives "09",
            // and position 9 gives "10".
            itemView.tv_number.text =
                if (adapterPosition < 9) "0" + (adapterPosition + 1).toString() else (adapterPosition + 1).toString()
            // A fresh horizontal layout manager is assigned on every bind.
            itemView.recycler_view_star.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            item?.apply {
                Log.i(
                    "ScenicDetailAdapter", "onBindItem: " +
                            "adname=${adName}\n" +
                            "getBusinessArea=${businessArea}\n" +
                            "getCityName=${cityName}\n" +
                            "getIndoorData floorName=${indoorData.floorName}\n" +
                            "getPoiExtension getmRating=${poiExtension.getmRating()}\n" +
                            "getPoiExtension opentime=${poiExtension.opentime}\n" +
                            "getSnippet=${snippet}\n" +
                            "getSubPois=${subPois}\n" +
                            "getTitle=${title}\n" +
                            "getTypeDes=${typeDes}\n"
                )
                // Only the first photo is loaded, and only when the list is non-empty.
                if (!photos.isNullOrEmpty()) {
                    GlideUtil.load(context, photos[0].url, itemView.iv_img_city, 4)
                }
                itemView.tv_name.text = item.title

                // Stars appear only for a non-empty rating. The string must parse as a number. An
                // empty rating clears the stars a recycled row may still show.
                if (!item.poiExtension.getmRating().isNullOrEmpty()) {
                    val adapter = StartAdapter(item.poiExtension.getmRating().toDouble())
                    itemView.recycler_view_star.adapter = adapter
                } else {
                    itemView.recycler_view_star.adapter = null
                }
                itemView.tv_info.text = item.snippet
                itemView.tv_add.isVisible = showAdd
                itemView.tv_add.clickDelay {

                    // The POI travels as a Gson JSON string. The label on id makes it explicit
                    // that the adapter's field is sent, not a member of the apply receivers.
                    context.startActivity<CalendarTwoActivity>(
                        "poi" to Gson().toJson(item),
                        "currentPoiCode" to currentPoiCode,
                        "id" to this@ScenicDetailAdapter.id,
                        "lineDetailBean" to TravelLinePlanActivity.lineDetailBean
                    )
                }
            }

        }
    }
}
