/*
 * Runs a kiosk-style door screen that identifies the device by its Android ID, loads a display
 * configuration, then photographs whoever is in front of the camera and routes on the server's
 * answer. onCreate checks connectivity, starts a keep-alive loop, can schedule a self-update, and
 * runs getConfig alongside monitorConfigTask. getConfig fills configGuild from the cached
 * config.txt or from the token endpoint, and sets checkConfigStatus, noLicensed and falhaCss.
 * monitorConfigTask polls those flags, then opens the camera preview and the start fragment. A
 * countdown sets isTakePic, and the preview callback saves one frame and sends it to the OCR
 * endpoint. The returned string selects a recreate, the registration screen or the error screen.
 */
package br.com.selnetro.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.graphics.YuvImage
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import com.google.gson.Gson

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

import kotlin.math.max
import kotlin.system.exitProcess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

class MainActivity : AppCompatActivity(), TextureView.SurfaceTextureListener,
    FragmentInicio.OnInicioClickListener {
    /**
     * Endpoint for the update manifest. checkForUpdate reads its "version", "url", "openapp" and
     * "mac_address" keys with getString, so a missing key throws and the check ends in its catch.
     */
    private val versionUrl = "https://${GlobalVariables.prefixUrl}updates.example/app/version.json"
    /**
     * One file name is used for two files: the DownloadManager destination in the app's external
     * downloads directory, and the temporary copy in cacheDir that hasOwnSignature deletes when it
     * finishes.
     */
    private val apkName = "guildsmart.apk"
    /**
     * Id returned by DownloadManager.enqueue. The download-complete receiver ignores broadcasts
     * whose id differs from it, and it stays 0 until a download is enqueued.
     */
    private var downloadId: Long = 0

    /**
     * Set when the activity is constructed, so the preview callback ignores every frame during the
     * first 2000 ms after that.
     */
    private var lastCaptureTime: Long = System.currentTimeMillis()
    var mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Assigned first thing in onCreate. getConfig reads it later from another thread, and reading
     * it before that assignment would throw.
     */
    private lateinit var returnCreateDefaultConfig: ReturnCreateDefaultConfig

    /**
     * Camera opened in onSurfaceTextureAvailable. It is set back to null by freeCamera, which
     * lerToken calls before any network work.
     */
    private var camera: Camera? = null
    /**
     * Set by getConfig when the token endpoint does not answer "success". monitorConfigTask then
     * opens the license error instead of starting the camera.
     */
    var noLicensed: Boolean = false
    /**
     * One-shot request for a photo. capturarAgora sets it, and the preview callback clears it on
     * the first frame that passes the 2 s throttle.
     */
    private var isTakePic: Boolean = false
    /**
     * Set together with checkConfigStatus when json_android lacks a colour or image field. It
     * makes monitorConfigTask skip goInit, and getConfig's "css_fail" result opens the error
     * screen instead.
     */
    var falhaCss: Boolean = false
    /**
     * Counts taps on the capture button while the start-fragment listener is bound. It resets to 0
     * on the fifth tap.
     */
    private var pressCount = 0
    private lateinit var textureView: TextureView
    /**
     * Polling condition for monitorConfigTask. Every finishing branch of getConfig sets it to
     * true, including the incomplete-CSS branch. The catch that returns "css_fail" does not set
     * it.
     */
    var checkConfigStatus: Boolean = false
    /**
     * Number of 500 ms polls done so far. At 20, which is about 10 s, monitorConfigTask stops
     * waiting whatever checkConfigStatus holds.
     */
    var numTimes: Int = 0
    /**
     * Created and started in iniciaTudo. Reading either field before iniciaTudo runs throws,
     * because both are lateinit.
     */
    lateinit var handlerThread: HandlerThread
    lateinit var handler: Handler

    /**
     * Called back by FragmentInicio. It shows the capture button and replaces the capturarAgora
     * listener that iniciaTudo set with a tap counter. It then starts the 3 s countdown, whose
     * onFinish calls capturarAgora anyway.
     */
    override fun OnInicioClickListener() {
        val btInCapture = findViewById<Button>(R.id.capture)
        btInCapture.visibility = View.VISIBLE
        btInCapture.setOnClickListener {
            pressCount++

            if (pressCount == 5) {
                pressCount = 0

                // Sends a HOME intent, which leaves the kiosk screen for whatever the system
                // resolves as home.
                promptForLauncherChange()
            }
        }
        // Runs regardless of taps. The capture starts after 3 s even if the button is never
        // pressed.
        startCountDownTimer()
    }

    /**
     * Sets up everything in a fixed order. The config snapshot comes first because getConfig reads
     * it. Then the runnables and handlers, then the optional updater, then the crash handler. Last
     * come the two config coroutines, and onCreate blocks on the first of them before returning.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty callback consumes back presses, so the back key does nothing on this screen.
        onBackPressedDispatcher.addCallback(this) { }
        setContentView(R.layout.activity_main)

        // Must run before the getConfig coroutine is launched below. Otherwise
        // returnCreateDefaultConfig would be read before it is set.
        returnCreateDefaultConfig = createDefaultConfig()

        // Dispatchers.Main posts this coroutine, so the check starts only after onCreate returns.
        // onCreate stays blocked until the config poll ends. Without internet it opens
        // ErrorDoorActivity with a 10000 ms "milliseconds" extra and finishes.
        CoroutineScope(Dispatchers.Main).launch {
            if (hasInternetConnection(this@MainActivity)){
                Log.v("Internet Test", "Connected to the internet")
            } else {
                val errorIntent = Intent(this@MainActivity, ErrorDoorActivity::class.java).apply {
                    putExtra("errorMsg", "Não foi possível conectar à Internet. Por favor, verifique se o dispositivo está conectado ao Wi-Fi.[2]")
                    putExtra("milliseconds",10000)
                }
                startActivity(errorIntent)
                finish()
            }
        }

        // Both runnables must exist before the first post and before onPause removes them.
        keepAliveRunnable = Runnable { sendKeepAlive() }
        resetPageRunnable = Runnable { recreate() }

        // Sends one keep-alive now. Each later send is scheduled by the previous call's onResponse
        // 60 s after it, so a call that ends in onFailure schedules no further send.
        mainHandler.post(keepAliveRunnable) // Inicia o loop ao criar a Activity

        Log.v("VAR CHECKUPDATE", configGuild.checkUpdate.toString())
        // checkForUpdate sets this flag to false when it starts.
        if (configGuild.checkUpdate){

            Log.v("Delay do CheckUpdate", "TRUE")

            // The update check runs 60 000 ms after onCreate on the main looper, and only if the
            // activity has not paused. onPause does not remove this posted lambda.
            mainHandler.postDelayed({
                Log.v("Executando o Delay do CheckUpdate", "TRUE")
                Toast.makeText(this,"Wait to open some app",Toast.LENGTH_SHORT).show()

                checkForUpdate()
            }, 1000 * 60)  // 1 minuto de atraso

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_WRITE_STORAGE)
            }

            // Acts only on the download this activity enqueued. When DownloadManager has no URI
            // for it, checkDownloadStatus reports the status instead of installing.
            downloadCompleteReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // A missing extra yields -1 and a null intent yields null. Neither equals an
                    // id returned by enqueue, so such broadcasts are ignored.
                    val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                    if (id == downloadId) {

                        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                        val uri = downloadManager.getUriForDownloadedFile(downloadId)
                        if (uri != null) {
                            installApk(uri)
                        } else {
                            checkDownloadStatus()
                        }
                    }
                }
            }
            // The receiver is only assigned and registered in this branch. When checkUpdate is
            // false, onDestroy's unregister throws on the lateinit field, and its catch logs that.
            registerReceiver(downloadCompleteReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }

        // Replaces the process-wide handler. It opens ErrorActivity in a fresh task with the
        // message and stack trace, then kills the process.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            val stackTrace = Log.getStackTraceString(e)
            val intent = Intent(applicationContext, ErrorActivity::class.java).apply {
                putExtra("error_message", "${e.localizedMessage}\n\n$stackTrace")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            applicationContext.startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(10)
        }

        // monitorConfig itself wraps runBlocking, so this coroutine holds a Default worker thread
        // until the poll loop finishes.
        val monitoringJob: Job = CoroutineScope(Dispatchers.Default).launch {
            monitorConfig()

        }
        // Runs the config load in parallel with the monitor. Only "css_fail" is acted on here. A
        // "fail" result is handled by the monitor through noLicensed.
        CoroutineScope(Dispatchers.Default).launch {
            Log.v("Vai de TheGetConfig", "Init")
            val theGetConfig : String = getConfig(context = this@MainActivity)

            if (theGetConfig == "css_fail"){
                val intent = Intent(this@MainActivity, ErrorDoorActivity::class.java)
                intent.putExtra("errorMsg", "Erro ao carregar Css de personalização!\n${getAndroidId(this@MainActivity)}")
                startActivity(intent)
                finish()
            }

            Log.v("Foi de TheGetConfig", theGetConfig)
        }
        // The main thread waits here up to about 10 s (20 × 500 ms). UI work posted with
        // runOnUiThread in getConfig, such as hiding the capture button, runs only after onCreate
        // returns.
        runBlocking {
            // Esperar a conclusão do primeiro monitoramento
            monitoringJob.join()
        }

    }

    /**
     * Every step sits in one try. If unregisterReceiver throws because no receiver was registered,
     * the following lines in the try do not run.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {

            unregisterReceiver(downloadCompleteReceiver)
            freeCamera("OnDestroy")
            Log.v("Remove unregisterReceiver","unregisterReceiver")
        }catch (e: Exception){
            Log.v("Deu erro no Destroy 1", e.message.toString())

        }
    }

    private lateinit var downloadCompleteReceiver: BroadcastReceiver


    /**
     * Runs the whole check on a plain thread with a blocking OkHttp call. Any failure, including a
     * null body, a missing JSON key or a non-numeric version part, lands in the catch and shows a
     * toast.
     */
    private fun checkForUpdate() {
        Log.v("CHECANDO VERSAO", "NOVA VERSAO")
        // Cleared before the request, so a failed check does not leave the flag set for another
        // run.
        configGuild.checkUpdate = false
        Log.v("SET CHECKUPDATE", "FALSE")

        Thread {
            try {

                Log.v("CHECANDO VERSAO", "INIT VERSAO")
                val client = OkHttpClient()
                val request = Request.Builder().url(versionUrl).build()
                val response = client.newCall(request).execute()
                val jsonData = response.body?.string()
                // JSONObject(null) throws when the body is null, which sends control to the catch
                // below.
                val jsonObject = JSONObject(jsonData)
                val latestVersion = jsonObject.getString("version")
                Log.v("CHECANDO VERSAO BODY", jsonData.toString())
                Log.v("CHECANDO latestVersion", latestVersion.toString())

                val apkUrl = jsonObject.getString("url")

                val openApp = jsonObject.getString("openapp")
                val deviceMacId = jsonObject.getString("mac_address")


                Log.v("OPEN APP ", "$deviceMacId : $openApp")
                // The manifest can ask a device to open another app. This happens when "openapp"
                // is non-empty and "mac_address" is "*" or equals this device's Android ID. It
                // runs on the worker thread before the version comparison.
                if (openApp != "" && (deviceMacId == getAndroidId(this) || deviceMacId == "*")) {
                    openMyApp(openApp)
                }

                val currentVersion = GlobalVariables.currentVersion

                // Downloading is posted to the UI thread. The result arrives later through
                // downloadCompleteReceiver.
                if (isUpdateAvailable(currentVersion, latestVersion)) {
                    runOnUiThread {
                        Log.v("VERSAO", "ACHOU VERSAO NOVA")
                        downloadAndInstallApk(apkUrl)
                    }
                } else {
                    runOnUiThread {
                        Log.v("VERSAO", "SEM VERSAO NOVA")
                        Toast.makeText(this, "No updates available", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.v("VERSAO", "ERRO VERSAO " + e.message)
                runOnUiThread {
                    Toast.makeText(this, "Error checking for updates", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }
    /**
     * Does nothing but log when the package is not installed or has no launcher intent.
     */
    fun openMyApp(packageName: String) {
        Log.v("QUER ABRIR O APP", packageName)
        if (isAppInstalled(packageName)) {
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                startActivity(launchIntent)
            } else {
                Log.v("ABRE APP","NULO")
            }
        } else {
            Log.v("ABRE APP","NAO ESTA INSTALADO")
        }
}

    /**
     * Presence test only: getPackageInfo throws NameNotFoundException for an unknown package, and
     * that maps to false.
     */
    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Compares dotted versions numerically, part by part, and pads the shorter one with zeros.
     * "1.2" vs "1.2.1" gives 0 < 1, so true. "1.10" vs "1.9" gives 10 > 9, so false. Equal
     * versions give false. A non-numeric part throws NumberFormatException to the caller.
     */
    private fun isUpdateAvailable(currentVersion: String, latestVersion: String): Boolean {
        val currentVersionParts = currentVersion.split(".")
        val latestVersionParts = latestVersion.split(".")
        for (i in 0 until max(currentVersionParts.size, latestVersionParts.size)) {
            val currentPart =
                if (i <= currentVersionParts.size - 1) currentVersionParts[i].toInt() else 0
            val latestPart =
                if (i <= latestVersionParts.size - 1) latestVersionParts[i].toInt() else 0
            if (currentPart < latestPart) return true
            if (currentPart > latestPart) return false
        }
        return false
    }

    /**
     * Only enqueues the download and records its id. Installation is started by
     * downloadCompleteReceiver when the completion broadcast carries this id.
     */
    private fun downloadAndInstallApk(apkUrl: String) {
        Log.v("VERSAO NOVA", "Downloading new version in " + Uri.parse(apkUrl))
        val request = DownloadManager.Request(Uri.parse(apkUrl))
            .setTitle("Downloading Update")
            .setDescription("Downloading new version")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, apkName)

        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        downloadId = downloadManager.enqueue(request)

        Log.v("VERSAO NOVA", "downloadId = " + downloadId)

    }

    /**
     * Fallback when a finished download has no URI. It reads the single row for downloadId and
     * shows its status. A successful row is installed from COLUMN_LOCAL_URI. With no row it only
     * logs.
     */
    private fun checkDownloadStatus() {
        Log.v("VERSAO NOVA", "CHECK DOWNLOAD STATUS " + downloadId)

        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query().setFilterById(downloadId)
        val cursor = downloadManager.query(query)

        if (cursor.moveToFirst()) {
            Log.v("VERSAO NOVA", "CHECK NOVE FIRST ")

            val statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            val status = cursor.getInt(statusColumn)
            val reasonColumn = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
            // COLUMN_REASON is shown raw in the paused and failed toasts.
            val reason = cursor.getInt(reasonColumn)

            when (status) {
                DownloadManager.STATUS_PAUSED -> {
                    Log.v("VERSAO NOVA ", "Download paused: $reason")
                    Toast.makeText(this, "Download paused: $reason", Toast.LENGTH_LONG).show()
                }
                DownloadManager.STATUS_PENDING -> {
                    Log.v("VERSAO NOVA ", "Download pending")
                    Toast.makeText(this, "Download pending", Toast.LENGTH_LONG).show()
                }
                DownloadManager.STATUS_RUNNING -> {
                    Log.v("VERSAO NOVA ", "Download in progress")
                    Toast.makeText(this, "Download in progress", Toast.LENGTH_LONG).show()
                }
                DownloadManager.STATUS_SUCCESSFUL -> {
                    val uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    Log.v("VERSAO NOVA ", "Download sucesso:" + Uri.parse(uriString))
                    // Aqui está a URI do arquivo baixado
                    val uri = Uri.parse(uriString)
                    installApk(uri)
                }
                DownloadManager.STATUS_FAILED -> {
                    Log.v("VERSAO NOVA ", "Download failed: $reason")
                    Toast.makeText(this, "Download failed: $reason", Toast.LENGTH_LONG).show()
                }
            }
            Log.v("VERSAO NOVA", "DONE ")
        } else {
            Log.v("VERSAO NOVA", "SEM FIRST ")
        }
        cursor.close()
    }

    /**
     * The signature check runs first, and a mismatch stops here with a toast. On API 26+ without
     * install permission it opens the unknown-sources settings screen and does not start the
     * install on that path.
     */
    private fun installApk(uri: Uri) {
        Log.v("VERSAO NOVA", "CHECK TO INSTALL")
        if (!hasOwnSignature(uri)) {
            Log.v("VERSAO NOVA", "ASSINATURA INVALIDA")
            Toast.makeText(this, "Update signature does not match", Toast.LENGTH_LONG).show()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!packageManager.canRequestPackageInstalls()) {
                Log.v("VERSAO NOVA 1", "DIFERE")
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:$packageName")
                }
                startActivityForResult(intent, REQUEST_INSTALL_UNKNOWN_APPS)
            } else {
                Log.v("VERSAO NOVA 1", "VAI INSTALAR " + uri)
                startInstallIntent(uri)
            }
        } else {
            Log.v("VERSAO NOVA 2", "VAI INSTALAR " + uri)
            startInstallIntent(uri)
        }
    }

    /**
     * getPackageArchiveInfo needs a file path, so the content URI is first copied into cacheDir.
     * copied is null only when openInputStream returns null. Any exception yields false, and the
     * finally deletes the copy in every case.
     */
    private fun hasOwnSignature(uri: Uri): Boolean {
        val apkFile = File(cacheDir, apkName)
        return try {
            val copied = contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(apkFile).use { output -> input.copyTo(output) }
            }
            if (copied == null) return false
            @Suppress("DEPRECATION")
            val archiveSignatures = packageManager.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES)?.signatures
            @Suppress("DEPRECATION")
            val ownSignatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            // Both arrays must be non-empty and equal as sets, so signer order does not matter. An
            // unsigned or unreadable archive gives false.
            !archiveSignatures.isNullOrEmpty() && !ownSignatures.isNullOrEmpty() &&
                archiveSignatures.toSet() == ownSignatures.toSet()
        } catch (e: Exception) {
            Log.v("VERSAO NOVA", "ERRO ASSINATURA " + e.message)
            false
        } finally {
            apkFile.delete()
        }
    }

    /**
     * Hands the APK to the system installer. FLAG_GRANT_READ_URI_PERMISSION lets the installer
     * read the content URI, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private fun startInstallIntent(uri: Uri) {
        Log.v("VERSAO NOVA 2", "INSTALANDO " + uri)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            Log.v("VERSAO NOVA 2", "INTENT android.intent.action.VIEW")
            setDataAndType(uri, "application/vnd.android.package-archive")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        Log.v("VERSAO NOVA 2", "ABRE CONFIRMACAO ")

        startActivity(intent)
        Log.v("VERSAO NOVA 2", "ABRIU ")

    }

    /**
     * runBlocking waits for its child launch, so this returns only after monitorConfigTask has
     * finished. The Job it returns is already complete.
     */
    fun monitorConfig(): Job {
        // Iniciar um Job de monitoramento usando runBlocking
        return runBlocking {
            // Lançar uma corrotina de segundo plano usando launch
            launch {
                monitorConfigTask(this@MainActivity)
            }
        }
    }

    /**
     * Waits for getConfig (20 polls of 500 ms at most). The main thread is blocked in onCreate
     * until this returns, so goInit is posted to it.
     */
    suspend fun monitorConfigTask(activity: MainActivity) {
        // Exits as soon as getConfig sets checkConfigStatus, or after 20 waits of 500 ms. Reaching
        // the timeout still falls through to goInit when neither flag below is set.
        while (!checkConfigStatus && numTimes < 20) {
            numTimes++
            delay(500)
        }
        // noLicensed takes priority: the license error is shown and the activity finishes without
        // opening the camera.
        if (noLicensed) {
            val intent = Intent(activity, ErrorDoorActivity::class.java)
            intent.putExtra("errorMsg", "Não há licença registrada para o dispositivo: ${getAndroidId(activity)}")
            activity.startActivity(intent)
            activity.finish()
        } else if (!falhaCss) {
            activity.runOnUiThread { activity.goInit() }
        }
    }

    companion object {
        /**
         * Request code checked in onRequestPermissionsResult. get_permissions sends its requests
         * with 101.
         */
        private const val REQUEST_CAMERA_PERMISSION = 200
        const val REQUEST_WRITE_STORAGE = 1002
        const val REQUEST_INSTALL_UNKNOWN_APPS = 1001
    }

    /**
     * Order matters: the texture listener is set first, so the camera opens once the surface
     * exists. get_permissions then ends by calling iniciaTudo.
     */
    fun goInit(){
        initTextureView()
        get_permissions()
        Log.v("Antes da Permissão","OK")
    }

    /**
     * The camera is not opened here. It opens in onSurfaceTextureAvailable once the TextureView's
     * surface is ready.
     */
    fun initTextureView() {
        textureView= findViewById(R.id.cameraPreviewTextureView)
        textureView.surfaceTextureListener = this
    }

    /**
     * Opens the default camera with Camera.open() and previews into the surface. It mirrors the
     * view horizontally and installs error and preview callbacks. Camera.open() returns null when
     * there is no back-facing camera, and the safe calls then do nothing. A thrown exception
     * recreates the activity.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            camera = Camera.open()
            camera?.setPreviewTexture(surface)
            camera?.startPreview()

            val matrix = Matrix()
            // A scale of -1 on x, pivoting on the view centre, flips the preview left to right
            // without moving it. For a 1080-wide view the pivot is x = 540.
            matrix.setScale(-1f, 1f, width / 2f, height / 2f)
            textureView.setTransform(matrix)

            // Any camera error releases the camera. Only CAMERA_ERROR_UNKNOWN gets an extra log
            // line.
            camera?.setErrorCallback { error, camera ->
                Log.e("CameraError", "Erro na câmera com código: $error")
                when (error) {
                    Camera.CAMERA_ERROR_UNKNOWN -> {
                        Log.e("CameraError", "Erro desconhecido: $error")
                    }
                }
                Log.v("ERRO NA CAM?!","BAD")
                freeCamera("setErrorCam")
            }

            camera?.setPreviewCallback { data,camera ->
                // Defina o tempo mínimo desejado entre capturas (em milissegundos)
                val minTimeBetweenCaptures = 2000 // Ajuste conforme necessário (2 segundos)
                val currentTime = System.currentTimeMillis()

                // The throttle runs before the isTakePic test, and lastCaptureTime moves on every
                // frame that passes. With lastCaptureTime 1000, a frame at 2500 is skipped (1500 <
                // 2000) and a frame at 3100 passes. A capture requested just after a passing frame
                // can wait up to 2 s.
                if (currentTime - lastCaptureTime < minTimeBetweenCaptures) {
                    return@setPreviewCallback
                }
                Log.v("setPreviewCallback", "Chamei")
                lastCaptureTime = currentTime

                if (isTakePic) {
                    Log.v("HORA DE FOTO", "OK")
                    isTakePic = false
                    // camera here is the callback's lambda parameter, which shadows the field. Its
                    // preview size gives the frame dimensions needed to decode the NV21 bytes.
                    val parameters = camera.parameters
                    val width = parameters.previewSize.width
                    val height = parameters.previewSize.height

                    // JPEG encoding and the network calls run off the main thread.
                    CoroutineScope(Dispatchers.Default).launch {
                        savePreviewPhoto(data,width,height, this@MainActivity)
                    }
                    Log.v("SALVEI DE FOTO", "OK")
                }
            }

        }catch (e: Exception){
            Log.v("Camera?!","Nem tem!")
            recreate()
            Toast.makeText(this, "Não foi possível abrir a câmera.", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Not needed for this example
    }

    /**
     * Returning true tells TextureView it may release the SurfaceTexture itself once the camera is
     * freed.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        freeCamera("surfaceTextureDestroyed")
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // Not needed for this example
    }
    /**
     * Stops the keep-alive loop and the pending page reset. A keep-alive response already in
     * flight still posts keepAliveRunnable again from onResponse.
     */
    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(keepAliveRunnable) // Para o loop quando a Activity for pausada
        mainHandler.removeCallbacks(resetPageRunnable) // Para o loop quando a Activity for pausada
    }
    /**
     * Only logs the outcome for REQUEST_CAMERA_PERMISSION. No startup step waits for or reacts to
     * this result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.v("PERMISSAO CONCEDIDA","OK")
            } else {
                Log.v("PERMISSAO NEGADA", "OK")
                // Permissão negada
            }
        }
    }
    /**
     * Brings the fragment container to the front and hides the capture button. It shows
     * FragmentInicio, starts the "videoThread" HandlerThread, and binds the capture button to
     * capturarAgora. FragmentInicio's later callback rebinds that button to the tap counter.
     */
    fun iniciaTudo() {

            Log.v("iniciaTudo", "inicia")
            val frameLayout = findViewById<FrameLayout>(R.id.fragmentContainer)
            frameLayout.bringToFront()
            Log.v("iniciaTudo", "frameLayout")

            findViewById<Button>(R.id.capture).visibility = View.GONE
            Log.v("iniciaTudo", "visibility")

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, FragmentInicio())
                .addToBackStack(null)
                .commit()
            Log.v("iniciaTudo", "supportFragmentManager")


            handlerThread = HandlerThread("videoThread")
            handlerThread.start()
            handler = Handler(handlerThread.looper)

            Log.v("iniciaTudo", "handlerThread")
            val btCapture: Button = findViewById(R.id.capture)
            btCapture.setOnClickListener {
                capturarAgora()
            }
            Log.v("iniciaTudo", "fim")
        }
        /**
         * Builds a HOME intent in a new task. The system routes it to the current home app or asks
         * the user to choose one.
         */
        private fun promptForLauncherChange() {
            val selector = Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(selector)
        }
    // CSS DEFAULT

    fun lerArquivoInterno(context: Context, nomeDoArquivo: String): String {
        return try {
            // Obtenha o diretório de arquivos externos
            val diretorioExterno = context.getExternalFilesDir(null)

            // Obtenha o caminho completo do arquivo
            val arquivoExterno = File(diretorioExterno, nomeDoArquivo)

            if (!arquivoExterno.exists()) {
                "notexist"
            } else {
                arquivoExterno.readText()
            }
        } catch (e: IOException) {
            "Sua licença GUILD não está ativa!\nEntre em contato com o suporte!"
        }
    }

    /**
     * Nested in TokenResponse. css and json_android carry JSON text that getConfig parses a second
     * time into CssResponse.
     */
    data class CondominiumResponse(
        val logo: String? = null,
        val css: String? = null,
        val json_android: String? = null
    )
    /**
     * Shape of config.txt. Every value, including timestamp, is a string, and fixNullStrings maps
     * the text "null" back to null.
     */
    data class ConfigResponse(
        val status: String? = null,
        val lock: String? = null,
        val timestamp: String? = null,
        val audio: String? = null,
        val logo: String? = null,
        val backgroundColor: String? = null,
        val backgroundImage: String? = null,
        val text1Color: String? = null,
        val text2Color: String? = null
    )
    /**
     * forceRead is true only when createDefaultConfig has just written the placeholder file.
     */
    data class ReturnCreateDefaultConfig(
        val forceRead: Boolean,
        val arquivoConfig: String
    )

    /**
     * Ensures config.txt exists. When it is missing, this writes a placeholder with status "fail"
     * and timestamp "0" and returns it with forceRead true. getConfig then skips the cached branch
     * and contacts the token endpoint. An existing file is returned unchanged with forceRead
     * false.
     */
    private fun createDefaultConfig(): ReturnCreateDefaultConfig {
        var forceRead = false
        var arquivoConfig = lerArquivoInterno(this, "config.txt")
        if (arquivoConfig == "notexist"){
            val configTxt = "{\"status\": \"fail\", \"timestamp\": \"0\", \"text1Color\": \"\",  \"text2Color\": \"\",  \"logo\": \"\",  \"lock\": \"\", \"backgroundColor\": \"\", \"backgroundImage\": \"\", \"keyboardPerson\": \"\"}"
            Log.v(
                "CONFIG INICIAL A GERAR",
                configTxt
            )
            val arquivoExternoPublico = File(getExternalFilesDir(null), "config.txt")
            FileOutputStream(arquivoExternoPublico).use { outputStream ->
                outputStream.write(configTxt.toByteArray())
            }
            Log.v(
                "CONFIG INICIAL GERADO",
                configTxt
            )
            forceRead = true
            arquivoConfig = configTxt

        }

        return ReturnCreateDefaultConfig(forceRead, arquivoConfig)
    }

    lateinit var keepAliveRunnable: Runnable
    lateinit var resetPageRunnable: Runnable

    /**
     * Runs on the main looper, but enqueue performs the POST on OkHttp's own threads. It sends the
     * Android ID and app version. onResponse reschedules the next run. The catch only covers
     * failures while building the request.
     */
    private fun sendKeepAlive() {
        try {
            val client = OkHttpClient()
            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

            // Defina o corpo da requisição aqui
            val configGuildMAC = getAndroidId(this)
            val body = """{"mac_address": "${configGuildMAC}", "app_version": "${GlobalVariables.currentVersion}"}""".toRequestBody(JSON)

            Log.v("pegou body", body.toString())
            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/alive")
                .post(body)
                .build()

            val call = client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e("Error KeepAlive", e.message.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    val responseBody = response.body?.string().toString()
                    Log.v("Response KeepAlive", responseBody)
                    // Execute o loop novamente após 1 minuto (60000 milissegundos)
                    mainHandler.postDelayed(keepAliveRunnable, 1000 * 60)
                }
            })


        } catch (e: Exception) {
            Log.e("Error KeepAlive", e.message.toString())
        }
        Log.v("End KeepAlive", "OK")
    }

    /**
     * config.txt is written by string interpolation, so a null field is stored as the text "null".
     * This turns each such field back into null before defaults and URL prefixes are applied.
     */
    fun ConfigResponse.fixNullStrings(): ConfigResponse {
        return copy(
            status = status.fixNull(),
            lock = lock.fixNull(),
            timestamp = timestamp.fixNull(),
            audio = audio.fixNull(),
            logo = logo.fixNull(),
            backgroundColor = backgroundColor.fixNull(),
            backgroundImage = backgroundImage.fixNull(),
            text1Color = text1Color.fixNull(),
            text2Color = text2Color.fixNull()
        )
    }

    /**
     * Only the exact text "null" becomes null. An empty string and real null values pass through
     * unchanged.
     */
    fun String?.fixNull(): String? {
        return if (this == "null") null else this
    }

    private suspend fun getConfig(forceRead: Boolean = false,context: Context):String {
        Log.v("getConfig init", checkConfigStatus.toString())
        runOnUiThread { findViewById<Button>(R.id.capture).visibility = View.GONE }

        var forceReadSelf = forceRead
        return withContext(Dispatchers.IO) {
            Log.v("getConfig withcontext", checkConfigStatus.toString())
            // Uses the text loaded in onCreate, not a fresh read of config.txt.
            val config: String = returnCreateDefaultConfig.arquivoConfig
            forceReadSelf = returnCreateDefaultConfig.forceRead

                Log.v("Leu Arquivo", config)

                val gson = Gson()
                // Gson ignores JSON keys without a matching field, such as the placeholder's
                // "keyboardPerson".
                val checkConfig = gson.fromJson(config, ConfigResponse::class.java).fixNullStrings()

                Log.v("CONFIG ATUAL LIDO", config)
                // Obtém o timestamp atual em milissegundos
                try {
                    // A null timestamp makes the !! below throw, and a non-numeric one makes
                    // toLong throw. Both reach the catch, which forces a refresh. The
                    // placeholder's "0" passes, but its age far exceeds one day.
                    val previousTimestamp = checkConfig.timestamp?.toLong()
                    Log.v("previousTimestamp", previousTimestamp.toString())
                    val currentTimestamp = Date().time
                    Log.v("currentTimestamp", currentTimestamp.toString())

                    // Verifica se o timestamp anterior é mais antigo do que um dia (em milissegundos)
                    val umDiaEmMilissegundos = 1000 * 60 * 60 * 24
                    if (currentTimestamp - previousTimestamp!! > umDiaEmMilissegundos) {
                        forceReadSelf = true
                        Log.v("Timestamp Vencido", "gerando novo")
                    }
                }catch (e:Exception){
                    Log.v("Erro de timestamp", "Não tem timestamp")
                    forceReadSelf = true
                }

                Log.v("FORCE READ", forceReadSelf.toString())
                // The cache is used only when the stored status is "success" and the timestamp is
                // under a day old. Otherwise the token endpoint is queried.
                if(checkConfig.status == "success" && !forceReadSelf){

                    configGuild.logo = checkConfig.logo.toString()
                    configGuild.lock = checkConfig.lock.toString()
                    configGuild.audio = checkConfig.audio.toString()

                    // A logo value without "http" is treated as a file name and prefixed with
                    // baseURL plus "uploads/logotipos/".
                    if(configGuild.logo.contains("http")){

                        configGuild.logo = checkConfig.logo.toString()
                    }else{

                        configGuild.logo = GlobalVariables.baseURL + "uploads/logotipos/" + checkConfig.logo
                    }
                    if(configGuild.backgroundImage.contains("http")){
                        configGuild.backgroundImage = checkConfig.backgroundImage.toString()
                        Log.v("SetaIMGBG config contain", configGuild.backgroundImage)

                    }else{
                        configGuild.backgroundImage = checkConfig.backgroundImage.toString()
                        Log.v("SetaIMGBG config not contain", configGuild.backgroundImage)

                    }

                    // Blank or null colours fall back to #FAFAFA for the background and #151515
                    // for both text colours.
                    configGuild.backgroundColor = checkConfig.backgroundColor.let { if (it.isNullOrBlank()) "#FAFAFA" else it }
                    configGuild.text1Color = checkConfig.text1Color.let { if (it.isNullOrBlank()) "#151515" else it }
                    configGuild.text2Color = checkConfig.text2Color.let { if (it.isNullOrBlank()) "#151515" else it }


                    // Color.parseColor throws IllegalArgumentException for text it cannot parse.
                    // It runs inside the posted UI lambda, outside this method's try.
                    runOnUiThread { ViewCompat.setBackgroundTintList(
                        findViewById<ProgressBar>(R.id.progressBar),
                        ColorStateList.valueOf(Color.parseColor(configGuild.text2Color))
                    ) }

                    // Releases monitorConfigTask's poll loop.
                    checkConfigStatus = true

                    Log.v("getConfig success", checkConfigStatus.toString())
                    "success"
                } else {
                    Log.v("checkConfig.status","<> success")
                    val client = OkHttpClient()

                    val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

                    // Defina o corpo da requisição aqui
                    val configGuildMAC = getAndroidId(this@MainActivity)
                    val body = """{"mac_address": "${configGuildMAC}", "app_version": "${GlobalVariables.currentVersion}"}""".toRequestBody(JSON)

                    Log.v("pegou body", body.toString())
                    val request = Request.Builder()
                        .url(GlobalVariables.baseURL + "api/door/token")
                        .post(body)
                        .build()

                        // Any exception here becomes "css_fail". That includes network errors,
                        // JSON errors, null fields read through Gson, and the incomplete-CSS
                        // exception below.
                        try {
                            client.newCall(request).execute().use { response ->
                                val responseBody = response.body?.string()
                                val gson = Gson()
                                // Gson fills fields by reflection, so data_locks can be null
                                // despite its non-null type. firstOrNull then throws and leads to
                                // "css_fail".
                                val tokenResponse = gson.fromJson(responseBody, TokenResponse::class.java)
                                Log.v("responseBody", responseBody.toString())
                                if(tokenResponse.status == "success"){
                                    Log.v("Token status","sucesso")
                                    // A missing css or json_android turns into the text "null"
                                    // through toString, and Gson parses that text to null.
                                    val checkCss = gson.fromJson(tokenResponse.condominium?.css.toString(), CssResponse::class.java)
                                    val checkCssJsonApi = gson.fromJson(tokenResponse.condominium?.json_android.toString(), CssResponse::class.java)
                                    val lockResponse = tokenResponse.data_locks.firstOrNull()?.audio
                                    Log.v("antes lockResponse",lockResponse.toString())
                                    // All four CssResponse fields must be present in json_android.
                                    // Setting both flags before throwing stops the monitor's loop
                                    // and keeps it from starting the camera.
                                    if(checkCssJsonApi == null || checkCssJsonApi.backgroundImage.isNullOrEmpty() || checkCssJsonApi.backgroundColor.isNullOrEmpty() || checkCssJsonApi.text1Color.isNullOrEmpty() || checkCssJsonApi.text2Color.isNullOrEmpty()){
                                        checkConfigStatus = true
                                        falhaCss = true
                                        throw Exception("Por favor edite o Json Android no Dashboard na aba configurações")
                                    }else{
                                        Log.v("jsonAPIOkay", checkCssJsonApi.toString())

                                    }
                                    // When the first lock has no audio, lockResponse is null, its
                                    // toString is "null", and a fixed default audio file under the
                                    // same folder is used.
                                    if(lockResponse.toString() != "null"){
                                        configGuild.audio = GlobalVariables.baseURL + "public/uploads/audios/" + lockResponse
                                    }else{
                                        configGuild.audio = GlobalVariables.baseURL + "public/uploads/audios/202402290930101709209810.mp3"
                                    }
                                    Log.v("depois lockResponse",configGuild.audio)
                                    if(tokenResponse.condominium?.logo.toString().contains("http")){

                                        configGuild.logo = tokenResponse.condominium?.logo.toString()
                                    }else{

                                        configGuild.logo = GlobalVariables.baseURL + "uploads/logotipos/" + tokenResponse.condominium?.logo
                                    }
                                    // A null locks value is stored as the text "null".
                                    configGuild.lock = tokenResponse.locks.toString()

                                    if(checkCss.backgroundImage.toString().contains("http")){
                                        configGuild.backgroundImage = checkCss.backgroundImage.toString()
                                        Log.v("SetaIMGBG css pega contain", configGuild.backgroundImage)
                                    }else{
                                        configGuild.backgroundImage = checkCss.backgroundImage.toString()
                                        Log.v("SetaIMGBG css pega not contain", configGuild.backgroundImage)
                                    }
                                    configGuild.backgroundColor = checkCss.backgroundColor.let { if (it.isNullOrBlank()) "#FAFAFA" else it }
                                    configGuild.text1Color = checkCss.text1Color.let { if (it.isNullOrBlank()) "#151515" else it }
                                    configGuild.text2Color = checkCss.text2Color.let { if (it.isNullOrBlank()) "#151515" else it }

                                    val timestamp = Date().time

                                    // Stores the fetched values with status "success" and the
                                    // current time, so the next start within a day takes the
                                    // cached branch. The colours are written raw from checkCss, so
                                    // the defaults are applied again when the file is read back.
                                    val configTxt = "{\"status\": \"success\", \"timestamp\": \"${timestamp}\",  \"lock\": \"${configGuild.lock}\", \"text1Color\": \"${checkCss.text1Color}\",  \"text2Color\": \"${checkCss.text2Color}\",  \"logo\": \"${configGuild.logo}\", \"audio\": \"${configGuild.audio}\", \"backgroundColor\": \"${checkCss.backgroundColor}\", \"backgroundImage\": \"${checkCss.backgroundImage}\" }".trimMargin()
                                    Log.v(
                                        "CONFIG ATUAL GERADO",
                                        configTxt
                                    )
                                    val arquivoExternoPublico = File(getExternalFilesDir(null), "config.txt")
                                    FileOutputStream(arquivoExternoPublico).use { outputStream ->
                                        outputStream.write(configTxt.toByteArray())
                                    }
                                    lerArquivoInterno(this@MainActivity, "config.txt")

                                    Log.v("getConfig success 2", checkConfigStatus.toString())

                                    // Set only after config.txt has been written, so the monitor
                                    // continues only once the file is saved.
                                    checkConfigStatus = true
                                    "success"
                                }else{
                                    // A non-success token status marks the device unlicensed. The
                                    // monitor shows the license error, and onCreate only logs
                                    // "fail".
                                    Log.v("Token status","Não há licença Guild View registrada para o dispositivo: " + configGuildMAC)
                                    noLicensed = true

                                    Log.v("getConfig fail", checkConfigStatus.toString())
                                    checkConfigStatus = true

                                    "fail"
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("CSS Error updated", e.message ?: "Erro desconhecido")
                            "css_fail"
                        }

                }
            }
        }
    /**
     * token authorises the OCR request in lerPhoto. description "mac_address not found" marks an
     * unknown device. The first data_locks entry's audio selects the door sound.
     */
    data class TokenResponse(
        val token: String? = null,
        val status: String? = null,
        val data_locks: List<dataLocks>,
        val locks: String? = null,
        val description: String? = null,
        val condominium: CondominiumResponse? = null,

        )
    /**
     * Only audio is read, and only from the first element.
     */
    data class dataLocks(
        val audio: String? = null,
    )
    /**
     * Settings.Secure.ANDROID_ID is sent as "mac_address" in every request and shown in the error
     * messages.
     */
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
    /**
     * Colour strings may be blank, and getConfig replaces blanks with defaults. backgroundImage is
     * stored unchanged in both branches.
     */
    data class CssResponse(
        val backgroundColor: String? = null,
        val backgroundImage: String? = null,
        val text1Color: String? = null,
        val text2Color: String? = null
    )
    /**
     * lerPhoto reads only status and description. The other fields are not read here.
     */
    data class PhotoResponse(
        val message: String? = null,
        val status: String? = null,
        val description: String? = null,
        val route: String? = null,
        val filename: String? = null,
        val path_selfie: String? = null
    )
    // CSS DEFAULT END
    fun startCountDownTimer(){
        /**
         * Counts down 3000 ms with 1000 ms ticks and shows whole seconds, truncated (2999 ms shows
         * "2"). onFinish writes "0" and requests the photo.
         */
        val timer = object : CountDownTimer(3000, 1000) {
            val capture = findViewById<Button>(R.id.capture)
            override fun onTick(millisUntilFinished: Long) {
                capture.text = "${millisUntilFinished / 1000}"
            }

            override fun onFinish() {
                capture.text = "0"
                capturarAgora()
            }
        }
        timer.start()
    }

    fun capturarAgora(){
        // Fallback: if nothing leaves this screen within 120 s, the activity is recreated. onPause
        // cancels it.
        mainHandler.postDelayed(resetPageRunnable, 1000 * 120) // Agenda o reinício da página em 2 minutos
        Log.v("Captura", "INICO")
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()
        // Tapping the spinner starts a fresh MainActivity and finishes this one, abandoning the
        // capture in progress.
        progressBar.setOnClickListener{
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<Button>(R.id.capture).visibility = View.GONE

        // Picked up by the preview callback on the next frame that passes its 2 s throttle.
        isTakePic = true
        Log.v("Captura", "PASSEI")
    }
    /**
     * Collects the camera and storage permissions not yet granted and requests them with code 101.
     * It then proceeds without waiting for the user's answer.
     */
    fun get_permissions(){
        Log.v("INICIA PERMISSAO", "OK!")

        val permissions = ArrayList<String>()
        if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.CAMERA)
        }

        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (permissions.size > 0) {
            requestPermissions(permissions.toTypedArray(), 101)
        }
        permissions.add(android.Manifest.permission.CAMERA)
        requestPermissions(permissions.toTypedArray(), 101)

        Log.v("ANTES DE INICIAR TUDO", "OK")

        // Runs immediately, while any permission dialog is still open.
        iniciaTudo()

    }

    // Salva o frame NV21 como JPEG, envia em base64 e segue conforme a resposta
    suspend fun savePreviewPhoto(data: ByteArray, width: Int, height: Int, context: Context) {
        // Named by the current epoch milliseconds inside the app's external Pictures directory.
        // The NV21 preview frame is compressed to JPEG at quality 90 over the whole frame.
        val photoFile = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
        FileOutputStream(photoFile).use { outputStream ->
            YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, outputStream)
        }
        // Kept so the "register" branch can pass the saved file to RegisterPhoneActivity.
        filename = photoFile.name
        pathSelfie = photoFile.absolutePath
        // NO_WRAP gives one line without newlines, so lerPhoto can embed the text directly in a
        // JSON string.
        val base64Photo = Base64.encodeToString(photoFile.readBytes(), Base64.NO_WRAP)

        val result = lerToken(base64Photo)
        Log.v("savePreviewPhoto", result.toString())
        runOnUiThread {
            // "refresh" comes from an invalid or expired token and rebuilds the activity.
            // "register" opens registration with the photo and lock. Any other result, including
            // OCR descriptions, exception messages and null, goes to ErrorDoorActivity as
            // errorMsg.
            when (result) {
                "false" -> {} // lerToken já abriu o erro de licença
                "refresh" -> recreate()
                "register" -> {
                    val intent = Intent(context, RegisterPhoneActivity::class.java)
                    intent.putExtra("filename", filename)
                    intent.putExtra("path_selfie", pathSelfie)
                    intent.putExtra("lock", configGuild.lock)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(context, ErrorDoorActivity::class.java)
                    intent.putExtra("errorMsg", result)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Releases the camera first, which stops preview frames during the network work. It fetches a
     * token with the same body as getConfig and forwards the photo to lerPhoto unless the device
     * is unknown. Exceptions return their message, which can be null.
     */
    suspend fun lerToken(base64Photo: String): String? {
        freeCamera("Ler Token")
        camera = null
        Log.v("LER TOKEN", "INICIO")

        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()


            // Defina o corpo da requisição aqui
            val configGuildMAC = getAndroidId(this@MainActivity)
            val body = """{"mac_address": "${configGuildMAC}", "app_version": "${GlobalVariables.currentVersion}"}""".toRequestBody(JSON)

            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/token")
                .post(body)
                .build()

            try {

                client.newCall(request).execute().use { response ->
                    val responseBody = response.body?.string()
                    val gson = Gson()
                    val tokenResponse = gson.fromJson(responseBody, TokenResponse::class.java)
                    Log.v("Token retorna", responseBody.toString())
                    // Any description other than "mac_address not found" counts as success here,
                    // even when token is null and reaches lerPhoto as the text "null".
                    if(tokenResponse.description != "mac_address not found"){
                        val token = tokenResponse.token
                        lerPhoto(base64Photo,token.toString())
                    } else {

                        val intent = Intent(this@MainActivity, ErrorDoorActivity::class.java)
                        intent.putExtra("errorMsg", "Não há licença Guild View registrada para o dispositivo: ${getAndroidId(this@MainActivity)}")
                        // Started from the IO thread. "false" tells savePreviewPhoto that this
                        // screen is already open.
                        startActivity(intent)

                        "false"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.message
            }
        }
    }
        /**
         * Posts the base64 JPEG and app version with a bearer token to the OCR endpoint. "invalid
         * token" and "expired JWT token" become "refresh". Every other answer, successful or not,
         * returns description. Exceptions return their message.
         */
        private suspend fun lerPhoto (base64Photo: String,token:String): String? {
            return withContext(Dispatchers.IO) {
                val client = OkHttpClient()
                val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()

                // Defina o corpo da requisição aqui
                val json = """{"image": "${base64Photo}", "app_version": "${GlobalVariables.currentVersion}"}"""
                // The image is placed through a string template without escaping. Base64 output
                // uses only letters, digits, '+', '/' and '=', so it cannot break the JSON
                // quoting.
                val body = json.toRequestBody(JSON)

                val request = Request.Builder()
                    .url(GlobalVariables.ocrURL + "ocr")
                    .addHeader("authorization", "Bearer $token")
                    .addHeader("User-Agent", "Android")
                    .post(body)
                    .build()

                try {
                    client.newCall(request).execute().use { response ->
                        val responseBody = response.body?.string()
                        val gson = Gson()
                        val photoResponse = gson.fromJson(responseBody, PhotoResponse::class.java)
                        Log.v("responseBody", responseBody.toString())
                        if(photoResponse.status == "success"){
                            photoResponse.description
                        } else if(photoResponse.description == "invalid token" || photoResponse.description == "expired JWT token") {
                            "refresh"
                        }else{
                            photoResponse.description
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message

                }
            }
        }

    /**
     * Can be called repeatedly: with no camera it only sets null and logs. The preview callback is
     * cleared before stopPreview and release, so no frame is delivered during teardown.
     */
    fun freeCamera(place:String){
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        Log.v("Free Camera In", place)
    }

    /**
     * A quick local check first. Only when the system reports an active network that is connected
     * or connecting does it do a real request on the IO dispatcher, so "connecting" alone is not
     * enough.
     */
    private suspend fun hasInternetConnection(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting
        Log.v("Internet Test", "isConnected: $isConnected")

        return if(isConnected){
            withContext(Dispatchers.IO) {
                pingInternet()
            }
        } else {
            Log.v("Internet Test", "No active network connection")

            false
        }
    }

    // Qualquer resposta HTTP do servidor conta como internet
    private fun pingInternet(): Boolean {
        // execute() only throws on transport failure, so a 404 or 500 still returns true. use
        // closes the response. Exceptions other than IOException are not caught here.
        val request = Request.Builder().url(GlobalVariables.baseURL).build()
        return try {
            OkHttpClient().newCall(request).execute().use { true }
        } catch (e: IOException) {
            Log.v("Internet Test", "Ping falhou: ${e.message}")
            false
        }
    }
}
