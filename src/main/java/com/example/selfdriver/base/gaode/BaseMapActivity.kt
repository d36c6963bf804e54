package com.example.selfdriver.base.gaode

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.selfdriver.utils.BitmapUtil

abstract class BaseMapActivity : AppCompatActivity() {
    companion object {
        /** [view] drawn at its own (wrap-content) size into a bitmap, for a map marker's icon. */
        fun convertViewToBitmap(view: View): Bitmap {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            return BitmapUtil.createBitmap3(view, view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1))
        }
    }
}
