/*
 * Each setPicker or setNPicker call rebuilds the wheels from scratch, one NumberPicker per list.
 * onSubmit reads their current values as indices into those lists, in the order the lists were
 * passed.
 */
package com.example.selfdriver.utils.citypickerview.picker.widget.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.example.selfdriver.R
import com.example.selfdriver.utils.citypickerview.picker.widget.builder.OptionsPickerBuilder

/** Options on wheels side by side, each option shown by its toString(); submit gives the indices. */
class OptionsPickerView<T>(private val builder: OptionsPickerBuilder) : BasePickerView(builder) {
    private val pickers = mutableListOf<NumberPicker>()

    init {
        builder.dividerColor?.let(root.findViewById<View>(R.id.pickerview_divider)::setBackgroundColor)
        builder.titleBgColor?.let(root.findViewById<View>(R.id.pickerview_bar)::setBackgroundColor)
    }

    /** One wheel. */
    fun setPicker(options: List<T>) = setWheels(options)

    /** Two wheels that do not depend on each other. */
    fun setNPicker(options1: List<T>, options2: List<T>) = setWheels(options1, options2)

    private fun setWheels(vararg lists: List<T>) {
        wheels.removeAllViews()
        // Clearing both the views and the list keeps pickers in step with what is shown, so a
        // second call leaves no stale wheels.
        pickers.clear()
        lists.forEach { options ->
            val picker = NumberPicker(context)
            // An empty list leaves the wheel at its default single value 0, which onSubmit then
            // reports.
            if (options.isNotEmpty()) {
                picker.maxValue = options.size - 1
                picker.displayedValues = options.map { it.toString() }.toTypedArray()
            }
            picker.wrapSelectorWheel = false
            // Blocking descendant focus keeps the wheel's inner edit field from taking focus and
            // opening the keyboard.
            picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            wheels.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            pickers.add(picker)
        }
    }

    override fun onSubmit(v: View) = builder.listener.onOptionsSelect(
        v, pickers.getOrNull(0)?.value ?: 0, pickers.getOrNull(1)?.value ?: 0, pickers.getOrNull(2)?.value ?: 0
    )
}
