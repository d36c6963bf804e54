package com.example.selfdriver.utils.citypickerview.picker.widget.builder

import android.content.Context

/** What both pickers take: the title and the colours of the bar and the wheels (null: the layout's). */
@Suppress("UNCHECKED_CAST")
abstract class BasePickerBuilder<B : BasePickerBuilder<B>>(val context: Context) {
    var titleText = ""
    var cancelColor: Int? = null
    var submitColor: Int? = null
    var bgColor: Int? = null

    fun setTitleText(text: String) = apply { titleText = text } as B

    fun setCancelColor(color: Int) = apply { cancelColor = color } as B

    fun setSubmitColor(color: Int) = apply { submitColor = color } as B

    fun setBgColor(color: Int) = apply { bgColor = color } as B
}
