// The start: Robolectric plays Android. It starts the panel stand-in, points the app at it, builds
// MainActivity and follows each activity the app starts, printing each screen's class and visible
// texts, until none starts for 5 s of looper time; the last screen is saved as target/start.png.
package br.com.selnetro.view.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.selnetro.view.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val panel = serve(PanelServer())
        var screen: ActivityController<out Activity> = open(MainActivity::class.java, null)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var quiet = 0
        while (quiet < 5000) {
            // The looper clock keeps pace with real time, so the app's own threads get theirs.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
            quiet += 50
            // Robolectric hands back the latest start first; Android starts them in order.
            for (next in generateSequence { app.nextStartedActivity }.toList().asReversed()) {
                val name = next.component?.className
                if (name == null) {
                    println("(not in the app) $next")
                    continue
                }
                show(screen.get())
                screen.pause().stop()
                if (screen.get().isFinishing) screen.destroy()
                @Suppress("UNCHECKED_CAST")
                screen = open(Class.forName(name) as Class<Activity>, next)
                quiet = 0
            }
        }
        show(screen.get())
        val root = screen.get().window.decorView
        val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(png))
        File("target/start.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        panel.close()
    }

    companion object {
        const val ANDROID_ID = "5d3f0a9c2b7e4a61"

        /** Points the app at the stand-in and gives the device its ANDROID_ID (Robolectric's has none). */
        fun serve(panel: PanelServer): PanelServer {
            panel.pointApp()
            Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, ANDROID_ID)
            return panel
        }

        /** Builds a screen as Android would; MainActivity's handler ends the process, so the JVM's own one is kept. */
        fun <T : Activity> open(cls: Class<T>, intent: Intent?): ActivityController<T> {
            val handler = Thread.getDefaultUncaughtExceptionHandler()
            try {
                return Robolectric.buildActivity(cls, intent).setup()
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(handler)
            }
        }
    }

    private fun show(activity: Activity) {
        println("== ${activity.javaClass.simpleName}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
