/*
 * Sends one OAuth token request through a Ktor client and reports the result to a
 * TokenResponseCallback, all inside an OpenTelemetry span. performTokenRequest adds the client_id
 * to the request parameters and posts them form-encoded to the configured token endpoint. It then
 * hands the JSON body to handleResponse, which reports either an OAuth error object or a built
 * TokenResponse. Exceptions thrown along the way go to handleFailure, which maps them by type and
 * HTTP status to error codes and reports them through the same callback. Cancellation is rethrown
 * instead, and the span is ended on every path.
 */
package r10.one.auth.internal.openid.tokenrequest

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders as HeaderNames
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode as StatusCode
import io.ktor.http.contentType
import io.ktor.client.HttpClient
import io.ktor.client.utils.EmptyContent as EmptyBody
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder as RequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement as Statement
import io.ktor.client.statement.readRawBytes
import io.ktor.client.statement.bodyAsText
import org.json.JSONException
import org.json.JSONObject
import r10.one.auth.AuthorizationError
import r10.one.auth.AuthorizationRequestError
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ErrorCode
import r10.one.auth.GeneralAuthError
import r10.one.auth.TokenRequestError
import r10.one.auth.internal.toFormUrlEncoded
import r10.one.auth.internal.toUri
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.logToSpan
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import io.opentelemetry.api.trace.Span
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import io.ktor.client.request.setBody
import java.io.IOException
import java.util.Collections
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * TokenService is used for conducting [TokenRequest]s
 */
