/*
 * Robolectric tests of the registration screens, driven through the app's own KeyboardService
 * against a PanelServer: phone, CPF, the mother's-name and age quizzes, and the door result. Each
 * screen is opened with the extras its caller sends, keys are fed with onKey and buttons are
 * clicked. The next started intent, awaited with Kiosk.next(), is checked for its class and extras
 * and is often opened in turn with follow().
 */
package br.com.selnetro.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import br.com.prinovan.alterviews.KeyboardService
import br.com.selnetro.view.stubs.PanelServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

// The visitor registers on the custom keyboard, the stand-in as the panel server.
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private lateinit var panel: PanelServer

    @Before
    fun setUp() {
        // A fresh server for every test, plus the look so the screens' colour parsing succeeds.
        panel = Kiosk.panel()
        Kiosk.look()
    }

    @After
    fun tearDown() = panel.close()

    /** RegisterPhoneActivity with the extras savePreviewPhoto sends. */
    private fun phoneScreen() = Kiosk.open(RegisterPhoneActivity::class.java, Intent(Kiosk.app, RegisterPhoneActivity::class.java)
        .putExtra("filename", "1700000000000.jpg").putExtra("path_selfie", "/sdcard/1700000000000.jpg").putExtra("lock", "porta1")).get()

    /** RegisterCPFActivity with the extras RegisterPhoneActivity sends. */
    private fun cpfScreen() = Kiosk.open(RegisterCPFActivity::class.java, Intent(Kiosk.app, RegisterCPFActivity::class.java)
        .putExtra("status", "register").putExtra("phone", "11987654321").putExtra("route", "/api/door/register-cpf")
        .putExtra("filename", "1700000000000.jpg").putExtra("path_selfie", "/sdcard/1700000000000.jpg").putExtra("lock", "porta1")).get()

    /**
     * Each character goes to onKey as its code, as a tap on that key would.
     */
    private fun type(screen: Activity, keys: String) =
        screen.findViewById<KeyboardService>(R.id.keyboard_view).let { keyboard -> keys.forEach { keyboard.onKey(it.code, null) } }

    private fun retype(screen: Activity, keys: String) {
        // Clears the CPF field first, so the next digits replace the old ones.
        screen.findViewById<EditText>(R.id.editTextCPF).setText("")
        type(screen, keys)
    }

    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The next screen the app starts, which must be cls. */
    private fun next(cls: Class<out Activity>): Intent {
        val next = Kiosk.next()
        // Fails when nothing starts within Kiosk.next()'s 10 s, or when a different screen starts.
        assertEquals(cls.name, next?.component?.className)
        return next!!
    }

    private fun <T : Activity> follow(cls: Class<T>) = Kiosk.open(cls, next(cls)).get()

    private fun answer(screen: Activity, ids: List<Int>, expected: List<String>, right: String) {
        val buttons = ids.map { screen.findViewById<Button>(it) }
        // Checks the labels in button order before clicking the one that matches right.
        assertEquals(expected, buttons.map { it.text.toString() })
        buttons.first { it.text.toString() == right }.performClick()
    }

    @Test
    fun visitorRegistersAndTheDoorOpens() {
        val phone = phoneScreen()
        // Eleven digits, area code included.
        type(phone, "11987654321")
        click(phone, R.id.btConfirmaPhone)
        val toCpf = next(RegisterCPFActivity::class.java)
        assertEquals("11987654321", toCpf.getStringExtra("phone"))

        val cpf = Kiosk.open(RegisterCPFActivity::class.java, toCpf).get()
        type(cpf, "12345678909")
        click(cpf, R.id.btConfirmCPF)
        val toMae = next(ConfirmaMaeActivity::class.java)
        val mae = Kiosk.open(ConfirmaMaeActivity::class.java, toMae).get()
        // The greeting joins "Prazer, " with the description sent by the CPF step.
        assertEquals("Prazer, Ana Souza", text(mae, R.id.textView4))
        answer(mae, listOf(R.id.btOptMae1, R.id.btOptMae2, R.id.btOptMae3), listOf("Helena Lima", "Joana Dias", "Maria Souza"), "Maria Souza")

        val idade = follow(ConfirmaIdadeActivity::class.java)
        assertEquals("Prazer, Ana Souza", text(idade, R.id.textView4))
        // The age quiz opened by follow() gets its labels and right answer from the intent the
        // mother's-name step started.
        answer(idade, listOf(R.id.btOptIdade1, R.id.btOptIdade2, R.id.btOptIdade3), listOf("27", "34", "52"), "34")
        // The description shown on success is the one from the register-age reply.
        assertEquals("Bem-vindo, Ana Souza", next(SuccessDoorActivity::class.java).getStringExtra("description"))

        // Both quizzes done: the door opens straight from register-cpf.
        val again = Kiosk.open(RegisterCPFActivity::class.java, toCpf).get()
        type(again, "12345678909")
        click(again, R.id.btConfirmCPF)
        assertEquals("Bem-vindo, Ana Souza", next(SuccessDoorActivity::class.java).getStringExtra("description"))

        // The door-open answer carries no route; the mother's-name quiz opens the door on it too.
        click(Kiosk.open(ConfirmaMaeActivity::class.java, toMae).get(), R.id.btOptMae3)
        assertEquals("Bem-vindo, Ana Souza", next(SuccessDoorActivity::class.java).getStringExtra("description"))
    }

    @Test
    fun phoneNeedsTenOrElevenDigits() {
        val phone = phoneScreen()
        // Nine digits are too few, so a toast appears and the progress bar stays hidden.
        type(phone, "119876543")
        click(phone, R.id.btConfirmaPhone)
        assertEquals("Digite seu telefone corretamente com DDD, somente os números! .", ShadowToast.getTextOfLatestToast())
        // No request was started.
        assertEquals(View.GONE, phone.findViewById<View>(R.id.progressBar).visibility)

        // A 12th digit is dropped; the done key sends as the button does.
        type(phone, "219")
        phone.findViewById<KeyboardService>(R.id.keyboard_view).onKey(-4, null)
        assertEquals("11987654321", next(RegisterCPFActivity::class.java).getStringExtra("phone"))

        // The cancel button leaves registration for MainActivity.
        click(phone, R.id.btCencelarPhone)
        next(MainActivity::class.java)
    }

    @Test
    fun cpfNeedsElevenDigitsWithRightCheckDigits() {
        val cpf = cpfScreen()
        // Ten digits give the missing-digit toast; 12345678900 fails the check digits, which for
        // these first nine are 09; eleven equal digits are refused even though their check digits
        // fit.
        for ((digits, toast) in listOf(
            "1234567890" to "Parece que você esqueceu algum número! .",
            "12345678900" to "Digite um CPF válido!.",
            "11111111111" to "Digite um CPF válido!.",
        )) {
            ShadowToast.reset()
            retype(cpf, digits)
            click(cpf, R.id.btConfirmCPF)
            assertTrue(digits, ShadowToast.showedToast(toast))
        }
        // No case reached the server, so the progress bar never showed.
        assertEquals(View.GONE, cpf.findViewById<View>(R.id.progressBar).visibility)

        click(cpf, R.id.btCencelarCPF)
        next(MainActivity::class.java)
    }

    @Test
    fun cpfWithoutMotherGoesToAgeAndUnknownCpfToError() {
        val cpf = cpfScreen()
        // A valid CPF for which the server sends the age quiz directly, with description and
        // right_answer as extras.
        type(cpf, "11144477735")
        click(cpf, R.id.btConfirmCPF)
        val idade = next(ConfirmaIdadeActivity::class.java)
        assertEquals("Diego Alves", idade.getStringExtra("description"))
        assertEquals("41", idade.getStringExtra("right_answer"))

        // A valid CPF the server does not know: the message in its reply reaches ErrorDoorActivity
        // as errorMsg.
        retype(cpf, "39053344705")
        click(cpf, R.id.btConfirmCPF)
        assertEquals("CPF não encontrado", next(ErrorDoorActivity::class.java).getStringExtra("errorMsg"))
    }

    @Test
    fun wrongQuizAnswerGoesToError() {
        // The same wrong tap on both quizzes: the first button holds answer1, which differs from
        // right_answer.
        for ((cls, button) in listOf(ConfirmaMaeActivity::class.java to R.id.btOptMae1, ConfirmaIdadeActivity::class.java to R.id.btOptIdade1)) {
            val quiz = Kiosk.open(cls, Intent(Kiosk.app, cls).putExtra("cpf", "12345678909").putExtra("description", "Ana Souza")
                .putExtra("answer1", "Helena Lima").putExtra("answer2", "Maria Souza").putExtra("answer3", "Joana Dias").putExtra("right_answer", "Maria Souza")).get()
            click(quiz, button)
            // The error screen starts without a server call, so no PanelServer answer is involved.
            assertEquals("A resposta não está correta.\nParece que você se confundiu!", next(ErrorDoorActivity::class.java).getStringExtra("errorMsg"))
        }
    }
}
