/*
 * Derives time measures for an ExpiringArtifact from its issuedAt and validUntil millisecond
 * timestamps against the current clock. secondsLeft feeds hasSecondsLeft and ttlPercentageLeft
 * feeds hasTtlPercentageLeft. refreshIntelligently uses hasSecondsLeft to choose between a
 * background and a foreground Session refresh, inside a telemetry span.
 */
package r10.one.auth.internal

import io.opentelemetry.api.trace.StatusCode
import io.opentelemetry.context.Context
import io.opentelemetry.extension.kotlin.asContextElement
import java.util.Date
import kotlinx.coroutines.withContext
import r10.one.auth.ExpiringArtifact
import r10.one.auth.Session
import r10.one.auth.telemetry.SdkLevel
import r10.one.auth.telemetry.SpanNames
import r10.one.auth.telemetry.TelemetryTracer
import r10.one.auth.telemetry.traceException

internal val ExpiringArtifact.issuedSecondsAgo: Long
    get() {
        val issuedAt = this.issuedAt
        val now = Date().time
        // Clamping makes an issuedAt in the future give 0 instead of a negative age, and integer
        // division truncates, e.g. 1999 ms gives 1.
        val issuedBeforeMillis = (now - issuedAt).coerceAtLeast(0)
        return issuedBeforeMillis / 1000
    }

internal val ExpiringArtifact.secondsLeft: Long
    get() {
        val validUntil = this.validUntil
        val now = Date().time
        // Once validUntil has passed this stays 0, and truncation turns 59999 ms into 59 seconds.
        val inSecondsUntilMillis = (validUntil - now).coerceAtLeast(0)
        return inSecondsUntilMillis / 1000
    }

val ExpiringArtifact.ttlPercentageLeft: Double
    get() {
        val now = Date().time
        val millisLeft = this.validUntil - now
        if (millisLeft <= 0) return 0.0

        val ttlMillis = this.validUntil - this.issuedAt
        // Avoids dividing by zero or by a negative span when validUntil is not after issuedAt.
        if (ttlMillis <= 0) return 0.0

        // Example: issuedAt 0, validUntil 1000 and now 250 give 100*750/1000 = 75.0; if the clock
        // is before issuedAt, the cap stops the result from exceeding 100.
        val percentage = ((100 * millisLeft).toDouble() / ttlMillis).coerceAtMost(100.0)
        return percentage
    }

internal fun ExpiringArtifact.hasSecondsLeft(seconds: Long): Boolean {
    val left = this.secondsLeft
    return (left >= seconds)
}

internal fun ExpiringArtifact.hasTtlPercentageLeft(percentage: Double): Boolean {
    // A threshold of 100 or more always yields false, even for a just-issued artifact.
    return (percentage < 100.0 && ttlPercentageLeft >= percentage)
}

/**
 * Refreshes the session in the background while at least ten minutes are left,
 * otherwise refreshes it in the foreground, recording the outcome in a telemetry span.
 */
internal suspend fun Session.refreshIntelligently() {
    val refreshSpan = telemetryTracer.createSpan(SpanNames.REFRESH_INTELLIGENTLY, SdkLevel.LOW_LEVEL, easyId = idToken.subject)
    try {
        withContext(Context.current().asContextElement()) {
            refreshSpan.makeCurrent().use {
                // Because secondsLeft truncates, only a whole 600 seconds or more chooses the
                // background path.
                val secondsLeft = hasSecondsLeft(10 * 60)
                if (secondsLeft) {
                    refreshSpan.addEvent("backgroundRefresh")
                    refreshInBackground()
                } else {
                    refreshSpan.addEvent("foregroundRefresh")
                    refresh()
                }
                refreshSpan.setStatus(StatusCode.OK)
            }
        }
    } catch (ex: Exception) {
        // The exception returned by traceException is rethrown, and finally ends the span on both
        // outcomes.
        throw ex.traceException(refreshSpan)
    } finally {
        refreshSpan.end()
    }
}
