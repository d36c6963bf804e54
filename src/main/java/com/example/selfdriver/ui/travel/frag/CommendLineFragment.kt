/*
 * Shows the comments on a travel line and lets the user post a new comment or reply to an existing
 * one. sendType and sendId hold the current target: setOrderCommend points them at the line (type
 * 1, its tid), and event 10036 points them at one comment (type 2, its _id). getContent loads the
 * list from Api.apis_post when the view is set up. sendMsg posts the text of et_commend to the
 * current target, then either raises the reply count of the targeted comment or inserts the new
 * comment at the top. Keyboard changes are posted as event 10041, and events 10042 and 10043
 * trigger a send or a reset.
 */
package com.example.selfdriver.ui.travel.frag

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.getContent
import com.example.selfdriver.R
import com.example.selfdriver.adapter.CommendAdapter
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.bean.travel.CommendBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.MyUtils
import com.example.selfdriver.utils.SoftKeyBroadManager
import com.example.selfdriver.utils.glide.GlideUtil
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus

class CommendLineFragment : MyBaseFragment() {

    var lineDetailBean: LineBeanItem? = null
    val commendAdapter by lazy { CommendAdapter() }
    /**
     * Picks the "name" sent with a post: 1 sends "travel" and any other value sends "post".
     */
    var sendType = 1//1游记 2评论
    /**
     * Id the next post is attached to: the line's tid in type 1, a comment's _id in type 2.
     */
    var sendId = ""
    /**
     * Comment being replied to, set by event 10036 and matched by equality when a reply succeeds;
     * setOrderCommend does not clear it.
     */
    var beanCurrent:CommendBean?=null

    override fun layoutId(): Int {
        return R.layout.fragment_commend
    }

    /**
     * Every show or hide first posts 10041 with 2, then opens the keyboard on et_commend when
     * shown or hides it when hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        EventBus.getDefault().post(BaseEvent(10041, 2))
        if (!hidden) {
            showSoftWindow(requireView().findViewById(R.id.et_commend))
        } else {
            MyUtils.getInstans().hideKeyboard(requireView().findViewById(R.id.et_commend))
        }


    }


    fun showSoftWindow(v: EditText) {
        // activity!! throws if the fragment is not attached when this runs.
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, 0)
    }

    override fun initView() {
        GlideUtil.loady(activity, CacheKey.userInfo.avatar, requireView().findViewById(R.id.iv_head_main)) //头像

        requireView().findViewById<RecyclerView>(R.id.recycler_view_rec).layoutManager = LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_rec).adapter = commendAdapter
        // Starts in type 1, posting to the line itself; throws if lineDetailBean was not set
        // before the view was created.
        sendId = lineDetailBean!!.tid

        getContent()

        requireView().findViewById<EditText>(R.id.et_commend).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMsg()
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the send.
                return false
            }
        })
        commendAdapter.setOnItemClickListener(object : BaseRvAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Tapping any item drops a pending reply and returns the composer to commenting on
                // the line.
                MyUtils.getInstans().hideKeyboard(activity?.window?.decorView)
                setOrderCommend()

            }

        })


        val mSoftKeyBroadManager = SoftKeyBroadManager(activity?.window?.decorView)
        mSoftKeyBroadManager.addSoftKeyboardStateListener(object : SoftKeyBroadManager.SoftKeyboardStateListener {
            // Event 10041 carries 1 when the keyboard opens and 2 when it closes. Closing drops
            // any reply target, so the next send goes to the line again. The reset runs 100 ms
            // later on the main thread, if the view still exists then.
            override fun onSoftKeyboardClosed(keyboardHeightInPx: Int) {
                EventBus.getDefault().post(BaseEvent(10041, 2))
                Handler(Looper.getMainLooper()).postDelayed({
                    if (view != null) setOrderCommend()
                }, 100)

            }

            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                EventBus.getDefault().post(BaseEvent(10041, 1))
            }

        })

    }


    private fun sendContent(
        content: String,
        function: (CommendBean, Int) -> Unit
    ) {
        // Snapshot of sendType, so the callback gets the mode the request was made in even if
        // event 10036 or a keyboard close changes it while the request is in flight.
        val type = sendType
        callNet(Api.apis_post, getMapByAny().apply {
            put("name", if (sendType == 1) "travel" else "post")
            put("id", sendId)
            put("data", content)
        }) {
            val fromJson = gson.fromJson(it, CommendBean::class.java)
            function.invoke(fromJson, type)
            // Runs after the callback, so a reply target lasts for one successful post only.
            setOrderCommend()
        }
    }

    /**
     * Resets the composer to comment on the line: type 1, the line's tid, the default hint and the
     * user's own avatar.
     */
    fun setOrderCommend() {
        sendType = 1
        sendId = lineDetailBean!!.tid
        requireView().findViewById<EditText>(R.id.et_commend).hint = "来了高低整两句呗~"
        GlideUtil.loady(activity, CacheKey.userInfo.avatar, requireView().findViewById(R.id.iv_head_main)) //头像
    }

    private fun getContent() {

        callNetGet(Api.apis_post, getMapByAny().apply {
            put("name", "travel")
            put("id", lineDetailBean!!.tid)
            put("user", true)
        }) {
            // A null response leaves the list as it is; otherwise the whole list is replaced.
            it?.apply {
                val type = object : TypeToken<List<CommendBean>>() {}.type
                commendAdapter.data.clear()
                commendAdapter.data.addAll(gson.fromJson(it, type))
                commendAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // event!! throws on a null event; codes not listed here are ignored.
        when (event!!.code) {
            10036 -> {
                // The event's msg holds one comment as JSON; it becomes the reply target, and its
                // author's name and avatar replace the hint and head image.
                val fromJson = gson.fromJson(event.msg, CommendBean::class.java)
                MyUtils.getInstans().showSoftInput(activity, requireView().findViewById(R.id.et_commend))
                requireView().findViewById<EditText>(R.id.et_commend).hint = "@" + fromJson.user?.username
                GlideUtil.loady(activity, fromJson.user?.avatar, requireView().findViewById(R.id.iv_head_main))
                sendType = 2
                sendId = fromJson._id
                beanCurrent = fromJson
            }
            10042 -> {
                sendMsg()
            }
            // Cancels a reply the same way an item tap does.
            10043->{
                MyUtils.getInstans().hideKeyboard(activity?.window?.decorView)
                setOrderCommend()
            }
        }


    }

    fun sendMsg() {
        // An empty field shows a toast and sends nothing.
        if (requireView().findViewById<EditText>(R.id.et_commend).getContent().isEmpty()) {
            showToast("请输入内容")
            return
        }
        sendContent(requireView().findViewById<EditText>(R.id.et_commend).getContent()) { bean, type ->
            requireView().findViewById<EditText>(R.id.et_commend).setText("")
            // type is sendType as it stood when send was pressed, not when the response arrives.
            if (type == 2) {
                beanCurrent?.apply {
                    // Every item equal to beanCurrent under == gets posts raised by one and is
                    // redrawn.
                    for (i in commendAdapter.data.indices) {
                        if (this == commendAdapter.data[i]) {
                            commendAdapter.data[i].posts++
                            commendAdapter.notifyItemChanged(i)
                        }
                    }
                }
            } else {
                // The reply is given the cached user before it is inserted at the top, and the
                // list then scrolls so the new comment is visible.
                bean.user =CacheKey.userInfo
                commendAdapter.data.add(0, bean)
                commendAdapter.notifyItemInserted(0)
                requireView().findViewById<RecyclerView>(R.id.recycler_view_rec).scrollToPosition(0)

            }
        }

    }

}
