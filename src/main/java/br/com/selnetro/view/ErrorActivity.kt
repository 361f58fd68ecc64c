/*
 * Logs the error_message extra and, five seconds after each resume, clears the stack back to
 * MainActivity. The back button is swallowed, so the timer is the only way out.
 */
package br.com.selnetro.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

// Aberta pelo tratador de exceções da MainActivity: registra o erro e volta ao início
class ErrorActivity : AppCompatActivity() {
    lateinit var runnable: Runnable
    lateinit var mainHandler: Handler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //desativando botão de voltar do celular
        onBackPressedDispatcher.addCallback(this) {}
        setContentView(R.layout.activity_error)
        // A missing extra logs the text null rather than failing.
        Log.e("ErrorActivity", intent.getStringExtra("error_message").toString())

        mainHandler = Handler(Looper.getMainLooper())
        runnable = Runnable {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    //region TIMER para voltar ao início
    override fun onResume() {
        super.onResume()
        // Waits 5000 ms; onPause removes the pending run, so the countdown starts over if the
        // screen is resumed again.
        mainHandler.postDelayed(runnable, 5000)
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(runnable)
    }
    //endregion
}
