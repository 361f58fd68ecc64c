/*
 * Asks for a phone number on the on-screen KeyboardService and registers it at the register-phone
 * endpoint, using a bearer token fetched just before. The filename and path_selfie extras this
 * activity received are sent with it. confirmaEnvia checks for at least ten digits, shows the
 * progress bar and runs registerPhone in a main-thread coroutine that moves to IO for the network.
 * A reply with status register moves on to RegisterCPFActivity carrying phone, filename,
 * path_selfie, route and lock; anything else opens ErrorDoorActivity with the reply's description.
 * As on the CPF screen, back is swallowed and an idle timer posted in onResume and removed in
 * onPause returns to MainActivity after 120 seconds.
 */
package br.com.selnetro.view

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import br.com.prinovan.alterviews.KeyboardService

import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

lateinit var pathSelfie: String

lateinit var filename: String

class RegisterPhoneActivity : AppCompatActivity()  {

    /**
     * onDestroy cancels this scope, while confirmaEnvia launches on its own
     * CoroutineScope(Dispatchers.Main), which that cancel does not reach.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private lateinit var customKeyboardView: KeyboardService
    private lateinit var textEditPhone: EditText
    lateinit var mainHandler: Handler
    lateinit var runnable: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing true enables the callback at once, and its empty body consumes every back press.
        onBackPressedDispatcher.addCallback(this, true) {
            // Não faz nada ao apertar o BTN_Voltar
        }

        setContentView(R.layout.activity_register_phone)

        //Tecla - Acionar o teclado ao clicar em qualquer parte do componente TextEditPhone
        customKeyboardView = findViewById(R.id.keyboard_view)

        textEditPhone = findViewById(R.id.editTextPhone)
        // Configure o EditText para usar o KeyboardService
        customKeyboardView.setEditText(textEditPhone)

        // TYPE_NULL keeps the system keyboard closed for this field; input arrives from
        // KeyboardService.
        textEditPhone.inputType = InputType.TYPE_NULL
        textEditPhone.isFocusableInTouchMode = true
        textEditPhone.isFocusable = true
        textEditPhone.isClickable = true

        // Mostrar o keyboard ao ganhar foco
        textEditPhone.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                customKeyboardView.visibility = View.VISIBLE
                hideKeyboard()
            }
        }
        Log.v("teclado funionando", customKeyboardView.toString())
        // Mostrar o keyboard ao clicar
        textEditPhone.setOnClickListener {
            customKeyboardView.visibility = View.VISIBLE
            hideKeyboard()
            textEditPhone.inputType = InputType.TYPE_CLASS_NUMBER
        }

        // CÓDIGO /campo de ajuste da altura do teclado
        val keyboardView =
            findViewById<View>(R.id.keyboard_view) // ID do componente de teclado personalizado

        // Obter os parâmetros de layout atuais para ajustar o tamanho exato
        val layoutParams = keyboardView.layoutParams
        // In pixels, so the keyboard's physical height varies with screen density.
        layoutParams.height = 200
        keyboardView.layoutParams = layoutParams

        mainHandler = Handler(Looper.getMainLooper())
        // CLEAR_TOP finishes whatever sits above an existing MainActivity in the task; finish()
        // closes this screen in any case.
        runnable = Runnable {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        val homeAppLayout = findViewById<View>(R.id.homeapp)
        homeAppLayout.setBackgroundColor(Color.parseColor(configGuild.backgroundColor))
        val imageUrl = configGuild.logo
        val theImageView = findViewById<ImageView>(R.id.imageView)
        val textViewText0 = findViewById<TextView>(R.id.textViewText0)
        textViewText0.setTextColor(Color.parseColor(configGuild.text1Color)) //Títulos

        val textViewText1 = findViewById<TextView>(R.id.textViewText1)
        textViewText1.setTextColor(Color.parseColor(configGuild.text1Color)) //Títulos

        val vbtConfirmaPhone = findViewById<TextView>(R.id.btConfirmaPhone)
        vbtConfirmaPhone.setTextColor(Color.parseColor(configGuild.text1Color)) //texto botao

        val intColorbtConfirmaPhone = Color.parseColor(configGuild.text2Color) //fundo botao

        val colorStateList1 = ColorStateList.valueOf(intColorbtConfirmaPhone)// Para bg tint

        ViewCompat.setBackgroundTintList(vbtConfirmaPhone, colorStateList1)// Para bg tint

        // btConfirma below is this same btConfirmaPhone view. A view keeps only its last
        // OnClickListener, so this one is replaced and taps run confirmaEnvia.
        vbtConfirmaPhone.setOnClickListener {
            handleEnterAction()
        }
        Glide.with(this).load(imageUrl).into(theImageView)


        Log.v("filename in RegisterPhone", "vai pegar")
        // Recuperar o valor dentro do Bundle, pode ser nulo
        val filename = intent.getStringExtra("filename").toString()
        Log.v("filename in RegisterPhone", filename)

        var btConfirma = findViewById<Button>(R.id.btConfirmaPhone)
        var btCancela = findViewById<Button>(R.id.btCencelarPhone)
        // Same view as before; setEditText is called on it again before the enter listener is
        // attached.
        textEditPhone = findViewById<EditText>(R.id.editTextPhone)

        // The keyboard_view of the layout: its done key sends the phone as the button does.
        customKeyboardView.setEditText(textEditPhone)
        // The custom keyboard's enter key, the confirm button and the editor's done action all
        // lead to confirmaEnvia.
        customKeyboardView.setOnEnterPressListener {
            // Ação a ser executada quando a tecla Enter é pressionada
            confirmaEnvia()
        }
        btConfirma.setOnClickListener {
            confirmaEnvia()
        }

        btCancela.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }

        val editTextPhone = findViewById<EditText>(R.id.editTextPhone)

        // Filter to allow only numeric input
        val numericFilter = InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                if (!Character.isDigit(source[i])) {
                    return@InputFilter ""
                }
            }
            null
        }
        // Apply numeric filter
        textEditPhone.filters = arrayOf(numericFilter)
        // Set input filter for max length, keeping the numeric filter
        val maxLengthFilter = InputFilter.LengthFilter(11) // Ajuste o tamanho máximo conforme necessário
        // editTextPhone and textEditPhone are the same view, so this array replaces the one set
        // just above while keeping the digit rule and adding the eleven-character cap.
        editTextPhone.filters = arrayOf<InputFilter>(numericFilter, maxLengthFilter)

        editTextPhone.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                confirmaEnvia()
                true
            } else {
                false }
        }

    }

    private fun handleEnterAction() {
        val phoneNumber = textEditPhone.text.toString()
        validatePhoneNumber(phoneNumber)
    }

    private fun validatePhoneNumber(phoneNumber: String?): Boolean {
        // Valida apenas o tamanho do número
        return phoneNumber?.length == 10
    }

    /**
     * Only a lower bound is checked here, and the length filter caps entry at eleven. Ten digits
     * (area code plus eight) and eleven (area code plus nine) both pass.
     */
    fun confirmaEnvia() {
        var valid = true
        val phoneNumber = textEditPhone.text.toString()

        if (phoneNumber.length < 10) {
            Toast.makeText(
                this,
                "Digite seu telefone corretamente com DDD, somente os números! .",
                Toast.LENGTH_SHORT
            ).show()
            valid = false
        }

        if (valid) {
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE
            progressBar.bringToFront()
            // Runs on the main thread. registerPhone moves to IO for the network calls and returns
            // here, so the views and startActivity are used on the UI thread. A null reply makes
            // jsonResponse null, and reading status then throws.
            CoroutineScope(Dispatchers.Main).launch {
                val resultRegisterPhone = registerPhone()
                val jsonResponse =
                    Gson().fromJson(resultRegisterPhone, MainActivity.PhotoResponse::class.java)

                Log.v("resultRegisterPhone", resultRegisterPhone.toString())
                val status = jsonResponse.status
                Log.v("regPhone status", status.toString())
                Log.v("regPhone phone", textEditPhone.text.toString())
                Log.v("regPhone route", jsonResponse.route.toString())
                Log.v("regPhone filename", intent.getStringExtra("filename").toString())
                Log.v("regPhone path_selfie", jsonResponse.path_selfie.toString())
                Log.v("regPhone lock", intent.getStringExtra("lock").toString())
                // These come straight from the starting intent and may be null; putExtra passes a
                // null along as it is.
                val lock = intent.getStringExtra("lock")
                val filename = intent.getStringExtra("filename")
                // Verificar a resposta e tomar a decisão
                if (status == "register") {
                    // The phone is read from the field again at this point, not taken from the
                    // value checked before the request.
                    val intent =
                        Intent(this@RegisterPhoneActivity, RegisterCPFActivity::class.java)
                    intent.putExtra("status", status)
                    intent.putExtra("phone", textEditPhone.text.toString())
                    intent.putExtra("route", jsonResponse.route)
                    intent.putExtra("filename", filename)
                    intent.putExtra("path_selfie", jsonResponse.path_selfie)
                    intent.putExtra("lock", lock)

                    startActivity(intent)
                } else {
                    val intent =
                        Intent(this@RegisterPhoneActivity, ErrorDoorActivity::class.java)
                    // description is null when the reply lacks it.
                    intent.putExtra("errorMsg", jsonResponse.description)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Same token request as on the CPF screen, parsed into MainActivity.TokenResponse. Any failure
     * prints a stack trace and yields null.
     */
    private suspend fun lerToken(): String? {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

            var configGuildMAC = getAndroidId(this@RegisterPhoneActivity)

            // The JSON is built by string interpolation, so the values are not escaped.
            var json =
                """{"mac_address": "$configGuildMAC", "app_version": "${GlobalVariables.currentVersion}"}"""

            val requestBody = json.toRequestBody(MEDIA_TYPE)

            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/token")
                .post(requestBody)
                .build()

            try {
                client.newCall(request).execute().use { response ->
                    val responseBody = response.body?.string()
                    // Parse the JSON response
                    val gson = Gson()
                    val tokenResponse = gson.fromJson(responseBody, MainActivity.TokenResponse::class.java)
                    tokenResponse.token
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * The value returned here is sent as mac_address in the token request.
     */
    fun getAndroidId(context: Context): String {
        val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return androidId
    }


    /**
     * All three form fields are read when the call runs, and toString turns a missing extra into
     * the text null.
     */
    private suspend fun registerPhone(): String? {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            Log.v("RegisterPhone ", "intent filename")

            val filename = intent.getStringExtra("filename").toString()
            Log.v("RegisterPhone filename use", "ok")
            Log.v("filename on PhoneActivity", filename)
            Log.v(
                "RegisterPhone path_selfie",
                intent.getStringExtra("path_selfie").toString()
            )

            val formBody = FormBody.Builder()
                .add("phone", textEditPhone.text.toString())
                .add("filename", intent.getStringExtra("filename").toString())
                .add("path_selfie", intent.getStringExtra("path_selfie").toString())
                .build()

            // A fresh token is requested for every registration. If that request fails, lerToken
            // yields null, and "null" is sent after "Bearer".
            val token = lerToken()

            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/register-phone")
                .addHeader("Authorization", "Bearer $token")
                .post(formBody)
                .build()

            // The body is returned whatever the HTTP status. After an exception, the exception's
            // message, possibly null, is returned in place of a body.
            try {
                client.newCall(request).execute().use { response ->
                    response.body?.string()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                e.message
            }
        }
    }

    private fun hideKeyboard() {
        // Esconder o keyboard virtual do sistema ao mostrar o customizado
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        // The cast uses as?, so a missing input service just skips hiding the system keyboard.
        imm?.hideSoftInputFromWindow(textEditPhone.windowToken, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(runnable)
        // Encerra o escopo de coroutine ao destruir a activity
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Restarted on every resume and never reset by input, so the screen returns to
        // MainActivity 120 seconds after it comes back to the foreground.
        mainHandler.postDelayed(runnable, 120000) // 120000 milliseconds = 120 segundos
    }

    override fun onPause() {
        super.onPause()
        // Stops the timer while another screen is in front.
        mainHandler.removeCallbacks(runnable)
    }
}
