package app.kyc

/**
 * Two stateless outcomes, distinguished by whether an ICCID is present.
 */
sealed class KycOutcome {
    object WithIccid : KycOutcome()

    object WithoutIccid : KycOutcome()

    /** The verification finished; the caller gets RESULT_OK and verified = true. */
    object Success : KycOutcome()

    /** The flow ended without verification; the caller gets RESULT_CANCELED and a status code. */
    object Failure : KycOutcome()
}
