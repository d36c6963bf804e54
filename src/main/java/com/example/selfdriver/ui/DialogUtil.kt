/*
 * Provides stateless helpers that build and show dialogs, popups and wheel pickers, and that check
 * or open system settings for notifications, network and location. Most dialogs come from
 * getDialog, which inflates a layout into a full-width, titleless Dialog that is already showing.
 * The caller then reaches its views through getView and wires buttons so that each one dismisses
 * the dialog before running the caller's callback. The consent dialog and the login prompt build
 * on these same helpers, and the consent dialog fetches its linked texts over the network through
 * getYs. Each picker is configured with shared colours and shown at once, and the chosen value
 * reaches the caller only through the listener or lambda passed in.
 */
package com.example.selfdriver.ui

import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import cn.sinata.xldutils.utils.DensityUtil
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import com.example.selfdriver.R
import com.example.selfdriver.bean.main.YsBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.base.BaseWebActivity
import com.example.selfdriver.ui.pub.LoginActivity
import com.example.selfdriver.utils.EasePopup.EasyPopup
import com.example.selfdriver.utils.citypickerview.picker.widget.builder.OptionsPickerBuilder
import com.example.selfdriver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import com.example.selfdriver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.example.selfdriver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.google.gson.Gson
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import java.lang.reflect.InvocationTargetException
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.startActivity

object DialogUtil {

