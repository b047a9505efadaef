package r10.one.auth.ekyc.services

import Bd.f_2

import Db.b_2

import io.ktor.client.HttpClient

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import ob.c_2
import ob.e_2

import qb.b
import io.ktor.client.statement.HttpStatement

import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ErrorCode
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.Token
import r10.one.auth.ekyc.models.Cmp
import r10.one.auth.ekyc.models.JpkiTokenResponse
import r10.one.auth.ekyc.models.Nri
import r10.one.auth.ekyc.models.requests.CmpRequest
import r10.one.auth.ekyc.models.requests.JpkiTokenRequest
import r10.one.auth.ekyc.models.requests.NriRecordRequest
import r10.one.auth.ekyc.models.requests.NriRecordResponse
import r10.one.auth.ekyc.models.requests.NriRequest
import r10.one.auth.ekyc.models.requests.NriSSO
import r10.one.auth.ekyc.models.requests.NriServiceCategory
import r10.one.auth.internal.JsonKeys
import r10.one.auth.network.throwIfError

import tb.s_2
import tb.t_2
import tb.u_2

import yd.j_2

/**
 * Each call logs its success message only when INFO logging is enabled for the "JPKI" tag.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class JPKI(
    baseUrl: String,
    private val clientId: String,
    private val httpClient: a_2 = DefaultClientBuilder.defaultHttpClient
) {

    private val jpkiUrls = JpkiUrls(baseUrl, clientId)
    private val healthPositiveResult = "true"

    /**
     * Every call made with the client id carries it in this header, so the server can tie each
     * request to this client.
     */
    private fun s_2.clientIdHeader() {
        a().f("X-Cat-Client-Id", clientId)
    }

    suspend fun cmp(): Cmp {
        // build the request, execute it and fail on an error response
        val response = g_2(c_2().apply {
            e_2.b(this, jpkiUrls.agreement)
            clientIdHeader()
            n(u_2.b.a())
        }, httpClient).c().throwIfError()
        val responseBody = response.b()

        return try {
            // The agreement endpoint returns a list; only the first element is used, and an empty
            // list throws instead of mapping to IDSR0047.
            JsonKeys.ignoreUnknownKeys.c(f_2(Cmp.serializer()), responseBody).first()
        } catch (e: j_2) {
            throw InvalidServerResponseError(ErrorCode.IDSR0047, "Invalid response: $responseBody")
        }.also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "Agreement Get Success")
            }
        }
    }

    /**
     * Readiness is queried only after the health check passes, so an unhealthy service costs a
     * single request and never reaches the ready endpoint.
     */
    internal suspend fun isAvailable(): Boolean {
        if (!isHealthy()) return false
        return isReady()
    }

    internal suspend fun nriData(easyID: Int, token: String): Nri {
        val request = NriRequest(easyID, "/profile/status", "mynumber_card", NriServiceCategory.MC11)
        val response = g_2(c_2().apply {
            e_2.b(this, jpkiUrls.nriInfo)
            ob.j_2.b(this, token)
            clientIdHeader()
            t_2.e(this, tb.c_2.a_2.a.b())
            j(request)
            // body type information for serialization
            val type = typeOf<NriRequest>()
            k(b_2.c(type.javaType, NriRequest::class, type))
            n(u_2.b.d())
        }, httpClient).c().throwIfError()
        val responseBody = response.b()

        return try {
            JsonKeys.ignoreUnknownKeys.c(Nri.serializer(), responseBody)
        } catch (e: j_2) {
            throw InvalidServerResponseError(ErrorCode.IDSR0048, "Nri repsponse could not be parsed: $responseBody")
        }.also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "Nri data generate Success")
            }
        }
    }

    internal suspend fun sendData(nriResult: Nri, easyID: Int, token: String): NriRecordResponse {

        val sso = NriSSO(
            nriResult.destinationUrl,
            nriResult.sourceFqdn,
            nriResult.usageCode,
            nriResult.keyId,
            nriResult.encryptionParameters,
            nriResult.initialVector,
            nriResult.hash,
            nriResult.stateParam ?: "",
            nriResult.shs ?: "00"
        )
        val request = NriRecordRequest(easyID, "mynumber_card", sso)
        val response = g_2(c_2().apply {
            e_2.b(this, jpkiUrls.nriRecord)
            ob.j_2.b(this, token)
            clientIdHeader()
            t_2.e(this, tb.c_2.a_2.a.b())
            j(request)
            val type = typeOf<NriRecordRequest>()
            k(b_2.c(type.javaType, NriRecordRequest::class, type))
            n(u_2.b.d())
        }, httpClient).c().throwIfError()
        // Unlike the other calls, a parse failure here is not wrapped in
        // InvalidServerResponseError and reaches the caller as the parser's own exception.
        return JsonKeys.ignoreUnknownKeys.c(
            NriRecordResponse.serializer(),
            response.b()
        ).also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "Send MyNumber Data Success")
            }
        }
    }

    internal suspend fun setupSession(glassExchangeToken: String): Token {
        val request = JpkiTokenRequest(glassExchangeToken, "exchange_token")
        val response = g_2(c_2().apply {
            e_2.b(this, jpkiUrls.tokens)
            // No bearer token is attached here; this call exchanges the glass exchange token for
            // one, while the later NRI and agreement-store calls need it.
            clientIdHeader()
            t_2.e(this, tb.c_2.a_2.a.b())
            j(request)
            val type = typeOf<JpkiTokenRequest>()
            k(b_2.c(type.javaType, JpkiTokenRequest::class, type))
            n(u_2.b.d())
        }, httpClient).c().throwIfError()
        val responseBody = response.b()

        return try {
            JsonKeys.ignoreUnknownKeys.c(
                JpkiTokenResponse.serializer(), responseBody
            )
        } catch (e: j_2) {
            throw InvalidServerResponseError(ErrorCode.IDSR0049, "Invalid response: $responseBody")
        }.also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "JPKI Setup Success")
            }
        }.toToken()
    }

    internal suspend fun storeCmp(cmp: Cmp, token: String) {
        val request = CmpRequest(cmp.agreementId, cmp.language, "accepted")
        // the endpoint expects a JSON array of agreements
        val requestArray = "[${Cd.c_2.d.b(CmpRequest.serializer(), request)}]"

        g_2(c_2().apply {
            e_2.b(this, jpkiUrls.agreementStore)
            ob.j_2.b(this, token)
            clientIdHeader()
            t_2.e(this, tb.c_2.a_2.a.b())
            j(requestArray)
            val type = typeOf<String>()
            k(b_2.c(type.javaType, String::class, type))
            n(u_2.b.c())
        }, httpClient).c().throwIfError()
        if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
            android.util.Log.println(android.util.Log.INFO, "JPKI", "Agreement store Success")
        }
    }

    /**
     * Any exception counts as unhealthy instead of propagating, so availability checks never
     * throw.
     */
    private suspend fun isHealthy(): Boolean = try {
        val response = g_2(c_2().apply {
            e_2.b(this, jpkiUrls.health)
            n(u_2.b.a())
        }, httpClient).c().throwIfError()
        // Healthy only when the body is exactly "true"; any other text, an error status or a
        // thrown exception all count as not available.
        response.b() == healthPositiveResult
    } catch (e: Exception) {
        false
    }

    private suspend fun isReady(): Boolean = try {
        val response = g_2(c_2().apply {
            e_2.b(this, jpkiUrls.ready)
            n(u_2.b.a())
        }, httpClient).c().throwIfError()
        response.b() == healthPositiveResult
    } catch (e: Exception) {
        false
    }
}
