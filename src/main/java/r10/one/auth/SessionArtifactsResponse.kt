package r10.one.auth

import Cd.B_2
import Ob.i_2
import nd.P_2
import r10.one.auth.internal.internalRefreshTokenRequest
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import kotlin.reflect.typeOf

internal class SessionArtifactsResponse(
    private val span: i_2,
    private val impl: SessionImpl,
    private val request: ArtifactRequest
) {
    suspend operator fun invoke(scope: P_2): ArtifactResponse {
        span.c().use {
            // A session that is not valid or has no key pair cannot sign the request, so no
            // network call is made. Invalidation is checked first, then refresh-token expiry, and
            // any other cause is reported as missing keys.
            if (!impl.valid || impl.ephemeralKeyPair == null) {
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
            val spanNetworkCall = impl.telemetryTracer.createSpan(
                SpanNames.REFRESH_TOKEN, SdkLevel.LOW_LEVEL, impl.clientId, impl.idToken.subject
            )
            // Failures are recorded on the network span before being rethrown, and the span is
            // ended on every path.
            try {
                // Run the network call with the current telemetry context attached to the coroutine
                return nd.i_2.g(Ub.a_2.a(Rb.c_2.current())) {
                    requestArtifacts(spanNetworkCall)
                }
            } catch (e: Exception) {
                throw e.traceException(spanNetworkCall)
            } finally {
                spanNetworkCall.m()
            }
        }
    }

    private suspend fun requestArtifacts(spanNetworkCall: i_2): ArtifactResponse {
        spanNetworkCall.c().use {
            val artifactsJson = request.toJson()
            // Only the artifact key set is checked here; values are sent as given.
            require(!artifactsJson.containsKey("token::master")) {
                "Apps are not allowed to request master tokens"
            }
            // The single refresh token key is allowed only for the internal refresh request,
            // compared by identity, so an equal copy is still rejected. The plural key is always
            // rejected.
            require(
                !artifactsJson.containsKey("tokens::refresh") &&
                    (request === internalRefreshTokenRequest || !artifactsJson.containsKey("token::refresh"))
            ) {
                "Apps are not allowed to request refresh tokens"
            }
            // The refresh token is sent as the grant, so every artifact request also proves
            // possession of it.
            val body = B_2().also { builder ->
                builder.b("artifacts", artifactsJson)
                Cd.i_2.b(builder, "grant") { grant ->
                    Cd.i_2.a(grant, "type", "token::refresh")
                    Cd.i_2.a(grant, "value", impl.refreshToken.value)
                }
            }.a().toString()
            // The same content type value is used in the signature and the header, so they cannot
            // disagree.
            val contentType = tb.c_2.a_2.a.b()
            // The request is signed with the session's ephemeral key
            val base64Signature = EphemeralKey(impl.ephemeralKeyPair)
                .getSignature(impl.clientId, contentType.toString(), body, impl.tokenAuthority)
            val builder = ob.c_2()
            ob.e_2.b(builder, impl.tokenAuthority)
            ob.j_2.c(builder, tb.p_2.a.e(), base64Signature)
            ob.j_2.c(builder, tb.p_2.a.q(), "/${impl.clientId}")
            tb.t_2.e(builder, contentType)
            builder.j(body)
            builder.k(Db.b_2.c(String::class.java, String::class, typeOf<String>()))
            builder.traceRequest(
                impl.telemetryTracer.textMapPropagator(),
                spanNetworkCall,
                impl.telemetryTracer.isAllowSensitiveData
            )
            builder.n(tb.u_2.b.d())
            val response = qb.g_2(builder, impl.httpClient).c()
            return response
                .traceResponse(spanNetworkCall, impl.telemetryTracer.isAllowSensitiveData)
                .throwIfError()
                .let { qb.e_2.b(it) }
                .let { ArtifactResponse.fromJson(it, request) }
                .also { artifactResponse ->
                    val missingArtifacts = artifactsJson.keys - artifactResponse.artifacts.keys
                    // Any requested key absent from the response fails the whole call, even if
                    // other artifacts came back.
                    if (missingArtifacts.isNotEmpty()) {
                        throw UnsupportedArtifactTypeError(
                            ErrorCode.IDUA0001,
                            "Unsupported artifact types: $missingArtifacts",
                            missingArtifacts
                        ).logToSpan(spanNetworkCall)
                    }
                    // Runs only after every requested artifact is present.
                    impl.inspectRejectionFromResponse(artifactsJson, artifactResponse)
                }
        }
    }
}
