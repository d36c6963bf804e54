package com.example.selfdriver.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object MyUtils {
    fun getInstans(): MyUtils = this

    /** Closes the soft keyboard of the window that holds [view]. */
    fun hideKeyboard(view: View?) {
        view ?: return
        inputMethods(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Focuses [editText] and opens the soft keyboard on it. */
    fun showSoftInput(context: Context?, editText: EditText) {
        editText.requestFocus()
        inputMethods(context ?: editText.context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Puts [text] on the clipboard. */
    fun copyStr(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    /** A mainland mobile number: 11 digits, 1 then 3 to 9. */
    fun isMobilPhone(phone: String): Boolean = phone.matches(Regex("1[3-9]\\d{9}"))

    private fun inputMethods(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
