package r10.one.auth

/**
 * An error indicating that user mediation is required.
 */
class MediationRequiredError : FailedConditionError {
    /**
     * Internal, so only this module creates these errors.
     */
    internal constructor(
        code: ErrorCode,
        error: String,
        cause: Throwable? = null
    ) : super(code, error, cause)
}
