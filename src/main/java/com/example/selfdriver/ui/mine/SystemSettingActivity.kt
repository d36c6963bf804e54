/*
 * Settings screen: it sets its layout and title, then setOnclick wires each row to one action. The
 * rows clear the image cache, open help, log out, open about, privacy or agreement pages, show a
 * share dialog, or delete the account. Clearing the cache, logging out and deleting the account
 * each go through DialogUtil.getDelAndSureDialog, with the action in the trailing lambda and an
 * empty lambda passed before it.
 */
package com.example.selfdriver.ui.mine

import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyApplication
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetDel
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.glide.GlideCacheUtil
import com.example.selfdriver.utils.view.ShareMineDialog
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class SystemSettingActivity:MyBaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_setting)
    }
    override fun initView() {
        setTitleText("系统设置")
    }


    override fun setOnclick() {

        findViewById<LinearLayout>(R.id.ll_clear).clickDelay {
            DialogUtil.getDelAndSureDialog(this,"确定清除缓存？", {}){
                GlideCacheUtil.getInstance().clearImageAllCache(MyApplication.getInstance())
                // The size label is set to a fixed "0KB" here instead of being measured again
                // after the clear.
                findViewById<TextView>(R.id.tv_clear).text ="0KB"
                Toast.makeText(this, "清除缓存成功!", Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<TextView>(R.id.tv_help).clickDelay {
            startActivity<ProblemActivity>()
        }
        findViewById<TextView>(R.id.tv_sure).clickDelay {
            DialogUtil.getDelAndSureDialog(this,"是否退出登录？", {}){
                // Order matters: the stored keys are cleared first and "gride" is written
                // afterwards, so that one key survives the logout; swapping the two lines would
                // erase it.
                CacheKey.clear()
                // The event goes out before LoginActivity starts and this screen finishes.
                EventBus.getDefault().post(BaseEvent(BaseEvent.CHANGE_TO_MAIN))
                CacheKey.putKeyStr("gride","1")
                startActivity<LoginActivity>()
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_about).clickDelay {
            BaseWebActivity.to(this,"https://app-site.example/doc/about","关于逍遥自驾")
        }

        findViewById<TextView>(R.id.tv_ys).clickDelay {
            // getYs receives Api.secrecy, and whatever string its callback passes back is used as
            // the page address opened in BaseWebActivity.
            DialogUtil.getYs(Api.secrecy,this){
                BaseWebActivity.to(this,it,"隐私政策")
            }
        }


        findViewById<TextView>(R.id.tv_yh).clickDelay {
            DialogUtil.getYs(Api.agreement,this){
                BaseWebActivity.to(this,it,"用户协议")
            }
        }

        findViewById<TextView>(R.id.tv_share).clickDelay {
            var shareMineDialog = ShareMineDialog()
            shareMineDialog.show(supportFragmentManager, "")
            shareMineDialog.setCallback(object : ShareMineDialog.Callback {
                override fun onOk(way: Int) {
                }
            })
        }
        findViewById<TextView>(R.id.tv_del).clickDelay {
            DialogUtil.getDelAndSureDialog(this,"是否注销账号？", {}){
                // The account removal is sent as a delete request to "apis/account" with the map
                // from getMapByAny(). Only when this callback runs does it show a toast, open
                // login and leave this screen.
                callNetDel(this,true,"apis/account",getMapByAny()){
                    Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
                    startActivity<LoginActivity>()
                    onBackPressed()
                }
            }
        }
    }

}
