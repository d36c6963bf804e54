/*
 * Draws 27 rows of equal height and maps the y of each touch to one of them. chosen holds the
 * highlighted row while a finger is down and is reset to -1 on lift or cancel; onDraw colours that
 * row.
 */
package com.example.selfdriver.utils.pinyin

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The letter index beside the city list: A to Z and "#", one under another. Touching a letter
 * shows it large in the [setTextView] view while the finger is down and tells the listener.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String?)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var chosen = -1
    private var textView: TextView? = null
    private var listener: OnTouchingLetterChangedListener? = null

    fun setTextView(textView: TextView) {
        this.textView = textView
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val rowHeight = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == chosen) Color.parseColor("#FF992C") else Color.parseColor("#666666")
            // Subtracting the mean of ascent and descent centres each glyph vertically in its row.
            // With height 540 each row is 20px, so row 0 is centred at 10.
            canvas.drawText(letter, width / 2f, rowHeight * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // For example, height 540 and y 105 give 105/540*27 = 5.25, which is row 5 ('F'). coerceIn
        // keeps touches dragged above or below the view on A or #.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            chosen = -1
            textView?.visibility = INVISIBLE
        } else if (index != chosen) {
            chosen = index
            textView?.text = letters[index]
            textView?.visibility = VISIBLE
            // The listener hears a letter only when the row changes, so dragging within one row
            // reports it once.
            listener?.onTouchingLetterChanged(letters[index])
        }
        invalidate()
        return true
    }
}
