package com.example.selfdriver

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.journeyapps.barcodescanner.CaptureActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Plays the phone's part under Robolectric, for the tests and the start: opens the activities
 * that the app starts, lets time pass so that the app's delays and the network answers run,
 * finds views by id name or text, taps and types, reads the screen and draws it.
 */
object Device {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val stopped = mutableSetOf<ActivityController<out Activity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    /** Forgets the screens of an earlier run (each test has a fresh app). */
    fun clear() {
        stack.clear()
        stopped.clear()
    }

    /** The manifest's launcher activity, started as the phone's launcher would. */
    fun launch(): Activity {
        clear()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    fun start(intent: Intent): Activity {
        stack.lastOrNull()?.let { it.pause().stop(); stopped.add(it) }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent).setup()
        stack.add(controller)
        return controller.get()
    }

    val top: Activity get() = stack.last().get()

    val closed: Boolean get() = stack.isEmpty()

    /** Lets [ms] of app time pass in small steps, following the screens the app opens and closes. */
    fun settle(ms: Long = 1000) {
        var left = ms
        while (left > 0) {
            step()
            left -= STEP
        }
    }

    /** Lets time pass until [done] holds, or fails after [ms] of app time. */
    fun waitUntil(ms: Long = 30000, done: () -> Boolean) {
        var left = ms
        while (!done()) {
            check(left > 0) { "gave up waiting on: " + screen() }
            step()
            left -= STEP
        }
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP))
        Thread.sleep(STEP)
        follow()
    }

    private fun follow() {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (declared(intent)) start(intent) else println("[device] not opened: $intent")
        }
        stack.filter { it.get().isFinishing }.forEach {
            stack.remove(it)
            stopped.remove(it)
            it.pause().stop().destroy()
        }
        stack.lastOrNull()?.takeIf { stopped.remove(it) }?.restart()?.resume()
    }

    private fun declared(intent: Intent): Boolean {
        val component = intent.component ?: return false
        return try {
            app.packageManager.getActivityInfo(component, 0)
            component.packageName == app.packageName
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The windows of the top screen, bottom first: the activity, then its dialogs and popups. */
    fun windows(): List<View> =
        WindowManagerGlobal.getInstance().windowViews.filter {
            it.isShown && (it == top.window.decorView || activityOf(it.context) == top)
        }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    /**
     * The shown view whose id name or text is [key], searched from the topmost window: the last
     * match, or with `<key>#<n>` the n-th in screen order, counting from 0.
     */
    fun find(key: String): View? {
        val n = indexIn(key)
        val name = nameIn(key)
        val tests = listOf<(View) -> Boolean>(
            { nameOf(it) == name },
            { it is TextView && it.text.toString() == name },
            { it is TextView && it.text.toString().contains(name) })
        for (root in windows().asReversed()) {
            val all = views(root)
            for (test in tests) {
                val found = all.filter(test)
                if (found.isNotEmpty()) return if (n == null) found.last() else found.getOrNull(n)
            }
        }
        return null
    }

    private fun indexIn(key: String) = key.substringAfterLast('#', "").toIntOrNull()

    private fun nameIn(key: String) = if (indexIn(key) == null) key else key.substringBeforeLast('#')

    fun view(key: String): View = find(key) ?: throw AssertionError("no view '$key' on: " + screen())

    /** Taps [key] (a link inside a text too), or the nearest parent that listens for taps. */
    fun tap(key: String) {
        val v = view(key)
        val text = (v as? TextView)?.text as? Spanned
        val name = nameIn(key)
        val at = text?.indexOf(name) ?: -1
        val link = if (at < 0) null else text!!.getSpans(at, at + name.length, ClickableSpan::class.java).firstOrNull()
        if (link == null) return tap(v)
        link.onClick(v)
        settle(600)
    }

    /** Taps [view], or its nearest parent that listens for taps. */
    fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        check(v != null) { "$view does not react to taps" }
        v.performClick()
        settle(600)
    }

    /** Types [text] into [key], or into the last text field inside it (a rich text editor's). */
    fun type(key: String, text: String) {
        val v = view(key)
        (v as? EditText ?: views(v).last { it is EditText } as EditText).setText(text)
        settle(100)
    }

    /** Turns the shown wheel that holds [value] to it, as a finger would: its listeners hear it. */
    fun wheel(value: String) {
        for (root in windows().asReversed()) for (w in views(root).filterIsInstance<NumberPicker>()) {
            val at = (w.minValue..w.maxValue).firstOrNull {
                val label = w.displayedValues?.getOrNull(it - w.minValue)
                if (label != null) label == value else value.toIntOrNull() == it
            } ?: continue
            NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(w, at, true)
            settle(600)
            return
        }
        throw AssertionError("no wheel holds '$value' on: " + screen())
    }

    /** Presses the soft keyboard's action key (send, search, ...) while typing in [key]. */
    fun ime(key: String) {
        val field = view(key) as EditText
        field.onEditorAction(field.imeOptions and EditorInfo.IME_MASK_ACTION)
        settle(600)
    }

    fun back() {
        top.onBackPressed()
        settle(600)
    }

    /** Answers the top screen's image request as the system picker would, with the image [file]. */
    fun pick(file: File) {
        val request = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        shadowOf(top).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        settle(600)
    }

    /** Answers as the camera screen on top would: it closes and the screen that asked gets [text]. */
    fun scan(text: String) {
        val camera = top
        check(camera is CaptureActivity) { "no camera screen open: " + screen() }
        camera.finish()
        follow()
        shadowOf(top).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, text))
        settle(600)
    }

    fun text(key: String): String = (view(key) as TextView).text.toString()

    /** The visible texts of the top screen, one per line, with the id names that can be tapped. */
    fun screen(): String = if (closed) "== the app has closed\n" else buildString {
        append("== ").append(top.javaClass.simpleName).append('\n')
        for (root in windows()) for (v in views(root)) {
            val name = nameOf(v)?.let { "[$it] " } ?: ""
            when {
                v is EditText -> append("$name<${v.text.ifEmpty { v.hint ?: "" }}>\n")
                v is TextView && v.text.isNotBlank() -> append("$name${v.text}\n")
                name.isNotEmpty() && v.hasOnClickListeners() -> append("$name(tap)\n")
            }
        }
    }

    /** Draws the top screen's windows into a PNG: dialogs are placed by their gravity. */
    fun screenshot(file: File) {
        val base = windows().first()
        val bitmap = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        for (w in windows()) {
            val gravity = (w.layoutParams as? WindowManager.LayoutParams)?.gravity ?: Gravity.CENTER
            val x = if (w == base) 0f else (base.width - w.width) / 2f
            val y = when {
                w == base -> 0f
                gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM -> (base.height - w.height).toFloat()
                gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.TOP -> 0f
                else -> (base.height - w.height) / 2f
            }
            canvas.save()
            canvas.translate(x, y)
            w.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun views(v: View): List<View> =
        if (!v.isShown) emptyList()
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun nameOf(v: View): String? =
        if (v.id == View.NO_ID || v.id ushr 24 != 0x7f) null else v.resources.getResourceEntryName(v.id)

    private const val STEP = 50L
}
