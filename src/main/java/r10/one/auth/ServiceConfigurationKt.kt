/*
 * Offers a configuration-building DSL function, plus extensions that wrap a configuration or a
 * base URL string as ServiceConfigurationProvider variants.
 */
@file:JvmName("ServiceConfigurationKt")

package r10.one.auth

import r10.one.auth.telemetry.TelemetryTracer

fun serviceConfiguration(block: ServiceConfigurationBuilder.() -> Unit) : ServiceConfiguration {
    // The block runs on a fresh builder before build() reads its fields.
    return ServiceConfigurationBuilder().apply(block).build()
}

fun ServiceConfiguration.toServiceConfigurationProvider() = ServiceConfigurationProvider.Wrapped(this)

fun String.toServiceConfigurationProvider(
    telemetryTracer: TelemetryTracer
) =
    ServiceConfigurationProvider.WrappedFromUrl(
        baseUrl = this,
        telemetryTracer = telemetryTracer
    )
