/*
 * Adds a builder form of artifacts and an elapsed-seconds view of lastMediatedAt to Session.
 */
@file:JvmName("SessionKt")

package r10.one.auth

import java.util.Date

suspend fun Session.artifacts(block: ArtifactRequest.() -> Unit): ArtifactResponse {
    val request = ArtifactRequest().apply(block)
    return artifacts(request)
}

val Session.lastMediatedSecondsAgo: Long
    get() {
        // With no recorded mediation the result is Long.MAX_VALUE. With now at 100_500 ms and
        // lastMediatedAt at 40, the result is 60; with lastMediatedAt at 130, it is clamped to 0.
        val lastMediated = lastMediatedAt ?: return Long.MAX_VALUE
        return (Date().getTime() / 1000 - lastMediated).coerceAtLeast(0L)
    }
