/*
 * Binds comment rows showing author, date, text, a like toggle and a nested list of replies
 * fetched per comment. Binding starts callDetail for each comment with replies, which fills a
 * fresh CommendTwoAdapter and controls the "view all" link. callZan sends a like or unlike call
 * and flips the local flag only once the call returns. rankNum and showAll are shared by all rows:
 * rankNum 1 shows the divider, the reply icon and the link, while any other value lets
 * getDataItemCount cap the list at two rows unless showAll is set. Tapping the reply icon posts
 * the comment as JSON on EventBus.
 */
package com.example.selfdriver.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.visible

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.travel.CommendBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetDel
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

class CommendAdapter : BaseRvAdapter<CommendBean>(){

    /**
     * Read only by getDataItemCount, and only when rankNum is not 1.
     */
    var showAll=false
    /**
     * The value 1 enables the divider, the reply icon, the "view all" link and the uncapped row
     * count.
     */
    var rankNum=1

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: CommendBean?) {
        holder?.apply {
            //发布时间
            itemView.findViewById<TextView>(R.id.tv_time).text=DateUtil.UTCStringtODefaultString(item!!.createdAt,"yyyy年MM月dd日")
            itemView.findViewById<View>(R.id.view_lines).visibility=
                if(rankNum==1)View.VISIBLE else View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.iv_commend).visibility=
                if(rankNum==1)View.VISIBLE else View.INVISIBLE
            //评价信息
            GlideUtil.loady(context,item!!.user?.avatar?:"",itemView.findViewById(R.id.iv_img))
            itemView.findViewById<TextView>(R.id.tv_name).text=item.user?.username
            itemView.findViewById<TextView>(R.id.tv_content).text=item.data
            //点赞
            itemView.findViewById<ImageView>(R.id.iv_zan).setImageResource(
                if(item.like)
                    R.mipmap.zan_green
                else
                R.mipmap.zan_gray
            )
            itemView.findViewById<ImageView>(R.id.iv_zan).clickDelay {
                callZan(item)
            }
            //回复
            val commendTwoAdapter= CommendTwoAdapter()
            commendTwoAdapter.showAll= item.showAll
            itemView.findViewById<ImageView>(R.id.iv_commend).clickDelay {
                EventBus.getDefault().post(
                    BaseEvent(
                        BaseEvent.LINE_DETAIL_SEND_COMMEND,
                        Gson().toJson(item)
                    )
                )
            }
            commendTwoAdapter.setOnItemClickListener(CommendItemClickListener)
            // Stays hidden until callDetail's response decides whether it is needed.
            itemView.findViewById<TextView>(R.id.tv_more).gone()
            itemView.findViewById<RecyclerView>(R.id.recycler_view_more).apply {
                layoutManager = LinearLayoutManager(this@CommendAdapter.context)
                adapter = commendTwoAdapter
                visibility=if(item.posts==0) View.GONE else View.VISIBLE
            }
            // The link's tag names the row's current reply adapter, so an answer for an earlier
            // bind leaves the row alone. Set after the adapter swap above, which empties the reply
            // list whose rows have a tv_more of their own.
            itemView.findViewById<TextView>(R.id.tv_more).tag=commendTwoAdapter
            // Comments with no replies skip the request entirely.
            if(item.posts!=0){
                callDetail(item,commendTwoAdapter,itemView.findViewById(R.id.tv_more))
            }
        }
    }

    /**
     * 获取全部
     */
    private fun callDetail(item: CommendBean,commendTwoAdapter: CommendTwoAdapter,tv_more:TextView){
        val map=getMapByAny()
        map["name"]="post"
        map["id"]=item._id
        map["user"]=true
        callNetGet(context,Api.apis_post,map){
            if(tv_more.tag!==commendTwoAdapter) return@callNetGet
            it?.apply {
                // Cleared before filling, so a repeated response replaces the replies instead of
                // appending them.
                commendTwoAdapter.data.clear()
                val list = Gson().fromJson<List<CommendBean>>(it, CommendBeamTypeToken().type)
                // Stored in the reverse of the order the server returns.
                commendTwoAdapter.data.addAll(list.reversed() )
                commendTwoAdapter.notifyDataSetChanged()
                tv_more.text="查看全部${commendTwoAdapter.data.size}条回复"
                // For example, with rankNum 1 and 5 unexpanded replies, the link reads "查看全部5条回复"
                // and is shown. With 2 replies, or once expanded, it is hidden.
                if(rankNum==1&&commendTwoAdapter.data.size>2&&!commendTwoAdapter.showAll){
                    tv_more.visible()
                }else{
                    tv_more.gone()
                }
                tv_more.clickDelay {
                    tv_more.gone()
                    // The flag is also stored on the item, so a later rebind builds its reply
                    // adapter already expanded.
                    item.showAll=true
                    commendTwoAdapter.showAll=true
                    commendTwoAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 点赞或取消点赞
     */
    private fun callZan(item: CommendBean){
        val map=getMapByAny()
        // An already liked comment gets a DELETE on its like path, and any other comment goes
        // through callNet. Either way the flag flips only in the callback, and
        // notifyDataSetChanged rebinds every row, which refetches their replies.
        if(item.like) {
            callNetDel(
                context, Api.apis_post + "/${item._id}/like", map
            ) {
                item.like = !item.like
                notifyDataSetChanged()
            }
        }else{
            callNet(
                context, Api.apis_post + "/${item._id}/like", map
            ) {
                item.like = !item.like
                notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutResId(viewType: Int)=R.layout.item_commend

    /**
     * For example, with rankNum 2, showAll false and 5 comments, 2 rows are shown. With 1 comment,
     * 1 row is shown.
     */
    override fun getDataItemCount(): Int {
        if(rankNum==1) return super.getDataItemCount()
        if(showAll) return super.getDataItemCount()
        return if(data.size<=2) super.getDataItemCount() else 2
    }
}
