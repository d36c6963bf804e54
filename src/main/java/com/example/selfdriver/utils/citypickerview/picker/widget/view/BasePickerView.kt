/*
 * Inflates the shared dialog layout once, applies the builder's title and optional colours, and
 * wires cancel and submit. Subclasses fill the wheels container and implement onSubmit, and
 * callers call show once everything is set up.
 */
package com.example.selfdriver.utils.citypickerview.picker.widget.view

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.example.selfdriver.R
import com.example.selfdriver.utils.citypickerview.picker.widget.builder.BasePickerBuilder

/** A dialog at the bottom of the screen: a bar with cancel, the title and submit, over the wheels. */
abstract class BasePickerView(builder: BasePickerBuilder<*>) {
    protected val context = builder.context
    protected val root: View = LayoutInflater.from(context).inflate(R.layout.pickerview_dialog, null)
    protected val wheels: LinearLayout = root.findViewById(R.id.pickerview_wheels)
    protected val submit: TextView = root.findViewById(R.id.pickerview_submit)
    private val dialog = Dialog(context)

    init {
        val cancel = root.findViewById<TextView>(R.id.pickerview_cancel)
        root.findViewById<TextView>(R.id.pickerview_title).text = builder.titleText
        builder.cancelColor?.let(cancel::setTextColor)
        builder.submitColor?.let(submit::setTextColor)
        builder.bgColor?.let(wheels::setBackgroundColor)
        cancel.setOnClickListener { dialog.dismiss() }
        // Submit dismisses only when onSubmit returns false. Cancel always dismisses and tells no
        // listener.
        submit.setOnClickListener { if (!onSubmit(it)) dialog.dismiss() }
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
    }

    /** Tells the listener what is picked; true keeps the picker open. */
    protected abstract fun onSubmit(v: View): Boolean

    fun show() {
        dialog.show()
        // Gravity and layout are set after show, once the dialog's window exists. The dialog then
        // spans the screen width at the bottom and is only as tall as its content.
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
