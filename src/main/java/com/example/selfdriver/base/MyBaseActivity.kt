package com.example.selfdriver.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.activitys.BaseActivity
import com.example.selfdriver.R
import com.example.selfdriver.bean.login.UserInfoBean
import com.example.selfdriver.netUtls.callNetGet as netCallNetGet
import com.example.selfdriver.utils.Cache.CacheKey
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of the app's screens: a title bar (back, title, right action) above the screen's own
 * layout, EventBus events, and the permission answers. onCreate runs setContentView(),
 * initView() and setOnclick() in that order.
 */
abstract class MyBaseActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    lateinit var tv_Left: TextView
    lateinit var tv_Right: TextView
    val gson = Gson()
    val mContext: Context get() = this
    val user: UserInfoBean by lazy { CacheKey.userInfo }

    abstract fun setContentView()
    abstract fun initView()
    abstract fun setOnclick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView()
        initView()
        setOnclick()
    }

    /** Puts the layout under the title bar. */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.base_title_activity)
        tv_Left = findViewById(R.id.tv_Left)
        tv_Right = findViewById(R.id.tv_Right)
        tv_Left.setOnClickListener { onBackPressed() }
        layoutInflater.inflate(layoutResID, findViewById<FrameLayout>(R.id.fl_base_title_content), true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** Shows or hides the title bar (the screen's header). */
    fun showTitle(show: Boolean) {
        findViewById<View>(R.id.rl_base_title).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showHeader(show: Boolean) = showTitle(show)

    fun setTitleText(title: String) {
        findViewById<TextView>(R.id.tv_base_title).text = title
    }

    fun setRightText(text: String) {
        tv_Right.text = text
    }

    /** Shows or hides the back button. */
    fun setBlcakShow(show: Boolean) {
        tv_Left.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun addFragment(fragment: Fragment, containerId: Int) = supportFragmentManager.addFragment(fragment, containerId)

    fun callNetGet(isShowLoading: Boolean, action: String, map: HashMap<String, Any?>, clickAction: (String?) -> Unit) =
        netCallNetGet(isShowLoading, action, map, clickAction)

    /** 10000 (BaseEvent.OUT_APP) closes every screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: BaseEvent?) {
        if (event?.code == BaseEvent.OUT_APP) finish()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
}

/**
 * Shows the fragment in the container and hides the others there; it is added on its first
 * showing, so each fragment keeps its state and hears onHiddenChanged.
 */
internal fun FragmentManager.addFragment(fragment: Fragment, containerId: Int) {
    val transaction = beginTransaction()
    fragments.filter { it != fragment && it.id == containerId }.forEach { transaction.hide(it) }
    if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment)
    transaction.commitAllowingStateLoss()
}
