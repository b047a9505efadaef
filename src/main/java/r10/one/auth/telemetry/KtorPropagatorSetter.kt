/*
 * Writes each propagation field as an HTTP request header, replacing any value with the same name;
 * null builders are ignored.
 */
package r10.one.auth.telemetry

import io.opentelemetry.context.propagation.TextMapSetter

import io.ktor.client.request.HttpRequestBuilder

internal object KtorPropagatorSetter : TextMapSetter<HttpRequestBuilder> {
    override fun set(carrier: HttpRequestBuilder?, key: String, value: String) {
        carrier?.headers?.set(key, value)
    }
}
