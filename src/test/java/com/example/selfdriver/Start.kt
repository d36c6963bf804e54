package com.example.selfdriver

import android.widget.Toast
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (see README): opens the manifest's launcher activity against the backend
 * replacement (AppTest starts it), lets the app's delays run, walks the steps of -Dsteps, then
 * prints the screen it reached and draws it to target/screen.png. Only the host's part: no job
 * logic.
 *
 * Steps, separated by ';': `tap:<id or text>`, `type:<id>=<text>`, `ime:<id>` (the keyboard's
 * action key, such as send, pressed while typing there), `wait:<ms>`, `back`, `scan:<text>` (a
 * scan's result, as the camera would deliver it to the top screen), `sms:<id>=<mobile>` (types
 * the last SMS code that the backend sent to that mobile), `launch` (the app opened again from
 * the launcher, keeping its data), `pick:<image file>` (the system picker's answer),
 * `wheel:<value>` (turns the shown wheel holding that value to it). `tap:` and `type:` take
 * `<id or text>#<n>` for the n-th match in screen order. The toasts of the last step are printed
 * after the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    @Test
    fun run() {
        Device.launch()
        Device.settle(3000)
        var toasts = 0
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("-> $step")
            toasts = shadowOf(app).shownToasts.size
            val arg = step.substringAfter(':')
            when (step.substringBefore(':')) {
                "tap" -> Device.tap(arg)
                "type" -> Device.type(arg.substringBefore('='), arg.substringAfter('='))
                "wait" -> Device.settle(arg.toLong())
                "ime" -> Device.ime(arg)
                "back" -> Device.back()
                "scan" -> Device.scan(arg)
                "sms" -> Device.type(arg.substringBefore('='), smsCode(arg.substringAfter('=')))
                "launch" -> Device.launch()
                "pick" -> Device.pick(File(arg))
                "wheel" -> Device.wheel(arg)
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            Device.settle(2000)
        }
        print(Device.screen())
        shadowOf(app).shownToasts.drop(toasts).forEach { println("(toast) " + textOf(it)) }
        if (Device.closed) return
        Device.screenshot(File("target/screen.png"))
        println("screenshot: target/screen.png")
    }

    private fun textOf(toast: Toast): Any? =
        ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract(toast))
}
