/*
 * Invalidates the session inside the given span: it first sets the invalidated flag, then clears
 * all stored sessions through the session store, and returns the span marked OK.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CoroutineScope

internal class SessionInvalidateAction(
    private val span: Span,
    private val impl: SessionImpl
) {
    suspend operator fun invoke(scope: CoroutineScope): Span {
        span.makeCurrent().use {
            impl.invalidated = true
            impl.sessionStore.invalidateAllSessions(impl.keyStore, impl.context)
            return span.setStatus(StatusCode.OK)
        }
    }
}
