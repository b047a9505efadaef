/*
 * AuthorizationError for registration failures, forwarding code, message, optional description,
 * URI and cause unchanged to the parent.
 */
package r10.one.auth

import android.net.Uri

class RegistrationError(
    code: ErrorCode,
    message: String,
    errorDescription: String? = null,
    errorUri: Uri? = null,
    cause: Throwable? = null
) : AuthorizationError(
    code = code,
    message = message,
    errorDescription = errorDescription,
    errorUri = errorUri,
    cause = cause
)
