package r10.one.auth

/**
 * Representation of an error when the server denies, does not support, or is unable to satisfy a
 * request.
 *
 * @property code The type of error which has occurred.
 * @property statusCode The HTTP status code returned by the server.
 * @property cause The underlying error which caused this error, if applicable.
 * @property message A localized message providing further information about the error.
 * @property errorCode A derived error code string representation for this error.
 */
class ServerError internal constructor(
    code: ErrorCode,
    val statusCode: Int,
    cause: Throwable? = null,
    message: String,
    val errorCode: String? = null
) : NetworkError(code, message, cause)
