/*
 * Runs the account screens end to end: password, SMS and WeChat sign-in, binding a phone to an
 * unknown WeChat id, registration, password reset, and the agreement and about pages. Tests open a
 * screen, type and tap through Device, and read results from toasts, the top activity, its intent
 * extras and CacheKey. Two system properties choose the WeChat openid and the one-click phone a
 * test sees. Tests that set them rely on the @After method to clear them, so the next test gets
 * the defaults. SMS codes come from smsCode for the number used.
 */
package com.example.selfdriver.pub

import android.webkit.WebView
import cn.sinata.xldutils.utils.SPUtils
import com.example.selfdriver.AppTest
import com.example.selfdriver.Device
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.ui.mine.SystemSettingActivity
import com.example.selfdriver.ui.pub.CodeLoginActivity
import com.example.selfdriver.ui.pub.CodeThreeActivity
import com.example.selfdriver.ui.pub.ForgetActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.ui.pub.RegisterActivity
import com.example.selfdriver.utils.Cache.CacheKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A3–A10: the account screens against the backend replacement and the sign-in stand-ins. */
class AccountTest : AppTest() {
    /**
     * JUnit runs this after every test, passed or failed. Without it, an openid or phone set by
     * one test would carry into the tests that follow.
     */
    @After
    fun standIns() {
        System.clearProperty("stub.wechat.openid")
        System.clearProperty("stub.umverify.phone")
    }

    // A3
    @Test
    fun passwordLoginStoresTheUserAndTheSession() {
        login("13800000002", "abc456")
        assertEquals("50002", CacheKey.userId)
        assertEquals("阿杰", CacheKey.userInfo.username)
        // The session cookie kept in SPUtils starts with sid=.
        assertTrue(SPUtils.getString("cookie").startsWith("sid="))
    }

    @Test
    fun passwordLoginChecksItsFieldsThenShowsTheServersRefusal() {
        open(LoginActivity::class.java)
        // Validation runs in a fixed order, with one toast per tap: empty account first, then a
        // short password, then the unticked agreement. Only after these does the server answer.
        Device.tap("tv_login")
        assertEquals("请输入账号", toast())
        Device.type("et_phone", "13800000002")
        Device.type("et_pwd", "abc45")
        Device.tap("tv_login")
        // abc45 has five characters and is refused on the device. abc457, with six characters,
        // passes and is later refused by the server as a wrong password.
        assertEquals("请输入正确的密码", toast())
        Device.type("et_pwd", "abc457")
        Device.tap("tv_login")
        assertEquals("请勾选协议", toast())
        Device.tap("tv_agreement")
        Device.tap("tv_login")
        Device.waitUntil { toast() == "手机号或密码错误" }
        assertTrue(Device.top is LoginActivity)
        // A refused login stores no user id.
        assertEquals("", CacheKey.userId)
    }

    // A4
    @Test
    fun wechatLoginWithABoundOpenid() {
        open(LoginActivity::class.java)
        // With no openid property set, WeChat sign-in goes straight home as user 50001.
        Device.tap("iv_wx_login")
        Device.waitUntil { Device.top is MainActivity }
        assertEquals("50001", CacheKey.userId)
    }

    // A4 -> A5 -> A6: an unknown openid binds the phone of the one-click login, then signs in by SMS.
    @Test
    fun anUnboundWechatBindsThePhoneByOneClickAndSms() {
        System.setProperty("stub.wechat.openid", "wx-openid-6")
        System.setProperty("stub.umverify.phone", "13900600006")
        open(LoginActivity::class.java)
        Device.tap("iv_wx_login")
        Device.waitUntil { Device.find("本机号码一键登录") != null }
        // An unknown openid lands on the binding screen, which greets the WeChat user before
        // offering one-click login.
        assertEquals("Hi，微信用户", Device.text("tv_name"))
        Device.tap("本机号码一键登录")
        Device.waitUntil { Device.top is CodeThreeActivity }
        // The SMS screen receives both the one-click phone and the WeChat openid as extras.
        assertEquals("13900600006", Device.top.intent.getStringExtra("phone"))
        assertEquals("wx-openid-6", Device.top.intent.getStringExtra("openId"))
        // The hint masks the phone to its first three and last four digits: 13900600006 shows as
        // 139****0006.
        assertEquals("输入139****0006收到的验证码", Device.text("tv_hint"))
        // Typing the code is enough; no submit tap comes before the home screen is awaited.
        Device.type("et_num", smsCode("13900600006"))
        Device.waitUntil { Device.top is MainActivity }
        assertEquals("13900600006", CacheKey.userInfo.mobile)

        // Clearing the cache signs the app out. The same openid, still set, now signs in directly
        // with the bound phone.
        CacheKey.clear()
        open(LoginActivity::class.java)
        Device.tap("iv_wx_login")
        Device.waitUntil { Device.top is MainActivity && CacheKey.userInfo.mobile == "13900600006" }
    }

