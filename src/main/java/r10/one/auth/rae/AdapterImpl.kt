/*
 * Fetches an access token for RAE in two stages. First it asks the session for artifacts (an RA
 * cookie and an exchange token for the configured audience). Then it posts that exchange token as
 * a bearer credential to "apic/access_token" under the configured base URL and turns the OAuth2
 * JSON reply into a Token. The public entry builds a Configuration from a builder lambda and hands
 * it to the private fetch, which runs on the IO dispatcher. Scopes are checked before any request,
 * the HTTP call is wrapped in a telemetry span, and HTTP and JSON failures are mapped to the SDK's
 * own error types.
 */
package r10.one.auth.rae

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.post
import io.ktor.client.statement.bodyAsText
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ErrorCode
import r10.one.auth.ExchangeTokenConfiguration
import r10.one.auth.InvalidParameterError
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.InvalidSessionError
import r10.one.auth.RaCookieConfiguration
import r10.one.auth.Session
import r10.one.auth.Token
import r10.one.auth.artifacts
import r10.one.auth.exchangeToken
import r10.one.auth.raCookie
import r10.one.auth.internal.oauth2.OAuth2TokenResponse
import r10.one.auth.internal.resolvePath
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException

/**
 * The session supplies the artifacts, the telemetry tracer and the id-token subject for the span;
 * the HTTP client defaults to the shared default client.
 */
internal class AdapterImpl(
    private val session: Session,
    private val httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient,
) : Adapter {

    // Token duration scopes ("...@Access" / "...@Refresh") are rejected for RAE
    private fun checkForTokenDurationScope(token: String, scope: Set<String>) {
        // One matching entry is enough to abort: with token "Access", the scope {"openid",
        // "x@Access"} throws IDIP0004, while {"openid"} passes.
        scope.forEach { scope ->
            if (scope.endsWith("@$token"))
                throw InvalidParameterError(ErrorCode.IDIP0004, "RAE: $token token duration scopes are not supported")
        }
    }

    // The requested expiry is passed along as an additional scope entry
    private fun expiryTimeWithScope(scope: Set<String>, expiryTime: Expiration?): Set<String> {
        // Works on a copy, so the caller's set is left untouched; with a null expiry the result
        // has the same entries as the input.
        val scopeSet = scope.toMutableSet()
        expiryTime?.let {
            // The expiry's string form becomes one more set entry, so if an identical entry
            // already exists the set keeps just one.
            scopeSet.add(it.toString())
        }
        return scopeSet
    }

    private suspend fun getToken(configuration: Configuration): Token {
        return withContext(Dispatchers.IO) {
            val tokenServiceAudience = configuration.audience
            val tokenServiceUrl = configuration.baseUrl.resolvePath("apic/access_token").toString()
            // Both checks run before any network call, so a rejected scope never costs a request.
            checkForTokenDurationScope("Access", configuration.scope)
            checkForTokenDurationScope("Refresh", configuration.scope)
            // Stays 0 until just before the POST is sent, and is then handed to toToken as the
            // request time.
            var requestTime = 0L
            try {
                val response = session.artifacts {
                    val exchangeTokenSpecification = exchangeToken {
                        val raCookieSpecification = raCookie {
                            service = configuration.service
                        }
                        // Registers the RA cookie artifact in the outer artifacts block, next to
                        // the exchange token added below; the default serializer is used when the
                        // specification carries none.
                        this@artifacts.add(
                            raCookieSpecification.serializer ?: RaCookieConfiguration.serializer(),
                            raCookieSpecification
                        )
                        audience = tokenServiceAudience
                        scope = expiryTimeWithScope(configuration.scope, configuration.expiry)
                        replay = buildJsonObject {
                            put("jsid", configuration.service)
                            // The replay object pairs the service with a templated reference to
                            // the RA cookie artifact rather than with a cookie value.
                            put("jrac", "{{artifact.cookie::ra}}")
                        }
                    }
                    add(
                        exchangeTokenSpecification.serializer ?: ExchangeTokenConfiguration.serializer(),
                        exchangeTokenSpecification
                    )
                }
                // Looked up with the same audience that was requested; if it is absent, the call
                // fails with IDSR0015 before any span is created.
                val exchangeToken = response.exchangeToken(tokenServiceAudience)
                    ?: throw InvalidServerResponseError(
                        ErrorCode.IDSR0015,
                        "An exchange token was not received"
                    )
                val telemetryTracer = session.telemetryTracer
                val span = telemetryTracer.createSpan(
                    SpanNames.ACCESS_TOKEN,
                    SdkLevel.LOW_LEVEL,
                    easyId = session.idToken.subject
                )
                val tokenResponse = try {
                    // The context element keeps the current OpenTelemetry context attached across
                    // suspension in this coroutine; inside it the span is made current, and its
                    // scope is closed by use.
                    withContext(Context.current().asContextElement()) {
                        span.makeCurrent().use {
                            requestTime = System.currentTimeMillis()
                            // The response is traced before throwIfError runs, so error responses
                            // are recorded on the span too.
                            val body = httpClient.post(tokenServiceUrl) {
                                contentType(ContentType.Application.FormUrlEncoded)
                                bearerAuth(exchangeToken.value)
                                traceRequest(telemetryTracer.textMapPropagator, span, telemetryTracer.isAllowSensitiveData)
                            }.traceResponse(span, telemetryTracer.isAllowSensitiveData).throwIfError().bodyAsText()
                            OAuth2TokenResponse.fromJson(body)
                        }
                    }
                } catch (e: Exception) {
                    // The exception is recorded on the span and rethrown, and the outer catch then
                    // maps it to an SDK error.
                    throw e.traceException(span)
                } finally {
                    // Ends the span on success and on failure alike.
                    span.end()
                }
                // The granted scope is validated against the configured scope without the appended
                // expiry entry; a null parse result is reported with the same code and message as
                // a missing exchange token.
                tokenResponse?.let {
                    it.validateScope(configuration.scope)
                    it.toToken(requestTime)
                } ?: throw InvalidServerResponseError(ErrorCode.IDSR0015, "An exchange token was not received")
            } catch (e: Exception) {
                // A 401 becomes an InvalidSessionError, a 400 an InvalidParameterError whose
                // message is the response body, and any other status IDSR0016. A
                // SerializationException becomes IDSR0017, and any other exception is rethrown as
                // is.
                when (e) {
                    is ResponseException -> when (e.response.status) {
                        HttpStatusCode.Unauthorized -> throw InvalidSessionError(
                            ErrorCode.IDIS0011,
                            "RAE authentication failed while trying to retrieve access token. Please obtain a new session.",
                            e
                        )
                        HttpStatusCode.BadRequest -> throw InvalidParameterError(
                            ErrorCode.IDIP0005,
                            e.response.bodyAsText()
                        )
                        else -> throw InvalidServerResponseError(ErrorCode.IDSR0016, e.response.bodyAsText(), e)
                    }
                    is SerializationException -> throw InvalidServerResponseError(
                        ErrorCode.IDSR0017,
                        "JSON deserialization error",
                        e
                    )
                    else -> throw e
                }
            }
        }
    }

    override suspend fun accessToken(configuration: ConfigurationBuilder.() -> Unit): Token {
        // Each call starts from a fresh builder, so no configuration carries over between calls.
        return getToken(ConfigurationBuilder().apply(configuration).build())
    }
}
