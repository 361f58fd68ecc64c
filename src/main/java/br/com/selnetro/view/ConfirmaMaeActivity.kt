/*
 * Runs a quiz screen where the user must pick the correct mother's name from three options passed
 * in the launching intent, then reports a correct pick to the server. A click compares the button
 * label with the right_answer extra. A wrong pick opens ErrorDoorActivity at once. A right pick
 * starts a main-thread coroutine that gets a token through lerToken and posts the answer through
 * registerMaeRequest and registerResposta on the IO dispatcher. The JSON reply then chooses the
 * success screen, the age question in ConfirmaIdadeActivity, or an error. A two-minute inactivity
 * timer, armed in onResume and removed in onPause, sends the user back to MainActivity.
 */
package br.com.selnetro.view

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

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

class ConfirmaMaeActivity : AppCompatActivity() {
    /**
     * Built in onCreate and posted in onResume, which the activity lifecycle always runs after
     * onCreate, so the lateinit is set before use.
     */
    lateinit var runnable: Runnable
    lateinit var mainHandler: Handler
    lateinit var nomePessoa: String
    lateinit var rightAnswer: String
    /**
     * Bound to the main dispatcher and cancelled in onDestroy, so a coroutine still waiting on the
     * network stops with the activity.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    override fun onCreate(savedInstanceState: Bundle?) {
        // The empty, enabled callback added next consumes every back press, so the system back
        // action does nothing on this screen.
        super.onCreate(savedInstanceState)
        //desativando botão de voltar do celular
        onBackPressedDispatcher.addCallback(this, true) {
        }
        setContentView(R.layout.activity_confirma_mae)

        mainHandler = Handler(Looper.getMainLooper())
        // Timeout action: CLEAR_TOP removes activities above an existing MainActivity in the task,
        // and finish drops this screen as well.
        runnable = Runnable {

            val intent = Intent(this, MainActivity::class.java);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()

        }

        val homeAppLayout = findViewById<View>(R.id.homeapp)
        // Colors come from the shared configGuild; Color.parseColor throws
        // IllegalArgumentException on a string it can't parse, which would stop onCreate here.
        homeAppLayout.setBackgroundColor(Color.parseColor(configGuild.backgroundColor))
        //obtendo URL do logo
        val imageUrl = configGuild.logo
        // obtendo id do ImageView
        val theImageView = findViewById<ImageView>(R.id.imageView)

        val textViewText1 = findViewById<TextView>(R.id.textView4)
        textViewText1.setTextColor(Color.parseColor(configGuild.text1Color))

        val textViewText5 = findViewById<TextView>(R.id.textView5)
        textViewText5.setTextColor(Color.parseColor(configGuild.text1Color))

        //setando resposta 1
        val btOptMae1 = findViewById<TextView>(R.id.btOptMae1)
        btOptMae1.setTextColor(Color.parseColor(configGuild.text1Color))
        // All three answer buttons get the same text1Color label color and text2Color background
        // tint.
        val colorInt1 = Color.parseColor(configGuild.text2Color)
        val colorStateList1 = ColorStateList.valueOf(colorInt1)
        ViewCompat.setBackgroundTintList(btOptMae1, colorStateList1)

        //setando resposta 2
        val btOptMae2 = findViewById<TextView>(R.id.btOptMae2)
        btOptMae2.setTextColor(Color.parseColor(configGuild.text1Color))
        val colorInt2 = Color.parseColor(configGuild.text2Color)
        val colorStateList2 = ColorStateList.valueOf(colorInt2)
        ViewCompat.setBackgroundTintList(btOptMae2, colorStateList2)

        //setando resposta 3
        val btOptMae3 = findViewById<TextView>(R.id.btOptMae3)
        btOptMae3.setTextColor(Color.parseColor(configGuild.text1Color))
        val colorInt3 = Color.parseColor(configGuild.text2Color)
        val colorStateList3 = ColorStateList.valueOf(colorInt3)
        ViewCompat.setBackgroundTintList(btOptMae3, colorStateList3)

        //mostrando logo
        Glide.with(this)
            .load(imageUrl)
            .into(theImageView)

        // These are the same views as btOptMae1 to btOptMae3 above, looked up again as Button to
        // set labels and click listeners.
        val btNomeMae1 = findViewById<Button>(R.id.btOptMae1)
        val btNomeMae2 = findViewById<Button>(R.id.btOptMae2)
        val btNomeMae3 = findViewById<Button>(R.id.btOptMae3)
        btNomeMae1.text = intent.getStringExtra("answer1")
        btNomeMae2.text = intent.getStringExtra("answer2")
        btNomeMae3.text = intent.getStringExtra("answer3")
        // Kotlin's toString on a null extra gives the text "null", so a missing description shows
        // "Prazer, null" and a missing right_answer becomes the string "null".
        nomePessoa = intent.getStringExtra("description").toString()
        val textView4 = findViewById<TextView>(R.id.textView4)
        textView4.text = "Prazer, ${nomePessoa}"
        rightAnswer = intent.getStringExtra("right_answer").toString()


        // Each listener passes its own button's label, so the check compares displayed text with
        // right_answer exactly, case and spaces included.
        btNomeMae1.setOnClickListener {
            val nomeBotao = btNomeMae1.text.toString()
            checkResposta(nomeBotao)
        }
        btNomeMae2.setOnClickListener {
            val nomeBotao = btNomeMae2.text.toString()
            checkResposta(nomeBotao)
        }
        btNomeMae3.setOnClickListener {
            val nomeBotao = btNomeMae3.text.toString()
            checkResposta(nomeBotao)
        }
    }

    fun checkResposta(resposta: String) {
        //region Animação
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // The bar is shown before either outcome; bringToFront draws it above the answer buttons.
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()
        //endregion
        if (rightAnswer == resposta) {
            //enviando resposta para o server
            coroutineScope.launch {
                // registerMae moves the network work to IO; the coroutine resumes on the main
                // thread, so the dialog and startActivity calls below run on the UI thread.
                val resultRegisterMae = registerMae(resposta)
            Log.v("resultRegisterMae", resultRegisterMae.toString())

                // Set to true only if readTree parses the reply, and only JsonProcessingException
                // is caught; the reply can be an exception message from registerResposta rather
                // than server JSON.
                var checkJson = false
                try {
                    val mapper = ObjectMapper()
                    mapper.readTree(resultRegisterMae)
                    checkJson = true
                    Log.v("checkJson", checkJson.toString())
                } catch (e: JsonProcessingException) {
                    Log.e("Erro JSON ObjectMapper", e.message.toString())

                    // After this dialog, checkJson stays false, so the else branch below also
                    // opens ErrorDoorActivity.
                    AlertDialog.Builder(this@ConfirmaMaeActivity)
                        .setTitle("Token")
                        .setMessage("ERRO")
                        .setPositiveButton("OK", null)
                        .show()
                }

                if (checkJson) {
                    Log.v("jsonResponse", "Iniciando")
                    val mapper = jacksonObjectMapper()
                    val jsonContent = resultRegisterMae.toString()
                    // Binds the text, already checked as JSON, to MaeResponse.
                    val maeResponse = mapper.readValue<MaeResponse>(jsonContent)
                    Log.v("jsonResponse", "passei")

                    // status is tested before route, so a reply with open_door goes to the success
                    // screen whatever its route says.
                    if (maeResponse.status == "open_door") {
                        //se retornar open_door, passar para tela de sucesso
                        val intent = Intent(this@ConfirmaMaeActivity, SuccessDoorActivity::class.java)
                        intent.putExtra("status", maeResponse.status)
                        intent.putExtra("description", maeResponse.description)
                        startActivity(intent)

                    } else if (maeResponse.route == "/api/door/register-age") {
                        Log.v("registerMae", "passei")
                        //checando valores vindos da intent que abriu esta tela
                        val lockPassed = this@ConfirmaMaeActivity.intent.getStringExtra("lock").toString()
                        val filenamePassed = this@ConfirmaMaeActivity.intent.getStringExtra("filename").toString()
                        val cpfPassed = this@ConfirmaMaeActivity.intent.getStringExtra("cpf").toString()

                        Log.v("RegMae lock ", lockPassed)
                        Log.v("RegMae filename ", filenamePassed)
                        Log.v("RegMae cpf ", cpfPassed)
                        Log.v("RegMae transaction_id", intent.getStringExtra("transaction_id").toString())
                        // answers is indexed 0 to 2 here and below, so a reply on this branch is
                        // expected to carry at least three answers.
                        Log.v("RegMae ans1 ", maeResponse.answers[0])
                        Log.v("RegMae ans2 ", maeResponse.answers[1])
                        Log.v("RegMae ans3 ", maeResponse.answers[2])
                        Log.v("RegMae ans right ", maeResponse.right_answer.toString())

                        // Here `intent` still means this activity's intent, because the local val
                        // intent is declared only below; the values are copied out before that
                        // name is shadowed.
                        val lock =intent.getStringExtra("lock").toString()
                        val filename = intent.getStringExtra("filename").toString()
                        val cpf = intent.getStringExtra("cpf").toString()
                        val phone = intent.getStringExtra("phone").toString()
                        val transaction_id = intent.getStringExtra("transaction_id").toString()
                        //se retornar a rota register-age, passar para a confirmação de idade
                        val intent = Intent(this@ConfirmaMaeActivity, ConfirmaIdadeActivity::class.java)
                        intent.putExtra("lock", lock)
                        intent.putExtra("filename", filename)
                        intent.putExtra("cpf", cpf)
                        intent.putExtra("phone", phone)
                        intent.putExtra("description", nomePessoa)
                        intent.putExtra("transaction_id", transaction_id)
                        intent.putExtra("status", maeResponse.status)
                        intent.putExtra("route", maeResponse.route)
                        intent.putExtra("answer1", maeResponse.answers[0])
                        intent.putExtra("answer2", maeResponse.answers[1])
                        intent.putExtra("answer3", maeResponse.answers[2])
                        intent.putExtra("right_answer", maeResponse.right_answer)
                        startActivity(intent)

                    } else {
                        // A valid reply with neither open_door nor the register-age route is only
                        // logged, and the screen stays as it is.
                        Log.e("jsonResponse", "cai no else " + resultRegisterMae)
                    }
                } else {
                    val errorIntent = Intent(this@ConfirmaMaeActivity, ErrorDoorActivity::class.java)
                    errorIntent.putExtra("errorMsg", "Não foi possível confirmar a resposta!")
                    startActivity(errorIntent)

                }
            }
        } else {
            //passar para tela de erro
            val intent = Intent(this, ErrorDoorActivity::class.java)
            // A wrong pick sends nothing to the server.
            intent.putExtra("errorMsg", "A resposta não está correta.\nParece que você se confundiu!")
            startActivity(intent)
        }
    }

    /**
     * Property names match the snake_case JSON keys, so the Jackson Kotlin module binds them by
     * constructor parameter name; keys absent from a reply keep these defaults (null, or an empty
     * answers array).
     */
    data class MaeResponse(
        val description: String? = null,
        val customer_name: String? = null,
        val transaction_id: String? = null,
        val status: String? = null,
        val answers: Array<String> = arrayOf(),
        val route: String? = null,
        val right_answer: String? = null
    )

