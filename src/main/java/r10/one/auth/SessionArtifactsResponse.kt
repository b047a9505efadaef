/*
 * Fetches the artifacts an app asks for by posting a signed refresh-token grant to the session's
 * token authority. invoke runs inside the caller's span, rejects unusable sessions, then opens a
 * child network span and runs requestArtifacts with the current telemetry context attached to the
 * coroutine. The child span is ended in a finally block. requestArtifacts validates the requested
 * keys, signs and posts the body, traces the response, then checks that every requested artifact
 * type came back before letting the session inspect rejections.
 */
package r10.one.auth

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.opentelemetry.api.trace.Span
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import r10.one.auth.internal.internalRefreshTokenRequest
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse

internal class SessionArtifactsResponse(
    private val span: Span,
    private val impl: SessionImpl,
    private val request: ArtifactRequest
) {
    suspend operator fun invoke(scope: CoroutineScope): ArtifactResponse {
        span.makeCurrent().use {
            // Passing this check also guarantees ephemeralKeyPair is non-null for the later !!
            // when signing.
            if (!impl.valid || impl.ephemeralKeyPair == null) {
                // The error codes are chosen in a fixed order: invalidated wins over an expired
                // refresh token, and any other failing case falls through to IDIS0004.
                if (impl.invalidated) {
                    throw InvalidSessionError(
                        ErrorCode.IDIS0002, "Session was already invalidated"
                    ).logToSpan(span)
                } else if (impl.refreshToken.expired) {
                    throw InvalidSessionError(
                        ErrorCode.IDIS0003, "Session has expired, the session has not been refreshed for too long"
                    ).logToSpan(span)
                } else {
                    throw InvalidSessionError(
                        ErrorCode.IDIS0004, "Session keys are missing, the local session storage might be corrupt"
                    ).logToSpan(span)
                }
            }
            // The child span is named REFRESH_TOKEN and tagged with the client id and the id
            // token's subject.
            val spanNetworkCall = impl.telemetryTracer.createSpan(
                SpanNames.REFRESH_TOKEN, SdkLevel.LOW_LEVEL, impl.clientId, easyId = impl.idToken.subject
            )
            try {
                // Run the network call with the current telemetry context attached to the coroutine
                return withContext(Context.current().asContextElement()) {
                    requestArtifacts(spanNetworkCall)
                }
            } catch (e: Exception) {
                throw e.traceException(spanNetworkCall)
            } finally {
                spanNetworkCall.end()
            }
        }
    }

    private suspend fun requestArtifacts(spanNetworkCall: Span): ArtifactResponse {
        spanNetworkCall.makeCurrent().use {
            val artifactsJson = request.toJson()
            // require throws IllegalArgumentException with the given message before any network
            // call is made.
            require(!artifactsJson.containsKey("token::master")) {
                "Apps are not allowed to request master tokens"
            }
            // "tokens::refresh" is always refused, while "token::refresh" is allowed only when
            // request is the very same instance as internalRefreshTokenRequest, compared by
            // reference.
            require(
                !artifactsJson.containsKey("tokens::refresh") &&
                    (request === internalRefreshTokenRequest || !artifactsJson.containsKey("token::refresh"))
            ) {
                "Apps are not allowed to request refresh tokens"
            }
            // Resulting shape: {"artifacts": {...requested...}, "grant": {"type":
            // "token::refresh", "value": <refresh token>}}.
            val body = buildJsonObject {
                put("artifacts", artifactsJson)
                putJsonObject("grant") {
                    put("type", "token::refresh")
                    put("value", impl.refreshToken.value)
                }
            }.toString()
            val contentType = ContentType.Application.Json
            // The request is signed with the session's ephemeral key
            val base64Signature = EphemeralKey(impl.ephemeralKeyPair!!)
                .getSignature(impl.clientId, contentType.toString(), body, impl.tokenAuthority)
            val builder = HttpRequestBuilder()
            builder.url(impl.tokenAuthority)
            builder.header(HttpHeaders.Authorization, base64Signature)
            builder.header(HttpHeaders.UserAgent, "/${impl.clientId}")
            builder.contentType(contentType)
            builder.setBody(body)
            // Trace headers are injected through the tracer's propagator, and sensitive data is
            // included only when the tracer allows it.
            builder.traceRequest(
                impl.telemetryTracer.textMapPropagator(),
                spanNetworkCall,
                impl.telemetryTracer.isAllowSensitiveData
            )
            builder.method = HttpMethod.Post
            val response = HttpStatement(builder, impl.httpClient).execute()
            // HTTP errors are raised by throwIfError before the body is read or parsed.
            return response
                .traceResponse(spanNetworkCall, impl.telemetryTracer.isAllowSensitiveData)
                .throwIfError()
                .bodyAsText()
                .let { ArtifactResponse.fromJson(it, request) }
                .also { artifactResponse ->
                    val missingArtifacts = artifactsJson.keys - artifactResponse.artifacts.keys
                    if (missingArtifacts.isNotEmpty()) {
                        throw UnsupportedArtifactTypeError(
                            ErrorCode.IDUA0001,
                            "Unsupported artifact types: $missingArtifacts",
                            missingArtifacts
                        ).logToSpan(spanNetworkCall)
                    }
                    // This is reached only when every requested type is present in the response.
                    impl.inspectRejectionFromResponse(artifactsJson, artifactResponse)
                }
        }
    }
}
