package r10.one.auth

/**
 * An [Error] associated with the [ServiceConfiguration] discovery
 *
 * @property [endpoint] The endpoint used for discovery
 */
class ServiceDiscoveryError internal constructor(
    code: ErrorCode,
    message: String,
    val endpoint: String,
    cause: Throwable?,
) : NetworkError(code, message, cause)
