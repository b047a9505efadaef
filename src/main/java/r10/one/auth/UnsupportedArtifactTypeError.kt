package r10.one.auth

/**
 * Request failure listing the artifact types that could not be served.
 */
class UnsupportedArtifactTypeError internal constructor(
    /**
     * error code
     */
    code: ErrorCode,
    message: String,
    /**
     * list of requested unsupported artifact types
     */
    val unsupportedTypes: Set<String>,
    cause: Throwable? = null
) : RequestError(code, message, cause)
