/*
 * Edits the name passed in the "name" extra and, on save, posts it through EventBus with code
 * 10033 and closes the screen.
 */
package com.example.selfdriver.ui.travel

import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.utils.MyUtils
import kotlinx.android.synthetic.main.activity_change_name.*
import org.greenrobot.eventbus.EventBus

class ChangeNameActivity : MyBaseActivity() {

    val name by lazy { intent.getStringExtra("name") }
    override fun setContentView() {
        setContentView(R.layout.activity_change_name)
    }

    override fun initView() {
        setTitleText("修改名称")
        setRightText("保存")
        et_name.setText(name)
        // The cursor is placed after the existing text; the !! means this screen requires the
        // "name" extra to be present.
        et_name.setSelection(name!!.length)
        MyUtils.getInstans().showSoftInput(this, et_name)
    }

    override fun setOnclick() {
        iv_del.clickDelay {
            et_name.setText("")
        }
        tv_Right.setOnClickListener {
            // Only names shorter than 4 characters are rejected, so a name like "abcd" passes the
            // check.
            if (et_name.getContent().length < 4) {
                Toast.makeText(this, "名称需要大于4位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            EventBus.getDefault().post(BaseEvent(10033, et_name.getContent()))
            onBackPressed()
        }
    }
}
