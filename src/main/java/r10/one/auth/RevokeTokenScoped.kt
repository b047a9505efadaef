/*
 * Runs the revoke request asynchronously in the given scope, with the span current, and awaits its
 * response.
 */
package r10.one.auth

import io.opentelemetry.api.trace.Span
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun SessionImpl.revokeTokenScoped(scope: CoroutineScope, span: Span) = span.makeCurrent().use {
    scope.async {
        revokeTokenRequest(span)
    }.await()
}
