package com.example.selfdriver.utils

import android.graphics.Rect
import android.view.View

/** Watches the window of [view] and tells the listeners when the soft keyboard opens or closes. */
class SoftKeyBroadManager(private val view: View?) {
    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed(keyboardHeightInPx: Int)
    }

    private val listeners = mutableListOf<SoftKeyboardStateListener>()
    private var opened = false
    private var keyboardHeight = 0

    init {
        view?.viewTreeObserver?.addOnGlobalLayoutListener {
            val visible = Rect().also { view.getWindowVisibleDisplayFrame(it) }
            val hidden = view.rootView.height - visible.height()
            // More than a quarter of the screen hidden is the keyboard; less is the system bars.
            if (!opened && hidden > view.rootView.height / 4) {
                opened = true
                keyboardHeight = hidden
                listeners.forEach { it.onSoftKeyboardOpened(hidden) }
            } else if (opened && hidden <= view.rootView.height / 4) {
                opened = false
                listeners.forEach { it.onSoftKeyboardClosed(keyboardHeight) }
            }
        }
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }
}