    // A5's other way: switch to another number, typed on the SMS screen; a wrong code is refused.
    @Test
    fun switchingNumberVerifiesATypedPhone() {
        System.setProperty("stub.wechat.openid", "wx-openid-16")
        open(LoginActivity::class.java)
        Device.tap("iv_wx_login")
        Device.waitUntil { Device.find("切换手机号") != null }
        Device.tap("切换手机号")
        Device.waitUntil { Device.top is CodeThreeActivity }
        Device.tap("tv_time")
        // With no phone typed, asking for a code is refused. Once a phone is typed, the button
        // turns into a countdown.
        assertEquals("请输入手机号", toast())
        Device.type("et_phone", "13900600016")
        Device.tap("tv_time")
        Device.waitUntil { Device.text("tv_time").endsWith("秒后重新发送") }
        val code = smsCode("13900600016")
        // Builds a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
        Device.type("et_num", if (code == "000000") "111111" else "000000")
        Device.waitUntil { toast() == "验证码错误" }
        // A wrong code keeps the SMS screen open, so the right code can be typed next.
        assertTrue(Device.top is CodeThreeActivity)
        Device.type("et_num", code)
        Device.waitUntil { Device.top is MainActivity }
        assertEquals("13900600016", CacheKey.userInfo.mobile)
    }

    // A7, with the switch to password login and back.
    @Test
    fun smsCodeLogin() {
        open(LoginActivity::class.java)
        Device.tap("tv_code_login")
        assertTrue(Device.top is CodeLoginActivity)
        // The same view id toggles between code login and password login, so three taps end on the
        // code screen.
        Device.tap("tv_code_login")
        assertTrue(Device.top is LoginActivity)
        Device.tap("tv_code_login")
        Device.type("et_phone", "13800000002")
        Device.tap("tv_code")
        Device.waitUntil { Device.text("tv_code").endsWith("秒后重新发送") }
        // On the code screen, the code goes into the et_pwd field.
        Device.type("et_pwd", smsCode("13800000002"))
        Device.tap("tv_agreement")
        Device.tap("tv_login")
        Device.waitUntil { Device.top is MainActivity }
        assertEquals("50002", CacheKey.userId)
    }

    @Test
    fun smsCodeLoginRefusesAShortOrWrongCode() {
        open(CodeLoginActivity::class.java)
        Device.type("et_phone", "13900600007")
        Device.type("et_pwd", "12345")
        Device.tap("tv_login")
        assertEquals("请输入正确的验证码", toast())
        // A five-digit code is refused on the device before the agreement check. The six-digit
        // 123456 passes that check and is refused by the server.
        Device.type("et_pwd", "123456")
        Device.tap("tv_login")
        assertEquals("请勾选协议", toast())
        Device.tap("tv_agreement")
        Device.tap("tv_login")
        Device.waitUntil { toast() == "验证码错误" }
        assertEquals("", CacheKey.userId)
    }

