/*
 * Fetches the discovery configuration (batch and credential encryption endpoints) for a base URL
 * and parses it from JSON. The public discover uses the shared default HTTP client and hands off
 * to the internal overload. That overload runs on the IO dispatcher and wraps a single GET in a
 * telemetry span. It fails on an error status, parses the body and stores the raw body in
 * serviceCache under the base URL. getCachedConfig reads that cached body back without any network
 * call.
 */
package r10.one.auth

import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import io.ktor.client.HttpClient
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import r10.one.auth.internal.parse
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse
import io.ktor.http.HttpMethod

/**
 * CAT configuration returned by the discovery endpoint.
 */
@Serializable
internal data class CatConfiguration(
    @SerialName("batch_endpoint")
    val batchEndpoint: String?,
    @SerialName("credential_encryption_endpoint")
    val credentialEncryptionEndpoint: String?
) {
    companion object {
        /**
         * Discover CAT configuration from the discovery endpoint.
         */
        suspend fun discover(
            baseUrl: String = "https://token.auth.example",
            telemetryTracer: TelemetryTracer
        ): CatConfiguration {
            // Use the shared default HTTP client
            val httpClient = DefaultClientBuilder.defaultHttpClient
            // Both overloads therefore share the same tracing, error mapping and caching.
            return discover(baseUrl, httpClient, telemetryTracer)
        }

        /**
         * Discover CAT configuration from the discovery endpoint using provided HTTP client.
         */
        internal suspend fun discover(
            baseUrl: String,
            httpClient: HttpClient,
            telemetryTracer: TelemetryTracer
        ): CatConfiguration = withContext(Dispatchers.IO) {
            // The span is created outside the try so the finally block can end it whether the
            // request succeeds or fails.
            val span = telemetryTracer.createSpan(
                spanNames = SpanNames.DISCOVERY_CONFIGURATION,
                apiLevel = SdkLevel.LOW_LEVEL)
            
            try {
                // The current OpenTelemetry context is carried as a coroutine context element, so
                // it is not lost when the request suspends.
                return@withContext withContext(Context.current().asContextElement()) {
                    span.makeCurrent().use {
                        val endpoint = "$baseUrl/api/v1/discovery/configuration"
                        val request = HttpRequestBuilder().apply {
                            url(endpoint)
                            // The propagator, span and sensitive-data flag are passed in, so the
                            // outgoing request is tied to this span.
                            this.traceRequest(telemetryTracer.textMapPropagator(), span, telemetryTracer.isAllowSensitiveData)
                            method = HttpMethod.Get
                        }
                        val response = HttpStatement(request, httpClient).execute()
                        val tracedResponse = response.traceResponse(span, telemetryTracer.isAllowSensitiveData)
                        // The status is checked before the body is read, so an error response
                        // throws here and reaches the catch below.
                        val responseBody = tracedResponse.throwIfError().bodyAsText()
                        // The cache is written only after this parse returns, so a body that fails
                        // to parse is never stored.
                        val catConfig = serializer().parse(responseBody)
                        
                        // Save to cache on success
                        serviceCache.set(baseUrl, responseBody)
                        
                        catConfig
                    }
                }
            } catch (e: Exception) {
                // Any failure from sending, the status check or parsing is mapped with the base
                // URL and recorded on the span before it is rethrown.
                throw e.fromDiscoveryError(baseUrl).traceException(span)
            } finally {
                span.end()
            }
        }
        
        /**
         * Get cached discovery configuration if available.
         */
        fun getCachedConfig(baseUrl: String): CatConfiguration? {
            // A missing entry gives null, and runCatching also turns a cached body that no longer
            // parses into null, so callers see both as a cache miss.
            return runCatching {
                serviceCache.get(baseUrl)?.let { serializer().parse(it) }
            }.getOrNull()
        }
    }
}
