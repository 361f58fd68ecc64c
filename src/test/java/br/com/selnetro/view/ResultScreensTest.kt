/*
 * Robolectric tests of the screens that end a visit (ErrorDoorActivity, SuccessDoorActivity and
 * ErrorActivity) and of the four registration screens. Each test opens a screen with string
 * extras. It moves the looper clock to just before and then past the screen's delay, to check that
 * MainActivity starts only then. It also checks that back leaves every screen open.
 */
package br.com.selnetro.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The result screens and the register screens: each screen goes back to MainActivity by itself.
@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    /**
     * The four screens with the 120 s idle timer.
     */
    private val registerScreens = listOf(
        RegisterPhoneActivity::class.java, RegisterCPFActivity::class.java, ConfirmaMaeActivity::class.java, ConfirmaIdadeActivity::class.java,
    )
    // The extras their callers send (each screen reads its own).
    private val callerExtras = arrayOf(
        "filename" to "1700000000000.jpg", "path_selfie" to "/sdcard/1700000000000.jpg", "lock" to "porta1", "phone" to "11987654321",
        "cpf" to "12345678909", "description" to "Ana Souza", "answer1" to "27", "answer2" to "34", "answer3" to "52", "right_answer" to "34", "error_message" to "boom",
    )

    @Before
    fun setUp() = Kiosk.look()

    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>) =
        Kiosk.open(cls, Intent(Kiosk.app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }).get()

    /** The screen the app started last, if any. */
    private fun started() = shadowOf(Kiosk.app).nextStartedActivity?.component?.className

    /** Nothing starts until the delay (give or take the few ms setup() moves the clock), then MainActivity. */
    private fun assertBackAfter(screen: Activity, millis: Long) {
        // Half a second short of the delay nothing may start; the next 500 ms must start
        // MainActivity and finish the screen.
        Kiosk.wait(millis - 500)
        assertNull(started())
        Kiosk.wait(500)
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun errorDoorShowsTheMessageAndGoesBack() {
        // Reached before any config is loaded.
        configGuild.backgroundColor = ""
        configGuild.text1Color = ""
        configGuild.text2Color = ""
        // A milliseconds value of 3000 overrides the 10 s default.
        val intent = Intent(Kiosk.app, ErrorDoorActivity::class.java).putExtra("errorMsg", "x").putExtra("milliseconds", 3000)
        val error = Kiosk.open(ErrorDoorActivity::class.java, intent).get()
        assertEquals("x", error.findViewById<TextView>(R.id.textViewText1).text.toString())
        assertBackAfter(error, 3000)

        // A second instance with the same intent: tentar returns at once, without the clock
        // moving.
        Kiosk.open(ErrorDoorActivity::class.java, intent).get().findViewById<View>(R.id.tentar).performClick()
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun successDoorWelcomesPlaysAndGoesBack() {
        configGuild.audio = "https://127.0.0.1:9/porta.mp3"
        val success = open(SuccessDoorActivity::class.java, "status" to "open_door", "description" to "Bem-vindo, Ana")
        assertEquals("Bem-vindo, Ana", success.findViewById<TextView>(R.id.textViewText1).text.toString())
        val player = success.findViewById<PlayerView>(R.id.player_view).player!!
        // Checks the media item and playWhenReady, not that the audio loads.
        assertEquals(configGuild.audio, player.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(player.playWhenReady)
        assertBackAfter(success, 10_000)
    }

    @Test
    fun errorActivityGoesBack() {
        assertBackAfter(open(ErrorActivity::class.java, "error_message" to "boom"), 5000)
    }

    @Test
    fun registerScreensGoBackAfter120sIdle() {
        // 120_000 ms, so each screen is checked at 119.5 s and at 120 s.
        for (cls in registerScreens) assertBackAfter(open(cls, *callerExtras), 120_000)
    }

    @Test
    fun backDoesNothing() {
        for (cls in registerScreens + listOf(ErrorDoorActivity::class.java, SuccessDoorActivity::class.java, ErrorActivity::class.java)) {
            val screen = open(cls, *callerExtras)
            screen.onBackPressedDispatcher.onBackPressed()
            // The class name labels the failing screen.
            assertFalse(cls.simpleName, screen.isFinishing)
        }
    }
}
