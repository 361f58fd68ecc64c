/*
 * Takes a CPF typed on the on-screen KeyboardService, checks its length and check digits, and
 * posts it to the register-cpf endpoint under GlobalVariables.baseURL along with the lock,
 * filename and phone extras this activity was started with. confirmaEnvio runs the checks and, on
 * an IO coroutine, calls registerCPF, which first asks lerToken for a bearer token and then posts
 * the form. The raw reply picks the next screen: open_door goes to SuccessDoorActivity, and the
 * register-mae and register-age routes go to ConfirmaMaeActivity and ConfirmaIdadeActivity with
 * three answers and the right one. Anything else goes to ErrorDoorActivity. The back button is
 * swallowed, and an idle timer started in onResume and removed in onPause returns to MainActivity
 * after 120 seconds.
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import br.com.prinovan.alterviews.KeyboardService

import com.bumptech.glide.Glide
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class RegisterCPFActivity : AppCompatActivity() {   

    /**
     * onDestroy cancels this scope, but confirmaEnvio launches its request on a separate
     * CoroutineScope(Dispatchers.IO), which that cancel does not reach.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * mainHandler and runnable are set in onCreate; onResume, onPause and onDestroy use them and
     * would throw if they ran before that.
     */
    lateinit var mainHandler: Handler
    lateinit var runnable: Runnable
    private lateinit var customKeyboardView: KeyboardService
    private lateinit var textEditCPF: EditText

    /**
     * confirmaEnvio and registerCPF both read the CPF through this getter.
     */
    fun getTextEditCPF(): EditText = textEditCPF

    fun setTextEditCPF(editText: EditText) {
        textEditCPF = editText
    }


    private fun validatePhoneNumber(phoneNumber: String?): Boolean {
        return phoneNumber != null && phoneNumber.length == 10
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Intercepta o botão voltar
        onBackPressedDispatcher.addCallback(this) {}
        setContentView(R.layout.activity_register_cpf)

        val editTextCPF: EditText = findViewById(R.id.editTextCPF)

        customKeyboardView = findViewById<KeyboardService>(R.id.keyboard_view)
        textEditCPF = findViewById<EditText>(R.id.editTextCPF)
        customKeyboardView.setEditText(textEditCPF)

        // TYPE_NULL stops the system soft keyboard from opening for this field, since input comes
        // from KeyboardService. The focus and click flags keep the field selectable all the same.
        textEditCPF.inputType = InputType.TYPE_NULL
        textEditCPF.isFocusableInTouchMode = true
        textEditCPF.isFocusable = true
        textEditCPF.isClickable = true

        // Focus alone, without a click, is enough to show the custom keyboard and hide the system
        // one.
        textEditCPF.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                customKeyboardView.visibility = View.VISIBLE
                hideKeyboard()
            }
        }
        Log.v("teclado funionando",customKeyboardView.toString())


        
        textEditCPF.setOnClickListener {
           // Mostra o teclado personalizado se estiver escondido
            customKeyboardView.visibility = View.VISIBLE
            hideKeyboard()
            // From the first tap on, the field's input type is numeric instead of TYPE_NULL.
            textEditCPF.inputType = InputType.TYPE_CLASS_NUMBER

        }

        val keyboardView = findViewById<View>(R.id.keyboard_view)
        val layoutParams = keyboardView.layoutParams
                // LayoutParams.height is in pixels, so the keyboard's physical height changes with
                // screen density.
                layoutParams.height = 200 // Ajuste para o tamanho desejado
        keyboardView.layoutParams = layoutParams
        

        mainHandler = Handler(Looper.getMainLooper())

        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it are finished; finish() closes this one in any case.
        runnable = Runnable {
            // Create an Intent to start MainActivity
            val intent = Intent(this, MainActivity::class.java)
            // Start MainActivity in a new task and clear any activities above it
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Start the activity
            startActivity(intent)
            // Finish the current activity
            finish()
        }




        //esta parte é a alteração de parametros-------------------------

        val imageUrl = configGuild.logo

        val theImageView: ImageView = findViewById(R.id.imageView)
        val homeAppLayout = findViewById<View>(R.id.homeapp)
        // Nothing catches parse errors here, so a color string Color.parseColor cannot read makes
        // onCreate throw.
        homeAppLayout.setBackgroundColor(Color.parseColor(configGuild.backgroundColor))

        val textViewText0: TextView = findViewById(R.id.textViewText0)
        textViewText0.setTextColor(Color.parseColor(configGuild.text1Color))

        val textViewText1: TextView = findViewById(R.id.textViewText1)
        textViewText1.setTextColor(Color.parseColor(configGuild.text1Color))

        // btConfirmCPF is looked up again as a Button below. Both names refer to the same view,
        // which gets the tint here and the click handler there.
        val vbtConfirmCPF: TextView = findViewById(R.id.btConfirmCPF)
        val btCancelarCPF: TextView = findViewById(R.id.btCencelarCPF)
        vbtConfirmCPF.setTextColor(Color.parseColor(configGuild.text1Color))
        // Cor vinda da API
        val btConfirmCPFColor: Int = Color.parseColor(configGuild.text2Color)
        val colorStateList = ColorStateList.valueOf(btConfirmCPFColor)
       // Defina a lista de cores para o TextView
        ViewCompat.setBackgroundTintList(vbtConfirmCPF, colorStateList)

        Glide.with(this).load(imageUrl).into(theImageView)


        //esta parte é a alteração do botao-------------------------
        val btConfirmCPF = findViewById<Button>(R.id.btConfirmCPF)
        setTextEditCPF(findViewById(R.id.editTextCPF))
        // Tapping confirm and pressing done or enter in the field both end in confirmaEnvio.
        btConfirmCPF.setOnClickListener {
            confirmaEnvio()
        }

        //esta parte é a alteração do botao-------------------------
        btCancelarCPF.setOnClickListener {
            // MainActivity is started without flags and this activity is not finished, so it stays
            // on the back stack.
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }


        /**
         * Preenchimento só com NUMEROS
         */
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            for (i in start until end) {
                if (!Character.isDigit(source[i])) {
                    return@InputFilter ""
                }
            }
            null
        }
        // Caps the field at eleven characters, the length of a CPF.
        editTextCPF.filters = arrayOf(InputFilter.LengthFilter(11))

        editTextCPF.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // Returning true marks the action as handled, so the editor does not also run its
            // default action.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Check if the "Enter" key is pressed
                if (actionId ==  EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                    // Handle the Enter action as a regular button click
                    confirmaEnvio()
                    return true
                }
                return false
            }
        })

    }
    private fun handleEnterAction() {
        val phoneNumber = textEditCPF.text.toString()

        validatePhoneNumber(phoneNumber)
    }

    /**
     * The checks do not stop at the first failure, so one tap can raise several toasts. An empty
     * field fails the empty, too-short and check-digit tests and shows three; ten digits show two.
     * Only when all checks pass is the progress bar shown and the request started.
     */
    fun confirmaEnvio(){
        //VALIDA CPF ----------------------------------------
        var checkForm = true
        if (getTextEditCPF().text.toString().length < 1) {
            val textHint = "Digite seu CPF e depois clique no botão CONFIRMAR!"
            Toast.makeText(
                    this,
                    textHint,
                    Toast.LENGTH_SHORT
                ).show()
                checkForm = false
        } 
        if(getTextEditCPF().text.toString().length < 11){
            val textHint = "Parece que você esqueceu algum número! ."
            Toast.makeText(
                    this,
                    textHint,
                    Toast.LENGTH_SHORT
                ).show()
            checkForm = false   
        }
        if(getTextEditCPF().text.toString().length > 11){
            val textHint = "Parece que tem número demais nesse CPF! ."
            Toast.makeText(
                    this,
                    textHint,
                    Toast.LENGTH_SHORT
                ).show()
            checkForm = false                 
        }

        var isValid = isValidCPF(getTextEditCPF().text.toString())
        // Verifica se o CPF ñ é válido 
        if (!isValid) {
            val textHint = "Digite um CPF válido!." 
            Toast.makeText(
                this,
                textHint,
                Toast.LENGTH_SHORT 
            ).show()
            checkForm = false
        }

        if(checkForm){

            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE
            // bringToFront lifts the bar above its siblings in the same parent so it is drawn over
            // them.
            progressBar.bringToFront()


            // This scope is not tied to the activity, so the request and the screen change that
            // follows go on even if the user has left.
            CoroutineScope(Dispatchers.IO).launch {
                val resultRegisterCPF =   registerCPF()
                Log.v("resultRegisterCPF", resultRegisterCPF.toString())
                var checkJson = false

                    // registerCPF returns either the response body or, after an exception, that
                    // exception's message. This branch is taken only when that text is exactly
                    // timeout; a null result is compared as the text null.
                    if(resultRegisterCPF.toString()=="timeout"){
                        var intent = Intent(this@RegisterCPFActivity, ErrorDoorActivity::class.java)
                        intent.putExtra("errorMsg",  "Não foi possível validar o CPF (timeout)")
                        this@RegisterCPFActivity.startActivity(intent)
                    }else{
                          // readTree only checks that the text parses as JSON. A non-JSON body or
                          // exception message shows the alert on the UI thread and ends the flow
                          // without leaving this screen.
                          checkJson = try {
                                // o try e o catch se prestam a validar o Json vindo da API
                                val objectMapper = ObjectMapper()
                                objectMapper.readTree(resultRegisterCPF)
                                Log.v("checkJson", true.toString())
                                true
                            } catch (e: JsonProcessingException) {
                                Log.e("Erro JSON ObjectMapper", e.message.toString())
                                runOnUiThread {
                                    AlertDialog.Builder(this@RegisterCPFActivity)
                                        .setTitle("Token")
                                        .setMessage( "ERRO")
                                        .setPositiveButton("OK", null)
                                        .show()
                                }
                                false
                            }

                        if(checkJson){
                            Log.v("jsonResponse", "Iniciando")
                            val objectMapper = jacksonObjectMapper()
                            // jacksonObjectMapper fails by default on properties that CPFResponse
                            // does not declare, and nothing here catches that, so such a reply
                            // ends the coroutine with an exception.
                            val cpfResponse: CPFResponse = objectMapper.readValue(resultRegisterCPF.toString())
                            Log.v("jsonResponse", "passei")

                            // Picks the next screen from the reply: status open_door is checked
                            // first, then route, and every other combination is treated as an
                            // error that carries description.
                            if(cpfResponse.status == "open_door"){
                                var intent = Intent(this@RegisterCPFActivity, SuccessDoorActivity::class.java)
                                intent.putExtra("status","open_door")
                                intent.putExtra("description",cpfResponse.description )
                                this@RegisterCPFActivity.startActivity(intent)
                            }else{
                                if(cpfResponse.route == "/api/door/register-mae"){ 
                                    Log.v("RegCPF Full", resultRegisterCPF.toString())
                                    Log.v("RegCPF lock ", this@RegisterCPFActivity.intent.getStringExtra("lock").toString())
                                    Log.v("RegCPF filename ", this@RegisterCPFActivity.intent.getStringExtra("filename").toString())
                                    Log.v("RegCPF cpf ", getTextEditCPF().text.toString())
                                    Log.v("RegCPF transaction_id", cpfResponse.transaction_id.toString())
                                    Log.v("RegCPF customer_name", cpfResponse.customer_name.toString())
                                    // answers[0] to answers[2] require at least three answers in
                                    // the reply; with fewer, the index throws before any screen is
                                    // started.
                                    Log.v("RegCPF ans1 ", cpfResponse.answers[0])
                                    Log.v("RegCPF ans2 ", cpfResponse.answers[1])
                                    Log.v("RegCPF ans3 ", cpfResponse.answers[2])
                                    Log.v("RegCPF ans right ", cpfResponse.right_answer.toString())

                                    // getStringExtra returns null for a missing extra, and
                                    // toString turns that into the text null, which is what gets
                                    // passed on.
                                    val lock = this@RegisterCPFActivity.intent.getStringExtra("lock").toString()
                                    val filename = this@RegisterCPFActivity.intent.getStringExtra("filename").toString()
                                    val cpf = getTextEditCPF().text.toString()
                                    val transaction_id = cpfResponse.transaction_id.toString()
                                    // For this route the customer name, not description, is
                                    // forwarded under the description key.
                                    val description = cpfResponse.customer_name.toString()
                                    var phone = this@RegisterCPFActivity.intent.getStringExtra("phone").toString()
                                    Log.v("RegCPF ans phone ", phone)
                                    var intent = Intent(this@RegisterCPFActivity, ConfirmaMaeActivity::class.java)
                                    intent.putExtra("lock", lock)
                                    intent.putExtra("filename", filename)
                                    intent.putExtra("cpf", cpf)   
                                    intent.putExtra("phone", phone)   
                                    intent.putExtra("transaction_id", transaction_id)
                                    intent.putExtra("description",description)   
                                    intent.putExtra("status", cpfResponse.status)   
                                    intent.putExtra("route", cpfResponse.route)   
                                    intent.putExtra("answer1", cpfResponse.answers[0])   
                                    intent.putExtra("answer2", cpfResponse.answers[1])   
                                    intent.putExtra("answer3", cpfResponse.answers[2])   
                                    intent.putExtra("right_answer", cpfResponse.right_answer)
                                    this@RegisterCPFActivity.startActivity(intent)

                                }else{

                                    // Same hand-off as above, aimed at ConfirmaIdadeActivity. Here
                                    // description is put straight from customer_name, so a missing
                                    // name travels as null rather than the text null.
                                    if(cpfResponse.route == "/api/door/register-age"){ 
                                        Log.v("registerMae", "passei")
                                        Log.v("RegMae lock ", this@RegisterCPFActivity.intent.getStringExtra("lock").toString())
                                        Log.v("RegMae filename ", this@RegisterCPFActivity.intent.getStringExtra("filename").toString())
                                        Log.v("RegCPF cpf ", getTextEditCPF().text.toString())
                                        Log.v("RegIdade transaction_id", cpfResponse.transaction_id.toString())
                                        Log.v("RegMae ans1 ", cpfResponse.answers[0])
                                        Log.v("RegMae ans2 ", cpfResponse.answers[1])
                                        Log.v("RegMae ans3 ", cpfResponse.answers[2])
                                        Log.v("RegMae ans right ", cpfResponse.right_answer.toString())
                                        val lock = this@RegisterCPFActivity.intent.getStringExtra("lock").toString()
                                        val filename = this@RegisterCPFActivity.intent.getStringExtra("filename").toString()
                                        val cpf = getTextEditCPF().text.toString()
                                        var phone = this@RegisterCPFActivity.intent.getStringExtra("phone").toString()
                                        var intent = Intent(this@RegisterCPFActivity, ConfirmaIdadeActivity::class.java)
                                        intent.putExtra("lock", lock)
                                        intent.putExtra("filename", filename)
                                        intent.putExtra("cpf", cpf)
                                        intent.putExtra("phone", phone)                                           
                                        intent.putExtra("description", cpfResponse.customer_name)
                                        intent.putExtra("transaction_id", cpfResponse.transaction_id.toString())
                                        intent.putExtra("status", cpfResponse.status)                                        
                                        intent.putExtra("route", cpfResponse.route)                                          
                                        intent.putExtra("answer1", cpfResponse.answers[0])                                           
                                        intent.putExtra("answer2", cpfResponse.answers[1])                                           
                                        intent.putExtra("answer3", cpfResponse.answers[2])                                           
                                        intent.putExtra("right_answer", cpfResponse.right_answer)
                                        this@RegisterCPFActivity.startActivity(intent)                                                                      
                                    }else{ 
                                            // Any status other than open_door with a route other
                                            // than the two above lands here, and description
                                            // becomes the error text.
                                            Log.e("jsonResponse", "cai no else " + resultRegisterCPF.toString())
                                            var intent: Intent = Intent(this@RegisterCPFActivity, ErrorDoorActivity::class.java).apply {
                                                putExtra("errorMsg", cpfResponse.description.toString())
                                            }
                                            this@RegisterCPFActivity.startActivity(intent)

                                
                                    }

                               }
                            }
                      }
                }
            }
        } 
    }

    /**
     * Non-digits are dropped first, so a masked value like 123.456.789-09 is checked the same as
     * 12345678909. Eleven identical digits are rejected up front because such numbers pass the
     * check-digit arithmetic: 11111111111 gives 1 for both digits. The first check digit comes
     * from digits one to nine, and the second from those nine plus the first check digit.
     */
    fun isValidCPF(cpf: String): Boolean {
        val cpfWithoutMask = cpf.filter { it.isDigit() }

        if (cpfWithoutMask.length != 11 || cpfWithoutMask.all { it == cpfWithoutMask[0] }) {
            return false
        }

        val numbers = cpfWithoutMask.map { it.toString().toInt() }

        val verifierDigit1 = calculateCPFVerifierDigit(numbers.subList(0, 9))
        val verifierDigit2 = calculateCPFVerifierDigit(numbers.subList(0, 9) + verifierDigit1)

        return verifierDigit1 == numbers[9] && verifierDigit2 == numbers[10]
    }

    /**
     * Weights run down from size+1 to 2, so nine digits get 10..2 and ten get 11..2. For
     * 1,2,3,4,5,6,7,8,9 the sum is 210 and 210 mod 11 is 1; a remainder below 2 gives 0. Appending
     * that 0 and weighting by 11..2 gives 255, remainder 2, so the second digit is 9, which makes
     * 12345678909 pass.
     */
    fun calculateCPFVerifierDigit(numbers: List<Int>): Int {
        val factor = numbers.size + 1

        val productSum =  numbers.mapIndexed { index, number -> number * (factor - index) }.sum()
        val remainder = productSum % 11

        return if (remainder < 2) 0 else 11 - remainder
    }

    /**
     * Every field has a default, so a reply missing any of them still deserializes, with answers
     * left as an empty array.
     */
    data class CPFResponse(
        val description: String? = null,
        val customer_name: String? = null,
        val transaction_id: String? = null,
        val status: String? = null,
        val answers: Array<String> = arrayOf(),
        val route: String? = null,
        val right_answer: String? = null
    )
    /**
     * Posts the device's ANDROID_ID as mac_address, together with the app version, as JSON to the
     * token endpoint and returns the reply's token field. Any failure along the way yields null
     * instead of throwing.
     */
    private suspend fun lerToken(): String? {
        return withContext(Dispatchers.IO) {
            val url = GlobalVariables.baseURL + "api/door/token"
            val client = OkHttpClient()
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
            val configGuildMAC = getAndroidId(this@RegisterCPFActivity)
            // The JSON is built by string interpolation, so the values are not escaped.
            val body = """{"mac_address": "${configGuildMAC}", "app_version": "${GlobalVariables.currentVersion}"}"""
                .toRequestBody(mediaType)

            val request = Request.Builder()
                .url(url)
                .post(body)
                .build()

            try {
                client.newCall(request).execute().use { response ->
                    val responseBody = response.body?.string()

                    val gson = Gson()
                    val tokenResponse = gson.fromJson(responseBody, TokenResponse::class.java)
                    tokenResponse.token
                }
            } catch (e: Exception) {
                null
            }
        }
    }
  
    /**
     * Gson fills this by reflection, so if the reply lacks token the field can still end up null
     * despite its non-null type.
     */
    data class TokenResponse(
        val token: String
    )
    /**
     * On Android 8 and later ANDROID_ID also differs by app signing key and user; it is the value
     * the server receives as mac_address.
     */
    fun getAndroidId (context: Context): String {
        return Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID)
    }
    /**
     * Builds the form before fetching a token, then posts it with that token in a bearer header.
     * The body is returned whatever the HTTP status, so an error body still goes on to the JSON
     * check. After an exception, the exception's message, possibly null, is returned instead.
     */
    private suspend fun registerCPF(): String? {
        return withContext(Dispatchers.IO) {
            val url = GlobalVariables.baseURL + "api/door/register-cpf"
            val client = OkHttpClient()
            Log.v("RgCPF post cpf", getTextEditCPF().text.toString())
            Log.v("RgCPF post lock", intent.getStringExtra("lock").toString())
            Log.v("RgCPF post filename", intent.getStringExtra("filename").toString())
            Log.v("RgCPF post phone", intent.getStringExtra("phone").toString())
            val formBody = FormBody.Builder()
                .add("cpf", getTextEditCPF().text.toString())
                .add("lock", intent.getStringExtra("lock").toString())
                .add("filename", intent.getStringExtra("filename").toString())
                .add("phone", intent.getStringExtra("phone").toString())
                .build()

            // If lerToken fails, the header carries Bearer null.
            val token = lerToken()

            val request = Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer ${token}")
                    .post(formBody)
                    .build()

                try {
                    client.newCall(request).execute().use { response ->
                        val responseBody = response.body?.string()
                        Log.e("responseBody", responseBody.toString())
                        responseBody
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    e.message
                }
        }
    }
    /**
     * Hides the system soft keyboard for the CPF field's window. The cast uses as?, so a missing
     * service just skips the call.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(textEditCPF.windowToken, 0)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removing the idle timer here keeps it from starting MainActivity after this activity is
        // destroyed.
        mainHandler.removeCallbacks(runnable)
        coroutineScope.cancel() // Cancel any ongoing coroutines when the activity is destroyed
        
    }

 override fun onResume() {
        // Post this job in the handler to be started in 120 seconds
        super.onResume()
        // Each resume schedules a fresh 120-second return to MainActivity. Nothing in this class
        // resets it on typing, so it fires 120 seconds after the screen came back, whatever the
        // user is doing.
        mainHandler.postDelayed(runnable, 120000)

    }

    override fun onPause() {
        super.onPause()
        // Cleared when the activity leaves the foreground, so the return never fires over another
        // screen.
        mainHandler.removeCallbacks(runnable)
        // Cancel jobs when the activity is out of sight,
        // so no call will be done when the user does not care
    }
}
