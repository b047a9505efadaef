package pnp.api

import okhttp3.Request
import okhttp3.Response

/**
 * ApiException holds the error code and message returned by the API.
 */
class ApiException(
    private val errorCode: String,
    override val message: String,
    @Transient private val request: Request? = null,
    @Transient private val response: Response? = null,
    cause: Throwable? = null
) : Exception() {

    /**
     * initCause may run only once, so a null cause is skipped to keep it available.
     */
    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    override fun toString(): String {
        return super.toString() +
                ", Code: " + errorCode
    }
}
