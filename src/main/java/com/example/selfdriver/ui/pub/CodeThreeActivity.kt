/*
 * Runs an SMS-code login screen: it sends a verification code to a phone number, collects a
 * six-digit code and signs the user in. The number comes from the "phone" extra or, when that is
 * null or empty, from the et_phone field. The login path is et_num text change, then callCode,
 * then calllogin, then Api.account_signin. After a successful sign-in, the returned user info is
 * cached and MainActivity is started.
 */
package com.example.selfdriver.ui.pub

import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.setTextChange
import com.example.selfdriver.R
import com.example.selfdriver.base.local.BaseLoginActivity
import com.example.selfdriver.bean.login.UserInfoBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.Cache.CacheKey
import org.jetbrains.anko.startActivity

/**
 * 验证码登录界面
 */
class CodeThreeActivity : BaseLoginActivity() {
    /**
     * 手机号
     * phone不为空，说明是有手机号登录
     */
    val phone: String? by lazy { intent.getStringExtra("phone") }
    /**
     * 用来传给后台的openID
     */
    val openId: String? by lazy { intent.getStringExtra("openId") }

    /**
     * Resend label for tv_code; tvIniting gets the remaining time as text, so "60" shows
     * "60秒后重新发送".
     */
    override fun tvInit(tv_code: TextView) {
        tv_code.text = "重新获取验证码"
    }

    override fun tvIniting(tv_code: TextView, time: String) {
        tv_code.text = "${time}秒后重新发送"
    }

    override fun setContentView() {
        setContentView(R.layout.activity_code_three)
    }

