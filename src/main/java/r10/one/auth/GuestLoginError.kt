/*
 * Reports a guest-login failure by passing the code, message and optional cause to Error.
 */
package r10.one.auth

class GuestLoginError(code: ErrorCode, message: String, cause: Throwable? = null) :
    Error(code, message, cause)
