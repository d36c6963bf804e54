/*
 * setProgress clamps the value and asks for a redraw. onDraw fits a square ring into the view,
 * draws a full grey track, then an orange arc over it.
 */
package com.example.selfdriver.utils.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise from the top with the progress, 0 to 100. */
class CircularProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 6 * resources.displayMetrics.density
    }
    private val ring = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The ring is inset by half the stroke width so that the stroke's outer edge stays inside
        // the square.
        val inset = paint.strokeWidth / 2
        val size = minOf(width, height).toFloat()
        ring.set(inset, inset, size - inset, size - inset)
        ring.offset((width - size) / 2, (height - size) / 2)
        paint.color = Color.parseColor("#EEEEEE")
        canvas.drawArc(ring, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF992C")
        // For example, progress 25 sweeps 360*25/100 = 90 degrees, from -90 (top) to 0 (right).
        canvas.drawArc(ring, -90f, 360f * progress / 100, false, paint)
    }
}
