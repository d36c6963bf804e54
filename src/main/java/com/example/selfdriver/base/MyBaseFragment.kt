/*
 * Subclasses supply layoutId() and initView(). The view is inflated without being attached to the
 * container. Visibility is reported from two callbacks: onResume while not hidden, and
 * onHiddenChanged when shown, which addFragment's hide and show transactions trigger.
 */
package com.example.selfdriver.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.fragment.BaseFragment
import com.example.selfdriver.netUtls.callNetGet as netCallNetGet
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the app's fragments: shows layoutId(), runs initView() once the activity is created,
 * hears EventBus events while its view exists, and calls onVisibleToUser() whenever it comes
 * into sight (resumed or shown).
 */
abstract class MyBaseFragment : BaseFragment() {
    val mContext: Context? get() = activity

    abstract fun layoutId(): Int
    abstract fun initView()

    /**
     * Non-null override: it throws while the fragment is detached, whereas mContext gives null
     * then.
     */
    override fun getContext(): Context = super.getContext()!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering per view and unregistering in onDestroyView keep the calls paired, so a view
        // recreated from the back stack does not register twice, which EventBus rejects with an
        // exception.
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // A hidden tab that resumes with its activity stays silent; it reports only once it is
        // shown.
        if (!isHidden) onVisibleToUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisibleToUser()
    }

    open fun onVisibleToUser() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: BaseEvent?) {}

    fun addFragment(fragment: Fragment, containerId: Int) = childFragmentManager.addFragment(fragment, containerId)

    fun callNetGet(api: String, paramsMap: HashMap<String, Any?>, next: (String?) -> Unit) = netCallNetGet(api, paramsMap, next)

    companion object {
        /** Rows asked for per page. */
        const val PAGE_SIZE = 10
    }
}
