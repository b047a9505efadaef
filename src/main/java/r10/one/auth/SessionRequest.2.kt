package r10.one.auth

/**
 * Returns a new [SessionRequest] derived from this one, allowing you to override individual
 * fields without re-stating the rest.
 */
public inline fun SessionRequest.customize(block: SessionRequestBuilder.() -> Unit): SessionRequest {
    // The source request is never changed; block edits a copy seeded by toBuilder.
    return toBuilder().apply(block).build()
}

/**
 * Builds a [SessionRequest] from a scoped DSL.
 */
public inline fun sessionRequest(block: SessionRequestBuilder.() -> Unit): SessionRequest {
    // Every field starts null, so anything block leaves unset stays absent.
    return SessionRequestBuilder().apply(block).build()
}

/**
 * Bridges back from an existing immutable [SessionRequest] to a fresh builder. Used by
 * [customize] but also useful directly when you need to inspect the builder yourself.
 */
public fun SessionRequest.toBuilder(): SessionRequestBuilder = SessionRequestBuilder().also {
    // The builder is returned already filled, so reading its properties shows the source request's
    // values.
    it.applyFrom(this)
}
