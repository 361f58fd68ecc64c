/*
 * Runs under Robolectric with Kiosk.app as the only context, so no activity is created. The
 * keyboard test calls KeyboardService.onKey by hand against an EditText and counts calls to its
 * enter listener. The overlay test lays OverlayViewActivity out, draws it into a bitmap and reads
 * pixel alphas. The binding test inflates ten generated bindings from one themed inflater.
 */
package br.com.selnetro.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.inputmethodservice.Keyboard
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.EditText
import br.com.prinovan.alterviews.KeyboardService
import br.com.prinovan.alterviews.OverlayViewActivity
import br.com.selnetro.view.databinding.ActivityConfirmaIdadeBinding
import br.com.selnetro.view.databinding.ActivityConfirmaMaeBinding
import br.com.selnetro.view.databinding.ActivityErrorBinding
import br.com.selnetro.view.databinding.ActivityErrorDoorBinding
import br.com.selnetro.view.databinding.ActivityMainBinding
import br.com.selnetro.view.databinding.ActivityRegisterCpfBinding
import br.com.selnetro.view.databinding.ActivityRegisterPhoneBinding
import br.com.selnetro.view.databinding.ActivitySuccessDoorBinding
import br.com.selnetro.view.databinding.ActivityTirarFotoBinding
import br.com.selnetro.view.databinding.FragmentInicioBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

// The custom keyboard, the camera overlay and the view bindings.
@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    @Test
    fun keyboardTypesDeletesAndConfirms() {
        val field = EditText(Kiosk.app)
        val keyboard = KeyboardService(Kiosk.app, null)
        keyboard.setEditText(field)
        keyboard.onKey(Keyboard.KEYCODE_DONE, null) // no listener yet: nothing happens
        var done = 0
        keyboard.setOnEnterPressListener { done++ }
        // Every key of the layout in order: 1-9, delete, 0, done.
        val keys = keyboard.keyboard.keys
        assertTrue(keys.all { !it.label.isNullOrEmpty() })
        // Feeding each key's first code in layout order gives the nine digits; delete then removes
        // the 9 just typed, 0 is appended, and done fires the listener once, hence 123456780 and
        // done = 1.
        keys.forEach { keyboard.onKey(it.codes[0], null) }
        assertEquals("123456780", field.text.toString())
        assertEquals(1, done)

        // With the cursor at the start there is nothing before it, so delete leaves the text
        // unchanged.
        field.setSelection(0)
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null)
        assertEquals("123456780", field.text.toString())
        // Cursor 4 sits after 1234, so delete removes that 4 and gives 12356780; this shows delete
        // acts before the cursor rather than at the end of the text.
        field.setSelection(4)
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null)
        assertEquals("12356780", field.text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun overlayDarkensAroundAClearCircle() {
        val overlay = OverlayViewActivity(Kiosk.app, null)
        // Laying the view out gives it a 400 by 600 size before drawing, which puts its centre at
        // 200, 300.
        overlay.layout(0, 0, 400, 600)
        val bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)
        overlay.draw(Canvas(bitmap))
        // The fully transparent centre pixel shows the clear circle covers the middle of the view.
        assertEquals(0, Color.alpha(bitmap.getPixel(200, 300)))
        val corner = bitmap.getPixel(2, 2)
        // The tolerance of 2 allows for rounding in the drawn alpha; the zero RGB check below
        // shows the dimming colour is black.
        assertEquals(159f, Color.alpha(corner).toFloat(), 2f)
        assertEquals(0, corner and 0xFFFFFF)
    }

    @Test
    fun everyBindingInflatesItsLayout() {
        // bind() throws when a view it names is missing from the layout.
        val inflater = LayoutInflater.from(ContextThemeWrapper(Kiosk.app, R.style.Theme_GuildView))
        val roots = listOf(
            ActivityConfirmaIdadeBinding.inflate(inflater).root, ActivityConfirmaMaeBinding.inflate(inflater).root,
            ActivityErrorBinding.inflate(inflater).root, ActivityErrorDoorBinding.inflate(inflater).root,
            ActivityMainBinding.inflate(inflater).root, ActivityRegisterCpfBinding.inflate(inflater).root,
            ActivityRegisterPhoneBinding.inflate(inflater).root, ActivitySuccessDoorBinding.inflate(inflater).root,
            ActivityTirarFotoBinding.inflate(inflater).root, FragmentInicioBinding.inflate(inflater).root,
        )
        // Each inflate builds a fresh view tree, so ten distinct roots show that all ten bindings
        // inflated without throwing.
        assertEquals(10, roots.distinct().size)
    }
}
