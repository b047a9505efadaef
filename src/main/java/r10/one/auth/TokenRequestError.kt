/*
 * Defines the error type for failed token requests, plus a lookup that turns an error string into
 * a prebuilt AuthorizationRequestError. The constructor passes all its arguments unchanged to
 * AuthorizationError. The companion builds one fixed map when the class loads, and byString only
 * reads that map.
 */
package r10.one.auth

import android.net.Uri

import java.util.Collections

@Suppress("unused")
class TokenRequestError internal constructor(
        code: ErrorCode,
        message: String,
        errorDescription: String? = null,
        errorUri: Uri? = null,
        cause: Throwable? = null
) : AuthorizationError(code, message, errorDescription, errorUri, cause) {

    companion object {
        /**
         * Fallback for keys that are not listed. It is also stored in the map under the IDTR0000
         * code, so that key and any unmatched string return this same object.
         */
        private val otherException = AuthorizationRequestError(ErrorCode.IDTR0000, "")
        /**
         * Each key maps to one instance that is built once and wrapped read-only, so repeated
         * lookups of a key return the same object instead of a new one.
         */
        private val ERROR_TO_EXCEPTION: Map<String, AuthorizationRequestError> = Collections.unmodifiableMap(mapOf(
                ErrorCode.IDTR0000.code to otherException,
                "invalid_request" to AuthorizationRequestError(
                        ErrorCode.IDTR0001,
                        "invalid_request"
                ),
                "invalid_client" to AuthorizationRequestError(
                        ErrorCode.IDTR0002,
                        "invalid_client"
                ),
                "invalid_grant" to AuthorizationRequestError(
                        ErrorCode.IDTR0003,
                        "invalid_grant"
                ),
                "unauthorized_client" to AuthorizationRequestError(
                        ErrorCode.IDTR0004,
                        "unauthorized_client"
                ),
                "unsupported_grant_type" to AuthorizationRequestError(
                        ErrorCode.IDTR0005,
                        "unsupported_grant_type"
                ),
                "invalid_scope" to AuthorizationRequestError(
                        ErrorCode.IDTR0006,
                        "invalid_scope"
                ),
                ErrorCode.IDTR0007.code to AuthorizationRequestError(
                        ErrorCode.IDTR0007,
                        ""
                )
        ))

        /**
         * A null or unlisted string such as "access_denied" misses the map and yields
         * otherException, while "invalid_grant" yields the IDTR0003 instance.
         */
        fun byString(error: String?): AuthorizationRequestError =
                ERROR_TO_EXCEPTION[error] ?: otherException
    }
}
