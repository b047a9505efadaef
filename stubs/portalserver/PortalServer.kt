// Replacement for the portal and e-commerce web servers that the app's web views post to (they can't
// be had here): an HTTPS server on 127.0.0.1 (ephemeral port) with a self-signed certificate for
// 127.0.0.1 (portal.p12 beside this file). POST /technical-operation takes the app's form; with a token
// (`token`, or `code` from the older one-click SDK's sign-on page) it opens a session and redirects to
// /home with the session cookie, without one it answers 401. GET /home answers the page of that session
// from what was posted. Every post is kept.
// The older one-click SDK's API, JSON: POST /o/rest/api/esim/eligibility {"code"} answers {"eligible"}:
// true for a passcode the portal gave out (passcodes) and not yet ordered; POST /o/rest/api/esim/orders
// {"code"} orders such a passcode's profile, {"smdpAddress", "matchingId"} (kept in orders), else 409;
// GET /o/rest/api/content/terms-and-conditions answers the terms.
package portalserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import org.json.JSONObject

class PortalServer(private val keyStore: File = File("stubs/portalserver/portal.p12")) : AutoCloseable {
    class Post(val path: String, val query: String?, val form: Map<String, String>, val headers: Map<String, List<String>>)

    private val sslContext: SSLContext
    private val server: HttpsServer
    private val sessions = ConcurrentHashMap<String, Map<String, String>>()
    val posts = CopyOnWriteArrayList<Post>()

    /** The one-click passcodes the portal has given out (put in by the caller, as a real portal knows them). */
    val passcodes: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The orders placed: each passcode with the matching id of its profile. */
    val orders = ConcurrentHashMap<String, String>()

    /** The SM-DP+ server that the ordered profiles are on, and the terms and conditions. */
    val smdpAddress = "smdp.example"
    val terms = "One-click eSIM terms and conditions"

    init {
        val password = "portalpass".toCharArray()
        val store = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, password) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, password) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        sslContext = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, trust.trustManagers, null) }
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(sslContext)
        server.createContext("/technical-operation") { post(it) }
        server.createContext("/home") { home(it) }
        server.createContext("/o/rest/api/esim/eligibility") { esim(it, false) }
        server.createContext("/o/rest/api/esim/orders") { esim(it, true) }
        server.createContext("/o/rest/api/content/terms-and-conditions") { answer(it, 200, terms) }
        server.start()
    }

    /** Socket factory of a client that trusts this server's certificate. */
    val socketFactory: SSLSocketFactory
        get() = sslContext.socketFactory

    fun url() = "https://127.0.0.1:${server.address.port}"

    /** Makes this JVM's HTTPS clients (HttpsURLConnection, and OkHttp through the default trust store)
     *  trust this server, as a device that holds its certificate. */
    fun trustOnThisMachine() {
        HttpsURLConnection.setDefaultSSLSocketFactory(socketFactory)
        System.setProperty("javax.net.ssl.trustStore", keyStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "portalpass")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    private fun post(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        posts += Post(exchange.requestURI.path, exchange.requestURI.query, form, exchange.requestHeaders.toMap())
        if ((form["token"] ?: form["code"]).isNullOrEmpty()) {
            answer(exchange, 401, "token required")
            return
        }
        val session = UUID.randomUUID().toString()
        sessions[session] = form
        exchange.responseHeaders.add("Set-Cookie", "SESSION=$session; Path=/")
        exchange.responseHeaders.add("Location", "${url()}/home")
        answer(exchange, 302, "")
    }

    private fun home(exchange: HttpExchange) {
        val session = exchange.requestHeaders["Cookie"].orEmpty().flatMap { it.split(";") }
            .map { it.trim() }.firstOrNull { it.startsWith("SESSION=") }?.substringAfter("=")
        val form = session?.let { sessions[it] }
        if (form == null) answer(exchange, 403, "no session")
        else answer(exchange, 200, "<html><body>${form["path"] ?: form["keepUrl"] ?: form["urlParams"]} (${form["locale"]})</body></html>")
    }

    private fun esim(exchange: HttpExchange, order: Boolean) {
        val code = JSONObject(exchange.requestBody.readBytes().decodeToString()).optString("code")
        val eligible = code in passcodes && !orders.containsKey(code)
        when {
            !order -> answer(exchange, 200, JSONObject().put("eligible", eligible).toString())
            !eligible -> answer(exchange, 409, JSONObject().put("error", "no order for this passcode").toString())
            else -> {
                val matchingId = UUID.randomUUID().toString().uppercase()
                orders[code] = matchingId
                answer(exchange, 200, JSONObject().put("smdpAddress", smdpAddress).put("matchingId", matchingId).toString())
            }
        }
    }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
