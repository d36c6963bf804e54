/*
 * Runs the login screen, which has two entry paths: password login, and WeChat login that can fall
 * through to a one-click phone page. On the password path, the agreement checkbox state in select
 * and the input checks gate calllogin. calllogin saves the returned user info, finishes this
 * screen and opens MainActivity. On the WeChat path, getInfoBYUM stores openId and tries
 * callloginWx; an unbound account leads to toOneLogin. That page's token reaches tokenListener,
 * which swaps it for a mobile number and opens CodeThreeActivity with phone and openId. The fields
 * openId, phone and helperUm carry state between these asynchronous callbacks.
 */
package com.example.selfdriver.ui.pub

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.getContent
import cn.sinata.xldutils.utils.setDrawableLeft

import com.example.selfdriver.R
import com.example.selfdriver.base.Const
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.login.OneLoginBean
import com.example.selfdriver.bean.login.UserInfoBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetPostBody
import com.example.selfdriver.netUtls.createView
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.main.MainActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.MyUtils
import com.example.selfdriver.utils.NavigationBarUtil
import com.example.selfdriver.utils.SpanBuilder
import com.example.selfdriver.utils.glide.GlideUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMAuthUIControlClickListener
import com.umeng.umverify.listener.UMCustomInterface
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthRegisterViewConfig
import com.umeng.umverify.view.UMAuthUIConfig

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity

class LoginActivity : MyBaseActivity() {
  /**
   * Set in toOneLogin so that tokenListener can close the one-click page later; it stays null
   * until that page has been built, hence the safe call.
   */
  var helperUm: UMVerifyHelper? = null

  override fun setContentView() {
    setContentView(R.layout.activity_login)
  }

  /**
   * Toggled by tapping the agreement text; only the password login button checks it, not the
   * WeChat path.
   */
  var select = false
  /**
   * Filled from the WeChat profile's openid, or empty when that key is absent; sent both to
   * sign-in and to CodeThreeActivity.
   */
  var openId = ""
  /**
   * Filled only from the umengphone response, so a CodeThreeActivity launch from the 700001 click
   * before any token exchange passes an empty string.
   */
  var phone = ""
  override fun initView() {
    showHeader(false)
    showTitle(false)
    setBlcakShow(false)
    // Without this movement method the ClickableSpans below never receive taps.
    tv_agreement.movementMethod = LinkMovementMethod.getInstance()

    val string = "我已阅读并同意<<用户使用协议>>和<<隐私协议>>"
    val builder = SpanBuilder(string)
    // Offsets count characters of the string: seven leading characters come first, so the first
    // bracketed title occupies 7 to 16, the joining character sits at 17, and the second title
    // occupies 18 to 25; editing the text means recounting both ranges.
    builder.clickSpan(7, 17, object : ClickableSpan() {
      override fun onClick(widget: View) {
        //用户协议点击
        DialogUtil.getYs(Api.agreement, this@LoginActivity) {
          BaseWebActivity.to(this@LoginActivity, it, "用户协议")
        }
      }

    })
    builder.clickSpan(18, 26, object : ClickableSpan() {
      override fun onClick(widget: View) {
        //隐私协议点击
        DialogUtil.getYs(Api.secrecy, this@LoginActivity) {
          BaseWebActivity.to(this@LoginActivity, it, "隐私政策")
        }
      }

    })
    // The colour ranges must stay identical to the clickable ranges above.
    builder.color(this, 7, 17, R.color.color_FF992C)
    builder.color(this, 18, 26, R.color.color_FF992C)


    tv_agreement.text = builder.build()
  }

