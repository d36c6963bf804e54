package com.example.selfdriver.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtil {
    /** Lays [view] out at [width] x [height] pixels and draws it into a bitmap (a map marker's icon). */
    fun createBitmap3(view: View, width: Int, height: Int): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }
}
