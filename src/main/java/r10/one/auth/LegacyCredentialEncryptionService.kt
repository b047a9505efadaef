package r10.one.auth

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import r10.one.auth.internal.Ed25519KeyPair
import r10.one.auth.internal.ServiceConfigurationDocumentModel
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import io.ktor.http.HttpHeaders

/**
 * Internal service for encrypting legacy credentials on the server.
 *
 * The credentials are sent in a request signed with the client's Ed25519 key pair,
 * and the server returns the encrypted result.
 *
 * Default endpoint: POST /api/v1/encrypt_credential
 *
 * Thread Safety: [encryptCredentials] switches to a background dispatcher and can be called from UI threads.
 *
 * @param serviceConfiguration Service configuration containing token authority URL
 * @param clientId Client ID used for request signing, headers and telemetry
 * @param httpClient HTTP client for network requests
 * @param telemetryTracer Telemetry tracer for observability
 */
internal class LegacyCredentialEncryptionService internal constructor(
    private val serviceConfiguration: ServiceConfiguration,
    private val clientId: String,
    private val httpClient: HttpClient,
    private val telemetryTracer: TelemetryTracer,
) {

    /**
     * Gets the credential encryption endpoint URL from service configuration.
     *
     * @return The encryption endpoint URL, or null if endpoint is not available
     */
    private fun getCredentialEncryptionEndPoint(): String? {
        return when (serviceConfiguration) {
            // A configuration document supplies the endpoint through its CAT configuration
            is ServiceConfigurationDocumentModel -> {
                // This may be null, which makes the whole encryption call return null instead of
                // failing.
                serviceConfiguration.catConfiguration?.credentialEncryptionEndpoint
            }

            // Otherwise fall back to the default endpoint under the token authority
            else -> "${serviceConfiguration.tokenAuthority}/api/v1/encrypt_credential"
        }
    }

    /**
     * Performs the actual encryption request.
     *
     * The request runs with the current telemetry context and the span made current.
     *
     * @param legacyCredential The credential to encrypt
     * @param ed25519KeyPair The Ed25519 key pair used to sign the request
     * @return Encrypted credential response, or null if encryption endpoint is not available
     */
    private suspend fun requestEncryption(
        legacyCredential: LegacyCredential,
        ed25519KeyPair: Ed25519KeyPair,
    ): CredentialEncryptionResponse? {
        // With no endpoint the method returns null before any span is created, so nothing is
        // traced for that case.
        val encryptionEndpoint = getCredentialEncryptionEndPoint() ?: return null
        val span = telemetryTracer.createSpan(
            SpanNames.ENCRYPT_CREDENTIAL, SdkLevel.LOW_LEVEL, clientId
        )
        return try {
            // The telemetry context is captured as a coroutine element so it follows the suspended
            // request across threads; the span's scope is then opened inside it.
            withContext(Context.current().asContextElement()) {
                span.makeCurrent().use {
                    val payloadJson =
                        buildJsonObject {
                            put("username", legacyCredential.userId)
                            put("password", legacyCredential.password)
                        }.toString()

                    // The signature covers the client ID, content type, exact payload text and
                    // endpoint, so the body sent below must be this same string, unchanged.
                    val authHeader = EphemeralKey(ed25519KeyPair).getSignature(
                        clientId,
                        "application/json",
                        payloadJson,
                        encryptionEndpoint
                    )

                    // The body is set as the already-serialized string rather than re-encoded,
                    // keeping the signed bytes and the sent bytes identical.
                    val response = httpClient.post(encryptionEndpoint) {
                        header(HttpHeaders.Authorization, authHeader)
                        header(HttpHeaders.UserAgent, "/$clientId")
                        contentType(ContentType.Application.Json)
                        setBody(payloadJson)
                        traceRequest(
                            telemetryTracer.textMapPropagator,
                            span,
                            telemetryTracer.isAllowSensitiveData
                        )
                    }
                    val traceHttpResponse = response.traceResponse(span, telemetryTracer.isAllowSensitiveData)
                    // An error status throws here, before the body is decoded, so the catch below
                    // can map it to a server error.
                    val responseBody = traceHttpResponse.throwIfError().bodyAsText()
                    Json.decodeFromString(
                        CredentialEncryptionResponse.serializer(),
                        responseBody
                    )
                }
            }
        } catch (networkException: Exception) {
            // Only HTTP error responses become ServerError with the response status; other
            // failures, including decoding errors, are rethrown as they are after being traced.
            if (networkException is ResponseException) {
                throw ServerError(
                    code = ErrorCode.IDSE0003,
                    statusCode = networkException.response.status.value,
                    message = "Failed to process legacy credential request",
                ).traceException(span)
            } else {
                throw networkException.traceException(span)
            }
        } finally {
            // The span ends on every path, including the early failure paths, since it was created
            // before the try block.
            span.end()
        }
    }

    /**
     * Encrypts legacy credentials using the client's Ed25519 key pair.
     *
     * Note: This method is main-safe and can be called from any thread, including the main thread.
     *
     * @param legacyCredential The credential to encrypt
     * @param ed25519KeyPair The Ed25519 key pair used to sign the request
     * @return Encrypted credential response, or null if encryption endpoint is not available
     * @throws ServerError when the server responds with an error status
     */
    suspend fun encryptCredentials(
        legacyCredential: LegacyCredential,
        ed25519KeyPair: Ed25519KeyPair
    ): CredentialEncryptionResponse? = withContext(Dispatchers.IO) {
        // The IO dispatcher keeps the blocking signing and network work off the caller's thread.
        requestEncryption(legacyCredential, ed25519KeyPair)
    }
}
