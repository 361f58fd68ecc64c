package br.com.selnetro.view

import android.widget.EditText

lateinit var textEditPhone: EditText

/**
 * Both are lateinit; reading either before assignment throws.
 */
lateinit var pathSelfie: String

lateinit var filename: String
