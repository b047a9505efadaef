/*
 * Error subtype that adds no members and forwards code, message and optional cause unchanged.
 */
package r10.one.auth

class UserCancelledError internal constructor(
        /**
         * error code
         */
        code: ErrorCode, message: String,
        cause: Throwable? = null
) : Error(code, message, cause)
