/*
 * Small working replacement for the eKYC JPKI service (the server behind r10.one.auth.ekyc's
 * JpkiUrls), which cannot be had. It listens on 127.0.0.1 on an ephemeral port and answers from
 * what it holds: it trades an ID exchange token for an access token of its own, hands out the NRI
 * data that opens a session on the relay server (a fresh state parameter each time), keeps the
 * agreements that are accepted, and records an NRI only when the relay server verified the card's
 * signature in a session opened with that state parameter; the record's answer is the eKYC access key.
 */
package jpkiserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

class JpkiServiceServer(private val relay: JpkiRelayServer, private val clientId: String) : AutoCloseable {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val random = SecureRandom()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val stateParams = ConcurrentHashMap.newKeySet<String>()

    /** Agreements accepted, as posted. */
    val agreements = mutableListOf<JSONObject>()

    /** eKYC access keys handed out, by easy id. */
    val accessKeys = ConcurrentHashMap<Int, String>()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path == "/healthz/alive" || path == "/healthz/ready") return send(exchange, 200, "true")
        if (exchange.requestHeaders.getFirst("X-Cat-Client-Id") != clientId) return error(exchange, 401, "unknown_client")
        if (path == "/v1/oauth/tokens") {
            val request = JSONObject(body)
            if (request.optString("grant_type") != "exchange_token" || request.optString("exchange_token").isEmpty()) {
                return error(exchange, 400, "invalid_grant")
            }
            val token = token()
            accessTokens[token] = request.getString("exchange_token")
            return send(exchange, 200, JSONObject().put("accessToken", token).put("expireAt", System.currentTimeMillis() / 1000 + 3600).toString())
        }
        if (path == "/v1/ekyc/cmp/agreement/$clientId" && exchange.requestMethod == "GET") {
            val agreement = JSONObject().put("agreementId", "jpki-ekyc-1").put("language", "ja").put("acceptanceText", "I agree")
            return send(exchange, 200, JSONArray().put(agreement).toString())
        }
        val bearer = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (bearer == null || !accessTokens.containsKey(bearer)) return error(exchange, 401, "invalid_token")
        when (path) {
            "/v1/ekyc/cmp/agreement" -> {
                val posted = JSONArray(body)
                synchronized(agreements) { for (i in 0 until posted.length()) agreements += posted.getJSONObject(i) }
                send(exchange, 200, "")
            }
            "/v1/nri/auth/info" -> {
                val spm = hex()
                stateParams += spm
                val nri = JSONObject().put("url", relay.openUrl).put("sfn", "ekyc.example").put("ric", "R001")
                    .put("ked", "K001").put("epr", token()).put("itv", token()).put("hav", hex()).put("spm", spm)
                send(exchange, 200, nri.toString())
            }
            "/v1/nri/record" -> {
                val request = JSONObject(body)
                val spm = request.getJSONObject("sso_data").optString("spm")
                val verified = spm in stateParams &&
                    synchronized(relay.opened) { relay.opened.any { it.open["spm"] == spm && it.verified != null } }
                if (!verified) return error(exchange, 400, "16")
                stateParams -= spm
                val key = token()
                accessKeys[request.getInt("easy_id")] = key
                send(exchange, 200, JSONObject().put("ekyc_access_key", key).put("expire_at", System.currentTimeMillis() / 1000 + 600).toString())
            }
            else -> error(exchange, 404, "not_found")
        }
    }

    private fun error(exchange: HttpExchange, status: Int, code: String) =
        send(exchange, status, JSONObject().put("error_code", code).put("description", code).toString())

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        exchange.responseHeaders.add("Content-Type", "application/json")
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun token(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { random.nextBytes(it) })

    /** The agent takes the hash value and the state parameter only as letters and digits. */
    private fun hex(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    override fun close() = server.stop(0)
}
