package r10.one.auth.rae

import r10.one.auth.Token

/**
 * Obtains RAE access tokens for a session.
 */
public interface Adapter {
    /** An RAE access token for the configured service and scope. */
    public suspend fun accessToken(configuration: ConfigurationBuilder.() -> Unit): Token
}