    // A8, then a login with the new account.
    @Test
    fun registerANewAccountAndLogInWithIt() {
        open(LoginActivity::class.java)
        Device.tap("tv_register")
        Device.type("et_phone", "13900600008")
        Device.tap("tv_get_code")
        Device.type("et_code", smsCode("13900600008"))
        Device.type("et_user_name", "新朋友")
        Device.type("et_pwd_two", "road88")
        Device.tap("ll_agree")
        Device.tap("tv_register")
        // ll_agree ticks the agreement on this screen. Success returns to the login screen with a
        // toast.
        Device.waitUntil { Device.top is LoginActivity }
        assertEquals("注册成功", toast())
        login("13900600008", "road88")
        assertEquals("新朋友", CacheKey.userInfo.username)
    }

    @Test
    fun registerRefusesNoAgreementAWeakPasswordAndATakenNumber() {
        open(RegisterActivity::class.java)
        Device.tap("tv_register")
        // Registration checks the agreement before any field, so the empty form is refused for the
        // agreement alone.
        assertEquals("请勾选协议", toast())
        Device.tap("ll_agree")
        Device.type("et_phone", "13800000001")
        Device.type("et_code", "123456")
        Device.type("et_user_name", "重名")
        Device.type("et_pwd_two", "abcdef")
        Device.tap("tv_register")
        // abcdef has no digit and is refused. abc123 passes on the device, and the server then
        // refuses 13800000001 as an existing user.
        assertEquals("密码须包含字母和数字", toast())
        Device.type("et_pwd_two", "abc123")
        Device.tap("tv_register")
        Device.waitUntil { toast() == "当前用户已存在" }
        assertTrue(Device.top is RegisterActivity)
    }

    // A9: the new password logs in afterwards.
    @Test
    fun resetThePasswordAndLogInWithTheNewOne() {
        // account sets up the user with the old password, so the reset has something to change.
        account("13900600009", "old999")
        open(LoginActivity::class.java)
        Device.tap("tv_forget")
        Device.type("et_phone", "13900600009")
        Device.tap("tv_get_code")
        Device.type("et_code", smsCode("13900600009"))
        Device.type("et_pwd", "new999")
        Device.type("et_pwd_two", "new999")
        Device.tap("tv_login")
        Device.waitUntil { Device.top is LoginActivity }
        assertEquals("密码已重置", toast())
        login("13900600009", "new999")
        assertEquals("13900600009", CacheKey.userInfo.mobile)
    }

    @Test
    fun resetRefusesADifferentRepeatAndAWrongCode() {
        open(ForgetActivity::class.java)
        Device.type("et_phone", "13800000002")
        Device.type("et_pwd", "xyz789")
        Device.type("et_pwd_two", "xyz788")
        Device.type("et_code", "123456")
        Device.tap("tv_login")
        // Mismatched passwords are caught on the device first. Once they match, the server rejects
        // the code 123456.
        assertEquals("两次密码输入不一致", toast())
        Device.type("et_pwd_two", "xyz789")
        Device.tap("tv_login")
        Device.waitUntil { toast() == "验证码错误" }
        assertTrue(Device.top is ForgetActivity)
    }

    // A10: the agreement from the login screen's link (the privacy policy's link takes the same path).
    @Test
    fun theAgreementOpensFromTheLoginScreen() {
        open(LoginActivity::class.java)
        // Tapped by its link text in the login screen's agreement line.
        Device.tap("用户使用协议")
        Device.waitUntil { Device.top is BaseWebActivity }
        assertEquals("用户协议", Device.text("tv_base_title"))
        val web = Device.top.findViewById<WebView>(com.example.selfdriver.R.id.web_base_title)
        // The agreement reaches the WebView as data rather than a URL, so its text is read from
        // the last loadDataWithBaseURL call that Robolectric recorded.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("使用本应用即表示你同意本协议"))
    }

    @Test
    fun aboutOpensFromTheSettings() {
        login()
        open(SystemSettingActivity::class.java)
        Device.tap("tv_about")
        Device.waitUntil { Device.top is BaseWebActivity }
        assertEquals("关于逍遥自驾", Device.text("tv_base_title"))
        val web = Device.top.findViewById<WebView>(com.example.selfdriver.R.id.web_base_title)
        // Unlike the agreement, the about page is loaded from a URL.
        assertEquals("https://app-site.example/doc/about", shadowOf(web).lastLoadedUrl)
    }
}
