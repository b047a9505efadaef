/*
 * Failure callback that records any throwable it receives on its span.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import r10.one.auth.telemetry.traceException

internal class TraceFailure(private val span: Span) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.traceException(span)
    }
}