    override fun initView() {
        // Without a phone extra, the user types a number and the hint stays hidden until a code is
        // sent; with one, the input is hidden and the number is masked.
        if (phone.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_hint).gone()
            findViewById<TextView>(R.id.tv_time).text = "发送验证码"
        } else {
            findViewById<EditText>(R.id.et_phone).gone()
            // Masks all but the first three and the digits from index 7 on, so "13812345678"
            // becomes "138****5678"; the phone must have at least 7 characters or substring
            // throws.
            findViewById<TextView>(R.id.tv_hint).text = "输入${phone!!.substring(0,3)}****${phone!!.substring(7)}收到的验证码"
        }
        setTitleText("验证码登录")
        // A code is sent automatically only when the phone came in the intent; otherwise the user
        // must tap tv_time.
        if (!phone.isNullOrEmpty())
            sendCode { refreshTime(findViewById<TextView>(R.id.tv_time)) }
    }

    /**
     * 短信验证码（发送验证码）
     */
    fun sendCode(function:() ->Unit) {
        // Returns with a toast when neither the extra nor the input field supplies a number, so no
        // request is made.
        if (phone.isNullOrEmpty() && findViewById<EditText>(R.id.et_phone).getContent().isEmpty()) {
            Toast.makeText(this,"请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        val map = getMapByAny()
        // The intent phone takes priority over whatever is typed in et_phone.
        map["mobile"] = if (phone.isNullOrEmpty()) findViewById<EditText>(R.id.et_phone).getContent()
        else phone
        map["template"] = "SMS_218155565"
        // function runs inside callNet's callback after the hint is updated, so the countdown
        // starts only when that callback fires.
        callNet(Api.account_sms, map) {
            findViewById<TextView>(R.id.tv_hint).text = "输入${phone?.take(3)}****${phone?.drop(7)}收到的验证码"
            function()
        }
    }

    override fun setOnclick() {
        // Spreads the typed code over six single-character boxes: length n fills the first n boxes
        // and clears the rest, so "482" shows 4, 8, 2 followed by three blanks. Empty text clears
        // only tv_one, and lengths above six match no branch.
        findViewById<EditText>(R.id.et_num).setTextChange {
            if (it.isEmpty()) {
                findViewById<TextView>(R.id.tv_one).text = ""
            }
            if (it.length == 1) {
                findViewById<TextView>(R.id.tv_one).text = it.substring(0, 1)
                findViewById<TextView>(R.id.tv_two).text = ""
                findViewById<TextView>(R.id.tv_three).text = ""
                findViewById<TextView>(R.id.tv_four).text = ""
                findViewById<TextView>(R.id.tv_fif).text = ""
                findViewById<TextView>(R.id.tv_six).text = ""
            }
            if (it.length == 2) {
                findViewById<TextView>(R.id.tv_one).text = it.substring(0, 1)
                findViewById<TextView>(R.id.tv_two).text = it.substring(1, 2)
                findViewById<TextView>(R.id.tv_three).text = ""
                findViewById<TextView>(R.id.tv_four).text = ""
                findViewById<TextView>(R.id.tv_fif).text = ""
                findViewById<TextView>(R.id.tv_six).text = ""
            }
            if (it.length == 3) {
                findViewById<TextView>(R.id.tv_one).text = it.substring(0, 1)
                findViewById<TextView>(R.id.tv_two).text = it.substring(1, 2)
                findViewById<TextView>(R.id.tv_three).text = it.substring(2, 3)
                findViewById<TextView>(R.id.tv_four).text = ""
                findViewById<TextView>(R.id.tv_fif).text = ""
                findViewById<TextView>(R.id.tv_six).text = ""
            }
            if (it.length == 4) {
                findViewById<TextView>(R.id.tv_one).text = it.substring(0, 1)
                findViewById<TextView>(R.id.tv_two).text = it.substring(1, 2)
                findViewById<TextView>(R.id.tv_three).text = it.substring(2, 3)
                findViewById<TextView>(R.id.tv_four).text = it.substring(3, 4)
                findViewById<TextView>(R.id.tv_fif).text = ""
                findViewById<TextView>(R.id.tv_six).text = ""
            }
            if (it.length == 5) {
                findViewById<TextView>(R.id.tv_one).text = it.substring(0, 1)
                findViewById<TextView>(R.id.tv_two).text = it.substring(1, 2)
                findViewById<TextView>(R.id.tv_three).text = it.substring(2, 3)
                findViewById<TextView>(R.id.tv_four).text = it.substring(3, 4)
                findViewById<TextView>(R.id.tv_fif).text = it.substring(4, 5)
                findViewById<TextView>(R.id.tv_six).text = ""
            }
            if (it.length == 6) {
                findViewById<TextView>(R.id.tv_one).text = it.substring(0, 1)
                findViewById<TextView>(R.id.tv_two).text = it.substring(1, 2)
                findViewById<TextView>(R.id.tv_three).text = it.substring(2, 3)
                findViewById<TextView>(R.id.tv_four).text = it.substring(3, 4)
                findViewById<TextView>(R.id.tv_fif).text = it.substring(4, 5)
                findViewById<TextView>(R.id.tv_six).text = it.substring(5, 6)
                // Login starts as soon as the sixth digit is entered; there is no separate submit
                // button.
                callCode(it)
            }
        }
        // Tapping tv_time resends the code and restarts the countdown through the same sendCode
        // path.
        findViewById<TextView>(R.id.tv_time).clickDelay {
            sendCode { refreshTime(findViewById<TextView>(R.id.tv_time)) }
        }
    }

    /**
     * 登录
     * @param code 验证码
     */
    private fun calllogin(code: String) {
        // Repeats sendCode's guard because the code can be completed while et_phone is still
        // empty.
        if (phone.isNullOrEmpty() && findViewById<EditText>(R.id.et_phone).getContent().isEmpty()) {
            Toast.makeText(this,"请输入手机号", Toast.LENGTH_SHORT).show()
            return
        }
        val map = getMapByAny()
        //手机号 有手机号传手机号
        map["mobile"] = if (phone.isNullOrEmpty()) findViewById<EditText>(R.id.et_phone).getContent()
        else phone
        //验证码
        map["code"] = code
        //openId
        map["openid"] = openId
        callNet(Api.account_signin, map) {
            //缓存用户信息
            val bean = gson.fromJson(it, UserInfoBean::class.java)
            CacheKey.saveUserInfo(bean)
            startActivity<MainActivity>()
        }
    }

    /**
     * 验证码输入完成后登录
     */
    private fun callCode(code: String) {
        // Only delegates to calllogin with the six-character code.
        calllogin(code)
    }
}
