/*
 * Password-reset screen driven by phone number and SMS code. The code button checks the phone
 * field, then sendCode asks the server for a code and, in its callback, starts refreshTime on that
 * button, which tvInit and tvIniting restyle. The submit button runs the field checks in a fixed
 * order and stops at the first failure with a toast. callCome then sends phone, code and new
 * password, and closes the screen when callNet calls back.
 */
package com.example.selfdriver.ui.pub

import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent

import com.example.selfdriver.R
import com.example.selfdriver.base.local.BaseLoginActivity
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.getMapByAny

import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : BaseLoginActivity() {
    // Ignores the passed view and restyles tv_get_code directly, restoring the resend label and
    // the blue background.
    override fun tvInit(tv_code: TextView) {
        tv_get_code.text = "重新发送"
        tv_get_code.setBackgroundResource(R.drawable.bg_login_code_back_blue)
    }

    // Embeds time in the label, so "42" gives 已发送42秒, on the non-blue background.
    override fun tvIniting(tv_code: TextView, time: String) {
        tv_get_code.text = "已发送${time}秒"
        tv_get_code.setBackgroundResource(R.drawable.bg_login_code_back)
    }

    override fun setContentView() {
        setContentView(R.layout.activity_forget)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
    }

    override fun setOnclick() {
        tv_get_code.clickDelay {
            // Only exactly 11 characters pass; the text is not checked for digits.
            if (et_phone.getContent().isEmpty() || et_phone.getContent().length != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // refreshTime starts only from the sendCode callback, after callNet calls back.
            sendCode {
                refreshTime(tv_get_code)
            }
        }
        iv_close_login.clickDelay {
            onBackPressed()
        }
        tv_login.clickDelay {
            if (et_phone.getContent().isEmpty() || et_phone.getContent().length != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // Each password needs at least 6 characters before the two are compared, and the code
            // must then be exactly 6 characters.
            if (et_pwd.getContent().length < 6) {
                Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_pwd_two.getContent().length < 6) {
                Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_pwd.getContent() != et_pwd_two.getContent()) {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            if (et_code.getContent().length != 6) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            callCome()
        }
    }

    private fun callCome() {
        callNet(Api.repassword, getMapByAny().apply {
            put("mobile", et_phone.getContent())
            put("code", et_code.getContent())
            put("password", et_pwd.getContent())
        }) {
            // A null message from callNet shows an empty toast; the screen closes either way.
            Toast.makeText(this, it ?: "", Toast.LENGTH_SHORT).show()
            onBackPressed()
        }
    }

    internal fun sendCode(function: () -> Unit) {
        callNet(Api.account_sms, getMapByAny().apply {
            put("mobile", et_phone.getContent())
            put("template", "SMS_218155563")
        }) {
            function()
        }
    }
}
