/*
 * EKycError subtype that passes its code, error text and optional cause straight to the base.
 */
package r10.one.auth

class UnknownError(code: ErrorCode, error: String, cause: Throwable? = null) :
        EKycError(code, error, cause)
