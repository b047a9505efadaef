/*
 * For each failed attempt, logs the error to the provider's span and writes a warning.
 */
package r10.one.auth.providers

import r10.one.auth.telemetry.logToSpan

internal class RetryAttemptFailureLogger(
    private val provider: FreshArtifactProvider<*, *>,
    private val shortName: String
) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        val logException = e.logToSpan(provider.span)

        // The warning carries what logToSpan returned, not e itself.
        LocalLog.w(logException) { "[$shortName] Current attempt did not return an artifact" }
    }
}
