/*
 * Copies the provider's default session request into a builder, lets the caller change it, then
 * asks for a session matching the result.
 */
@file:JvmName("SessionProviderKt")

package r10.one.auth.session

import r10.one.auth.Session
import r10.one.auth.SessionRequestBuilder
import r10.one.auth.toBuilder

suspend inline fun SessionProvider.sessionWithRequest(
    mediation: SessionMediationOptions,
    customizeRequestBuilder: (SessionRequestBuilder) -> Unit,
): Session = with(this.defaultSessionRequest.toBuilder()) {
    customizeRequestBuilder(this)
    // With the interface's default session(), a mismatch throws InvalidSessionError.
    session(mediation, this.build())
}
