/*
 * Shows the signed-in user's profile screen: a header filled from the account endpoint, and two
 * tabs that switch one embedded MyLineFragment between its type 1 and type 2 lists. initView
 * returns early when no user id is cached, so the child list, click handlers and first user
 * request then never start. onResume reloads the header and the favorite count each time. EventBus
 * events keep both tab counts and the empty-list hint current.
 */
package com.example.selfdriver.ui.mine

import android.view.View
import android.widget.TextView
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.setDrawableBottom
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseFragment
import com.example.selfdriver.bean.login.UserInfoBean
import com.example.selfdriver.bean.mine.CountBean
import com.example.selfdriver.bean.travel.CreatTravelBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.callNetPostBody
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.utils.Cache.CacheKey
import com.example.selfdriver.utils.glide.GlideUtil
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class MineFragment : MyBaseFragment() {
    /**
     * Created once and reused by both tabs. Each tab click sets its type, then clears the adapter,
     * then calls refresh, so one instance serves both lists.
     */
    val lineFragment: MyLineFragment by lazy {
        MyLineFragment()
    }

    /**
     * The same empty-id check guards onVisibleToUser, so a fragment with no user never refreshes a
     * child it never attached.
     */
    override fun initView() {
        if (CacheKey.userId.isEmpty())
            return
        lineFragment.type = 1
        addFragment(lineFragment, R.id.fl)
        onClick()
        selectTravel()
        callUser()
    }

    private fun tetsdf() {
        var map = getMapByAny()
        map["uid"] = 50015
        callNetGet(this, Api.apis_travel, map) {
        }
    }

    /**
     * Posts the name to the itinerary endpoint, parses the reply as CreatTravelBean and hands
     * data.id to function.
     */
    fun createLine(name: String, function: (String) -> Unit) {
        var map = getMapByAny()
        map["name"] = name
        callNetPostBody(this, false, Api.itin_itin, map) {
            val bean = gson.fromJson(it, CreatTravelBean::class.java)
            function(bean.data.id)
        }

    }

    private fun onClick() {
        tv_line_mine.clickDelay {
            // The old rows are cleared and notified before the refresh, so rows from the other tab
            // do not stay visible while the new list loads.
            lineFragment.type = 1
            lineFragment.adapter.data.clear()
            lineFragment.adapter.notifyDataSetChanged()
            selectTravel()
            lineFragment.refresh()
        }
        tv_create_new.clickDelay {
            DialogUtil.getDelAndSureDialog(context, "确定创建一个新的行程吗？", {}, {
                // The current milliseconds make each default name distinct. For example, two
                // creations a second apart differ by about 1000 in the suffix. The returned id
                // opens CreateTravelActivity as extra "id".
                createLine("${CacheKey.userInfo.username}的行程${System.currentTimeMillis()}") {
                    context.startActivity<CreateTravelActivity>("id" to it)
                }
            })

        }
        tv_find.clickDelay {
            EventBus.getDefault().post(BaseEvent(BaseEvent.CHANGE_TO_MAIN))
        }
        tv_line_collect.clickDelay {
            lineFragment.type = 2
            lineFragment.adapter.data.clear()
            lineFragment.adapter.notifyDataSetChanged()
            // The "no itineraries" hint belongs to the itinerary list only.
            ll_error.visibility = View.GONE
            selectCollect()
            lineFragment.refresh()
        }
        iv_setting.clickDelay {
            activity!!.startActivity<SystemSettingActivity>()
        }
        tv_name.clickDelay {
            activity!!.startActivity<PersionInfoActivity>()
        }
        iv_msg.clickDelay {
            activity!!.startActivity<MsgActivity>()
        }
    }

    private fun selectCollect() {
        selectText(tv_line_collect)

    }

    private fun selectTravel() {
        selectText(tv_line_mine)
    }

    /**
     * Resets both tabs to grey, with no bottom drawable and no fake bold. It then styles only the
     * given tab, which must be non-null.
     */
    private fun selectText(tab: TextView?) {
        tv_line_mine.textColor(activity!!, R.color.black_99)
        tv_line_collect.textColor(activity!!, R.color.black_99)
        tv_line_mine.setDrawableNull()
        tv_line_collect.setDrawableNull()
        tv_line_mine.paint.isFakeBoldText = false
        tv_line_collect.paint.isFakeBoldText = false
        tab!!.textColor(activity!!, R.color.black)
        tab.setDrawableBottom(R.drawable.mine_bg_select)
        tab.paint.isFakeBoldText = true
    }

    override fun layoutId() = R.layout.fragment_mine


    /**
     * Runs on every resume, so profile edits made in PersionInfoActivity show on return. initView
     * also calls callUser, so the first display can fetch twice.
     */
    override fun onResume() {
        super.onResume()
        callUser()
        callFavoriteCount()
    }

    /**
     * Sets the same label that UPDATE_MINE_NUM_COLLECT events overwrite, so whichever arrives last
     * wins.
     */
    private fun callFavoriteCount() {
        callNetGet(this, false, "/apis/travel/count_favorite", getMapByAny()) {
            val bean = gson.fromJson(it, CountBean::class.java)
            tv_line_collect.text = "我的收藏 ${bean.count}"
        }
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        try {
            if (CacheKey.userId.isNotEmpty())
                lineFragment.refresh()
        } catch (e: Exception) {

        }
    }

    /**
     * Caches the parsed user before filling the header. createLine later reads
     * CacheKey.userInfo.username from that cache for default names.
     */
    private fun callUser() {
        if (CacheKey.userId.isEmpty()) return
        val map = getMapByAny()
        callNetGet(this, false, Api.apis_account, map) {
            val userInfoBean = gson.fromJson(it, UserInfoBean::class.java)
            CacheKey.saveUserInfo(userInfoBean)
            GlideUtil.loady(activity!!, userInfoBean.avatar, iv_head)
            tv_name.text = userInfoBean.username
            tv_remark.text = userInfoBean.info
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // A null event throws here. For SHOW_MINE_NONE, a type of 1 or more hides the hint, and 0
        // or below shows it.
        when (event!!.code) {
            BaseEvent.SHOW_MINE_NONE -> {
                ll_error.visibility=if(event.type>0) View.GONE else View.VISIBLE
            }
            BaseEvent.UPDATE_MINE_NUM_COLLECT -> {
                tv_line_collect.text = "我的收藏 ${event.msg}"
            }
            BaseEvent.UPDATE_MINE_NUM -> {
                tv_line_mine.text = "我的行程 ${event.msg}"
            }

        }
    }
}
