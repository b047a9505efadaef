package r10.one.auth

import android.content.Intent
import android.net.Uri
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * The base of every ID SDK error: an exception that carries an [ErrorCode].
 *
 * @property code The code describing the error.
 */
public abstract class Error(
    public val code: ErrorCode,
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)

/** The request could not be served as made (invalid client, session or parameters). */
public open class RequestError(code: ErrorCode, message: String, cause: Throwable? = null) :
    Error(code, message, cause)

/** The network or the server failed to answer the request. */
public open class NetworkError(code: ErrorCode, message: String, cause: Throwable? = null) :
    Error(code, message, cause)

/** A condition the request needs (mediation, user presence, registration) is not met. */
public open class FailedConditionError(code: ErrorCode, message: String, cause: Throwable? = null) :
    Error(code, message, cause)

/** A failure of the eKYC flow. */
public open class EKycError(code: ErrorCode, message: String, cause: Throwable? = null) :
    Error(code, message, cause)

/** No browser that can show the authorization page is installed or enabled. */
public class BrowserNotFoundError(code: ErrorCode, message: String, cause: Throwable? = null) :
    Error(code, message, cause)

/**
 * An OAuth error answered by the authorization server (or raised on its behalf), with the
 * server's `error_description` and `error_uri`.
 */
public open class AuthorizationError(
    code: ErrorCode,
    message: String,
    public val errorDescription: String? = null,
    @Transient public val errorUri: Uri? = null,
    cause: Throwable? = null
) : Error(code, message, cause) {

    /** The error as the extra that the token request service reads back. */
    public fun toIntent(): Intent = Intent().putExtra(
        EXTRA_EXCEPTION,
        buildJsonObject {
            // The error travels as a JSON string extra under EXTRA_EXCEPTION rather than as a
            // Serializable, and these four key names are what gets read back.
            put("code", code.code)
            put("error", message)
            // A null description is written as JSON null, not left out.
            put("errorDescription", errorDescription)
            // errorUri is @Transient, so Java serialization of this exception drops it. The JSON
            // carries it as its string form instead.
            put("errorUri", errorUri?.toString())
        }.toString()
    )

    public companion object {
        // Key of the JSON extra that toIntent writes.
        internal const val EXTRA_EXCEPTION = "r10.one.auth.AuthorizationError"

        /** The error of a redirect that carries `error`, `error_description` and `error_uri`. */
        public fun fromOAuthRedirect(redirectUri: Uri): AuthorizationError {
            // This is null when the redirect has no error parameter.
            val error = redirectUri.getQueryParameter("error")
            // A null error falls back to the template's message, and a missing description or URI
            // falls back to the template's.
            return fromOAuthTemplate(
                TokenRequestError.byString(error),
                error,
                redirectUri.getQueryParameter("error_description"),
                redirectUri.getQueryParameter("error_uri")?.let(Uri::parse)
            )
        }

        /** The template's code with the server's error, description and URI. */
        public fun fromOAuthTemplate(
            template: AuthorizationError,
            error: String?,
            errorDescription: String?,
            errorUri: Uri?
        ): AuthorizationError = AuthorizationError(
            template.code,
            error ?: template.message.orEmpty(),
            errorDescription ?: template.errorDescription,
            errorUri ?: template.errorUri
        )

        /** A copy of the template caused by [cause]. */
        public fun fromTemplate(template: AuthorizationError, cause: Throwable?): AuthorizationError =
            AuthorizationError(template.code, template.message.orEmpty(), template.errorDescription, template.errorUri, cause)
    }
}

/** An OAuth error of the authorization or token request itself. */
public class AuthorizationRequestError(
    code: ErrorCode,
    message: String,
    errorDescription: String? = null,
    errorUri: Uri? = null,
    cause: Throwable? = null
) : AuthorizationError(code, message, errorDescription, errorUri, cause)
