package r10.one.auth

import r10.one.auth.idtoken.IDToken

/**
 * Builder for [SessionRequest]. Construct one with [sessionRequest] for a clean build,
 * or [SessionRequest.toBuilder] to derive a new request from an existing one.
 */
@SessionRequestDsl
public class SessionRequestBuilder @PublishedApi internal constructor() {
    /**
     * Set only through the clientAssertion block or copied by applyFrom, so callers cannot assign
     * a half-built assertion.
     */
    private var clientAssertion: ClientAssertion? = null
    private var clientAssertionProvider: ClientAssertionProvider? = null

    /** Custom scope to attach to the session request. */
    public var scope: Set<String>? = null

    /** Optional hint pointing the user towards a specific account. */
    public var preferredAccount: String? = null

    /** Legacy credential attached to the session request. */
    public var legacyCredential: LegacyCredential? = null

    /** Optional raw id_token attached to the session request. */
    public var idToken: String? = null

    /** Optional raw federated ID token attached to the session request. */
    public var federatedToken: String? = null

    /** Set of required user info fields. */
    public var requiredUserInfo: Set<String>? = null

    private var extraTokenEndpointParams: Map<String, String>? = null

    /**
     * Copies fields from an existing request so later DSL calls override only what they set; token
     * fields are stored back as raw strings.
     */
    internal fun applyFrom(request: SessionRequest) {
        clientAssertion = request.clientAssertion
        clientAssertionProvider = request.clientAssertionProvider
        scope = request.scope
        preferredAccount = request.preferredAccount
        legacyCredential = request.legacyCredential
        // Raw strings are kept here and wrapped into IDToken again in build, so a derived request
        // round-trips to equal token values.
        idToken = request.idToken?.raw
        federatedToken = request.federatedToken?.raw
        requiredUserInfo = request.requiredUserInfo
    }

    /**
     * Published so the inline sessionRequest and customize functions can call it from caller code.
     */
    @PublishedApi
    internal fun build(): SessionRequest = SessionRequest(
        clientAssertion = clientAssertion,
        clientAssertionProvider = clientAssertionProvider,
        scope = scope,
        preferredAccount = preferredAccount,
        legacyCredential = legacyCredential,
        idToken = idToken?.let { IDToken(it) },
        federatedToken = federatedToken?.let { IDToken(it) },
        requiredUserInfo = requiredUserInfo
    )

    /** Sets an explicit client assertion. */
    public fun clientAssertion(block: ClientAssertionBuilder.() -> Unit) {
        // Each call builds a new assertion and replaces any earlier one, including a value copied
        // by applyFrom.
        clientAssertion = ClientAssertionBuilder().apply(block).build()
    }

    /** Sets a client assertion provider. */
    public fun clientAssertionProvider(block: ClientAssertionProviderBuilder.() -> Unit) {
        // Each call replaces the previous provider rather than merging with it.
        clientAssertionProvider = ClientAssertionProviderBuilder().apply(block).build()
    }

    /** Sets the legacy credential used to federate a session. */
    public fun legacyCredential(block: LegacyCredentialBuilder.() -> Unit) {
        // A later call replaces the earlier credential wholesale.
        legacyCredential = LegacyCredentialBuilder().apply(block).build()
    }
}
