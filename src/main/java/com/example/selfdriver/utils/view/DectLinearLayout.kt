/*
 * A LinearLayout subclass that only passes each of its four constructors to the superclass and
 * adds no behaviour.
 */
package com.example.selfdriver.utils.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class DectLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?,attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?,attrs: AttributeSet?,defStyleAttr:Int) : super(context,attrs,defStyleAttr)
    /**
     * LinearLayout's four-argument constructor needs API 21 or later.
     */
    constructor(context: Context?,attrs: AttributeSet?,defStyleAttr:Int,defStyleRes:Int) : super(context,attrs,defStyleAttr,defStyleRes)
}
