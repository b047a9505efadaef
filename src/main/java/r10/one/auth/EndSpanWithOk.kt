/*
 * Callback that ends its span with an OK status when invoked with Unit.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import r10.one.auth.telemetry.endWithOk

internal class EndSpanWithOk(private val span: Span) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        span.endWithOk()
    }
}
