/*
 * Shows one route, fetched by the "id" extra, and switches the fl_info container between four
 * fragments through four tab TextViews. initView loads the detail first and then, using its tid,
 * loads the like and favorite state. The loaded LineBeanItem is stored in lineDetailBean and
 * handed to every fragment and the share dialog before the first fragment is added. Most click
 * handlers first pass DialogUtil's login check and a null check on the bean. Like and favorite
 * buttons send a request and flip the local flag at once, while copying a route opens another
 * screen with the new id.
 */
package com.example.selfdriver.ui.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.gone
import cn.sinata.xldutils.utils.setDrawableBottom
import cn.sinata.xldutils.utils.setDrawableNull
import cn.sinata.xldutils.utils.textColor
import cn.sinata.xldutils.utils.visible

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.MyBaseActivity
import com.example.selfdriver.bean.main.LineBeanItem
import com.example.selfdriver.bean.main.LineDetailBeanAll
import com.example.selfdriver.bean.travel.IdBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNet
import com.example.selfdriver.netUtls.callNetDel
import com.example.selfdriver.netUtls.callNetGet
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.DialogUtil
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.StartBillActivity
import com.example.selfdriver.ui.travel.frag.CommendLineDetailFragment
import com.example.selfdriver.ui.travel.frag.CommendLineFragment
import com.example.selfdriver.ui.travel.frag.MapLineFragment
import com.example.selfdriver.ui.travel.frag.TravelLineLookFragment
import com.example.selfdriver.utils.AndroidBug5497Workaround
import com.example.selfdriver.utils.view.ShareLineDialog
import com.umeng.socialize.UMShareAPI

