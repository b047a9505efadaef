/*
 * Reports a rejected client as a RequestError with code, error text and optional cause.
 */
package r10.one.auth

class InvalidClientError(code: ErrorCode, error: String, cause: Throwable? = null) :
    RequestError(code, error, cause)
