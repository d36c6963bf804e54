/*
 * Shows the first route from a LineDetailBean parsed out of the "data" extra and publishes it
 * through Api.itin_share once the agreement box has been ticked. The title bar is rearranged so
 * the right button carries a cancel icon and closes the screen.
 */
package com.example.selfdriver.ui.travel

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.setDrawableRight
import com.example.selfdriver.R
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.BaseBean
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.base.BaseWebActivity
import kotlinx.android.synthetic.main.activity_send_travel.*

class SendTravelActivity : MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_send_travel)
    }

    val data by lazy { intent.getStringExtra("data") }
    // This field is parsed once in initView and reused by the send handler; its data list needs at
    // least one entry, or the [0] lookups throw.
    var lineDetailBean: LineDetailBean? = null
    override fun initView() {
        setTitleText("路线发布")
        tv_Left.setDrawableNull()
        tv_Right.setDrawableRight(R.mipmap.send_cancel)
        lineDetailBean = gson.fromJson(data, LineDetailBean::class.java)
        val lineDetailBeanData = lineDetailBean?.data!![0]
        tv_name.text = lineDetailBeanData.name
        tv_content.text =
            if (lineDetailBeanData.remark.isNullOrEmpty()) "暂无" else lineDetailBeanData.remark
        tv_Right.clickDelay { onBackPressed() }
        tv_Left.clickDelay { }
    }

    override fun setOnclick() {
        tv_text.clickDelay {
            BaseWebActivity.to(this, "https://selfdriver.example/doc/agreement", "用户协议")
        }
        iv_select.clickDelay {
            // The selected state of this view is the only record that the agreement was accepted,
            // and the send handler checks it.
            iv_select.isSelected = !iv_select.isSelected
        }
        tv_send.clickDelay {
            if (!iv_select.isSelected) {
                Toast.makeText(this, "请勾选服务协议", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            val map = getMapByAny()
            // Sends the first entry's id with share set to 1.
            map["id"] = lineDetailBean!!.data!![0].id
            map["share"] = 1
            callNet(this, Api.itin_share, map) {
                val baseBean = gson.fromJson(it, BaseBean::class.java)
                // Only code 0 counts as success; any other code leaves the screen open, and this
                // handler shows no message for it.
                if (baseBean.code==0){
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show()
                    onBackPressed()
                }
            }
        }
    }
}
