package com.example.selfdriver.utils.citypickerview.picker.widget.listener

import android.view.View

/** Told the picked index of each wheel when an options picker is submitted. */
fun interface OnOptionsSelectListener {
    /** [v] is the submit button; a wheel the picker does not have gives 0. True keeps the picker open. */
    fun onOptionsSelect(v: View?, options1: Int, options2: Int, options3: Int): Boolean
}