    suspend fun lerToken(): String? {
        /**
         * Runs on IO. It posts the device's ANDROID_ID as mac_address together with the app
         * version, and returns the token, or null when the request or parsing throws any
         * exception.
         */
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()

            val configGuildMAC = getAndroidId(this@ConfirmaMaeActivity)

            // The JSON is built by string interpolation, so the values are inserted without
            // escaping.
            val body = """{"mac_address": "${configGuildMAC}", "app_version": "${GlobalVariables.currentVersion}"}"""

            val requestBody = body.toRequestBody(mediaType)

            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/token")
                .post(requestBody)
                .build()

            try {
                val response = client.newCall(request).execute()
                response.use {
                    val responseBody = response.body?.string()
                    // Reuses MainActivity.TokenResponse to read the token field from the reply.
                    val tokenResponse = Gson().fromJson(responseBody, MainActivity.TokenResponse::class.java)
                    tokenResponse.token
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
    //obtém o android id do dispositivo
    fun getAndroidId(context: Context): String {
        // The value returned here is what lerToken sends as mac_address.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    //registrar mãe
    private suspend fun registerMae(nameMae: String): String? {
        return withContext(Dispatchers.IO) {
            // Delegates to the top-level registerMaeRequest, which fetches the token and then
            // posts, all within this IO context.
            registerMaeRequest(nameMae, this@ConfirmaMaeActivity)
        }
    }

    //region TIMER para AFK
    override fun onResume(){
        super.onResume()
        // 120000 ms is two minutes. The countdown restarts on each resume, not on taps, and
        // onPause removes it so it can't fire while another screen is in front.
        mainHandler.postDelayed(runnable, 120000)
    }

    override fun onPause(){
        super.onPause()
        mainHandler.removeCallbacks(runnable)
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        // Stops any registration coroutine still running, so it can't start activities after this
        // one is destroyed.
        coroutineScope.cancel()
    }
}

//registrar mãe
suspend fun registerMaeRequest(nameMae: String, activity: ConfirmaMaeActivity): String? {
    // A new token is requested before every post, and the post is still sent when lerToken returns
    // null.
    return registerResposta("api/door/register-mae", "mae", nameMae, activity, activity.lerToken())
}

//envia a resposta do quiz (mãe ou idade) com os dados vindos da intent da tela
fun registerResposta(rota: String, campo: String, resposta: String, activity: Activity, token: String?): String? {
    val formBody = FormBody.Builder()
    // A missing extra is sent as the text "null" because of toString on null.
    listOf("transaction_id", "cpf", "phone", "lock", "filename").forEach {
        formBody.add(it, activity.intent.getStringExtra(it).toString())
    }
    formBody.add(campo, resposta)

    // A null token is interpolated into the header as "Bearer null".
    val request = Request.Builder()
        .url(GlobalVariables.baseURL + rota)
        .addHeader("Authorization", "Bearer ${token}")
        .post(formBody.build())
        .build()

    // execute blocks, so this must run off the main thread, as registerMae ensures. It returns the
    // body text, or null when there is no body; on an exception it returns the exception's message
    // instead.
    return try {
        OkHttpClient().newCall(request).execute().use { response ->
            response.body?.string()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        e.message
    }
}
