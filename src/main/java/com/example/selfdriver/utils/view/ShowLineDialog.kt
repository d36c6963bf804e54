/*
 * Bottom-anchored dialog that summarises one travel line and offers to resume it. The caller sets
 * lineDetailBean and type before the view is created. onViewCreated reads the first entry of
 * lineDetailBean.data, fills the text fields and loads two images through GlideUtil. The confirm
 * button opens StartNavActivity or CreateTravelActivity with the line's id, depending on type.
 */
package com.example.selfdriver.utils.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.clickDelay
import cn.sinata.xldutils.utils.doubleTwo
import com.example.selfdriver.R
import com.example.selfdriver.bean.main.LineDetailBean
import com.example.selfdriver.ui.travel.CreateTravelActivity
import com.example.selfdriver.ui.travel.StartNavActivity
import com.example.selfdriver.utils.glide.GlideUtil
import org.jetbrains.anko.startActivity

class ShowLineDialog:DialogFragment() {
    /**
     * Must be set, with a non-empty data list, before onViewCreated runs, which dereferences it
     * with !! and throws otherwise.
     */
    var lineDetailBean: LineDetailBean? = null
    /**
     * 1 selects the navigation wording and StartNavActivity; any other value selects the editing
     * wording and CreateTravelActivity.
     */
    var type = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_show_line, container, false)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 设置宽度为屏宽、靠近屏幕底部。
        val window = dialog?.window
        // Height is also MATCH_PARENT, not only width.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lineData = lineDetailBean!!.data!![0]
        requireView().findViewById<TextView>(R.id.tv_name).text = lineData!!.name
        requireView().findViewById<TextView>(R.id.tv_time).text =
            lineData?.days.toString()
        val pointCount = requireView().findViewById<TextView>(R.id.tv_point)
        pointCount.text =
            if (lineData?.through_adcodes?.isNotEmpty() == true) {
                // Counts comma-separated entries, e.g. "a,b,c" gives 3.
                lineData?.through_adcodes?.split(",")?.size.toString()
            } else {
                "0"
            }
        val tvSite = requireView().findViewById<TextView>(R.id.tv_site)
        // Mileage is divided by 1000 before doubleTwo formats it, e.g. 12345 becomes 12.345; a
        // null mileage shows "0".
        tvSite.text = lineData.mileage?.let { (it.toDouble() / 1000).doubleTwo().toString() } ?: "0"
        val tvCity = requireView().findViewById<TextView>(R.id.tv_city)
        // Cities count is the number of waypoints plus the starting city
        tvCity.text = (pointCount.text.toString().toInt() + 1).toString()
        // Built from _id, while the confirm button passes id.
        val headerImgUrl = "http://selfdriver.example:8999/api/v1/rb/linepic?id=" + lineData!!._id
        // Writes the placeholder into the bean itself, so later reads of img see it too.
        if (lineData?.img.isNullOrEmpty())
            lineData?.img =
                "https://selfdriver.example/about/pic/none.jpg"
        requireActivity().apply {
            GlideUtil.load(
                this,
                lineData?.img,
                requireView().findViewById<ImageView>(R.id.iv_img_share),
                radius = 6,
                isCircle = true,
                isNorm = true,
                isZoom = false,
                isNoCache = false
            )
            GlideUtil.loadTranscation(
                this,
                headerImgUrl,
                requireView().findViewById(R.id.iv_img_share_line),
                radius = 6
            )
        }
        val tvHint = requireView().findViewById<TextView>(R.id.tv_hint)
        tvHint.text = if (type == 1) "您上次退出时正在导航此路线，是否继续导航？" else "您正在编辑此行程，是否继续？"
        val tvSure = requireView().findViewById<TextView>(R.id.tv_sure)
        tvSure.text = if (type == 1) "继续导航" else "继续编辑"
        tvSure.clickDelay {
            // Dismissing with state loss allowed avoids an exception if the host has already saved
            // its state.
            dismissAllowingStateLoss()
            if (type == 1) {
                // A null id is sent as the string "null".
                activity?.startActivity<StartNavActivity>("id" to lineData?.id.toString())
            } else {
                activity?.startActivity<CreateTravelActivity>("id" to lineData?.id.toString())
            }
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
