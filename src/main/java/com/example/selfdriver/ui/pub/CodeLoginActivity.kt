/*
 * Logs a user in with a phone number and an SMS code on top of BaseLoginActivity's hooks:
 * setContentView inflates the layout, initView builds the agreement text, and setOnclick wires the
 * buttons. The code button posts the phone to Api.account_sms and starts the countdown through
 * refreshTime. The login button checks the phone, the code length and the isAgree flag before
 * posting to Api.account_signin. The agreement toggle and the login check share isAgree.
 */
package com.example.selfdriver.ui.pub

import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.setDrawableLeft
import cn.sinata.xldutils.utils.setTextChange

import com.example.selfdriver.R
import com.example.selfdriver.base.local.BaseLoginActivity
import com.example.selfdriver.bean.login.UserInfoBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.SpanBuilder

import kotlinx.android.synthetic.main.activity_code_login.*

import org.jetbrains.anko.startActivity

class CodeLoginActivity : BaseLoginActivity() {
    override fun tvInit(tv_code: TextView) {
        tv_code.text = "重新发送"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        tv_code.text = "${time}秒后重新发送"
    }

    override fun setContentView() {
        setContentView(R.layout.activity_code_login)
    }

    override fun initView() {
        showHeader(false)
        showTitle(false)
        setBlcakShow(false)
        // Without LinkMovementMethod the ClickableSpans below would not receive taps.
        tv_agreement.movementMethod = LinkMovementMethod.getInstance()
        // The two bracketed titles open the agreement and privacy pages
        val builder = SpanBuilder("我已阅读并同意<<用户使用协议>>和<<隐私协议>>")
        // The offsets are hard-coded to the sentence. The prefix takes indices 0–6, "<<用户使用协议>>"
        // takes 7–16 (end 17, exclusive), "和" is 17, and "<<隐私协议>>" takes 18–25 (end 26). Any
        // change to the text needs new offsets for both clickSpan and color.
        builder.clickSpan(7, 17, object : ClickableSpan() {
            override fun onClick(widget: View) {
                BaseWebActivity.to(this@CodeLoginActivity, "https://app.example/doc/agreement", "用户协议")
            }
        })
        builder.clickSpan(18, 26, object : ClickableSpan() {
            override fun onClick(widget: View) {
                BaseWebActivity.to(this@CodeLoginActivity, "https://app.example/doc/secrecy", "隐私政策")

            }
        })
        builder.color(this, 7, 17, R.color.color_FF992C)
        builder.color(this, 18, 26, R.color.color_FF992C)
        tv_agreement.text = builder.build()
    }

    override fun setOnclick() {
        iv_close_login.clickDelay { onBackPressed() }
        et_phone.setTextChange {
            // Only the look changes at 11 digits. The code button stays clickable, and its handler
            // checks only that the phone is not empty.
            tv_code.alpha = if (it.length == 11) 1f else 0.5f
        }
        tv_register.clickDelay {
            startActivity<RegisterActivity>()
        }
        // Finishing here means Back does not return to this screen from the password login.
        tv_code_login.clickDelay {
            startActivity<LoginActivity>()
            finish()
        }
        tv_forget.clickDelay {
            startActivity<ForgetActivity>()
        }
        tv_login.clickDelay {
            if (et_phone.getContent().isEmpty()) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // et_pwd holds the SMS code. For example, a 5-character code fails this check before
            // isAgree is looked at.
            if (et_pwd.getContent().isNotEmpty() && et_pwd.getContent().length >= 6) {
                if(isAgree) {
                    calllogin()
                }else{
                    showToast("请勾选协议")
                }
            } else {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show()
            }
        }
        tv_code.clickDelay {
            if (et_phone.getContent().isEmpty()) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            sendCode {
                refreshTime(tv_code)
            }
        }
        // Each tap flips isAgree and swaps the left drawable so the checkbox image matches the
        // flag.
        tv_agreement.clickDelay {
            if(!isAgree) {
                isAgree =true
                tv_agreement.setDrawableLeft(R.mipmap.login_select_sure)
            }else{
                isAgree =false
                tv_agreement.setDrawableLeft(R.mipmap.login_select_false)

            }
        }

    }

    private fun calllogin() {
        val map = getMapByAny()
        map["mobile"] = et_phone.getContent()
        map["code"] = et_pwd.getContent()
        // The callback parses the response into UserInfoBean and caches it before MainActivity
        // opens.
        callNet(this, Api.account_signin, map) {
            val userinfo = gson.fromJson(it, UserInfoBean::class.java)
            CacheKey.saveUserInfo(userinfo)
            startActivity<MainActivity>()
        }
    }

    /**
     * Starts false, so the box must be ticked before any login request is sent.
     */
    var isAgree: Boolean = false
    /**
     * The callback runs only inside callNet's result lambda, so the countdown starts after the SMS
     * request returns rather than on the tap.
     */
    fun sendCode(function: () -> Unit) {
        val map = getMapByAny()
        map["mobile"] = et_phone.getContent()
        map["template"] = "SMS_TEMPLATE_CODE"
        callNet(this, Api.account_sms, map) {
            function()
        }
    }
}
