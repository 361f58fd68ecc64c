/*
 * Shows a start screen whose colors, logo and background come from configGuild, and hands control
 * back to the host activity when the homeapp view is tapped, then removes itself. onAttach
 * requires the host to implement OnInicioClickListener, and that is how the tap reaches the
 * activity. Taps on imageView2 drive a hidden counter kept in the file-level clickCount and
 * handler. Every tap restarts a five-second timer, and when it fires the count decides whether to
 * open one of two installed packages or wipe the app's data and end the process. onDestroyView
 * empties that handler so a pending check cannot run after the view is gone.
 */
package br.com.selnetro.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import kotlin.system.exitProcess

/**
 * Lives at file level, so it outlasts any one fragment instance. It returns to zero only when the
 * delayed check runs, and onDestroyView cancels that check, so a count left at that moment carries
 * into the next view.
 */
internal var clickCount = 0
/**
 * Milliseconds of quiet after the last tap before the count is read.
 */
internal val clickTimeout: Long = 5000
/**
 * Bound to the main looper so the delayed check runs on the UI thread, where requireContext and
 * startActivity are called. removeCallbacksAndMessages(null) on it drops everything queued, not
 * just this fragment's check.
 */
internal val handler = Handler(Looper.getMainLooper())

class FragmentInicio : Fragment() {
    // The host activity implements this; it is called on a tap of homeapp, just before the
    // fragment removes itself.
    interface OnInicioClickListener {
        fun OnInicioClickListener()
    }

    private var listener: OnInicioClickListener? = null

