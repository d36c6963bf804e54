/*
 * Binds each route item to a card showing its image with an overlay picture, name, days, posts and
 * mileage, and opens the route detail screen on tap. Items without an image get a fixed
 * placeholder URL written into the item itself.
 */
package com.example.selfdriver.adapter

import android.view.View

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.ui.main.LineDetailActivity
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_line.view.*

import org.jetbrains.anko.startActivity

class LineAdapter: BaseRvAdapter<LineBeanItem>() {

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_line
    }

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineBeanItem?) {
        holder?.apply {

            // The image loads run in a post block, so they start only after the image view has
            // been queued for layout.
            itemView.iv_img.post {
                // Fall back to a placeholder picture when the line has no image
                if (item!!.img.isNullOrEmpty()) {
                    // The item is changed in place, so later binds of the same item already carry
                    // the placeholder URL.
                    item.img = "https://tripimages.example/about/pic/none.jpg"
                }
                item.img?.let {
                    GlideUtil.loadPub(context, it, itemView.iv_img, 6)
                    // The overlay picture is always requested from the linepic endpoint by the
                    // item's rbid, whatever the main image was.
                    GlideUtil.loadTranscation(context, "http://tripimages.example:8999/api/v1/rb/linepic?id=${item.rbid}",itemView.iv_ceng,6)
                }
            }
            itemView.tv_name.text= item!!.subject
            itemView.tv_time.text = item.days?.toString() ?: "0"
            itemView.tv_point.text = item.posts
            // Mileage is given in metres and shown in kilometres
            itemView.tv_site.text = item.mileage?.let {
                // For example, a mileage of "12345" becomes 12.345 before doubleTwo formats it.
                // Null and empty values both show "0".
                if (!it.isNullOrEmpty()) {
                    ((it.toDouble() / 1000).doubleTwo())
                } else {
                    "0"
                }
            } ?: "0"

            itemView.clickDelay {
                // The rbid is read from data at the holder's position when the tap happens, not
                // from the item captured at bind time.
                context!!.startActivity<LineDetailActivity>("id" to data[holder.adapterPosition].rbid)
            }
        }
    }


}