  override fun setOnclick() {
    iv_close_login.clickDelay {
      onBackPressed()
    }
    tv_agreement.clickDelay {
      // The left drawable mirrors select, so the icon and the flag change together on each tap.
      if (!select) {
        select = true
        tv_agreement.setDrawableLeft(R.mipmap.login_select_sure)
      } else {
        select = false
        tv_agreement.setDrawableLeft(R.mipmap.login_select_false)
      }
    }
    tv_register.clickDelay {
      //注册
      startActivity<RegisterActivity>()
    }
    tv_code_login.clickDelay {
      //验证码登录
      startActivity<CodeLoginActivity>()
      // Finishing here removes this screen from the back stack once the code-login screen is open.
      finish()

    }
    tv_forget.clickDelay {
      //忘记密码
      startActivity<ForgetActivity>()

    }
    tv_login.clickDelay {
      MyUtils.getInstans().hideKeyboard(window.decorView)
      // Checks run in order: account, then password, then agreement; the first failure shows a
      // toast and stops the click.
      if (et_phone.getContent().isEmpty()) {
        showToast("请输入账号")
        return@clickDelay
      }
      if (et_pwd.getContent().isEmpty() || et_pwd.getContent().length < 6) {
        showToast("请输入正确的密码")
        return@clickDelay
      }
      if (!select) {
        showToast("请勾选协议")
        return@clickDelay
      }
      calllogin()

    }

    iv_wx_login.clickDelay {
      getInfoBYUM()
    }

  }

  /**
   * Uses the same sign-in endpoint as the password login, but sends openid. A response text
   * containing the unbound marker runs function instead of being parsed. Any other response is
   * treated as a user-info body, saved, and followed by MainActivity.
   */
  private fun callloginWx(openId: String, function: () -> Unit) {
    val map = getMapByAny()
    map["openid"] = openId
    callNet(Api.account_signin, map) {
      // an unbound WeChat account falls through to one-click phone binding
      if (it!!.contains("未绑定")) {
        function()
      } else {
        val bean = gson.fromJson(it, UserInfoBean::class.java)

        CacheKey.saveUserInfo(bean)
        finish()
        startActivity<MainActivity>()
      }
    }
  }


  /**
   * Sends mobile and password to the sign-in endpoint, then saves the parsed user info before
   * switching to MainActivity.
   */
  private fun calllogin() {
    val map = getMapByAny()
    map["mobile"] = et_phone.getContent()
    map["password"] = et_pwd.getContent()
    callNet(Api.account_signin, map) {
      val bean = gson.fromJson(it, UserInfoBean::class.java)
      CacheKey.saveUserInfo(bean)
      finish()
      startActivity<MainActivity>()
    }

  }

  /**
   * Shape of the JSON string handed to onTokenSuccess; gson fills the fields by matching names.
   */
  data class TokenInfo(
    val carrierFailedResultData: String,
    val code: String,
    val msg: String,
    val requestCode: Int,
    val requestId: String,
    val token: String,
    val vendorName: String
  )

