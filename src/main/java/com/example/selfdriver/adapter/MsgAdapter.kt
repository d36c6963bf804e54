/*
 * Fills message rows with the sender's avatar and username, a type hint, a yyyy-MM-dd update date,
 * an image and a text line. The text line is chosen by getTypeInItem from the item's getType_2
 * value.
 */
package com.example.selfdriver.adapter

import android.view.View
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.mine.MsgBeanItem
import com.example.selfdriver.utils.DateUtil
import com.example.selfdriver.utils.glide.GlideUtil
import kotlinx.android.synthetic.main.item_msg.view.*

class MsgAdapter : BaseRvAdapter<MsgBeanItem>() {

    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: MsgBeanItem?) {
        holder?.let {
            // The !! here throws on a null item, and the later item accesses depend on that check.
            GlideUtil.loady(context, item!!.user?.avatar, it.itemView.iv_img)


            it.itemView.tv_zan_hint.text = item.user?.username
            it.itemView.tv_zan.text = item.getTypeHint()
            it.itemView.tv_time.text=DateUtil.UTCStringtODefaultString(item.updatedAt,"yyyy-MM-dd")
            GlideUtil.load(context,item.getDataList().data.img,it.itemView.img_line,0)

            //显示文字
            it.itemView.tv_commenf.text = getTypeInItem(item)
        }
    }

    // Types 1, 2 and 4 give the subject, and types 3 and 5 give the message. Any other type gives
    // an empty string. For example, type 4 yields data.subject and type 5 yields data.message.
    private fun getTypeInItem(item: MsgBeanItem): String {

        val subject: String
        subject = if (item.getType_2() == 1 || item.getType_2() == 4 || item.getType_2() == 2) {
            item.getDataList().data.subject
        } else {
            ""
        }
        return if (item.getType_2() == 3 || item.getType_2() == 5)
            item.getDataList().data.message
        else subject
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_msg
    }
}
