/*
 * Reports an unusable server reply as a NetworkError with code, message and optional cause.
 */
package r10.one.auth

class InvalidServerResponseError(code: ErrorCode, message: String, cause: Throwable? = null) :
    NetworkError(code, message, cause)
