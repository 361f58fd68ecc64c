/*
 * Presents an age-confirmation question, with three answer choices and the expected answer taken
 * from intent extras and colours taken from configGuild. A tapped answer is first compared locally
 * with the expected answer. A mismatch opens the error screen at once, while a match requests a
 * token and sends the answer to the server off the main thread. The server's reply is parsed into
 * a status and a description, which decide between the success screen and the error screen. A
 * two-minute inactivity timer, armed on resume and cleared on pause, sends the user back to
 * MainActivity.
 */
package br.com.selnetro.view

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class ConfirmaIdadeActivity : AppCompatActivity() {
    lateinit var runnable: Runnable
    lateinit var mainHandler: Handler
    /**
     * Launched blocks run on the main thread, so UI changes and startActivity calls need no thread
     * switch. The scope is cancelled in onDestroy, so a pending request does not outlive the
     * activity.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //desativando botão de voltar do celular
        onBackPressedDispatcher.addCallback(this) {}
        setContentView(R.layout.activity_confirma_idade)

        mainHandler = Handler(Looper.getMainLooper())
        // Returns to MainActivity. CLEAR_TOP removes the activities above an existing MainActivity
        // in the task, and finish drops this screen.
        runnable = Runnable {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }

        findViewById<View>(R.id.homeapp).setBackgroundColor(Color.parseColor(configGuild.backgroundColor))
        //mostrando logo
        Glide.with(this).load(configGuild.logo).into(findViewById<ImageView>(R.id.imageView))

        val textView4 = findViewById<TextView>(R.id.textView4)
        textView4.setTextColor(Color.parseColor(configGuild.text1Color))
        textView4.text = "Prazer, ${intent.getStringExtra("description")}"
        findViewById<TextView>(R.id.textView5).setTextColor(Color.parseColor(configGuild.text1Color))

        //setando as três respostas
        listOf(R.id.btOptIdade1, R.id.btOptIdade2, R.id.btOptIdade3).forEachIndexed { i, id ->
            val btOptIdade = findViewById<Button>(id)
            // Button index i maps to the extras answer1, answer2 and answer3 in order.
            btOptIdade.text = intent.getStringExtra("answer${i + 1}")
            btOptIdade.setTextColor(Color.parseColor(configGuild.text1Color))
            ViewCompat.setBackgroundTintList(btOptIdade, ColorStateList.valueOf(Color.parseColor(configGuild.text2Color)))
            // The listener sends the button's current label, so the check compares exactly the
            // shown text with right_answer.
            btOptIdade.setOnClickListener { checkResposta(btOptIdade.text.toString()) }
        }
    }

    fun checkResposta(resposta: String) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        progressBar.bringToFront()
        // Plain string equality is used, so if the right_answer extra is absent it is null and
        // every answer counts as wrong. This branch returns without calling finish, so this screen
        // stays beneath the error screen.
        if (resposta != intent.getStringExtra("right_answer")) {
            //passar para tela de erro
            val intent = Intent(this, ErrorDoorActivity::class.java)
            intent.putExtra("errorMsg", "A resposta não está correta.\nParece que você se confundiu!")
            startActivity(intent)
            return
        }
        //enviando resposta para o server
        coroutineScope.launch {
            val resultRegisterIdade = withContext(Dispatchers.IO) {
                // The token is requested first and may be null if that request failed; it is
                // passed on unchanged.
                registerResposta("api/door/register-age", "idade", resposta, this@ConfirmaIdadeActivity, lerToken())
            }
            Log.v("resultRegisterIdade", resultRegisterIdade.toString())
            // The reply is read with the mother-name screen's response class. Malformed JSON
            // yields null here, which falls through to the error screen.
            val idadeResponse = try {
                Gson().fromJson(resultRegisterIdade, ConfirmaMaeActivity.MaeResponse::class.java)
            } catch (e: Exception) {
                Log.e("Erro JSON", e.message.toString())
                null
            }

            if (idadeResponse?.status == "open_door") {
                //se retornar open_door, passar para tela de sucesso
                val intent = Intent(this@ConfirmaIdadeActivity, SuccessDoorActivity::class.java)
                intent.putExtra("status", idadeResponse.status)
                intent.putExtra("description", idadeResponse.description)
                startActivity(intent)
            } else {
                val intent = Intent(this@ConfirmaIdadeActivity, ErrorDoorActivity::class.java)
                // Shows the server's description when one was parsed, otherwise a fixed message.
                intent.putExtra("errorMsg", idadeResponse?.description ?: "Não foi possível confirmar a resposta!")
                startActivity(intent)
            }
        }
    }

    suspend fun lerToken(): String? {
        return withContext(Dispatchers.IO) {
            // The device's ANDROID_ID is sent in the mac_address field of the token request.
            val configGuildMAC = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            val body = """{"mac_address": "${configGuildMAC}", "app_version": "${GlobalVariables.currentVersion}"}"""
            val request = Request.Builder()
                .url(GlobalVariables.baseURL + "api/door/token")
                .post(body.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
                .build()

            try {
                // The response is closed by use. Any network or parsing exception is printed, and
                // the function returns null.
                OkHttpClient().newCall(request).execute().use { response ->
                    Gson().fromJson(response.body?.string(), MainActivity.TokenResponse::class.java).token
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    //region TIMER para AFK
    override fun onResume() {
        super.onResume()
        // 120000 ms is two minutes. Each resume re-arms the timer and onPause removes it, so only
        // time spent with this screen in the foreground counts.
        mainHandler.postDelayed(runnable, 120000)
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(runnable)
    }
    //endregion

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }
}
