package r10.one.auth

/**
 * Error thrown when the service is in maintenance mode.
 */
public class MaintenanceError internal constructor(code: ErrorCode, error: String, cause: Throwable? = null) : EKycError(code, error, cause)
