// Replacement for the PNP push REST server (it can't be had): a small working server on
// 127.0.0.1 with an ephemeral port that answers the RAE ("engine/api/...") and APIC ("pnp/...")
// calls of pnp.api, and the APIC token exchange. It keeps the access tokens it issued, device
// registrations with their tags, deny types per device, the pushed history per user and its read
// state. pushed() records a message as sent to a user, as the
// PNP console does when a push goes out; delivering it to the device is Firebase's part.
package pnpserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class PnpServer(private val clientId: String, private val clientSecret: String) {

    class Registration(val userId: String?, val opts: String?, val previousDeviceId: String?)

    class Pushed(val requestId: String, val userId: String, val pushType: String, val registerDate: Date, val data: String) {
        var read = false
    }

    val registrations = LinkedHashMap<String, Registration>()
    val denyTypes = HashMap<String, MutableMap<String, Int>>()
    val history = ArrayList<Pushed>()
    val accessTokens = HashSet<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> exchange.use { handle(it) } }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    /** Records a push sent to the user and returns its request id. */
    @Synchronized
    fun pushed(userId: String, pushType: String, data: String, date: Date = Date()): String {
        val requestId = UUID.randomUUID().toString()
        history += Pushed(requestId, userId, pushType, date, data)
        return requestId
    }

    private fun dateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val params = HashMap<String, String>()
        parse(exchange.requestURI.rawQuery, params)
        parse(String(exchange.requestBody.readBytes(), Charsets.UTF_8), params)
        val path = exchange.requestURI.path
        val token = params["access_token"] ?: exchange.requestHeaders.getFirst("Authorization")
        val answer = when {
            path.endsWith("/token") -> issueAccessToken(exchange.requestHeaders.getFirst("Authorization"))
            params["pnpClientId"] != clientId || params["pnpClientSecret"] != clientSecret ->
                JSONObject().put("error", "invalid_client").put("error_description", "unknown client id or secret")
            token.isNullOrEmpty() ->
                JSONObject().put("error", "invalid_token").put("error_description", "access token is missing")
            // APIC calls carry the access token as their Authorization header: one this server issued.
            params["access_token"] == null && token.removePrefix("Bearer ") !in accessTokens ->
                JSONObject().put("error", "invalid_token").put("error_description", "Invalid access token")
            else -> answer(path, params, token)
        }
        val body = answer.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }

    /** Issues an access token for the client's own exchange token ("Basic " and its id:secret). */
    private fun issueAccessToken(authorization: String?): JSONObject {
        val credentials = authorization?.removePrefix("Basic ")
            ?.let { runCatching { String(Base64.getDecoder().decode(it), Charsets.UTF_8) }.getOrNull() }
        if (credentials != "$clientId:$clientSecret") {
            return JSONObject().put("error", "invalid_client").put("error_description", "unknown exchange token")
        }
        val accessToken = UUID.randomUUID().toString()
        accessTokens += accessToken
        return JSONObject().put("access_token", accessToken)
    }

    private fun answer(path: String, params: Map<String, String>, token: String): JSONObject {
        val ok = JSONObject().put("statusCode", 200)
        val deviceId = params["deviceId"] ?: return error(400, "deviceId is missing")
        // Without a user id the member is the one the access token stands for.
        val userId = params["userid"] ?: token
        return when {
            path.contains("RegisterDevice") || path.contains("register-android") -> {
                params["previousDeviceId"]?.let { registrations.remove(it) }
                registrations[deviceId] = Registration(userId, params["opts"], params["previousDeviceId"])
                ok
            }
            path.contains("UnregisterDevice") || path.contains("unregister-android") ->
                if (registrations.remove(deviceId) != null) ok else error(400, "device is not registered")
            registrations[deviceId] == null -> error(401, "device is not registered")
            path.contains("CheckDenyType") || path.contains("check-denytype") ->
                ok.put("pushtype", (denyTypes[deviceId] ?: emptyMap<String, Int>()).entries.joinToString("&") { "${it.key}=${it.value}" })
            path.contains("UpdateDenyType") || path.contains("update-denytype") -> {
                val types = denyTypes.getOrPut(deviceId) { LinkedHashMap() }
                (params["pushtype"] ?: "").split("&").filter { it.contains("=") }
                    .forEach { types[it.substringBefore("=")] = it.substringAfter("=").toInt() }
                ok
            }
            path.contains("GetPushedHistory") || path.contains("check-pushed-history") -> {
                val limit = params["limit"]?.toInt() ?: 20
                val page = params["paging"]?.toInt() ?: 1
                val items = JSONArray()
                messages(userId, params).drop((page - 1) * limit).take(limit).forEach {
                    items.put(JSONObject().put("requestId", it.requestId).put("registerDate", dateFormat().format(it.registerDate))
                        .put("pushType", it.pushType).put("readStatus", if (it.read) 1 else 0).put("data", it.data))
                }
                ok.put("historyData", items)
            }
            path.contains("GetUnreadCount") || path.contains("unreadcount") ->
                ok.put("unreadCount", messages(userId, params).count { !it.read })
            path.contains("SetHistoryStatus") || path.contains("set-pushhistory-status") -> {
                val read = path.endsWith("Read/20181029") || path.endsWith("status/read")
                messages(userId, params).filter { params["requestId"] == null || it.requestId == params["requestId"] }
                    .forEach { it.read = read }
                ok
            }
            else -> error(404, "unknown api $path")
        }
    }

    private fun messages(userId: String, params: Map<String, String>): List<Pushed> {
        val start = params["registerDateStart"]?.let { dateFormat().parse(it) }
        val end = params["registerDateEnd"]?.let { dateFormat().parse(it) }
        return history.filter {
            it.userId == userId && (params["pushtype"] == null || it.pushType == params["pushtype"]) &&
                (start == null || !it.registerDate.before(start)) && (end == null || !it.registerDate.after(end))
        }.sortedByDescending { it.registerDate }
    }

    private fun error(code: Int, message: String) = JSONObject().put("statusCode", code).put("errorMessage", message)

    private fun parse(encoded: String?, into: MutableMap<String, String>) {
        encoded?.split("&")?.filter { it.contains("=") }?.forEach {
            into[URLDecoder.decode(it.substringBefore("="), "UTF-8")] = URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }
    }
}
