/*
 * Test helpers for Robolectric: they start a PanelServer and point the app at it, fill configGuild
 * and the cached config file as a licensed start would, open screens, and drive the main looper.
 * next() polls real time as well as the looper, because the app's network work runs on other
 * threads. wait() only moves the looper clock, which is what fires the screens' postDelayed
 * timers.
 */
package br.com.selnetro.view

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import br.com.selnetro.view.stubs.PanelServer
import br.com.selnetro.view.stubs.Start
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// What the tests share: the panel stand-in as the server, the device's ANDROID_ID, the app's cached
// config and the screens the app starts.
object Kiosk {
    const val ANDROID_ID = Start.ANDROID_ID

    val app get() = RuntimeEnvironment.getApplication()

    /** Starts the stand-in and points the app at it, as the start does. */
    fun panel(server: PanelServer = PanelServer()): PanelServer = Start.serve(server)

    /** The look a licensed start leaves in configGuild; the screens parse its colours without a try/catch. */
    fun look() {
        // Valid hex colours, so the screens' unguarded Color.parseColor calls succeed.
        configGuild.backgroundColor = "#FAFAFA"
        configGuild.text1Color = "#151515"
        configGuild.text2Color = "#FF6600"
        configGuild.logo = ""
        configGuild.audio = ""
    }

    /** The app's own cached config.txt, as getConfig writes it after a licensed start. */
    fun cachedConfig(timestamp: Long = System.currentTimeMillis()) {
        // A past timestamp makes the cache look old; MainActivityTest passes one 25 hours back.
        File(app.getExternalFilesDir(null), "config.txt").writeText(
            """{"status": "success", "timestamp": "$timestamp", "lock": "porta1", "text1Color": "#151515", "text2Color": "#FF6600", "logo": "", "audio": "", "backgroundColor": "#FAFAFA", "backgroundImage": ""}"""
        )
    }

    /** Builds a screen as the start does, keeping the JVM's uncaught-exception handler. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): ActivityController<T> = Start.open(cls, intent)

    /** Runs the main looper while the app's threads work, until a screen is started (null after 10 s). */
    fun next(): Intent? {
        // 200 rounds of 50 ms give the 10 s limit; the looper is drained before each check so
        // queued startActivity calls are recorded.
        repeat(200) {
            shadowOf(getMainLooper()).idle()
            // Because the repeat lambda is inlined, this return leaves next() itself, not just one
            // round.
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Moves the looper clock on, as time passes on the device. */
    @JvmName("waitFor") // Object.wait(long) has the same JVM signature
    fun wait(millis: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis))
}
