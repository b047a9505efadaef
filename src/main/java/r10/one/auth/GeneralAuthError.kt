package r10.one.auth

import android.net.Uri

/**
 * A catch-all exception that signals the error occurred for another `CLIENT` reason.
 *
 * @property code The code describing the error.
 */
public class GeneralAuthError(
    code: ErrorCode,
    message: String,
    errorDescription: String? = null,
    errorUri: Uri? = null,
    cause: Throwable? = null
) : AuthorizationError(code, message, errorDescription, errorUri, cause)
