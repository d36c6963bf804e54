/*
 * Shows a full-screen dialog that renders the caller's list of DescBean items into a RichTextView.
 * The edit button opens ChangeDescActivity with the list as JSON. The edited list comes back as a
 * BaseEvent on EventBus, replaces desc, goes to the Callback and closes the dialog. Save sends the
 * current list as it is. Registering in onCreateView and unregistering in onDestroy keep the
 * dialog listening while the editor activity is in front.
 */
package com.example.selfdriver.utils.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.clickDelay
import com.example.selfdriver.R
import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.bean.travel.DescBean
import com.example.selfdriver.ui.travel.ChangeDescActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sendtion.xrichtext.RichTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ShowDescDialog : DialogFragment() {

    /**
     * Must be set before the view is created to be drawn; onEventMainThread replaces the whole
     * list.
     */
    var desc: MutableList<DescBean> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.dialog_desc_line, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // MATCH_PARENT in both directions makes the dialog cover the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addData(desc)
        requireView().findViewById<TextView>(R.id.tv_add_dict).clickDelay {
            // The list travels as a JSON string extra "data"; the subscriber only accepts update
            // events whose msgTwo is "item".
            activity!!.startActivity<ChangeDescActivity>("data" to Gson().toJson(desc),"type" to "item")
        }
      requireView().findViewById<TextView>(R.id.tv_cancel).clickDelay {
          dismissAllowingStateLoss()
      }
        requireView().findViewById<TextView>(R.id.tv_save).clickDelay {
            // Sends the list the dialog was given, unchanged.
            callback?.onOk(desc)
            dismissAllowingStateLoss()
        }


    }

    private fun addData(desc: List<DescBean>) {
        // Clearing first stops repeated calls from stacking content; an empty list leaves the view
        // blank.
        requireView().findViewById<RichTextView>(R.id.et_new_content).clearAllLayout()
        if (desc.isEmpty()){
            return
        }
        // Items of type "p" or "t" are text, everything else is an image
        desc.forEach {
            // Each item is inserted at the view's current lastIndex, with c as its content.
            if (it.t == "p" || it.t == "t") {
                requireView().findViewById<RichTextView>(R.id.et_new_content).addTextViewAtIndex(
                    requireView().findViewById<RichTextView>(R.id.et_new_content).lastIndex,
                    it.c
                )
            } else {
                requireView().findViewById<RichTextView>(R.id.et_new_content).addImageViewAtIndex(
                    requireView().findViewById<RichTextView>(R.id.et_new_content).lastIndex,
                    it.c
                )
            }
        }
    }

    /**
     * Null unless setCallback is called; save and update still close the dialog, but nobody is
     * notified.
     */
    private var callback: Callback? = null

    interface Callback {
        fun onOk(desc: MutableList<DescBean>)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent?) {
        // event!! throws on a null event; other codes, and LINE_UPDATE_DESC events with another
        // msgTwo, are ignored.
        when (event!!.code) {
            BaseEvent.LINE_UPDATE_DESC -> if (event.msgTwo == "item") {
                // Parses event.msg as a JSON list of DescBean; the view is not redrawn because the
                // dialog closes straight after reporting.
                desc = Gson().fromJson(
                    event.msg, object : TypeToken<MutableList<DescBean>>() {
                    }.type
                )
                callback?.onOk(desc)
                dismissAllowingStateLoss()
            }
        }
    }

}
