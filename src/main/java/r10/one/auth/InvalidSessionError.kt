/*
 * Reports an invalid session as a RequestError with code, error text and optional cause.
 */
package r10.one.auth

class InvalidSessionError(code: ErrorCode, error: String, cause: Throwable? = null) :
    RequestError(code, error, cause)
