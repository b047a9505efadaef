package app.kyc

/**
 * Two stateless outcomes, distinguished by whether an ICCID is present.
 */
sealed class KycOutcome {
    object WithIccid : KycOutcome()

    object WithoutIccid : KycOutcome()
}
