/*
 * Discovers a CAT audience's configuration in the background, then builds a fetcher that trades an
 * exchange token from the session for an OAuth2 access token. create resolves the well-known
 * discovery address under baseUrl and decodes the JSON it returns inside a root telemetry span. It
 * then maps that result into a fetcher. fetch asks the session for the artifacts declared in
 * requestArtifacts and takes the exchange token for the discovered audience. It posts that token
 * as a form-encoded assertion to the token endpoint and turns the JSON reply into a Token.
 */
package r10.one.auth.fetchers.cat

import android.net.Uri
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ErrorCode
import r10.one.auth.ExchangeTokenConfiguration
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.Session
import r10.one.auth.Token
import r10.one.auth.artifacts
import r10.one.auth.exchangeToken
import r10.one.auth.fetchers.TokenFetcher
import r10.one.auth.fetchers.TokenPurpose
import r10.one.auth.fetchers.describeToken
import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.coroutines.Awaitable
import r10.one.auth.internal.coroutines.BackgroundFetcher
import r10.one.auth.internal.coroutines.prefetchInBackground
import r10.one.auth.internal.coroutines.then
import r10.one.auth.internal.oauth2.OAuth2TokenResponse
import r10.one.auth.internal.resolvePath
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse

/**
 * The standard CAT audience fetcher.
 */
