/*
 * Each access wraps the receiver in a new SessionProviderArtifacts.
 */
package r10.one.auth.providers

import r10.one.auth.session.SessionProvider

internal val SessionProvider.artifacts: SessionProviderArtifacts
    get() = SessionProviderArtifacts(this)
