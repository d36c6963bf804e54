/*
 * Shows up to the first three PoiItem search results as ranked rows, each with a numbered badge,
 * the first photo and the title.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.amap.api.services.core.PoiItem
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.utils.glide.GlideUtil

import kotlinx.android.synthetic.main.item_hot_point.view.*

class HotScenicAdapter :BaseRvAdapter<PoiItem>(){
    override fun getLayoutResId(viewType: Int) =R.layout.item_hot_point
    override fun onBindItem(holder: BaseViewHolder?, view: View?, item: PoiItem?) {
        holder?.let {
            it.itemView.apply {
                // Position 0 shows "01", so the three rows read "01" to "03".
                tv_number.text="0${it.adapterPosition+1}"
                // While the count cap holds, the else branch is never reached.
                when(it.adapterPosition){
                    0->{
                        tv_number.setBackgroundResource(R.mipmap.hot_scienc_1)
                    }
                    1->{
                        tv_number.setBackgroundResource(R.mipmap.hot_scienc_2)
                    }
                    2->{
                        tv_number.setBackgroundResource(R.mipmap.hot_scienc_3)
                    }
                    else->{
                    }
                }
                if(!item!!.photos.isNullOrEmpty()){
                    GlideUtil.load(this@HotScenicAdapter.context,item.photos[0].url,iv_img,0)
                }
                tv_name.text=item.title
            }
        }
    }

    override fun getDataItemCount(): Int {
        // Five results give 3 rows; two give 2.
        return if(data.size>3)3 else data.size
    }
}
