/*
 * Reports a data item count of ten whatever data it holds, and leaves onBindItem empty, so each
 * row keeps what item_scenic_comment declares.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.login.UserInfoBean

class ScenicCommentAdapter : BaseRvAdapter<UserInfoBean>() {
    override fun getLayoutResId(viewType: Int): Int = R.layout.item_scenic_comment

    override fun onBindItem(holder: BaseViewHolder?, view: View, item: UserInfoBean?) {
    }

    override fun getDataItemCount(): Int = 10
}
