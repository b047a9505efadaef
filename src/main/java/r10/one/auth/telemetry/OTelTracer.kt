/*
 * Holds one optional listener that gets every span batch the exporter receives; registering again
 * replaces the earlier listener.
 */
package r10.one.auth.telemetry

import io.opentelemetry.sdk.trace.data.SpanData

@InternalApi
internal object OTelTracer {
    var traceListener: ((Collection<SpanData>) -> Unit)? = null

    fun register(listener: (Collection<SpanData>) -> Unit) {
        traceListener = listener
    }
}
