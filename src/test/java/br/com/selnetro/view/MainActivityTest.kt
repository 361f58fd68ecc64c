/*
 * Robolectric tests of MainActivity against a PanelServer. They cover a start with no cache or an
 * aged one, the welcome screen's text and countdown, a camera frame reaching the licence answer,
 * the hidden support taps, update downloads and the back button. Each test first writes or deletes
 * the cached config, then builds MainActivity through main() or Kiosk.open. Because the app works
 * on background threads, results are awaited with Kiosk.next() or until(), while timers are moved
 * on with Kiosk.wait().
 */
package br.com.selnetro.view

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Environment
import android.os.Looper.getMainLooper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import br.com.selnetro.view.stubs.PanelServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private var panel: PanelServer? = null

    @After
    fun close() {
        panel?.close()
    }

    /** Points the app at a new stand-in. */
    private fun serve(server: PanelServer = PanelServer(), checkUpdate: Boolean = false) {
        panel?.close()
        panel = Kiosk.panel(server)
        // Set after the server starts, so each test chooses whether MainActivity checks for
        // updates.
        configGuild.checkUpdate = checkUpdate
    }

    /** MainActivity as a start leaves it; the intents started meanwhile (permissions) are dropped. */
    private fun main(server: PanelServer = PanelServer(), checkUpdate: Boolean = false): MainActivity {
        serve(server, checkUpdate)
        val main = Kiosk.open(MainActivity::class.java).get()
        shadowOf(getMainLooper()).idle()
        // Empties the started-activity queue so a later nextStartedActivity sees only what the
        // test itself causes.
        while (shadowOf(Kiosk.app).nextStartedActivity != null) continue
        return main
    }

    private fun inicio(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as FragmentInicio

    /** Runs the looper while the app's threads work, until done() holds (10 s at most). */
    private fun until(done: () -> Boolean) {
        // The same 200 × 50 ms loop as Kiosk.next(), but it ends silently when done() never holds,
        // leaving the caller's assertion to fail.
        repeat(200) {
            shadowOf(getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun assertLicenceError(next: Intent?) {
        assertEquals(ErrorDoorActivity::class.java.name, next?.component?.className)
        val message = next?.getStringExtra("errorMsg").toString()
        // The device's ANDROID_ID must end the message, after a colon and a space.
        assertTrue(message, message.startsWith("Não há licença") && message.endsWith(": ${Kiosk.ANDROID_ID}"))
    }

    @Test
    fun startWithoutCacheShowsLicenceError() {
        // With no cached config, MainActivity has to ask the server, and the default PanelServer
        // answer ends in the licence error.
        File(Kiosk.app.getExternalFilesDir(null), "config.txt").delete()
        serve()
        val main = Kiosk.open(MainActivity::class.java).get()
        assertLicenceError(Kiosk.next())
        assertTrue(main.isFinishing)
    }

    @Test
    fun welcomeScreenTapCountsDownToCapture() {
        Kiosk.cachedConfig()
        val main = main()
        val inicio = inicio(main).requireView()
        assertEquals("1.0.9", inicio.findViewById<TextView>(R.id.textViewVersion).text.toString())
        val text = inicio.findViewById<TextView>(R.id.textViewText2).text as Spanned
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        // Two colour spans: characters 0 to 19 in text1Color, and the rest, from 19 to the end, in
        // text2Color.
        assertEquals(listOf(0 to 19, 19 to text.length), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) })
        assertEquals(listOf(Color.parseColor("#151515"), Color.parseColor("#FF6600")), spans.map { it.foregroundColor })

        inicio.performClick()
        val capture = main.findViewById<Button>(R.id.capture)
        assertEquals(View.VISIBLE, capture.visibility)
        // Each round drains the looper, reads the label, then moves the clock 1 s, so the three
        // readings are 3, 2 and 1.
        val counted = (1..3).map { shadowOf(getMainLooper()).idle(); capture.text.toString().also { Kiosk.wait(1000) } }
        assertEquals(listOf("3", "2", "1"), counted)
        assertEquals(View.GONE, capture.visibility)
        // After the count the button hides and the progress bar shows.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun selfieFrameReachesRefusedLicence() {
        Kiosk.cachedConfig()
        // Resets the shared globals so the checks below see only values written by this run.
        filename = ""
        pathSelfie = ""
        val main = main()
        // Hands the activity a surface, which lets it open the camera preview.
        main.onSurfaceTextureAvailable(SurfaceTexture(0), 640, 480)
        inicio(main).requireView().performClick()
        // Moves past the 3 s countdown.
        Kiosk.wait(3000)
        // Frames in the first 2 s after the start are dropped, by the device's own clock.
        Thread.sleep(2100)
        // The camera field is private, so it is read by reflection.
        val camera = MainActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(main) as Camera
        // 640 × 480 × 3 / 2 = 460800 bytes, the size of one NV21 frame at 12 bits per pixel.
        shadowOf(camera).invokePreviewCallback(ByteArray(640 * 480 * 3 / 2))
        assertLicenceError(Kiosk.next())
        // The selfie is named by digits plus .jpg and stored in the app's pictures directory.
        assertTrue(filename.matches(Regex("\\d+\\.jpg")))
        assertEquals(File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename).absolutePath, pathSelfie)
    }

    @Test
    fun supportTapsOpenHomeTeamViewerAndOpenVpn() {
        // Each support app is installed with a launcher activity so a launch intent for its
        // package resolves.
        val pm = shadowOf(Kiosk.app.packageManager)
        for (pkg in listOf("com.teamviewer.host.market", "net.openvpn.openvpn")) {
            pm.installPackage(PackageInfo().apply { packageName = pkg })
            val activity = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(activity)
            pm.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        Kiosk.cachedConfig()
        val main = main()
        val inicio = inicio(main).requireView()
        val support = inicio.findViewById<View>(R.id.imageView2)
        // Five taps lead to the first package and seven to the second; clickCount is reset each
        // round, and the launch shows only after the clock moves 5 s.
        for ((taps, pkg) in listOf(5 to "com.teamviewer.host.market", 7 to "net.openvpn.openvpn")) {
            clickCount = 0
            repeat(taps) { support.performClick() }
            Kiosk.wait(5000)
            assertEquals(pkg, shadowOf(Kiosk.app).nextStartedActivity?.component?.packageName)
        }

        // Support taps still pending when a tap on the welcome screen removes it are dropped with it.
        repeat(5) { support.performClick() }
        inicio.performClick()
        val capture = main.findViewById<Button>(R.id.capture)
        // Five taps on the capture button start the home-screen intent at once.
        repeat(5) { capture.performClick() }
        val home = shadowOf(Kiosk.app).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home?.action)
        assertTrue(home!!.hasCategory(Intent.CATEGORY_HOME))
        Kiosk.wait(5000)
        assertNull(shadowOf(Kiosk.app).nextStartedActivity)
    }

    @Test
    fun newerVersionIsDownloadedAndForeignSignatureRefused() {
        Kiosk.cachedConfig()
        val main = main(PanelServer(version = "1.1.0"), checkUpdate = true)
        // A minute of looper time lets the update check run; the download request is then awaited
        // with until() because it appears from another thread.
        Kiosk.wait(60_000)
        val dm = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        until { dm.requestCount > 0 }
        assertEquals(1, dm.requestCount)
        val request = shadowOf(dm.getRequest(0))
        // The APK is fetched from the server's base URL and saved under the same file name.
        assertEquals(panel!!.url + "guildsmart.apk", request.uri.toString())
        assertEquals("guildsmart.apk", request.destination.lastPathSegment)

        // Writes a file that is not an APK where the download should land, then marks the request
        // as done.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeText("not an apk")
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The id 0 matches the single request, so the app's receiver handles it as its update.
        main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        shadowOf(getMainLooper()).idle()
        assertTrue(ShadowToast.showedToast("Update signature does not match"))
        // The refused file installs nothing, so no activity is started.
        assertNull(shadowOf(Kiosk.app).nextStartedActivity)
    }

    @Test
    fun updateOnlyForNewerVersionPartByPart() {
        Kiosk.cachedConfig()
        for ((version, newer) in listOf("1.0.9" to false, "1.0.9.0" to false, "1.1" to true)) {
            ShadowToast.reset()
            val main = main(PanelServer(version = version), checkUpdate = true)
            val dm = shadowOf(main.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            val before = dm.requestCount
            Kiosk.wait(60_000)
            until { dm.requestCount > before || ShadowToast.showedToast("No updates available") }
            // The version is the failure message, so a failing case names itself.
            assertEquals(version, newer, dm.requestCount > before)
            assertEquals(version, !newer, ShadowToast.showedToast("No updates available"))
        }
    }

    @Test
    fun dayOldCacheAsksServerFreshOneDoesNot() {
        // 25 × 60 × 60 × 1000 = 90,000,000 ms, a day and an hour old, so the cache is stale and
        // the server is asked, which refuses the licence.
        Kiosk.cachedConfig(System.currentTimeMillis() - 25 * 60 * 60 * 1000L)
        serve()
        Kiosk.open(MainActivity::class.java)
        assertLicenceError(Kiosk.next())

        Kiosk.cachedConfig()
        // A cache written now is used without asking the server, so MainActivity stays and shows
        // FragmentInicio.
        val main = main()
        assertFalse(main.isFinishing)
        assertTrue(inicio(main).isAdded)
    }

    @Test
    fun backDoesNothing() {
        Kiosk.cachedConfig()
        val main = main()
        // The back press must neither finish the activity nor change the fragment.
        main.onBackPressedDispatcher.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertFalse(main.isFinishing)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is FragmentInicio)
    }
}
