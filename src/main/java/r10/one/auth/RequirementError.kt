/*
 * EKycError subtype for requirement failures, forwarding code, message and cause.
 */
package r10.one.auth

class RequirementError(
  code: ErrorCode,
  message: String,
  cause: Throwable? = null
) : EKycError(
  code = code,
  message = message,
  cause = cause
)
