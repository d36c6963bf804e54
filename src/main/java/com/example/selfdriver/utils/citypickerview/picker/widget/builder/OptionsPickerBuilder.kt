package com.example.selfdriver.utils.citypickerview.picker.widget.builder

import android.content.Context
import com.example.selfdriver.utils.citypickerview.picker.widget.listener.OnOptionsSelectListener
import com.example.selfdriver.utils.citypickerview.picker.widget.view.OptionsPickerView

/** Sets up a picker of one or more lists of options, each on its own wheel. */
class OptionsPickerBuilder(context: Context, val listener: OnOptionsSelectListener) :
    BasePickerBuilder<OptionsPickerBuilder>(context) {
    var dividerColor: Int? = null
    var titleBgColor: Int? = null

    fun setDividerColor(color: Int) = apply { dividerColor = color }

    fun setTitleBgColor(color: Int) = apply { titleBgColor = color }

    /** [type] is not read: the number of wheels follows from setPicker or setNPicker. */
    fun <T> build(type: Int) = OptionsPickerView<T>(this)
}
