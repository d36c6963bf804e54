/*
 * Binds route summaries from LineBeanItem into item_line_common rows and opens LineDetailActivity
 * with the row's rbid on tap. Images load in a callback posted to iv_img: the cover, plus a second
 * image keyed by rbid, and only when img is present. Text fields fall back to "0" when days, citys
 * or mileage are missing.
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

import kotlinx.android.synthetic.main.item_line_common.view.*

import org.jetbrains.anko.startActivity

class CommonLineAdapter :BaseRvAdapter<LineBeanItem>(){
    override fun getLayoutResId(viewType: Int) =R.layout.item_line_common
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: LineBeanItem?) {
        holder?.let {
            it.itemView.apply {
                iv_img.post {
                    if(item!!.img!=null){
                        GlideUtil.load(this@CommonLineAdapter.context,item.img,iv_img,6,true,true,false,false)
                        val url="http://linepic.example:8999/api/v1/rb/linepic?id=${item.rbid}"
                        GlideUtil.loadTranscation(this@CommonLineAdapter.context,url,iv_ceng,6)
                    }
                }
                tv_name.text=item!!.subject
                tv_time.text=item.days?.toString()?:"0"
                tv_point.text=item.posts
                // number of cities in the comma-separated list
                tv_city.text=if(!item.citys.isNullOrEmpty()) item.citys!!.split(",").size.toString() else "0"
                // mileage is given in metres, shown in kilometres
                tv_site.text=if(!item.mileage.isNullOrEmpty()) doubleTwo(item.mileage.toDouble()/1000) else "0"
                clickDelay {
                    // Looks the item up by the holder's position at click time, not by the item
                    // captured at bind.
                    this@CommonLineAdapter.context!!.startActivity<LineDetailActivity>("id" to data[it.adapterPosition].rbid)
                }
            }
        }
    }
}
