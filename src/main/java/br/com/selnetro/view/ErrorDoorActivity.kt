/*
 * Shows a door-check failure: the errorMsg extra in the text view, the configGuild look if it
 * parses, and a tentar button. The button and a timer posted on resume run the same runnable,
 * which returns to MainActivity with the stack cleared. The timer is removed on pause, and the
 * back button does nothing.
 */
package br.com.selnetro.view

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide

class ErrorDoorActivity : AppCompatActivity() {
    lateinit var runnable: Runnable
    lateinit var mainHandler: Handler
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //desativando botão de voltar do celular
        onBackPressedDispatcher.addCallback(this) {}
        setContentView(R.layout.activity_error_door)

        mainHandler = Handler(Looper.getMainLooper())
        runnable = Runnable {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        val textViewText1 = findViewById<TextView>(R.id.textViewText1)
        // Set before the colour block, so the message appears even when that block fails.
        textViewText1.text = intent.getStringExtra("errorMsg")

        val tentar = findViewById<Button>(R.id.tentar)
        // Runs the return at once instead of waiting for the timer.
        tentar.setOnClickListener { runnable.run() }

        // Esta tela abre também antes de haver config (cores vazias): parseColor falha e fica o padrão
        try {
            // The first parseColor to fail also skips the remaining lines, logo included, and the
            // screen keeps its layout defaults.
            findViewById<View>(R.id.homeapp).setBackgroundColor(Color.parseColor(configGuild.backgroundColor))
            textViewText1.setTextColor(Color.parseColor(configGuild.text1Color))
            tentar.setTextColor(Color.parseColor(configGuild.text1Color))
            ViewCompat.setBackgroundTintList(tentar, ColorStateList.valueOf(Color.parseColor(configGuild.text2Color)))
            Glide.with(this).load(configGuild.logo).into(findViewById<ImageView>(R.id.imageView))
        } catch (e: Exception) {
            Log.v("SEM DEFINICOES Config ErrorDoorActivity", e.message.toString())
        }
    }

    //region TIMER para voltar ao início (milliseconds, padrão 10 s)
    override fun onResume() {
        super.onResume()
        // The delay comes from the Int extra milliseconds, 10000 if absent; a caller passing 3000
        // returns after 3 s, and each resume starts the full delay again.
        mainHandler.postDelayed(runnable, intent.getIntExtra("milliseconds", 10000).toLong())
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(runnable)
    }
    //endregion
}
