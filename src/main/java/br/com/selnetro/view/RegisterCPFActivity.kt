package br.com.selnetro.view

import android.widget.EditText

/**
 * Top-level and lateinit; reading it before assignment throws.
 */
lateinit var textEditCPF: EditText
