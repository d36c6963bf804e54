// Stand-in for Anko commons' internals (not served): the members the app calls. The app's extras
// are texts, numbers and Serializable beans (or null).
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object AnkoInternals {

    /** For write-only extension properties: reading one is an error. */
    @JvmStatic
    fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

    @JvmStatic
    fun internalStartActivity(
        ctx: Context,
        activity: Class<out Activity>,
        params: Array<out Pair<String, Any?>>
    ) {
        val intent = Intent(ctx, activity)
        params.forEach { (key, value) ->
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has unsupported type ${value.javaClass.name}")
            }
        }
        ctx.startActivity(intent)
    }
}
