/*
 * EKycError subtype with no own members, whose constructor forwards code, message and optional
 * cause.
 */
package r10.one.auth

class VerificationError(code: ErrorCode, message: String, cause: Throwable? = null) :
        EKycError(code, message, cause)
