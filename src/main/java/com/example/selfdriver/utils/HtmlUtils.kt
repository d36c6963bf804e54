package com.example.selfdriver.utils

import androidx.core.text.HtmlCompat

object HtmlUtils {
    /** The text of an HTML fragment, with its inline styles as spans. */
    fun getTextFromHtmlAll(html: String): CharSequence =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
