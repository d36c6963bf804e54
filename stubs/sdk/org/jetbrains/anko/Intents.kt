// Stand-in for Anko commons (not served): starting an Activity with extras, as the app calls it.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** Starts Activity [T], each pair becoming an Intent extra. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
