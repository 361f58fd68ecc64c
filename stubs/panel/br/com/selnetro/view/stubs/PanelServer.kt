// A stand-in for the maker's panel server, which is not rebuilt here: okhttp's MockWebServer over
// HTTPS on 127.0.0.1, answering only what the app calls. The licence (api/door/token) is always
// refused.
package br.com.selnetro.view.stubs

import br.com.selnetro.view.GlobalVariables
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class PanelServer(
    private val version: String = "1.1.0",
    apkUrl: String? = null,
    private val openapp: String = "",
    private val macAddress: String = "",
) : Dispatcher() {
    class Person(val cpf: String, val name: String, val mae: String?, val age: Int)

    private val people = listOf(
        Person("12345678909", "Ana Souza", "Maria Souza", 34),
        Person("98765432100", "Bruno Lima", "Helena Lima", 52),
        Person("52998224725", "Carla Dias", "Joana Dias", 27),
        Person("11144477735", "Diego Alves", null, 41),
    )
    // cpfs that finished both quizzes while the stand-in runs
    private val done = ConcurrentHashMap.newKeySet<String>()
    private val server = MockWebServer()
    val url: String
    private val apkUrl: String

    init {
        val held = HeldCertificate.Builder()
            .addSubjectAlternativeName("127.0.0.1")
            .addSubjectAlternativeName("localhost")
            .build()
        // The JVM trusts the certificate through its default trust store settings, read by every
        // OkHttpClient() built afterwards.
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("panel", held.certificate)
        }
        val file = File.createTempFile("panel", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "panel".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "panel")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false)
        server.dispatcher = this
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        url = "https://127.0.0.1:${server.port}/"
        this.apkUrl = apkUrl ?: url + "guildsmart.apk"
        // The first client loads the new trust store; first clients built at once on several threads
        // (keep-alive, ping) would not all trust it.
        OkHttpClient()
    }

    /** Points the app at the stand-in; call before MainActivity is created. */
    fun pointApp() {
        GlobalVariables.baseURL = url
        GlobalVariables.ocrURL = url
        GlobalVariables.prefixUrl = "127.0.0.1:${server.port}/"
    }

    fun close() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val body = request.body.readUtf8()
        val form = body.split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val person = people.find { it.cpf == form["cpf"] }
        val answer: Map<String, Any?> = when (request.path) {
            "/api/door/token" -> fail("mac_address not found")
            "/api/door/alive" -> mapOf("status" to "success")
            "/updates.example/app/version.json" ->
                mapOf("version" to version, "url" to apkUrl, "openapp" to openapp, "mac_address" to macAddress)
            "/ocr" -> {
                val image = runCatching { JsonParser.parseString(body).asJsonObject["image"].asString }.getOrNull()
                if (image != null && Base64.getMimeDecoder().decode(image).isNotEmpty())
                    mapOf("status" to "success", "description" to "register")
                else fail("Imagem inválida")
            }
            "/api/door/register-phone" ->
                if (form["phone"].orEmpty().matches(Regex("\\d{10,11}")))
                    mapOf("status" to "register", "route" to "/api/door/register-cpf", "path_selfie" to form["path_selfie"])
                else fail("Telefone inválido")
            "/api/door/register-cpf" -> when {
                person == null -> fail("CPF não encontrado")
                person.cpf in done -> openDoor(person)
                person.mae != null -> quiz(person, "/api/door/register-mae") { it.mae }
                else -> quiz(person, "/api/door/register-age") { it.age.toString() }
            }
            "/api/door/register-mae" -> when {
                person?.mae == null || person.mae != form["mae"] -> fail("Nome da mãe incorreto")
                person.cpf in done -> openDoor(person)
                else -> quiz(person, "/api/door/register-age") { it.age.toString() }
            }
            "/api/door/register-age" ->
                if (person != null && person.age.toString() == form["idade"]) openDoor(person.also { done += it.cpf })
                else fail("Idade incorreta")
            else -> fail("Rota não encontrada")
        }
        return MockResponse().setHeader("Content-Type", "application/json")
            .setBody(Gson().toJson(answer))
    }

    private fun fail(description: String) = mapOf("status" to "fail", "description" to description)

    private fun openDoor(person: Person) = mapOf("status" to "open_door", "description" to "Bem-vindo, ${person.name}")

    // The right answer and two from other rows, in a fixed order.
    private fun quiz(person: Person, route: String, pick: (Person) -> String?): Map<String, Any?> {
        val right = pick(person)!!
        val answers = listOf(right) + people.mapNotNull(pick).filter { it != right }.distinct().take(2)
        return mapOf(
            "status" to "register", "route" to route, "transaction_id" to "T${person.cpf}",
            "customer_name" to person.name, "answers" to answers.sorted(), "right_answer" to right,
        )
    }
}
