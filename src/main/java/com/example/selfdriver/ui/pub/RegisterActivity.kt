/*
 * Registration screen that checks the phone number, username, password and SMS code before
 * creating an account. The get-code button sends an SMS request, and only when it succeeds does it
 * start the base class countdown through refreshTime. The tvInit and tvIniting overrides restyle
 * the get-code button. The register button first requires the agreement toggle held in select,
 * then runs callOccupt, and callRegister runs only if the server reports the number as free.
 */
package com.example.selfdriver.ui.pub

import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.containLetter
import cn.sinata.xldutils.utils.containNumber
import cn.sinata.xldutils.utils.getContent

import com.example.selfdriver.R
import com.example.selfdriver.base.local.BaseLoginActivity
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.utils.MyUtils
import com.example.selfdriver.utils.PhoneCheckUtil

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity:BaseLoginActivity()
{
	override fun tvInit(tv_code:TextView)
	{
		// Resend label with the blue background; the tv_code argument is ignored and tv_get_code
		// is changed directly.
		tv_get_code.text="重新发送"
		tv_get_code.setBackgroundResource(R.drawable.bg_login_code_back_blue)
	}

	override fun tvIniting(tv_code:TextView,time:String)
	{
		// time is inserted as given, so "59" shows "59秒后重新发送" on the non-blue background.
		tv_get_code.text="${time}秒后重新发送"
		tv_get_code.setBackgroundResource(R.drawable.bg_login_code_back)
	}

	override fun setContentView()
	{
		setContentView(R.layout.activity_register)
	}

	// Agreement state; it starts false, so the user must tap ll_agree once before registration is
	// allowed.
	var select=false
	override fun initView()
	{
		showTitle(false)
		showHeader(false)

	}

	override fun setOnclick()
	{
		// Each tap flips select and swaps the icon to match.
		ll_agree.clickDelay {
			if(!select)
			{
				select=true
				iv_img_agree.setImageResource(R.mipmap.register_green_select)
			}else
			{
				select=false
				iv_img_agree.setImageResource(R.drawable.register_green_select_false)
			}
		}
		iv_close_login.clickDelay {
			onBackPressed()
		}
		tv_sure.clickDelay {
			DialogUtil.getYs(Api.agreement,this){
				BaseWebActivity.to(this,it,"用户协议")
			}
		}
		tv_agreement.clickDelay {
			DialogUtil.getYs(Api.secrecy,this){
				BaseWebActivity.to(this,it,"隐私政策")
			}
		}
		// The phone must be non-empty, exactly 11 characters long and pass both format checks; the
		// first check that fails shows its toast and stops.
		tv_get_code.clickDelay {
			if(et_phone.getContent().isEmpty())
			{
				Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}	else if(et_phone.getContent().length!=11)
			{
				Toast.makeText(this,"手机号位数不对",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}else if(!PhoneCheckUtil.phoneCheck(et_phone.getContent()))
			{
				Toast.makeText(this,"手机号格式错误",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}else if (!(MyUtils.getInstans().isMobilPhone(et_phone.getContent())))
			{
				Toast.makeText(this,"手机号格式错误",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}
			// refreshTime runs only from the success callback, so a failed send starts no
			// countdown.
			sendCode {
				refreshTime(tv_get_code)
			}
		}

		// Checks run in order and only the first failure is shown; for example, the password
		// "abcdef" passes the six-character minimum but fails the letter-and-digit rule.
		tv_register.clickDelay {
			if(!select)
			{
				Toast.makeText(this,"请勾选协议",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}
			else if(et_phone.getContent().isEmpty())
			{
				Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}	else if(et_phone.getContent().length!=11)
			{
				Toast.makeText(this,"手机号位数不对",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}else if(!PhoneCheckUtil.phoneCheck(et_phone.getContent()))
			{
				Toast.makeText(this,"手机号格式错误",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}else if (!(MyUtils.getInstans().isMobilPhone(et_phone.getContent())))
			{
				Toast.makeText(this,"手机号格式错误",Toast.LENGTH_SHORT).show()
				return@clickDelay
			} else if(et_user_name.getContent().isEmpty())
			{
				Toast.makeText(this,"请输入用户名",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}
			else if(et_pwd_two.getContent().isEmpty()||et_pwd_two.getContent().length<6)
			{
				Toast.makeText(this,"请输入正确的密码",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}
			else if(et_code.getContent().length!=6)
			{
				Toast.makeText(this,"请输入正确的验证码",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}
			else if(!et_pwd_two.getContent().containLetter()||!et_pwd_two.getContent().containNumber())
			{
				Toast.makeText(this,"密码须包含字母和数字",Toast.LENGTH_SHORT).show()
				return@clickDelay
			}
			callOccupt {
				callRegister()
			}
		}
	}

	// Runs function only when the server reports the mobile number as not yet taken
	fun callOccupt(function:()->Unit)
	{
		val hashMap = getMapByAny()
		hashMap["mobile"]=et_phone.getContent()
		callNetGet (this,false, Api.occupy, hashMap) {
		// The response is matched as a substring, so any body containing "false" or "False" counts
		// as a free number; it!! throws if the body is null.
		if(it!!.contains("false")||it.contains("False"))
		{
			function.invoke()
		}else
		{
			Toast.makeText(this,"当前用户已存在",Toast.LENGTH_SHORT).show()
		}
		}

	}
	fun callRegister()
	{
		val hashMap = getMapByAny()
		hashMap["mobile"] = et_phone.getContent()
		hashMap["code"]=et_code.getContent()
		hashMap["username"]=et_user_name.getContent()
		hashMap["password"]=et_pwd_two.getContent()
		// On success the screen closes and returns to the previous one.
		callNet(this,Api.account_create,hashMap){
			Toast.makeText(this,"注册成功",Toast.LENGTH_SHORT).show()
			onBackPressed()
		}
	}
	fun sendCode(function:()->Unit )
	{
		val map = getMapByAny()
		map["mobile"] = et_phone.getContent()
		// A fixed SMS template id goes with every code request.
		map["template"]="SMS_218170432"
		callNet(this,Api.account_sms,map){
			function.invoke()
		}
	}
}
