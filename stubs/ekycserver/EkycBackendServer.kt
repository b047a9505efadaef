// Replacement for the eKYC backend that ApiService talks to (not available here): on 127.0.0.1 with an
// ephemeral port, it keeps each upload (POST docsUploadForIC / docsUploadForJpki, JSON) under the
// session's bearer token and answers GET getSyncStatus from what that session has uploaded: the
// document types so far, and COMPLETED once the card, the selfie and the video are in. A minor's session
// (its token put in [minors] by the caller, as a real backend knows its minors) also needs the legal
// representative's consent (AGREEMENT_LEGAL_REPRESENTATIVE) first.
package ekycserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EkycBackendServer : AutoCloseable {
    /** The uploads of each session (bearer token), in the order they came. */
    val uploads = ConcurrentHashMap<String, CopyOnWriteArrayList<JsonObject>>()

    /** The sessions (bearer tokens) that belong to minors. */
    val minors: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/docsUploadForIC") { store(it) }
        createContext("/docsUploadForJpki") { store(it) }
        createContext("/getSyncStatus") { syncStatus(it) }
        start()
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private fun token(exchange: HttpExchange): String? =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.takeIf { it.isNotBlank() && it != "null" }

    private fun store(exchange: HttpExchange) {
        val token = token(exchange)
        val body = exchange.requestBody.readBytes().decodeToString()
        val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
        when {
            exchange.requestMethod != "POST" -> answer(exchange, 405, "")
            token == null -> answer(exchange, 401, "")
            json == null || !json.has("docs_type") -> answer(exchange, 400, "")
            else -> {
                uploads.getOrPut(token) { CopyOnWriteArrayList() } += json
                answer(exchange, 200, "")
            }
        }
    }

    private fun syncStatus(exchange: HttpExchange) {
        val token = token(exchange) ?: return answer(exchange, 401, "")
        val docs = uploads[token].orEmpty().map { it.get("docs_type").asString }.distinct()
        val card = docs.any { it in setOf("MY_NUMBER_CARD", "DRIVERS_LICENSE", "RESIDENCE_CARD", "SPECIAL_PERMANENT_RESIDENT_CERTIFICATE") }
        val consent = token !in minors || "AGREEMENT_LEGAL_REPRESENTATIVE" in docs
        val done = card && "FACE" in docs && "BLINK_VIDEO" in docs && consent
        val status = if (done) "COMPLETED" else "IN_PROGRESS"
        val body = JsonObject().apply {
            addProperty("status", status)
            add("docs", com.google.gson.JsonArray().also { array -> docs.forEach { array.add(it) } })
            addProperty("identification_id", token)
        }
        answer(exchange, 200, body.toString())
    }

    private fun answer(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    override fun close() = server.stop(0)
}
