package r10.one.auth

/**
 * user's presence is required
 */
@Suppress("unused")
class UserPresenceRequiredError(
    /**
     * error code
     */
    code: ErrorCode,
    /**
     * error message
     */
    message: String,
    cause: Throwable? = null
) : FailedConditionError(code, message, cause)
