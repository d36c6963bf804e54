/*
 * Shows and edits one line's cover image, name and description, always from the first entry of
 * lineDetailBean.data, which must be set before initView runs. initView fills the views and then
 * wires the clicks. Name and description edits come back as BaseEvent codes 10033 and 10034, and a
 * picked photo arrives through getPhoneUrl. Each change is sent to the server by upField and
 * mirrored into the shared CreateTravelActivity.lineDetailBean. The description is a JSON list of
 * DescBean entries rendered into et_new_content.
 */
package com.example.selfdriver.ui.travel.frag

import cn.sinata.xldutils.utils.clickDelay

import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.local.BasePhotoFragment
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.bean.travel.DescBean
import com.example.selfdriver.netUtls.Api
import com.example.selfdriver.netUtls.callNetPutBody
import com.example.selfdriver.netUtls.getMapByAny
import com.example.selfdriver.ui.travel.ChangeDescActivity
import com.example.selfdriver.ui.travel.ChangeNameActivity
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.utils.glide.GlideUtil

import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.fragment_line_more.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class MoreLineFragment : BasePhotoFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_line_more
    }

    override fun initView() {
        setUi()
        setClick()
    }

    var lineDetailBean: LineDetailBean? = null

    private fun setUi() {
        // Throws if lineDetailBean or its data is null, or if data is empty.
        val data = lineDetailBean?.data!![0]
        GlideUtil.load(activity, data.img, iv_img, 6)
        tv_change_title.text = data.name
        tv_add_dict.hint = if (data.desc.isNullOrEmpty()) "暂无数据，请点击添加" else
            "修改数据，请点击添加"
        addData(data.desc)
    }

    private fun addData(desc: String) {
        et_new_content.clearAllLayout()
        // A null result from Gson returns right after the editor is cleared.
        val json = gson.fromJson<List<DescBean>>(
            desc,
            object : TypeToken<List<DescBean>>() {}.type
        ) ?: return
        // The shared CreateTravelActivity bean and the event fire whenever the JSON parses to a
        // list, an empty one too; otherwise the editor stays cleared and nothing is broadcast.
        CreateTravelActivity.lineDetailBean?.data!![0].desc = desc
        EventBus.getDefault().post(BaseEvent(10037))
        // An empty list has nothing to render, but the shared bean and the event have already been
        // updated.
        if (json.isEmpty()) return
        // "p" and "t" entries are text, all others are image URLs
        json.forEach {
            if (it.t == "p" || it.t == "t")
                et_new_content.addTextViewAtIndex(et_new_content.lastIndex, it.c)
            else
                et_new_content.addImageViewAtIndex(et_new_content.lastIndex, it.c)
        }
    }

    private fun setClick() {
        tv_select_img.clickDelay {
            showSelectPhone()
        }
        tv_change_title.clickDelay {
            AnkoInternals.internalStartActivity(
                context,
                ChangeNameActivity::class.java,
                arrayOf("name" to tv_change_title.text.toString())
            )
        }
        // The current description is sent with type "main", so only the matching 10034 reply is
        // handled by this fragment.
        tv_add_dict.clickDelay {
            AnkoInternals.internalStartActivity(
                context,
                ChangeDescActivity::class.java,
                arrayOf(
                    "data" to lineDetailBean?.data!![0].desc,
                    "type" to "main"
                )
            )
        }
    }

    /**
     * Shows the chosen photo at once, then uploads its url as the img field.
     */
    override fun getPhoneUrl(url: String, type: Int) {
        super.getPhoneUrl(url, type)
        GlideUtil.load(activity, url, iv_img, 6)
        upField(1, url)
    }

    private fun upField(type: Int, content: String) {
        val map = getMapByAny()
        // upField types are 1 = img, 2 = name, 3 = desc; any other value sends only the id.
        map["id"] = lineDetailBean!!.data!![0].id
        if (type == 1) map["img"] = content
        if (type == 2) map["name"] = content
        if (type == 3) map["desc"] = content
        // The response is ignored, so the local views keep the new value even if the request
        // fails.
        callNetPutBody(this, false, Api.itin_itin, map) {
        }
    }

    override fun onEventMainThread(event: BaseEvent?) {
        super.onEventMainThread(event)
        // A null event throws here.
        when (event!!.code) {
            10033 -> {
                upField(2, event.msg)
                tv_change_title.text = event.msg
                CreateTravelActivity.lineDetailBean?.data!![0].name = event.msg
            }
            10034 -> {
                // Descriptions tagged for any other screen are left to their own handlers.
                if (event.msgTwo != "main") return
                upField(3, event.msg)
                // addData also stores the text in the shared bean and posts 10037.
                addData(event.msg)
            }
        }
    }
}