    // Throwing here makes a host without the interface fail at attach time rather than on the
    // first tap. listener stays set until onDetach clears it, which is why the tap uses a safe
    // call.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnInicioClickListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnInicioClickListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A support check still pending would run on a fragment that has left its activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflar o layout do fragmento
        return inflater.inflate(R.layout.fragment_inicio, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // homeapp is fetched again below as homeAppLayout, so the tap target, the background color
        // and the background image all belong to the same view.
        val btnHomeApp: View = view.findViewById(R.id.homeapp)
        val textView: TextView = view.findViewById(R.id.textViewText2)
        val textViewVersion: TextView = view.findViewById(R.id.textViewVersion)
        textViewVersion.text = GlobalVariables.currentVersion

        btnHomeApp.setOnClickListener {
            // Chame a interface de callback
            listener?.OnInicioClickListener()

            // commit() only schedules the removal; the fragment manager carries it out later on
            // the main thread.
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        }

        // Every Color.parseColor below throws on a string it cannot read. The catch then logs and
        // skips the rest of this block, including the support tap listener and both image loads.
        try {
            val textoCompleto = "Toque na tela para entrar na loja!"

            // Criar um SpannableString com o texto completo
            val spannableString = SpannableString(textoCompleto)

            // Aplicar cores diferentes a partes específicas do texto
            Log.v("Foreground COLOR 1", configGuild.text1Color)
            val corText1 = ForegroundColorSpan(Color.parseColor(configGuild.text1Color))
            // The span ends at index 19, so "Toque na tela para " takes text1Color and "entrar na
            // loja!" (indexes 19 to 34) takes text2Color; changing the sentence means moving this
            // index.
            spannableString.setSpan(corText1, 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            Log.v("Foreground COLOR 2", configGuild.text2Color)
            val corText2 = ForegroundColorSpan(Color.parseColor(configGuild.text2Color))
            spannableString.setSpan(
                    corText2,
                    19,
                    textoCompleto.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Definir o SpannableString no TextView
            textView.text = spannableString

            val homeAppLayout: View = view.findViewById(R.id.homeapp)

            // Set the background color for homeappLayout
            homeAppLayout.setBackgroundColor(Color.parseColor(configGuild.backgroundColor))

            val textViewText1: TextView = view.findViewById(R.id.textViewText1)

            // Set the text color for textViewText1
            textViewText1.setTextColor(Color.parseColor(configGuild.text1Color))

            val textViewText3: TextView = view.findViewById(R.id.textViewText3)

            // Set the text color for textViewText3
            textViewText3.setTextColor(Color.parseColor(configGuild.text1Color))

            // Obtain a reference to the ImageView with the id imageView2
            val imageView2: ImageView = view.findViewById(R.id.imageView2)

            val text1Color = Color.parseColor(configGuild.text1Color)
            // Set the tint color using ColorStateList
            val colorStateList = ColorStateList.valueOf(text1Color)
            ImageViewCompat.setImageTintList(imageView2, colorStateList)

            imageView2.setOnClickListener {
                Log.v("CLICOU NO SUPORTE", "CONTA CLIQUES")
                clickCount++
                Log.v("CLICOU NO SUPORTE", "CONTA CLIQUES $clickCount")

                // Remove qualquer ação anterior e resete o timeout
                handler.removeCallbacksAndMessages(null)

                // Only the count when the timer finally fires matters, because each tap cancels
                // the previous check. Five taps then five seconds of quiet open the first package,
                // seven open the second and ten clear the data. A count such as six or eight
                // matches nothing and is simply reset.
                handler.postDelayed(
                        {
                            if (clickCount == 5) {
                                openMyApp("com.teamviewer.host.market")
                            } else if (clickCount == 7) {
                                openMyApp("net.openvpn.openvpn")
                            } else if (clickCount == 10) {
                                Log.v("LIMPA CACHE!!!", "LIMPANDO CACHE TODINHO")
                                // clearAppData ends in exitProcess when it succeeds, so the reset
                                // below runs only if it threw.
                                requireContext().clearAppData()
                            }
                            clickCount = 0
                            Log.v("ZEROU NO SUPORTE", "CONTA CLIQUES " + clickCount)
                        },
                        clickTimeout
                )
            }

            val imageUrl = configGuild.logo
            val theImageView = view.findViewById<ImageView>(R.id.imageView)
            Glide.with(this).load(imageUrl).into(theImageView)

            val imageUrlBg = configGuild.backgroundImage
            Log.v("SETA BACKGROUND", imageUrlBg)

            // A CustomTarget is used because the drawable goes into the layout's background rather
            // than an ImageView. With no size given it loads at the image's original size, and the
            // empty onLoadCleared leaves the last background in place.
            Glide.with(this)
                    .load(imageUrlBg)
                    .into(
                            object : CustomTarget<Drawable>() {
                                override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                ) {
                                    // Define a imagem de fundo na sua view
                                    homeAppLayout.background = resource
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            }
                    )
        } catch (e: Exception) {
            Log.v("SEM DEFINICOES Config FragmentInicio", e.message.toString())
        }
    }
    // Starts the package's launch intent from this fragment. It only logs when the package is
    // absent or has no launcher activity.
    fun openMyApp(packageName: String) {
        Log.v("QUER ABRIR O APP", packageName)
        if (isAppInstalled(packageName)) {
            val launchIntent: Intent? =
                    requireContext().packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                startActivity(launchIntent)
            } else {
                Log.v("ABRE APP", "NULO")
            }
        } else {
            Log.v("ABRE APP", "NAO ESTA INSTALADO")
        }
    }
    // getPackageInfo throws NameNotFoundException for a package the package manager cannot see,
    // and that becomes false; the returned info itself is not used.
    private fun isAppInstalled(packageName: String): Boolean {
        return try {
            requireContext().packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
    // Deletes, in order, the shared_prefs folder beside the cache directory, the cache directory,
    // the files directory and, when external storage is mounted, the external files directory,
    // then ends the process with status 0. Any exception stops the sequence where it happened,
    // prints a stack trace and lets the process keep running.
    fun Context.clearAppData() {
        try {
            // Obtém o diretório de shared_prefs
            val sharedPreferences = File("${cacheDir.parentFile?.absolutePath}/shared_prefs")
            // The files inside are deleted one by one first, because File.delete removes only an
            // empty directory.
            if (sharedPreferences.exists() && sharedPreferences.isDirectory) {
                // Apaga todos os arquivos no diretório de shared_prefs
                sharedPreferences.list()?.forEach { File(sharedPreferences, it).delete() }
                // Apaga o diretório de shared_prefs
                sharedPreferences.delete()
            }
            // Apaga os arquivos de cache
            cacheDir?.let { deleteDir(it) }

            // Apaga outros dados armazenados pelo app (por exemplo, arquivos de banco de dados, etc.)
            filesDir?.let { deleteDir(it) }

            // Apaga dados armazenados externamente (se aplicável)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                getExternalFilesDir(null)?.let { deleteDir(it) }
            }

            exitProcess(0) // Encerra o app
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Função recursiva para apagar todos os arquivos em um diretório
    private fun deleteDir(dir: File?): Boolean {
        // Walks depth first so every child is gone before its directory is deleted, since
        // File.delete fails on a non-empty directory. The first child that cannot be deleted makes
        // the whole call return false and leaves its remaining siblings in place.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            children?.forEach {
                val success = deleteDir(File(dir, it))
                if (!success) {
                    return false
                }
            }
        }
        // Reached for plain files as well as emptied directories; a null dir yields false.
        return dir?.delete() ?: false
    }
}
