/*
 * Shared listener for reply rows: a tap at any position posts a CLOSE_LINE_DETAIL_POOP event on
 * the default EventBus, and the position is ignored.
 */
package com.example.selfdriver.adapter

import android.view.View

import com.example.selfdriver.base.BaseEvent
import com.example.selfdriver.base.BaseRvAdapter

import org.greenrobot.eventbus.EventBus

internal object CommendItemClickListener : BaseRvAdapter.OnItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        EventBus.getDefault().post(BaseEvent(BaseEvent.CLOSE_LINE_DETAIL_POOP))
    }
}
