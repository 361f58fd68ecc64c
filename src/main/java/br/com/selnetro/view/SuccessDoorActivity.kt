/*
 * Shows the door-open result: the description extra in the middle text, configGuild's colours and
 * logo, and configGuild's audio played through an ExoPlayer bound to the layout's PlayerView. Ten
 * seconds after each resume the screen returns to MainActivity and finishes. That leads to
 * onDestroy, which releases the player; the back button does nothing.
 */
package br.com.selnetro.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

class SuccessDoorActivity : AppCompatActivity() {
    lateinit var runnable: Runnable
    lateinit var mainHandler: Handler
    /**
     * Created in onCreate and released in onDestroy, so it lives as long as the activity instance.
     */
    private lateinit var player: ExoPlayer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //desativando botão de voltar do celular
        onBackPressedDispatcher.addCallback(this) {}
        setContentView(R.layout.activity_success_door)

        mainHandler = Handler(Looper.getMainLooper())
        runnable = Runnable {
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        // There is no try/catch here, so unlike ErrorDoorActivity this screen needs valid colour
        // strings in configGuild.
        findViewById<View>(R.id.homeapp).setBackgroundColor(Color.parseColor(configGuild.backgroundColor))
        listOf(R.id.textViewText0, R.id.textViewText1, R.id.textViewText2).forEach {
            findViewById<TextView>(it).setTextColor(Color.parseColor(configGuild.text1Color))
        }
        findViewById<TextView>(R.id.textViewText1).text = intent.getStringExtra("description")
        //mostrando logo
        Glide.with(this).load(configGuild.logo).into(findViewById<ImageView>(R.id.imageView))

        //tocando o áudio da porta aberta
        player = ExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.player_view).player = player
        player.setMediaItem(MediaItem.fromUri(configGuild.audio))
        player.prepare()
        // Playback is requested right after prepare; nothing here waits for the audio to load or
        // checks that it can.
        player.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources, which this activity releases nowhere else.
        player.release()
    }

    //region TIMER para voltar ao início
    override fun onResume() {
        super.onResume()
        // 10000 ms after each resume, the same return to MainActivity the other screens use.
        mainHandler.postDelayed(runnable, 10000)
    }

    override fun onPause() {
        super.onPause()
        mainHandler.removeCallbacks(runnable)
    }
    //endregion
}
