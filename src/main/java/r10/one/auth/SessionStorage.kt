/*
 * Extension functions that list the session metadata kept in a Storage and remove sessions along
 * with their ephemeral keys in the SDKKeyStore. Sessions are found by scanning keys for the
 * metadata marker, and a single session is removed by deleting the four keys derived from its
 * SessionMetadata.
 */
package r10.one.auth

import android.content.Context
import r10.one.auth.internal.JsonKeys
import r10.one.auth.internal.SDKKeyStore

internal fun Storage.fetchAllSessions(): Sequence<SessionMetadata> = keys()
    .asSequence()
    .filter { it.contains(Storage.KEY_METADATA) }
    .mapNotNull { key ->
        fetch(key)?.let { value ->
            JsonKeys.ignoreUnknownKeys.decodeFromString(SessionMetadata.serializer(), value)
        }
    }

internal fun Storage.invalidateAllSessions(keyStore: SDKKeyStore, context: Context) {
    this.clear()
    keyStore.invalidateAllEphemeralKeys(context)
}

internal fun Storage.invalidateIdleSessions(
    clientId: String,
    keyStore: SDKKeyStore,
    pendingSession: PendingSession,
    context: Context
) {
    // This keeps only the session whose stored kid equals the pending session's kid, so every
    // other session for this client is removed.
    fetchAllSessions()
        .filterNot { pendingSession.kid == fetch(it.kidKey()) }
        .filter { it.clientId == clientId }
        .forEach { sessionMetadata ->
            invalidateSession(sessionMetadata, keyStore, context)
        }
}

internal fun Storage.invalidateSession(
    sessionMetadata: SessionMetadata,
    keyStore: SDKKeyStore,
    context: Context
) {
    // The kid is read before its key is removed below; without it, the matching ephemeral key
    // could not be invalidated.
    val kid = fetch(sessionMetadata.kidKey())

    remove(sessionMetadata.refreshTokenKey())
    remove(sessionMetadata.idTokenKey())
    remove(sessionMetadata.kidKey())
    remove(sessionMetadata.metadataKey())
    kid?.let { keyStore.invalidateEphemeralKey(context, it) }
}
