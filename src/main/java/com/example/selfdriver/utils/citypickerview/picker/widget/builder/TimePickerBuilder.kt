package com.example.selfdriver.utils.citypickerview.picker.widget.builder

import android.content.Context
import com.example.selfdriver.utils.citypickerview.picker.widget.listener.OnTimeSelectListener
import com.example.selfdriver.utils.citypickerview.picker.widget.view.TimePickerView
import java.util.Calendar

/** Sets up a picker of a day: year, month and day wheels. */
class TimePickerBuilder(context: Context, val listener: OnTimeSelectListener) :
    BasePickerBuilder<TimePickerBuilder>(context) {
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var date: Calendar? = null
    var submitText: String? = null

    /** The first and last day that can be picked. */
    fun setRangDate(start: Calendar, end: Calendar) = apply {
        startDate = start
        endDate = end
    }

    /** The day the wheels first show. */
    fun setDate(date: Calendar) = apply { this.date = date }

    fun setSubmitText(text: String) = apply { submitText = text }

    /** Not read: the platform's date wheels keep their own row height. */
    fun setLineSpacingMultiplier(multiplier: Float) = this

    fun build() = TimePickerView(this)
}
