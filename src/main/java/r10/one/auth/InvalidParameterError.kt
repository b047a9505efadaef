/*
 * Reports a bad request parameter as a RequestError with code, error text and cause.
 */
package r10.one.auth

class InvalidParameterError(code: ErrorCode, error: String, cause: Throwable? = null) :
    RequestError(code, error, cause)
