/*
 * Wraps one HTTP backend for an identity flow. It covers fetching and accepting an agreement,
 * exchanging a token for a session, requesting Nri data and posting it back as a record, and
 * probing health and readiness. Every call builds a request from the shared JpkiUrls and
 * httpClient, runs it through throwIfError, then decodes the text body with
 * JsonKeys.ignoreUnknownKeys. An Nri returned by nriData is the input to sendData, and a Cmp
 * returned by cmp is the input to storeCmp. On success a call logs under the tag "JPKI", but only
 * when INFO is loggable.
 */
package r10.one.auth.ekyc.services

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.contentType


import io.ktor.client.statement.HttpStatement
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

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


/**
 * Derives all endpoint URLs once from baseUrl and clientId. It falls back to the shared
 * DefaultClientBuilder client when no HttpClient is injected.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class JPKI(
    baseUrl: String,
    private val clientId: String,
    private val httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient
) {

    private val jpkiUrls = JpkiUrls(baseUrl, clientId)
    /**
     * isHealthy and isReady compare the raw body against this exact text, so a body such as "TRUE"
     * or "true\n" counts as not healthy.
     */
    private val healthPositiveResult = "true"

    /**
     * Every request that carries a token or body adds this header. Only the health and ready
     * probes leave it out.
     */
    private fun HttpMessageBuilder.clientIdHeader() {
        headers.append("X-Cat-Client-Id", clientId)
    }

    /**
     * Decodes the body as a JSON list and returns its first element. An empty list makes first()
     * throw NoSuchElementException, which this catch does not turn into
     * InvalidServerResponseError.
     */
    suspend fun cmp(): Cmp {
        // build the request, execute it and fail on an error response
        val response = HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.agreement)
            clientIdHeader()
            method = HttpMethod.Get
        }, httpClient).execute().throwIfError()
        // The body is read as text before decoding so that the raw text can be quoted in the error
        // message.
        val responseBody = response.bodyAsText()

        return try {
            JsonKeys.ignoreUnknownKeys.decodeFromString(ListSerializer(Cmp.serializer()), responseBody).first()
        } catch (e: SerializationException) {
            throw InvalidServerResponseError(ErrorCode.IDSR0047, "Invalid response: $responseBody")
        }.also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "Agreement Get Success")
            }
        }
    }

    /**
     * Readiness is only queried once health passes, so an unhealthy server costs one request.
     * Neither probe throws, so this returns false on any failure.
     */
    internal suspend fun isAvailable(): Boolean {
        if (!isHealthy()) return false
        return isReady()
    }

    /**
     * Posts a fixed request for the given easyID, authorised by the bearer token. Decoding
     * failures become InvalidServerResponseError with IDSR0048.
     */
    internal suspend fun nriData(easyID: Int, token: String): Nri {
        val request = NriRequest(easyID, "/profile/status", "mynumber_card", NriServiceCategory.MC11)
        val response = HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.nriInfo)
            bearerAuth(token)
            clientIdHeader()
            contentType(ContentType.Application.Json)
            setBody(request)
            // setBody carries the body type information for serialization
            method = HttpMethod.Post
        }, httpClient).execute().throwIfError()
        val responseBody = response.bodyAsText()

        return try {
            JsonKeys.ignoreUnknownKeys.decodeFromString(Nri.serializer(), responseBody)
        } catch (e: SerializationException) {
            throw InvalidServerResponseError(ErrorCode.IDSR0048, "Nri repsponse could not be parsed: $responseBody")
        }.also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "Nri data generate Success")
            }
        }
    }

    /**
     * Copies the Nri fields into an NriSSO and posts them as a record. A null stateParam is sent
     * as "", and a null shs is sent as "00". Unlike the other calls, a decoding failure here
     * escapes as SerializationException, not InvalidServerResponseError.
     */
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
        val response = HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.nriRecord)
            bearerAuth(token)
            clientIdHeader()
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Post
        }, httpClient).execute().throwIfError()
        return JsonKeys.ignoreUnknownKeys.decodeFromString(
            NriRecordResponse.serializer(),
            response.bodyAsText()
        ).also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "Send MyNumber Data Success")
            }
        }
    }

    /**
     * Sends no bearer token, since the exchange token travels in the body. The parsed
     * JpkiTokenResponse is logged first and then converted with toToken.
     */
    internal suspend fun setupSession(glassExchangeToken: String): Token {
        val request = JpkiTokenRequest(glassExchangeToken, "exchange_token")
        val response = HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.tokens)
            clientIdHeader()
            contentType(ContentType.Application.Json)
            setBody(request)
            method = HttpMethod.Post
        }, httpClient).execute().throwIfError()
        val responseBody = response.bodyAsText()

        return try {
            JsonKeys.ignoreUnknownKeys.decodeFromString(
                JpkiTokenResponse.serializer(), responseBody
            )
        } catch (e: SerializationException) {
            throw InvalidServerResponseError(ErrorCode.IDSR0049, "Invalid response: $responseBody")
        }.also {
            if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
                android.util.Log.println(android.util.Log.INFO, "JPKI", "JPKI Setup Success")
            }
        }.toToken()
    }

    /**
     * Marks the given agreement as accepted. The call returns nothing, so only throwIfError
     * reports failure.
     */
    internal suspend fun storeCmp(cmp: Cmp, token: String) {
        val request = CmpRequest(cmp.agreementId, cmp.language, "accepted")
        // the endpoint expects a JSON array of agreements
        val requestArray = "[${Json.Default.encodeToString(CmpRequest.serializer(), request)}]"

        HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.agreementStore)
            bearerAuth(token)
            clientIdHeader()
            contentType(ContentType.Application.Json)
            setBody(requestArray)
            method = HttpMethod.Put
        }, httpClient).execute().throwIfError()
        if (android.util.Log.isLoggable("JPKI", android.util.Log.INFO)) {
            android.util.Log.println(android.util.Log.INFO, "JPKI", "Agreement store Success")
        }
    }

    /**
     * Any exception, whether from the network or an error status raised by throwIfError, is turned
     * into false.
     */
    private suspend fun isHealthy(): Boolean = try {
        val response = HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.health)
            method = HttpMethod.Get
        }, httpClient).execute().throwIfError()
        response.bodyAsText() == healthPositiveResult
    } catch (e: Exception) {
        false
    }

    /**
     * Works the same way as isHealthy, but against the ready URL. It is reached only through
     * isAvailable after a successful health check.
     */
    private suspend fun isReady(): Boolean = try {
        val response = HttpStatement(HttpRequestBuilder().apply {
            url(jpkiUrls.ready)
            method = HttpMethod.Get
        }, httpClient).execute().throwIfError()
        response.bodyAsText() == healthPositiveResult
    } catch (e: Exception) {
        false
    }
}
