// Replacement for the portal and e-commerce web servers that the app's web views post to (they can't
// be had here): an HTTPS server on 127.0.0.1 (ephemeral port) with a self-signed certificate for
// 127.0.0.1 (portal.p12 beside this file). POST /technical-operation takes the app's form; with a token
// it opens a session and redirects to /home with the session cookie, without one it answers 401.
// GET /home answers the page of that session from what was posted. Every post is kept.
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
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

class PortalServer(keyStore: File = File("stubs/portalserver/portal.p12")) : AutoCloseable {
    class Post(val path: String, val query: String?, val form: Map<String, String>, val headers: Map<String, List<String>>)

    private val sslContext: SSLContext
    private val server: HttpsServer
    private val sessions = ConcurrentHashMap<String, Map<String, String>>()
    val posts = CopyOnWriteArrayList<Post>()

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
        server.start()
    }

    /** Socket factory of a client that trusts this server's certificate. */
    val socketFactory: SSLSocketFactory
        get() = sslContext.socketFactory

    fun url() = "https://127.0.0.1:${server.address.port}"

    private fun post(exchange: HttpExchange) {
        val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        posts += Post(exchange.requestURI.path, exchange.requestURI.query, form, exchange.requestHeaders.toMap())
        if (form["token"].isNullOrEmpty()) {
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
        else answer(exchange, 200, "<html><body>${form["path"] ?: form["keepUrl"]} (${form["locale"]})</body></html>")
    }

    private fun answer(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