    /**
     * Reads the app's notification permission through reflection on AppOpsManager's hidden
     * checkOpNoThrow method and OP_POST_NOTIFICATION field, using the app's own uid and package
     * name. Any of the five caught reflection failures makes it return false rather than throw.
     */
    fun isNotificationEnabled(context: Context): Boolean {
        val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val appInfo = context.applicationInfo
        val pkg = context.applicationContext.packageName
        val uid = appInfo.uid
        var appOpsClass: Class<*>? = null
        try {
            appOpsClass = Class.forName(AppOpsManager::class.java.name)
            val checkOpNoThrowMethod = appOpsClass.getMethod(
                "checkOpNoThrow",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
            // Field.get ignores its argument when the field is static, so the Int class passed
            // here only fills the required parameter.
            val value = opPostNotificationValue.get(Int::class.java) as Int
            // Only MODE_ALLOWED counts as enabled; every other mode the app-op check returns gives
            // false.
            return checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int == AppOpsManager.MODE_ALLOWED

        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Sends a GET to the given api with the map from getMapByAny(), parses the body with Gson into
     * YsBean and passes its data string to function. Whether function runs on a failed request is
     * up to callNetGet.
     */
    fun getYs(api: String, context: Context, function: (String) -> Unit) {
        callNetGet(context, api, getMapByAny())
        { s ->
            Log.i("MyBaseActivity", "getYs: =$s")
            val bean = Gson().fromJson(s, YsBean::class.java)
            function(bean.data)
        }
    }

    fun isConn(context: Context): Boolean {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the elvis operator turns that
        // case into false.
        return (connectivity.activeNetworkInfo?.isAvailable) ?: false
    }

    /**
     * The positive button hands off to toNet, and the negative one only dismisses, so cancelling
     * leaves the connection state unchanged.
     */
    fun setNetworkMethod(context: Context) {
        //提示对话框
        AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
            .setPositiveButton("设置") { _, _ -> toNet(context) }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }.show()
    }

    //跳转到设置
    fun toNet(context: Context) {
        // The context should be an Activity, because starting an activity from another kind of
        // context without FLAG_ACTIVITY_NEW_TASK throws.
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        context.startActivity(intent)
    }

    //跳转到定位属性页面
    fun toLocation(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        context.startActivity(intent)
    }

    /**
     * The !! makes a null context throw NullPointerException despite the nullable type. The dialog
     * is shown before return, so callers only wire up its views.
     */
    fun getDialog(mContext: Context?, @LayoutRes layout: Int): Dialog {

        val dialog = Dialog(mContext!!, R.style.dialogFullScreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(mContext).inflate(layout, null)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        // setContentView places the inflated view in the window's content FrameLayout, which gives
        // it FrameLayout.LayoutParams; that is why this cast is read after that call.
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        val screenWidth = DensityUtil.getDeviceWidth(mContext)
        // Forces the content to the full device width reported by DensityUtil, whatever width the
        // layout declares.
        params.width = screenWidth
        return dialog
    }

    /**
     * A missing or empty "cookie" string counts as logged out. In that case it shows a prompt
     * whose confirm opens LoginActivity, whose cancel does nothing, and it returns false so the
     * caller can stop its action.
     */
    fun getLoginDialogByToken(context: Context): Boolean {
        if (SPUtils.getString("cookie").isNullOrEmpty()) {
            getDelAndSureDialog(context, "您尚未登录,是否前去登录？", {}) {
                context.startActivity<LoginActivity>()
            }
            return false
        }
        return true
    }

    /**
     * Builds the consent dialog, which cannot be cancelled by back or outside touch, so the user
     * must pick close or sure. Each of these buttons dismisses first and then runs its callback.
     */
    fun getYsDialog(
        mContext: Context, url: String,
        clickClose: () -> Unit, clickSure: () -> Unit
    ): Dialog {
        val dialog = Dialog(mContext, R.style.dialogFullScreen)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sure_and_del_xy, null)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        val screenWidth = DensityUtil.getDeviceWidth(mContext)
        params.width = screenWidth
        // The decor view is the root of the whole window, so findViewById here finds any view of
        // the inflated layout.
        val view = getView(dialog)
        val tTwo: TextView = view.findViewById(R.id.tv_view_two_hint_two)
        tTwo.text =
            "请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供路线导航，内容分享等服务，我们需要收集你的设备信息，地理位置等信息。"

        val close: TextView = view.findViewById(R.id.tv_close_base_ys)
        close.setOnClickListener {
            dialog.dismiss()
            clickClose()
        }
        val sure: TextView = view.findViewById(R.id.tv_sure_base_ys)
        sure.setOnClickListener {
            dialog.dismiss()
            clickSure()
        }
        val server: TextView = view.findViewById(R.id.tv_server)
        // Each tap fetches the agreement text anew through getYs and opens it in BaseWebActivity
        // under the title given; the dialog stays open behind it.
        server.clickDelay {
            getYs(Api.agreement, mContext) {
                BaseWebActivity.to(mContext, it, "用户协议")
            }
        }
        val ys: TextView = view.findViewById(R.id.tv_ys)
        ys.clickDelay {
            getYs(Api.secrecy, mContext) {
                BaseWebActivity.to(mContext, it, "隐私政策")
            }
        }
        return dialog
    }

    /**
     * 使用指定样式创建dialog
     */
    fun getDialog(mContext: Context?, @LayoutRes layout: Int, @StyleRes style: Int): Dialog {
        val dialog = Dialog(mContext!!, style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(mContext).inflate(layout, null)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.show()
        val params = contentView.layoutParams as FrameLayout.LayoutParams
        val screenWidth = DensityUtil.getDeviceWidth(mContext)
        params.width = screenWidth
        return dialog
    }

    fun getView(dialog: Dialog): View {
        // A Dialog creates its window in its constructor, so the !! holds for any dialog built
        // here.
        return dialog.window!!.decorView
    }

    /**
     * Builds, but does not show, a popup that closes on an outside touch and dims the screen
     * behind it with black at 0.4 alpha.
     */
    fun getPopupwindow(mContext: Context, layout: Int): EasyPopup {
        val contentView = View.inflate(mContext, layout, null)
        return EasyPopup.create(mContext)
            .setContentView(contentView)
            .setOutsideTouchable(true).setFocusAndOutsideEnable(true)
            .setBackgroundDimEnable(true).setDimValue(0.4f).setDimColor(Color.BLACK)
            .apply()
    }

    fun getOnlySureDialog(context: Context, content: String, clickSure: () -> Unit): Dialog {
        // Passes an empty close callback and then hides the cancel button, leaving confirm and the
        // close icon; the icon only dismisses.
        val dialog = getDelAndSureDialog(context, content, {}, clickSure)
        val view = getView(dialog)
        val close: TextView = view.findViewById(R.id.tv_close_base)
        close.gone()
        return dialog
    }

    /**
     * Offers three ways out: the close icon dismisses without a callback, cancel dismisses then
     * runs clickClose, and sure dismisses then runs clickSure.
     */
    fun getDelAndSureDialog(
        context: Context, content: String,
        clickClose: () -> Unit, clickSure: () -> Unit
    ): Dialog {
        val dialog = DialogUtil.getDialog(context, R.layout.dialog_sure_and_del)
        val view = DialogUtil.getView(dialog)
        val closeIcon: ImageView = view.findViewById(R.id.view_hint_close_base)
        closeIcon.setOnClickListener {
            dialog.dismiss()
        }
        val close: TextView = view.findViewById(R.id.tv_close_base)
        close.setOnClickListener {
            dialog.dismiss()
            clickClose()
        }
        val sure: TextView = view.findViewById(R.id.tv_sure_base)
        sure.setOnClickListener {
            dialog.dismiss()
            clickSure()
        }
        val tTwo: TextView = view.findViewById(R.id.tv_view_two_base)
        tTwo.text = content
        return dialog
    }

    /**
     * Same wiring as the three-callback overload, but the confirm and cancel button labels come
     * from the caller instead of the layout.
     */
    fun getDelAndSureDialog(
        context: Context,
        sure: String,
        cancel: String,
        content: String,
        clickClose: () -> Unit,
        clickSure: () -> Unit
    ): Dialog {
        val dialog = DialogUtil.getDialog(context, R.layout.dialog_sure_and_del)
        val view = DialogUtil.getView(dialog)
        val close: TextView = view.findViewById(R.id.tv_close_base)
        close.text = cancel
        val sureV: TextView = view.findViewById(R.id.tv_sure_base)
        sureV.text = sure
        val closeIcon: ImageView = view.findViewById(R.id.view_hint_close_base)
        closeIcon.setOnClickListener {
            dialog.dismiss()
        }

        close.setOnClickListener {
            dialog.dismiss()
            clickClose()
        }

        sureV.setOnClickListener {
            dialog.dismiss()
            clickSure()
        }

        val tTwo: TextView = view.findViewById(R.id.tv_view_two_base)
        tTwo.text = content
        return dialog
    }

    /**
     * Shows a single-column wheel over list; the selection goes only to listener, which receives
     * positions into list.
     */
    fun <T> getOptionListDialog(context: Context, list: List<T>, listener: OnOptionsSelectListener) {
        val pvOptions = OptionsPickerBuilder(context, listener)
            .setTitleText("")
            .setCancelColor(ContextCompat.getColor(context, R.color.black))
            .setDividerColor(ContextCompat.getColor(context, R.color.white))
            .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setTitleBgColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            ).build<T>(1)

        pvOptions.setPicker(list)
        pvOptions.show()
    }


    fun <T> getOptionListDialog(
        context: Context,
        list: List<T>,
        listTwo: List<T>,
        listener: OnOptionsSelectListener
    ) {
        // Same styling as the single-list picker, with list and listTwo each given to setNPicker.
        val pvOptions = OptionsPickerBuilder(context, listener)
            .setTitleText("")
            .setCancelColor(ContextCompat.getColor(context, R.color.black))
            .setDividerColor(ContextCompat.getColor(context, R.color.white))
            .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setTitleBgColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            ).build<T>(1)
        // 二级
        pvOptions.setNPicker(list, listTwo)
        pvOptions.show()
    }


    /**
     * Opens a province, city and district wheel that starts on a preset place, shows seven rows
     * and does not wrap any wheel.
     */
    fun getCityDialog(context: Context, listener: OnCityItemClickListener) {
        val cityPickerView = CityPickerView()
        cityPickerView.init(context)

        //设置具体属性
        cityPickerView.setConfig(
            CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#585858")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(7)
                .province("浙江省")
                .city("杭州市")
                .district("滨江区")
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .drawShadows(false)
                .setLineColor("#bcb6b6")
                .setLineHeigh(1)
                .setShowGAT(true)
                .build()
        )
        cityPickerView.showCityPicker()
        // The listener is attached right after showing; since a choice needs a user tap, it is in
        // place before any selection is made.
        cityPickerView.setOnCityItemClickListener(listener)
    }

    /**
     * 时间选择器
     * 可选范围为当前时间到三年后
     */
    fun showTimePicker(context: Context, function: (Date) -> Unit) {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // The range end is now plus 3 × 365 days: 86,400,000 ms per day × 365 × 3 = 94,608,000,000
        // ms, with leap days not counted. The 1000L keeps the product in Long, because in Int it
        // would overflow past 2,147,483,647.
        endDate.timeInMillis = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 3
        // Set after the end, so the start is the current instant and earlier times cannot be
        // picked.
        startDate.timeInMillis = System.currentTimeMillis()

        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            function(date)
        })
            .setTitleText("")
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setCancelColor(ContextCompat.getColor(context, R.color.black_333333))
            .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
            .setRangDate(startDate, endDate)
            .setDate(Calendar.getInstance())
            .setSubmitText("确认")
            .setLineSpacingMultiplier(2f)
            .build()
        pvTime.show()
    }

    /**
     * 时间选择器
     * 可选范围为当前时间到三年后
     */
    fun showTimePicker(context: Context, currentTime: Long?, function: (Date) -> Unit) {
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.timeInMillis = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 3
        startDate.timeInMillis = System.currentTimeMillis()

        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            function(date)
        })
            .setTitleText("")
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setCancelColor(ContextCompat.getColor(context, R.color.black_333333))
            .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
            .setRangDate(startDate, endDate)
            .setDate(Calendar.getInstance().apply { if (currentTime != null) timeInMillis = currentTime })
            .setSubmitText("确认")
            .setLineSpacingMultiplier(2f)
            .build()
        pvTime.show()
    }

    /**
     * 时间选择器
     * 可选范围为传入的开始时间到结束时间
     */
    fun showTimePicker(
        context: Context,
        startTime: Calendar,
        endTime: Calendar,
        function: (Date) -> Unit
    ) {


        // The caller's two Calendars set the range unchanged, while the wheel still opens on the
        // current time, even if that lies outside the range.
        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            function(date)
        })
            .setTitleText("")
            .setBgColor(ContextCompat.getColor(context, R.color.white))
            .setCancelColor(ContextCompat.getColor(context, R.color.black_333333))
            .setSubmitColor(ContextCompat.getColor(context, R.color.main_yellow))
            .setRangDate(startTime, endTime)
            .setDate(Calendar.getInstance())
            .setSubmitText("确认")
            .setLineSpacingMultiplier(2f)
            .build()
        pvTime.show()
    }
}
