package r10.one.auth

/**
 * user's data info should be registered
 */
@Suppress("unused")
class UserInfoRegistrationRequiredError internal constructor(
    /**
     * error code
     */
    code: ErrorCode,
    /**
     * error message
     */
    message: String,
    /**
     * required user info
     */
    val requiredUserInfo: Set<String>
) : FailedConditionError(code, message)
