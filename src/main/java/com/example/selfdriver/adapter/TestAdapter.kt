/*
 * Adapter over UserInfoBean rows that binds nothing into the item_citylist layout.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.login.UserInfoBean

class TestAdapter:BaseRvAdapter<UserInfoBean>() {
    /**
     * Reports a fixed item count of 10 no matter what data holds.
     */
    override fun getDataItemCount(): Int=10

    override fun onBindItem(holder: BaseViewHolder?, view: View, item: UserInfoBean?) {
    }


    override fun getLayoutResId(viewType: Int): Int=R.layout.item_citylist
}
