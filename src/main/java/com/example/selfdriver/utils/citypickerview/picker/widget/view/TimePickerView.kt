/*
 * Inflates a DatePicker into the base dialog's wheels container and applies the builder's submit
 * text, range and start day. On submit it turns the wheels into a Date and lets the dialog close.
 */
package com.example.selfdriver.utils.citypickerview.picker.widget.view

import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import com.example.selfdriver.R
import com.example.selfdriver.utils.citypickerview.picker.widget.builder.TimePickerBuilder
import java.util.Calendar
import java.util.GregorianCalendar

/** Year, month and day wheels; submit gives the day picked. */
class TimePickerView(private val builder: TimePickerBuilder) : BasePickerView(builder) {
    private val datePicker: DatePicker =
        LayoutInflater.from(context).inflate(R.layout.pickerview_time, wheels, true).findViewById(R.id.pickerview_date)

    init {
        builder.submitText?.let(submit::setText)
        builder.startDate?.let { datePicker.minDate = it.timeInMillis }
        builder.endDate?.let { datePicker.maxDate = it.timeInMillis }
        // Without a builder date the wheels start on today. DatePicker months are zero-based like
        // Calendar.MONTH, so values pass straight through.
        val date = builder.date ?: Calendar.getInstance()
        datePicker.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
    }

    override fun onSubmit(v: View): Boolean {
        builder.listener.onTimeSelect(GregorianCalendar(datePicker.year, datePicker.month, datePicker.dayOfMonth).time, v)
        return false
    }
}
