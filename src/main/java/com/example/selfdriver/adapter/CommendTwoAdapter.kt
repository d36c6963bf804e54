/*
 * Binds comment rows from CommendBean items into item_commend, showing the date, author, text and
 * like icon, and hiding the reply icon, divider and nested list. Tapping the like icon calls
 * callZan, which picks delete or post from the current flag, then flips it and redraws.
 * getDataItemCount shows only two rows unless showAll is set.
 */
package com.example.selfdriver.adapter

import android.view.View

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.travel.CommendBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetDel
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_commend.view.*

class CommendTwoAdapter :BaseRvAdapter<CommendBean>(){
    // When false, rows are capped at two; a change shows only after the adapter is notified.
    var showAll=false
    override fun getLayoutResId(viewType: Int) =R.layout.item_commend
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CommendBean?) {
        holder?.itemView?.apply {
            tv_time.text= DateUtil.UTCStringtODefaultString(item!!.createdAt,"yyyy年MM月dd日")
            iv_commend.visibility=View.INVISIBLE
            // A missing user or avatar passes an empty string to GlideUtil.
            GlideUtil.loady(this@CommendTwoAdapter.context,item.user?.avatar?:"",iv_img)
            tv_name.text=item.user?.username
            tv_content.text=item.data
            iv_zan.setImageResource(if(item.like){
                R.mipmap.zan_green
            }else{
                R.mipmap.zan_gray
            })
            iv_zan.clickDelay {
                callZan(item)
            }
            view_lines.gone()
            recycler_view_more.visibility=View.GONE
        }
    }

    private fun callZan(item: CommendBean){
        val map= getMapByAny()
        // A liked reply sends a delete, as CommendAdapter does.
        if(item.like) {
            callNetDel(context, Api.apis_post+"/${item._id}/like", map){
                // The flag flips and the list redraws only inside the request callback, so the
                // icon keeps its old state until then.
                item.like=!item.like
                notifyDataSetChanged()
            }
            return
        }
        callNet(context, Api.apis_post+"/${item._id}/like", map){
            item.like=!item.like
            notifyDataSetChanged()
        }
    }

    override fun getDataItemCount(): Int {
        if(showAll)return super.getDataItemCount()
        // With showAll false, five items give 2 rows and one item gives 1.
        if(data.size<=2)return super.getDataItemCount()
        return 2
    }
}
