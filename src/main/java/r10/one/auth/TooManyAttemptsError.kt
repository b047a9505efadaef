/*
 * Network error type that forwards its code, message and optional cause to NetworkError.
 */
package r10.one.auth

class TooManyAttemptsError internal constructor(
    /**
     * error code
     */
    code: ErrorCode, message: String,
    cause: Throwable? = null
) : NetworkError(code, message, cause)
