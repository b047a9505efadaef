/*
 * Fetches an access token for one audience by first asking the session for an exchange token, then
 * sending that token as a bearer credential to a token endpoint and turning the JSON reply into a
 * Token. Construction checks the scopes and derives the audience and endpoint URL, which the
 * descriptor then uses. Each fetch builds an exchange-token request, plus an RA cookie artifact,
 * in one session artifacts block. It then runs the HTTP call inside a telemetry span that is ended
 * on success and on failure.
 */
package r10.one.auth.rae

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.client.request.accept
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ErrorCode
import r10.one.auth.ExchangeTokenConfiguration
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.RaCookieConfiguration
import r10.one.auth.Session
import r10.one.auth.Token
import r10.one.auth.artifacts
import r10.one.auth.exchangeToken
import r10.one.auth.fetchers.TokenDescriptor
import r10.one.auth.fetchers.TokenFetcher
import r10.one.auth.fetchers.TokenPurpose
import r10.one.auth.fetchers.describeToken
import r10.one.auth.internal.oauth2.OAuth2TokenResponse
import r10.one.auth.internal.resolvePath
import r10.one.auth.network.throwIfError
import r10.one.auth.raCookie
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import java.util.Date

/**
 * Passed verbatim as the jrac replay value, next to the RA cookie artifact requested in the same
 * artifacts block.
 */
private const val RA_COOKIE_REQUEST = "{{artifact.cookie::ra}}"

/**
 * RaeTokenFetcher is a token fetcher that obtains a RAE access token from the RAE token service,
 * authenticating with an exchange token requested from the session.
 *
 * The exchange token request replays the `jsid` (service) and `jrac` (RA cookie) values.
 *
 * @property configuration the configuration to use for this fetcher
 * @property httpClient the http client to use for this fetcher
 */
public class RaeTokenFetcher(
  private val configuration: Configuration,
  private val httpClient: HttpClient = DefaultClientBuilder.defaultHttpClient
)  : TokenFetcher {

  /**
   * Alternate constructor that takes a configuration block.
   */
  public constructor(
    configuration: ConfigurationBuilder.() -> Unit,
  ) : this(ConfigurationBuilder().apply(configuration).build())

  private val audienceName: String
  private val tokenServiceUrl: String

  /**
   * Must stay above the descriptor initializer, because Kotlin runs initializers in declaration
   * order and the descriptor reads audienceName.
   */
  init {
    // A scope such as "profile@Access" or "x@Refresh" makes construction fail.
    if (configuration.scope.any { it.endsWith("@Access") || it.endsWith("@Refresh") }) {
      throw IllegalArgumentException("Invalid tokens ending in @Access or @Refresh")
    }

    audienceName = configuration.audience
    tokenServiceUrl = configuration.baseUrl.resolvePath("apic/access_token").toString()
  }

  override val descriptor: TokenDescriptor = describeToken(
    generateUniqueName(configuration),
    "RAE Access Token",
    setOf(audienceName),
    TokenPurpose.ACCESS
  )

  private val missingAudienceErrorMessage: String =
    "Expected an exchange token artifact for $audienceName but it was not returned"

  /**
   * Fetches an access token from the Rae service, using an exchange token from the session.
   */
  override suspend fun fetch(session: Session): Token {
    // This is a copy, so configuration.scope stays unchanged. With scope {a, b} and an expiry of
    // 3600, the request asks for {a, b, 3600}.
    val scopes = configuration.scope.toMutableSet()
    configuration.expiry?.let { scopes.add(it.toString()) }

    // The result is looked up by audience. If no token is returned for it, the fetch fails with
    // InvalidServerResponseError IDSR0018.
    val exchangeToken = session.artifacts {
      val exchangeTokenSpecification = exchangeToken {
        val raCookieSpecification = raCookie {
          service = configuration.service
        }
        // Qualified so the cookie artifact goes to the artifacts block rather than to the
        // exchange-token builder.
        this@artifacts.add(
          raCookieSpecification.serializer ?: RaCookieConfiguration.serializer(),
          raCookieSpecification
        )
        audience = audienceName
        scope = scopes
        replay = buildJsonObject {
          put("jsid", configuration.service)
          put("jrac", RA_COOKIE_REQUEST)
        }
      }
      add(
        exchangeTokenSpecification.serializer ?: ExchangeTokenConfiguration.serializer(),
        exchangeTokenSpecification
      )
    }.exchangeToken(audienceName) ?: throw InvalidServerResponseError(
      ErrorCode.IDSR0018,
      missingAudienceErrorMessage
    )

    // Taken before the request and passed to toToken, so the token is built from the time the call
    // started.
    val requestTime = Date()
    val telemetryTracer = session.telemetryTracer
    val span = telemetryTracer.createSpan(SpanNames.ACCESS_TOKEN, SdkLevel.HIGH_LEVEL)
    try {
      // Carries the current OpenTelemetry context into the coroutine. The span's scope is closed
      // by use when the block ends.
      return withContext(Context.current().asContextElement()) {
        span.makeCurrent().use {
          val response = httpClient.get(tokenServiceUrl) {
            header(HttpHeaders.Authorization, "Bearer ${exchangeToken.value}")
            accept(ContentType.Application.Json)
            traceRequest(
              telemetryTracer.textMapPropagator(),
              span,
              telemetryTracer.isAllowSensitiveData
            )
          }

          // The response is traced before throwIfError, so error replies are also recorded on the
          // span.
          val responseJsonString = response.traceResponse(
            span,
            telemetryTracer.isAllowSensitiveData
          ).throwIfError().bodyAsText()

          val tokenResponse = OAuth2TokenResponse.fromJson(responseJsonString)
          // Checked only against the configured scopes, not the added expiry entry.
          tokenResponse.validateScope(configuration.scope)
          tokenResponse.toToken(requestTime)
        }
      }
    } catch (e: Exception) {
      // Any failure is recorded on the span and rethrown. The finally block ends the span either
      // way.
      throw e.traceException(span)
    } finally {
      span.end()
    }
  }

  private companion object {
    /**
     * Audience "aud", scopes [x, y] and service "s" give "rae.aud.access[scope=x,y,sid=s]".
     */
    private fun generateUniqueName(configuration: Configuration): String {
      val scopeName = configuration.scope.joinToString(",")
      return "rae.${configuration.audience}.access[scope=$scopeName,sid=${configuration.service}]"
    }
  }
}