  /**
   * Acts only when the parsed code equals "600000": it posts the token to umengphone, keeps the
   * returned mobile in phone, opens CodeThreeActivity and closes the one-click page. Other codes
   * and onTokenFailed only log.
   */
  var tokenListener:UMTokenResultListener=object :UMTokenResultListener{
    override fun onTokenSuccess(result: String?) {
      Log.i("MyBaseActivity", "onTokenSuccess")

      val info = gson.fromJson(result, TokenInfo::class.java)

      if (info.code == "600000") {
        val map = getMapByAny()
        map["token"] = info.token
        callNetPostBody(false, Api.umengphone, map) {
          val bean = gson.fromJson(it, OneLoginBean::class.java)
          phone = bean.data.mobile
          startActivity<CodeThreeActivity>(
            "phone" to phone,
            "openId" to openId
          )
          helperUm?.quitLoginPage()
        }
      }

    }

    override fun onTokenFailed(result: String?) {
      Log.i("MyBaseActivity", "onTokenSuccess: p0=" + result)
    }
  }
  /**
   * Requests the WeChat profile through UMShareAPI. On completion it tries sign-in with the
   * openid, and only the unbound case opens the one-click page with the name and avatar URL, each
   * defaulting to empty. Errors show their message as a toast, and cancelling does nothing.
   */
  private fun getInfoBYUM() {
    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object :UMAuthListener{
      override fun onStart(platform: SHARE_MEDIA?) {
      }

      override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        //开始一键登录
        Log.i("MyBaseActivity", "onComplete: 开始进一键登录")
        Log.i("MyBaseActivity", "onComplete: name =${data?.get("name")}")
        Log.i("MyBaseActivity", "onComplete: gender =${data?.get("gender")}")
        Log.i("MyBaseActivity", "onComplete: 头像 =${data?.get("iconurl")}")
        openId = data?.get("openid") ?: ""
        callloginWx(openId) {
          toOneLogin(data?.get("name") ?: "", data?.get("iconurl") ?: "")
        }
      }

      override fun onError(platform: SHARE_MEDIA?, action: Int, error: Throwable?) {
        Toast.makeText(this@LoginActivity, error?.message ?: "", Toast.LENGTH_SHORT).show()

      }

      override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

      }

    })
  }



  /**
   * Builds the helper with tokenListener, sets the SDK key, registers the custom greeting view and
   * applies the UI and click configuration. All of this happens before getLoginToken at the end
   * starts the token request.
   */
  private fun toOneLogin(name: String, head: String) {
    val helper = UMVerifyHelper.getInstance(this,tokenListener)
    helperUm = helper
    helper.setAuthSDKInfo(Const.authInfo)
    val customView = createView(R.layout.login_view, this)

    // The custom view shows the WeChat avatar and greets the user as "Hi，" followed by their name.
    GlideUtil.loady(this, head, customView.findViewById(R.id.iv_backs))
    val tv_name = customView.findViewById<TextView>(R.id.tv_name)
    tv_name.text = "Hi，$name"


    val registerViewConfig =
      UMAuthRegisterViewConfig.Builder().setView(customView).setRootViewId(0)
        .setCustomInterface(UMCustomInterface {

        }).build()

    helper.addAuthRegistViewConfig(
      "cons_login",

      registerViewConfig
    )
    // Both privacy entries are blank and the checkbox is hidden, so this page presents no
    // agreement of its own.
    val uiConfig =
      UMAuthUIConfig.Builder()
        .setNavColor(Color.parseColor("#FFFFFF"))
        .setNavReturnImgDrawable(getDrawable(R.mipmap.close_black))
        .setSloganText("为了您的账号安全，请绑定手机号")
        .setSloganTextSize(16)
        .setLogBtnBackgroundDrawable(getDrawable(R.drawable.bg_login_blue))
        .setLogBtnText("本机号码一键登录")
        .setLogBtnTextColor(Color.parseColor("#FFFFFF"))
        .setSwitchAccText("切换手机号")
        .setAppPrivacyOne("", "")
        .setAppPrivacyTwo("", "")
        .setCheckboxHidden(true)

        .setAppPrivacyColor(
          Color.parseColor("#FFFFFF"),
          Color.parseColor("#FFFFFF")
        )
        .create()



    helper.setAuthUIConfig(uiConfig)
    // Stretches the custom view to the width reported by NavigationBarUtil.
    customView.minimumWidth = NavigationBarUtil.getWidth(this)
    helper.setUIClickListener(object : UMAuthUIControlClickListener {
      override fun onClick(code: String?, context: Context?, jsonObj: String?) {
        if ("700002" == code) {

        }
        // The 700001 branch forwards the current phone and openId to CodeThreeActivity and closes
        // the page, while the 700000 branch goes back.
        if ("700001" == code) {
          startActivity<CodeThreeActivity>(
            "phone" to phone,
            "openId" to openId
          )


          helper.quitLoginPage()
        }
        if ("700000" == code) {
          onBackPressed()
        }
      }
    })
    // The result of this call is delivered to tokenListener.
    helper.getLoginToken(this, 5000)


  }

}
