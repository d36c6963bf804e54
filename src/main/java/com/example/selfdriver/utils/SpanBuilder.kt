/*
 * Chains span calls onto one SpannableStringBuilder. Every setter returns the same instance, and
 * build returns that builder itself rather than a copy.
 */
package com.example.selfdriver.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

/** Styles ranges of [text]: taps and colours, by character offsets (end exclusive). */
class SpanBuilder(text: String) {
    private val builder = SpannableStringBuilder(text)

    fun clickSpan(start: Int, end: Int, span: ClickableSpan): SpanBuilder {
        // SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted later at either edge unstyled. Offsets
        // outside the text make setSpan throw.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun color(context: Context, start: Int, end: Int, colorRes: Int): SpanBuilder {
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun build(): CharSequence = builder
}