internal class TokenService(
    internal val request: TokenRequest,
    private val callback: TokenResponseCallback,
    internal val httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient,
    internal val telemetryTracer: TelemetryTracer,
) {

    /**
     * @return the parameters that need to be added to the token request body
     */
    internal fun getRequestParameters(clientId: String): Map<String, String> =
        Collections.singletonMap("client_id", clientId)


    /**
     * Every error path ends here, and the token response argument is always null.
     */
    private fun handleException(exception: AuthorizationError) {
        callback.onTokenRequestCompleted(null, exception)
    }

    /**
     * A null json produces no callback at all. Any object with an "error" key is treated as an
     * OAuth error response, whatever the HTTP status was. Any other object is built into a
     * TokenResponse tied to this request.
     */
    internal fun handleResponse(json: JSONObject?) {
        json?.let { jsonResponse ->
            if (jsonResponse.has("error")) {
                val exception: AuthorizationError = try {
                    // getString throws JSONException when "error" can't be read, and that falls
                    // through to IDGA0007 below.
                    val errorCode: String = jsonResponse.getString("error")
                    val error: AuthorizationRequestError = TokenRequestError.byString(errorCode)
                    // optString does not throw on a missing key, so only the "error" field can
                    // trigger the IDGA0007 fallback.
                    val errorDescription: String = jsonResponse.optString("error_description")
                    val errorUri: String = jsonResponse.optString("error_uri")
                    AuthorizationError.fromOAuthTemplate(
                        error, errorCode, errorDescription,
                        errorUri.toUri()
                    )
                } catch (e: JSONException) {
                    AuthorizationError.fromTemplate(
                        GeneralAuthError(
                            ErrorCode.IDGA0007,
                            "Token ErrorResponse Extract JSON deserialization error"
                        ), e
                    )
                }
                handleException(exception)
            } else {
                val tokenResponse = try {
                    TokenResponse.Builder(request).fromResponseJson(jsonResponse).build()
                } catch (e: JSONException) {
                    handleException(
                        AuthorizationError.fromTemplate(
                            GeneralAuthError(
                                ErrorCode.IDGA0008,
                                "Token Response Extract JSON deserialization error"
                            ), e
                        )
                    )
                    // Leaves the let block so the success callback below is not also fired after
                    // the error has been reported.
                    return@let
                }
                callback.onTokenRequestCompleted(tokenResponse, null)
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    suspend fun performTokenRequest() {
        // The span is created outside the try blocks so the finally clause can always end it.
        val tokenSpan =
            telemetryTracer.createSpan(SpanNames.TOKENS, SdkLevel.LOW_LEVEL, request.clientId)
        try {
            try {
                // Carries the current OpenTelemetry context into the coroutine so it follows any
                // thread switch. use closes the makeCurrent scope when the block exits.
                withContext(Context.current().asContextElement()) {
                    tokenSpan.makeCurrent().use {
                        val parameters = request.requestParameters
                        // putAll writes client_id into the map returned by requestParameters and
                        // replaces any client_id already there.
                        parameters.putAll(getRequestParameters(request.clientId))
                        val param = parameters.toFormUrlEncoded()
                        val requestBuilder = RequestBuilder()
                        requestBuilder.url(request.configuration.tokenEndpoint.toString())
                        requestBuilder.contentType(ContentType.Application.FormUrlEncoded)
                        // For a clientId of "app", the User-Agent becomes "/app".
                        requestBuilder.header(HeaderNames.UserAgent, "/" + request.clientId)
                        requestBuilder.accept(ContentType.Application.Json)
                        // Without form parameters an empty body is sent
                        if (param == null) {
                            requestBuilder.setBody(EmptyBody)
                        } else {
                            requestBuilder.setBody(param)
                        }
                        // Injects the span's trace context into the request headers. The flag
                        // decides whether sensitive data is recorded.
                        requestBuilder.traceRequest(
                            telemetryTracer.textMapPropagator(),
                            tokenSpan,
                            telemetryTracer.isAllowSensitiveData
                        )
                        requestBuilder.method = HttpMethod.Post
                        val call = Statement(requestBuilder, httpClient)
                        // The response is passed to the span for tracing before the error check
                        // below.
                        val response = call.execute()
                            .traceResponse(tokenSpan, telemetryTracer.isAllowSensitiveData)

                        // Whatever throwIfError throws goes to handleFailure. So does a body that
                        // is not JSON, since JSONObject then throws JSONException, which becomes
                        // IDGA0009.
                        val tokenResponseData = response.throwIfError().bodyAsText()
                        handleResponse(JSONObject(tokenResponseData))
                    }
                }
            } catch (ex: CancellationException) {
                // Rethrown so coroutine cancellation propagates rather than being reported as a
                // token error.
                throw ex
            } catch (ex: Exception) {
                // Every failure other than cancellation is turned into exactly one callback error.
                // The exception is also logged to the span.
                handleFailure(ex, tokenSpan)
            }
        } finally {
            // Runs on success, on a reported failure and on cancellation alike.
            tokenSpan.end()
        }
    }

    /**
     * The exception is logged to the span before it is classified. The order of the type checks
     * matters because the first match decides the error code.
     */
    private suspend fun handleFailure(ex: Exception, span: Span) {
        ex.logToSpan(span)
        if (ex is ResponseException) {
            val status = ex.response.status.value
            val rangeStart = StatusCode.BadRequest.value
            // Only 4xx statuses go on to read the body. For example, 503 and 302 both yield
            // IDGA0005 with "Server error: 503" or "Server error: 302", while 400 through 499
            // continue.
            if (status >= StatusCode.InternalServerError.value || rangeStart > status) {
                handleException(
                    AuthorizationError.fromTemplate(
                        GeneralAuthError(ErrorCode.IDGA0005, "Server error: $status"),
                        ex
                    )
                )
                return
            }
            val error = try {
                val json =
                    JSONObject(String(ex.response.readRawBytes()))
                AuthorizationError.fromTemplate(
                    TokenRequestError.byString(json.getString("error")),
                    ex
                )
            } catch (e: JSONException) {
                AuthorizationError.fromTemplate(
                    GeneralAuthError(
                        ErrorCode.IDGA0013,
                        "Token Response parse JSON deserialization error"
                    ),
                    e
                )
            }
            handleException(error)
            return
        } else if (ex is IOException) {
            handleException(
                AuthorizationError.fromTemplate(
                    GeneralAuthError(ErrorCode.IDGA0004, "Network error"),
                    ex
                )
            )

        } else if (ex is JSONException) {
            // A JSONException that reaches here comes from parsing the success body in
            // performTokenRequest.
            handleException(
                AuthorizationError.fromTemplate(
                    GeneralAuthError(ErrorCode.IDGA0009, "Token Response parse JSON deserialization error"),
                    ex
                )
            )
        } else {
            // Any other exception type becomes the generic IDGA0006.
            handleException(
                AuthorizationError.fromTemplate(
                    GeneralAuthError(ErrorCode.IDGA0006, "Token Request Server error"),
                    ex
                )
            )

        }
    }
}
