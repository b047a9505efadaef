// Stand-in for the ID SDK's sign-in services, which cannot be had here: the login server (OpenID
// discovery, authorize, token, revoke), the token authority under /cat (discovery, the signed batch
// artifact endpoint, credential encryption) and the RAE gateway (apic/access_token), on 127.0.0.1 with an
// ephemeral port. One test user; authorization is granted at once, as a browser session would.
package idservice

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import org.bouncycastle.math.ec.rfc8032.Ed25519
import org.json.JSONArray
import org.json.JSONObject

class IdServiceStandIn(
    val clientId: String,
    val subject: String = "user-1",
    /** Lifetime of the central refresh token (the token endpoint's access_token), in seconds. */
    var refreshTokenLifetime: Long = 30L * 24 * 3600,
) : AutoCloseable {
    private class Code(val redirectUri: String, val challenge: String, val nonce: String?, val scope: String)
    private class Grant(val clientId: String, val publicKey: ByteArray, val scope: String)
    private class Exchange(val audience: String, val scope: List<String>)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val codes = ConcurrentHashMap<String, Code>()
    private val grants = ConcurrentHashMap<String, Grant>()
    private val exchanges = ConcurrentHashMap<String, Exchange>()

    /** Every request, as "METHOD /path". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    val revoked: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The query of the last authorization request. */
    @Volatile var lastAuthorization: Map<String, String> = emptyMap()

    /** The artifacts asked of the batch endpoint, in order. */
    val artifactRequests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())


    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
                route(exchange)
            } catch (e: Exception) {
                respond(exchange, 500, JSONObject().put("error", "server_error").put("error_description", e.toString()))
            } finally {
                exchange.close()
            }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    /** Ends every session on the server's side, as a logout elsewhere would. */
    fun revokeAll() {
        revoked += grants.keys
        grants.clear()
    }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            // OpenID Connect Discovery requires jwks_uri, response_types_supported,
            // subject_types_supported and id_token_signing_alg_values_supported in this document,
            // but none of them is given here, so a client that checks for them fails.
            path == "/.well-known/openid-configuration" -> respond(exchange, 200, JSONObject()
                .put("issuer", baseUrl)
                .put("authorization_endpoint", "$baseUrl/authorize")
                .put("token_endpoint", "$baseUrl/token")
                .put("revocation_endpoint", "$baseUrl/revoke")
                .put("token_authority_uri", "$baseUrl/cat"))
            path == "/cat/api/v1/discovery/configuration" -> respond(exchange, 200, JSONObject()
                .put("batch_endpoint", "$baseUrl/cat/api/v1/multi")
                .put("credential_encryption_endpoint", "$baseUrl/cat/api/v1/encrypt_credential"))
            path == "/authorize" -> authorize(exchange)
            path == "/token" -> token(exchange)
            path == "/cat/api/v1/multi" -> artifacts(exchange)
            path == "/revoke" -> {
                form(exchange)["token"]?.let { revoked += it; grants.remove(it) }
                respond(exchange, 200, JSONObject())
            }
            path == "/apic/access_token" -> raeAccessToken(exchange)
            path == "/cat/api/v1/encrypt_credential" -> respond(exchange, 200, JSONObject().put("credential", random()))
            else -> respond(exchange, 404, JSONObject().put("error", "not_found"))
        }
    }

    /** Grants the code at once and redirects back to the app, as the browser would be. */
    private fun authorize(exchange: HttpExchange) {
        val query = parse(exchange.requestURI.rawQuery.orEmpty())
        lastAuthorization = query
        val redirectUri = query["redirect_uri"].orEmpty()
        val state = query["state"]?.let { "&state=" + java.net.URLEncoder.encode(it, "UTF-8") }.orEmpty()
        val location = if (query["client_id"] != clientId) {
            "$redirectUri?error=unauthorized_client&error_description=Unknown+client$state"
        } else {
            val code = random()
            codes[code] = Code(redirectUri, query["code_challenge"].orEmpty(), query["nonce"], query["scope"].orEmpty())
            "$redirectUri?code=$code$state"
        }
        exchange.responseHeaders.add("Location", location)
        exchange.sendResponseHeaders(302, -1)
    }

    /** The code exchange: PKCE is checked and the app's ephemeral public key bound to the grant. */
    private fun token(exchange: HttpExchange) {
        val form = form(exchange)
        val code = form["code"]?.let { codes.remove(it) }
        val verifier = form["code_verifier"].orEmpty()
        // code_challenge_method is never read and S256 is always assumed, whereas RFC 7636 takes
        // an absent method as plain, which this check rejects.
        if (form["grant_type"] != "authorization_code" || code == null || code.redirectUri != form["redirect_uri"] ||
            code.challenge != encode(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
        ) {
            return respond(exchange, 400, JSONObject().put("error", "invalid_grant"))
        }
        val cepk = Base64.getUrlDecoder().decode(form["r10_cepk"].orEmpty())
        val refreshToken = random()
        grants[refreshToken] = Grant(form["client_id"].orEmpty(), cepk.copyOfRange(3, cepk.size), code.scope)
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject().put("iss", baseUrl).put("sub", subject).put("aud", clientId)
            .put("iat", now).put("exp", now + 3600).apply { code.nonce?.let { put("nonce", it) } }
        val idToken = listOf(JSONObject().put("alg", "none").toString(), claims.toString(), "stand-in")
            .joinToString(".") { encode(it.toByteArray()) }
        respond(exchange, 200, JSONObject().put("access_token", refreshToken).put("token_type", "Bearer")
            .put("expires_in", refreshTokenLifetime).put("id_token", idToken).put("scope", code.scope))
    }

    /** The batch artifact endpoint: the refresh-token grant, signed with the grant's ephemeral key. */
    private fun artifacts(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val request = JSONObject(body)
        val refreshToken = request.getJSONObject("grant").getString("value")
        val grant = grants[refreshToken]
            ?: return respond(exchange, 401, JSONObject().put("error", "invalid_grant"))
        if (!signatureValid(exchange, grant, body)) {
            return respond(exchange, 401, JSONObject().put("error", "invalid_signature"))
        }
        val asked = request.getJSONObject("artifacts")
        val artifacts = JSONObject()
        for (name in asked.keys()) {
            artifactRequests += name
            when (name) {
                "token::refresh" -> {
                    val renewed = random()
                    grants[renewed] = grants.remove(refreshToken)!!
                    artifacts.put(name, token(renewed, refreshTokenLifetime))
                }
                "tokens::exchange" -> {
                    val tokens = JSONArray()
                    val specifications = asked.getJSONArray(name)
                    for (i in 0 until specifications.length()) {
                        val specification = specifications.getJSONObject(i)
                        val scope = specification.optJSONArray("scope")?.let { s -> List(s.length()) { s.getString(it) } }.orEmpty()
                        val value = random()
                        exchanges[value] = Exchange(specification.getString("audience"), scope)
                        tokens.put(token(value, 600))
                    }
                    artifacts.put(name, tokens)
                }
                "cookie::ra", "cookie::rz" -> {
                    val cookie = "${if (name == "cookie::ra") "Ra" else "Rz"}=${random()}"
                    artifacts.put(name, JSONObject().put("cookie", cookie).put("cookie_full", "$cookie; Path=/; Secure"))
                }
            }
        }
        respond(exchange, 200, JSONObject().put("artifacts", artifacts).put("subjects", JSONArray().put(subject)))
    }

    /** The RAE gateway: an access token for the scopes the exchange token was issued for. */
    private fun raeAccessToken(exchange: HttpExchange) {
        val bearer = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        val token = exchanges[bearer] ?: return respond(exchange, 401, JSONObject().put("error", "invalid_token"))
        respond(exchange, 200, JSONObject().put("access_token", random()).put("expires_in", 3600)
            .put("scope", token.scope.filterNot { it.contains("@") }.joinToString(",")))
    }

    /** Checks the "CEPK kid=..,ts=..,sig=.." signature over the client id, content type, body digest, URL and time. */
    private fun signatureValid(exchange: HttpExchange, grant: Grant, body: String): Boolean {
        val fields = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("CEPK ")
            .split(",").associate { it.substringBefore("=").trim() to it.substringAfter("=") }
        val timestamp = fields["ts"]?.toLongOrNull() ?: return false
        val signature = fields["sig"]?.let { Base64.getUrlDecoder().decode(it) } ?: return false
        val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val message = java.io.ByteArrayOutputStream().apply {
            write(grant.clientId.toByteArray()); write(0)
            write(contentType.toByteArray()); write(0)
            write(MessageDigest.getInstance("SHA-256").digest(body.toByteArray()))
            write("$baseUrl/cat/api/v1/multi".toByteArray()); write(0)
            for (i in 0 until 8) write(((timestamp shr (8 * i)) and 0xFF).toInt())
        }.toByteArray()
        return signature.size == Ed25519.SIGNATURE_SIZE &&
            Ed25519.verify(signature, 0, grant.publicKey, 0, message, 0, message.size)
    }

    private fun token(value: String, lifetimeSeconds: Long) = JSONObject().put("token", value)
        .put("expire_at", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() + lifetimeSeconds * 1000)))

    private fun form(exchange: HttpExchange) = parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8))

    private fun parse(encoded: String): Map<String, String> = encoded.split("&").filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }

    private fun respond(exchange: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun random() = encode(ByteArray(24).also(SecureRandom()::nextBytes))

    private fun encode(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}
