/*
 * Binds each LineBeanItem to a route-list row, filling in cover images, days, distance, start
 * date, status labels, counts and a go button. The `type` field chooses which fields supply the
 * name and counts, and whether the status labels and bottom bar show. onBindItem first resets
 * those views to visible, then sets texts and click handling from the item. Only when `type` is 2
 * does it hide them again at the end. Tapping the go button opens a navigation or billing screen,
 * depending on the item's status.
 */
package com.example.selfdriver.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.BaseBean
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.travel.StartBillActivity
import com.example.selfdriver.ui.travel.StartNavActivity
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil
import com.google.gson.Gson
import org.jetbrains.anko.startActivity

class MyLineAdapter: BaseRvAdapter<LineBeanItem> (){

    // below 2: node and city counts are shown; 2: status labels and bottom bar are hidden
    var type = 0

    override fun getLayoutResId(viewType: Int): Int {
       return R.layout.item_line_mine
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineBeanItem?) {
        if (holder == null) return

        holder.itemView.findViewById<ImageView>(R.id.iv_img).run {
            // The image loads run later from the view's message queue, so the text binding below
            // finishes first. The posted block uses the item captured at bind time.
            post {
                if (item != null) {
                    // A null or empty img is swapped for the placeholder URL and stored back into
                    // the item.
                    if (item.img.isNullOrEmpty()) {
                        item.img = "https://selfdriver.example/about/pic/none.jpg"
                    }
                    GlideUtil.load(this@MyLineAdapter.context, item.img,
                        holder.itemView.findViewById<ImageView>(R.id.iv_img)
                        ,6,true, true, false, false)
                    GlideUtil.loadTranscation(this@MyLineAdapter.context,"http://selfdriver.example:8999/api/v1/rb/linepic?id="+item.rbid,
                    holder.itemView.findViewById<ImageView>(R.id.iv_ceng),6)
                }
            }
        }

        // A null `days` shows "0".
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = item!!.days?.toString()?:"0"
        holder.itemView.findViewById<TextView>(R.id.tv_site).text = if (!item.mileage.isNullOrEmpty())
            doubleTwo(item.mileage!!.toDouble() / 1000) else "0.00"

        holder.itemView.findViewById<TextView>(R.id.tv_statue).text =
            item.statueStr

        // Rows are recycled, and a row bound while `type` was 2 had these views hidden. So every
        // bind makes them visible again before the final `type` check.
        visible(holder.itemView.findViewById<TextView>(R.id.tv_statue))
        visible(holder.itemView.findViewById<TextView>(R.id.tv_statue_two))
        visible(holder.itemView.findViewById<LinearLayout>(R.id.ll_bottom))
        visible(holder.itemView.findViewById<View>(R.id.line_back_bottom))

        // This default stays when `is_share` is anything other than 0, 1 or 2.
        holder.itemView.findViewById<TextView>(R.id.tv_statue_two).text = "未发布"

        if (item.is_share == 0) {
            holder.itemView.findViewById<TextView>(R.id.tv_statue_two).text = "未发布"
        }
        if (item.is_share == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_statue_two).text = "已发布"
        }
        if (item.is_share == 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_statue_two).text = "未更新"
        }

        holder.itemView.findViewById<TextView>(R.id.tv_name).text =
            if (type < 2) " · "+item.name else item.subject

        if (!item.start_date.isNullOrEmpty()) {
            // The date is parsed with the "yyyy-MM-dd" pattern into a timestamp, then reformatted
            // with the display pattern plus a suffix. A missing date clears the text so no
            // recycled value remains.
            holder.itemView.findViewById<TextView>(R.id.tv_start_time).text = DateUtil.getTime("yyyy年MM月dd日",
                DateUtil.dateToStamp("yyyy-MM-dd",item.start_date))+"出发"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_start_time).text = ""
        }

        holder.itemView.findViewById<TextView>(R.id.tv_go).run {
            text = if (item.status > 1) "继续出发" else "准备完成，立即出发!"
            // The button is hidden for status 3, and for status 0 unless `sureFour` is true. For
            // example, status 0 with `sureFour` false hides it, while status 2 shows it with the
            // continue label.
            if (item.status != 3 && (item.status != 0 || item.sureFour)) visible(this) else gone(this)

        }

        if (type < 2) {
            holder.itemView.findViewById<TextView>(R.id.tv_point).text =
                if (item.node_count == null) "0" else
                    item.node_count?.toShort()?.toString()
            holder.itemView.findViewById<TextView>(R.id.tv_city).text =
                if (!item.through_adcodes.isNullOrEmpty()) item.through_adcodes?.split(
                    ",")?.size?.toString()
                else "0"
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_point).text = item.posts
            // When `type` is 2 or more, `posts` is shown as is and the count comes from `citys`
            // instead.
            holder.itemView.findViewById<TextView>(R.id.tv_city).text = item.citys?.split(",")?.size.toString()
        }

        holder.itemView.findViewById<TextView>(R.id.tv_go).clickDelay {
            // The same status > 1 test that chose the button label picks the screen. Both screens
            // get the item id under the "id" extra.
            if (item.status>1) {
                context.startActivity<StartNavActivity>("id" to item.id)
            } else context.startActivity<StartBillActivity>("id" to item.id)
        }


        // This check runs last, so it overrides the visibility reset made earlier in this bind.
        if (type == 2) {
            gone(holder.itemView.findViewById<TextView>(R.id.tv_statue))
            gone(holder.itemView.findViewById<TextView>(R.id.tv_statue_two))
            gone(holder.itemView.findViewById<LinearLayout>(R.id.ll_bottom))
            gone(holder.itemView.findViewById<View>(R.id.line_back_bottom))
        }
    }

    private fun setStatue(id: String) {
        val map = getMapByAny()
        map["status"] = 2
        map["id"] = id
        callNetGet(context,Api.changestatus,map){it->
            val baseBean = Gson().fromJson(it,BaseBean::class.java)
            if (baseBean.code == Api.SUCCESS) {
                toast("已出发")
            } else {
                toast(baseBean.msg)
            }
        }
    }


}