import kotlinx.android.synthetic.main.activity_line_detail.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LineDetailActivity : MyBaseActivity() {

    /**
     * Read lazily from the starting intent and sent as the "id" parameter of the detail request.
     */
    val id by lazy { intent.getStringExtra("id") }

    /**
     * Each fragment is built once on first use, so reselecting a tab adds the same instance again
     * with the bean it was given in initView.
     */
    val lineDetailLookFragment by lazy { TravelLineLookFragment() }
    val mapLineFragment by lazy { MapLineFragment() }
    val commendLineDetailFragment by lazy { CommendLineDetailFragment() }
    val commendLineFragment by lazy { CommendLineFragment() }

    /**
     * One dialog instance is reused for every share click and receives the bean together with the
     * fragments.
     */
    var shareDialog = ShareLineDialog()

    /**
     * Stays null until callDetail delivers data; every tab, like, favorite and copy handler checks
     * it before doing anything.
     */
    var lineDetailBean: LineBeanItem? = null

    override fun setContentView() {
        setContentView(R.layout.activity_line_detail)
    }

    override fun initView() {
        AndroidBug5497Workaround.assistActivity(this)
        // callTid is nested inside the detail callback because it needs the tid of the loaded
        // bean, so it runs only after a non-empty detail response.
        callDetail {

            setTitleText(it.name)
            lineDetailBean = it
            lineDetailLookFragment.lineDetailBean = it
            mapLineFragment.lineDetailBean = it
            commendLineDetailFragment.lineDetailBean = it
            commendLineFragment.lineDetailBean = it
            shareDialog.lineDetailBean = it

            // The detail tab is the default, styled and shown as soon as the data arrives.
            selectItem(tv_detail)
            addFragment(lineDetailLookFragment, R.id.fl_info)

            // Copies like and favorite into the stored bean, so the later toggles in rl_like and
            // rl_collect start from this server state.
            callTid(it.tid) { d ->
                lineDetailBean?.like = d.like
                lineDetailBean?.favorite = d.favorite

                // A null or false flag shows the unliked icon and text, because only an explicit
                // true counts.
                iv_detail_line_like.setImageResource(if (d.like == true) R.mipmap.line_like_detail else R.mipmap.line_detail_like)
                iv_detail_line_like_text.text = if (d.like == true) "已点赞" else "点赞"
                iv_collect_line.setImageResource(if (d.favorite == true) R.mipmap.line_detail_collect_tr else R.mipmap.line_detail_collect)
                iv_collect_line_text.text = if (d.favorite == true) "已收藏" else "收藏"
            }

        }

    }

    override fun setOnclick() {
        tv_detail.clickDelay {
            if (lineDetailBean == null) {
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            // Only the detail tab shows ll_left_info again; the map, comment and recommend tabs
            // hide it.
            ll_left_info.visible()
            selectItem(tv_detail)
            addFragment(lineDetailLookFragment, R.id.fl_info)
        }

        tv_map.clickDelay {
            if (lineDetailBean == null) {
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            //隐藏ll_left_info
            ll_left_info.gone()
            selectItem(tv_map)
            addFragment(mapLineFragment, R.id.fl_info)
        }
        tv_comment.clickDelay {
            // The login check runs before the data check here; the detail, map and recommend tabs
            // need no login.
            if (!DialogUtil.getLoginDialogByToken(this)) return@clickDelay

            if (lineDetailBean == null) {
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            //评论、载入已评论数据
            ll_left_info.gone()
            addFragment(commendLineFragment, R.id.fl_info)
            selectItem(tv_comment)
        }
        tv_recommend.clickDelay {
            if (lineDetailBean == null) {
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show()
                return@clickDelay
            }
            //点赞评论、载入已点赞评论数据
            ll_left_info.gone()
            addFragment(commendLineDetailFragment, R.id.fl_info)
            selectItem(tv_recommend)
        }
        // Both copy buttons create a copy of the route through copyLine and differ only in the
        // screen opened with the new id.
        tv_copy.clickDelay {
            if (!DialogUtil.getLoginDialogByToken(this)) return@clickDelay

            //复制行程
            copyLine {
                startActivity<CreateTravelActivity>("id" to it)
            }
        }
        tv_come.clickDelay {
            if (!DialogUtil.getLoginDialogByToken(this)) return@clickDelay

            copyLine {
                startActivity<StartBillActivity>("id" to it)
            }
        }
        rl_share.clickDelay {
            if (!DialogUtil.getLoginDialogByToken(this)) return@clickDelay
            // The callback is set after show, and its onOk is empty, so the chosen way triggers
            // nothing in this activity.
            shareDialog.show(supportFragmentManager, "")
            shareDialog.setCallback(object : ShareLineDialog.Callback {
                override fun onOk(way: Int) {

                }

            })

        }

        rl_like.clickDelay {//like
            if (!DialogUtil.getLoginDialogByToken(this)) return@clickDelay
            // With no bean loaded yet, the click does nothing and sends no request.
            lineDetailBean?.also { bean ->
                val params = getMapByAny()
                // Only an explicit true removes the like through callNetDel; anything else, also a
                // state not yet read, sends the add request through callNet.
                if (lineDetailBean!!.like != true) {
                    callNet(this, true, "${Api.apis_travel}/${bean.tid}/like", params) {

                    }
                } else {
                    callNetDel(this, true, "${Api.apis_travel}/${bean.tid}/like", params) {

                    }
                }

                // The flag flips right after the request is issued, not in the empty callback, so
                // the icon changes whatever the response; e.g. like null sends the add request,
                // becomes true and shows line_like_detail with 已点赞.
                lineDetailBean!!.like = lineDetailBean!!.like != true
                iv_detail_line_like.setImageResource(if (lineDetailBean!!.like == true) R.mipmap.line_like_detail else R.mipmap.line_detail_like)
                iv_detail_line_like_text.text = if (lineDetailBean!!.like == true) "已点赞" else "点赞"
            }
        }
        rl_collect.clickDelay {//favorite
            if (!DialogUtil.getLoginDialogByToken(this)) return@clickDelay

            lineDetailBean?.also { bean ->
                val params = getMapByAny()
                // Only an explicit true removes the favorite; anything else adds it.
                if (lineDetailBean!!.favorite != true) {
                    callNet(this, true, Api.apis_travel + "/${bean.tid}/favorite", params) {

                    }
                } else {
                    callNetDel(this, true, Api.apis_travel + "/${bean.tid}/favorite", params) {

                    }//取消收藏
                }

                // Same toggle as likes: favorite true sends the delete, becomes false and shows
                // line_detail_collect with 收藏.
                lineDetailBean!!.favorite = lineDetailBean!!.favorite != true
                iv_collect_line.setImageResource(if (lineDetailBean!!.favorite == true) R.mipmap.line_detail_collect_tr else R.mipmap.line_detail_collect)
                iv_collect_line_text.text = if (lineDetailBean!!.favorite == true) "已收藏" else "收藏"
            }
        }

    }

    /**
     * Posts copy_id with the bean's id; only an error_code of 0 passes the new itinerary id, as a
     * string, to function, and any other code ends silently.
     */
    fun copyLine(function: (String) -> Unit) {
        lineDetailBean?.also { bean ->
            val params = getMapByAny()
            params.put("copy_id", bean.id)
            callNet(this, Api.itin_copy, params) {
                val idBean = gson.fromJson(it, IdBean::class.java)
                if (idBean.error_code == 0) {
                    function(idBean.data.id.toString())
                }
            }
        }
    }


    /**
     * Resets all four tabs before styling the given one, so exactly that tab is shown selected:
     * 20sp, fake bold, green bottom drawable, black text.
     */
    fun selectItem(tvLine: TextView) {
        unselectItem(tv_detail)
        unselectItem(tv_map)
        unselectItem(tv_comment)
        unselectItem(tv_recommend)
        tvLine.textSize = 20f
        tvLine.paint.isFakeBoldText = true
        tvLine.setDrawableBottom(R.drawable.green_travel)
        tvLine.textColor(this, R.color.black)
    }

    /**
     * Unselected style: 16sp, normal weight, no drawable, black_99 text.
     */
    fun unselectItem(tvLine: TextView) {
        tvLine.textSize = 16f
        tvLine.paint.isFakeBoldText = false
        tvLine.setDrawableNull()
        tvLine.textColor(this, R.color.black_99)
    }


    /**
     * 网络请求
     */

    private fun callDetail(function: (bean: LineBeanItem) -> Unit) {
        // Besides the id, the request always sends like=true.
        val params = getMapByAny()
        params.put("id", id)
        params.put("like", true)
        callNetGet(this, true, Api.rb_rb, params) {
            val lineDetailAll = gson.fromJson(it, LineDetailBeanAll::class.java)
            // Only the first element of data is used; a null or empty result shows a toast and
            // never calls function, so lineDetailBean stays null.
            if (lineDetailAll != null && lineDetailAll.data.isNotEmpty()) {
                function(lineDetailAll.data[0])
            } else Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * The whole response body is parsed directly as a LineBeanItem, without the wrapper used by
     * callDetail.
     */
    fun callTid(tid: String?, function: (bean: LineBeanItem) -> Unit) {
        val params = getMapByAny()
        callNetGet(this, false, "${Api.apis_travel}/${tid}", params) {
            val d = gson.fromJson(it, LineBeanItem::class.java)
            if (d != null)
                function(d)
            else {
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * baseEvent
     */
    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // Type 1 hides the copy and come buttons and shows tv_send; any other type does the
        // reverse.
        if (event!!.code == BaseEvent.LINE_SHOW_BOTTOM) {
            tv_copy.visibility = if (event.type == 1) View.GONE else View.VISIBLE
            tv_come.visibility = if (event.type == 1) View.GONE else View.VISIBLE
            tv_send.visibility = if (event.type == 1) View.VISIBLE else View.GONE
            // The click listener is set again on every such event and posts BaseEvent(10042) on
            // the default bus.
            tv_send.clickDelay {
                EventBus.getDefault().post(BaseEvent(10042))
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the share SDK so it can finish share or login flows it started
        // from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
