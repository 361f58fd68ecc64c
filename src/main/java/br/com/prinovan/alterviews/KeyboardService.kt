/*
 * A custom on-screen keyboard view that loads its key layout from an XML resource and acts as its
 * own key listener, editing a bound EditText directly. Callers must call setEditText before any
 * key is pressed, because onKey reads the lateinit field and Kotlin throws if it is still unset.
 * Delete removes the character before the cursor, the done key runs the optional enter callback,
 * and any other code is inserted as a character. Every other listener event is only logged.
 */
package br.com.prinovan.alterviews

import android.content.Context
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.Editable
import android.util.AttributeSet
import android.util.Log
import android.widget.EditText
import br.com.selnetro.view.R

class KeyboardService(
    context: Context, attrs: AttributeSet?
) : KeyboardView(context, attrs), KeyboardView.OnKeyboardActionListener {

    private lateinit var editText: EditText
    private var onEnterPressListener: (() -> Unit)? = null

    /**
     * Registering this view as its own listener here routes every key event to onKey without
     * outside wiring.
     */
    init {
        val keyboard = Keyboard(context, R.xml.keyboard_layout)
        setKeyboard(keyboard)
        setOnKeyboardActionListener(this)
    }

    fun setEditText(editText: EditText) {
        this.editText = editText
    }

    fun setOnEnterPressListener(listener: () -> Unit) {
        this.onEnterPressListener = listener
    }

    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        Log.d("KeyboardService", "Key pressed: $primaryCode")
        val editable: Editable? = editText.text
        // Only selectionStart is read, so edits happen at the start of any selection and the
        // selected text stays.
        val index = editText.selectionStart

        when (primaryCode) {
            Keyboard.KEYCODE_DELETE -> {
                // At index 0 there is nothing before the cursor to delete; with the cursor at 3,
                // range 2 to 3 is removed.
                if (editable != null && index > 0) {
                    editable.delete(index - 1, index)
                    Log.d("KeyboardService", "Delete key pressed")
                }
            }
            Keyboard.KEYCODE_DONE -> {
                onEnterPressListener?.invoke()
                Log.d("KeyboardService", "Enter key pressed")
            }
            else -> {
                // The key code is taken as one UTF-16 character, so 65 inserts "A".
                val char = primaryCode.toChar().toString()
                editable?.insert(index, char)
                Log.d("KeyboardService", "Key pressed: ${primaryCode.toChar()}")
            }
        }
    }

    override fun onPress(primaryCode: Int) {
        Log.d("KeyboardService", "Key pressed (onPress): $primaryCode")
    }

    override fun onRelease(primaryCode: Int) {
        Log.d("KeyboardService", "Key released: $primaryCode")
    }

    override fun onText(text: CharSequence?) {
        Log.d("KeyboardService", "Text entered: $text")
    }

    override fun swipeLeft() {
        Log.d("KeyboardService", "Swipe left")
    }

    override fun swipeRight() {
        Log.d("KeyboardService", "Swipe right")
    }

    override fun swipeDown() {
        Log.d("KeyboardService", "Swipe down")
    }

    override fun swipeUp() {
        Log.d("KeyboardService", "Swipe up")
    }
}
