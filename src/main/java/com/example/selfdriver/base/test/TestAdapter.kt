/*
 * Reports ten rows whatever the data holds, each using the city-list layout, and binds nothing, so
 * every row shows only the inflated layout.
 */
package com.example.selfdriver.base.test

import android.view.View
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.BaseViewHolder
import com.example.selfdriver.bean.login.UserInfoBean

class TestAdapter : BaseRvAdapter<UserInfoBean>() {
    override fun getDataItemCount(): Int {
        return 10
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_citylist
    }

    override fun onBindItem(holder: BaseViewHolder, view: View, item: UserInfoBean) {
    }
}
