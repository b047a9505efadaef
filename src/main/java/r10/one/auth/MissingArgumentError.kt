package r10.one.auth

/**
 * An exception indicating that a mandatory configuration argument was not provided.
 */
class MissingArgumentError constructor(
    code: ErrorCode,
    val missingField: String,
    message: String = "Missing mandatory configuration field: $missingField",
    cause: Throwable? = null
) : RequestError(code, message, cause)