internal class StandardCatAudienceFetcher private constructor(
    config: Config,
    private val httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient
) : TokenFetcher {
    /**
     * Fixed inputs for one fetcher, where discovery is the document decoded by create and replay
     * is optional.
     */
    private data class Config(
        val baseUrl: Uri,
        val discoveryUrl: Uri,
        val scope: Set<String>,
        val discovery: CatAudienceDiscoveryResponse,
        val replay: JsonObject?,
    )

    /**
     * The token endpoint from discovery is resolved against discoveryUrl, not baseUrl.
     */
    private val tokenEndpoint = config.discoveryUrl
        .resolvePath(config.discovery.tokenEndpoint)
        .toString()
    private val audienceName = config.discovery.audienceName

    /**
     * uniqueName joins the scope set in its iteration order, so scopes a and b give a name ending
     * in .AT[scope=a,b].
     */
    override val descriptor = describeToken(
        uniqueName = "cat.aud[url=${config.baseUrl}].AT[scope=${config.scope.joinToString(",")}]",
        humanizedName = "Access token for $audienceName @ ${config.baseUrl}",
        audiences = setOf(audienceName),
        purpose = TokenPurpose.ACCESS
    )

    /**
     * Built once per fetcher and reused on every fetch. The exchange-token specification is
     * serialized with its own serializer when it has one, otherwise with the default
     * ExchangeTokenConfiguration serializer.
     */
    private val requestArtifacts = artifacts {
        val specification = exchangeToken {
            audience = audienceName
            scope = config.scope
            // replay is assigned only when non-null, so a null leaves the builder's value
            // untouched.
            config.replay?.let { replay = it }
        }
        add(specification.serializer ?: ExchangeTokenConfiguration.serializer(), specification)
    }

    private val missingAudienceErrorMessage = "Expected an exchange token artifact for $audienceName but it was not " +
            "returned"

    /**
     * Throws InvalidServerResponseError with IDSR0014 when the session returns no exchange token
     * for audienceName. Network, HTTP-status and parsing exceptions are recorded on the span and
     * rethrown.
     */
    override suspend fun fetch(session: Session): Token {
        val artifacts = session.artifacts(requestArtifacts)
        val response = artifacts.exchangeToken(audienceName) ?: throw InvalidServerResponseError(
            ErrorCode.IDSR0014,
            missingAudienceErrorMessage
        )

        // The token is URL-encoded with UTF-8 because it is spliced into a hand-built form body.
        val exchangeAssertion = response.value.urlEncode()

        // Taken before the request is sent and passed to toToken as the issue time.
        val issuedAt = Date()
        val telemetry = session.telemetryTracer
        val span = telemetry.createSpan(
            SpanNames.CAT_OAUTH_TOKEN,
            SdkLevel.HIGH_LEVEL,
            easyId = session.idToken.subject
        )
        try {

            // Binds the current OpenTelemetry context to the coroutine, with the span made current
            // inside for the whole request.
            return withContext(Context.current().asContextElement()) {
                span.makeCurrent().use {
                    val httpRequest = HttpRequestBuilder()
                    httpRequest.url(tokenEndpoint)
                    httpRequest.contentType(ContentType.Application.FormUrlEncoded)
                    httpRequest.accept(ContentType.Application.Json)

                    // Token-exchange grant with the encoded exchange token as the assertion.
                    val formBody =
                        "grant_type=urn:r10:params:rtoken:grant-type:exchange-token&assertion=$exchangeAssertion"
                    httpRequest.setBody(formBody)

                    httpRequest.traceRequest(telemetry.textMapPropagator, span, telemetry.isAllowSensitiveData)

                    httpRequest.method = HttpMethod.Post
                    val rawResponse = HttpStatement(httpRequest, httpClient).execute()

                    // Tracing comes before throwIfError, so error responses are still recorded on
                    // the span before the exception propagates.
                    val checkedResponse = rawResponse.traceResponse(span, telemetry.isAllowSensitiveData)
                        .throwIfError()

                    val tokenResponse = OAuth2TokenResponse
                        .fromJson(checkedResponse.bodyAsText())

                    tokenResponse.toToken(issuedAt)
                }
            }
        } catch (e : Exception) {
            // The exception returned by traceException is rethrown. finally ends the span on both
            // success and failure.
            throw e.traceException(span)
        } finally {
            span.end()
        }
    }

    companion object {
        fun create(
            baseUrl: Uri,
            scope: Set<String>,
            replay: JsonObject?,
            coroutineScope: CoroutineScope,
            telemetryTracer: TelemetryTracer,
            httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient
        ): Awaitable<TokenFetcher> {
            // The discovery document lives at a fixed well-known path resolved under baseUrl.
            val discoveryUrl = baseUrl.resolvePath(".well-known/cat-audience-connect")

            return BackgroundFetcher("Standard CAT Audience configuration at $baseUrl", coroutineScope) {
                // noParent = true starts a root span, so discovery is not traced under whatever
                // span is current.
                val span = telemetryTracer.createSpan(SpanNames.CAT_AUDIENCE_CONNECT, SdkLevel.HIGH_LEVEL, noParent = true)
                try {

                    withContext(Context.current().asContextElement()) {
                        span.makeCurrent().use {
                            val discoveryRequest = HttpRequestBuilder()
                            discoveryRequest.url(discoveryUrl.toString())

                            discoveryRequest.traceRequest(telemetryTracer.textMapPropagator, span, telemetryTracer.isAllowSensitiveData)

                            discoveryRequest.method = HttpMethod.Get
                            val rawDiscoveryResponse = HttpStatement(discoveryRequest, httpClient).execute()
                            val checkedDiscoveryResponse =
                                rawDiscoveryResponse.traceResponse(span, telemetryTracer.isAllowSensitiveData)
                                    .throwIfError()

                            // Unknown keys are ignored, so extra fields in the discovery document
                            // do not fail decoding.
                            JsonKeys.ignoreUnknownKeys.decodeFromString<CatAudienceDiscoveryResponse>(
                                checkedDiscoveryResponse.bodyAsText()
                            )
                        }
                    }
                } catch (e: Exception) {
                    throw e.traceException(span)
                } finally {
                    span.end()
                }
            }.then {
                // then maps the decoded discovery into a fetcher with the same httpClient.
                // prefetchInBackground is applied to the whole chain, which is what create
                // returns.
                StandardCatAudienceFetcher(Config(baseUrl, discoveryUrl, scope, it, replay), httpClient)
            }.prefetchInBackground()
        }
    }
}

// Extension function to url-encode a string
private fun String.urlEncode(charset: Charset = Charsets.UTF_8): String =
    URLEncoder.encode(this, charset.name())
