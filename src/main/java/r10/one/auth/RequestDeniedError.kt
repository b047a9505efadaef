/*
 * Error subtype for denied requests, forwarding code, message and cause.
 */
package r10.one.auth

class RequestDeniedError(
  code: ErrorCode,
  message: String,
  cause: Throwable? = null
) : Error(
  code = code,
  message = message,
  cause = cause
)
