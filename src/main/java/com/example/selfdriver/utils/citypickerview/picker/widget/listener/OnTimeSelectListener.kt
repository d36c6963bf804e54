package com.example.selfdriver.utils.citypickerview.picker.widget.listener

import android.view.View
import java.util.Date

/** Told the picked date (at midnight, local time) when a time picker is submitted. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
