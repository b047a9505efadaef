package r10.one.auth

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import r10.one.auth.internal.ServiceConfigurationDocumentModel
import r10.one.auth.internal.parse
import r10.one.auth.network.throwIfError
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException
import r10.one.auth.telemetry.traceRequest
import r10.one.auth.telemetry.traceResponse

/**
 * Sealed, so the subclasses below are the only provider kinds.
 */
sealed class ServiceConfigurationProvider {

    /**
     * Gets a [ServiceConfiguration] from a [ServiceConfigurationProvider] instance
     *
     * @see [ServiceConfigurationProvider.OpenID]
     */
    public abstract suspend fun get(): ServiceConfiguration

    /**
     * A [ServiceConfigurationProvider] that gets an
     * OpenID configuration
     * from an
     * OIDC discovery endpoint
     * and builds a [ServiceConfiguration] from the OpenID Connect
     * provider metadata
     *
     * @property [baseUrl] The base URL of the OIDC discovery endpoint associated with your
     * Domain.
     * It should use the scheme `https` and not contain any query or path component
     * @param [httpClient] An [HttpClient] that will execute all the HTTP requests to get the
     * OIDC discovery document
     */
    public data class OpenID(

        val baseUrl: String,
        val httpClient: HttpClient,
        val telemetryTracer: TelemetryTracer,
    ) : ServiceConfigurationProvider() {
        /**
         * Gets the
         * OpenID configuration
         * from an
         * OIDC discovery endpoint
         * and builds a [ServiceConfiguration] from the OpenID Connect
         * provider metadata
         *
         * @see [ServiceConfiguration.from]
         */
        override suspend fun get(): ServiceConfiguration =
            withContext(Dispatchers.Default) {
                // A root span, so discovery is traced as its own trace.
                val span = telemetryTracer.createSpan(
                    spanNames = SpanNames.OPENID_CONFIGURATION,
                    apiLevel = SdkLevel.LOW_LEVEL,
                    noParent = true,
                )
                val endpoint = "$baseUrl/.well-known/openid-configuration"
                try {
                    // Carries the current OpenTelemetry context into the coroutine so the span
                    // made current below is seen by code running inside the request.
                    withContext(Context.current().asContextElement()) {
                        span.makeCurrent().use {
                            val response = httpClient.get(endpoint) {
                                // Injects the span's trace context into the request headers;
                                // sensitive data is recorded only when the tracer allows it.
                                traceRequest(telemetryTracer.textMapPropagator(), span, telemetryTracer.isAllowSensitiveData)
                            }

                            // The response is traced before throwIfError, so failed responses
                            // still appear on the span.
                            val responseBody = response
                                .traceResponse(span, telemetryTracer.isAllowSensitiveData)
                                .throwIfError()
                                .bodyAsText()
                            responseBody
                                .getDocumentModel()
                                .also {
                                    // The raw body is cached only after it parsed successfully, so
                                    // cachedConfig never holds a document that failed to parse.
                                    serviceCache[baseUrl] = responseBody
                                }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, including a parse failure, is rethrown as a discovery error for
                    // baseUrl and recorded on the span.
                    throw e
                        .fromDiscoveryError(baseUrl)
                        .traceException(span)
                } finally {
                    // The span is ended on success and on failure alike.
                    span.end()
                }
            }


        // Re-parses the last cached body on every read and returns null when nothing is cached or
        // parsing fails, instead of throwing.
        public val cachedConfig: ServiceConfiguration?
            get() = runCatching {
                serviceCache[baseUrl]?.getDocumentModel()
            }.getOrNull()

        // Shared by get and cachedConfig so both parse the body the same way.
        private fun String.getDocumentModel() = ServiceConfigurationDocumentModel.serializer().parse(this)
    }

    /**
     * A [ServiceConfigurationProvider] that wraps a given [ServiceConfiguration]
     */
    public data class Wrapped(
        val configuration: ServiceConfiguration,
    ) : ServiceConfigurationProvider() {
        /**
         * Returns the same configuration each time without any network access.
         */
        override suspend fun get(): ServiceConfiguration = configuration
    }

    /**
     * A [ServiceConfigurationProvider] that retrieves a [ServiceConfiguration] from a given
     * Issuer URL.
     */
    public data class WrappedFromUrl(
        val baseUrl: String,
        val telemetryTracer: TelemetryTracer,
    ) : ServiceConfigurationProvider() {
        /**
         * Performs discovery on every call; nothing is cached here.
         */
        override suspend fun get(): ServiceConfiguration = ServiceConfiguration.from(baseUrl, telemetryTracer)!!
    }
}
