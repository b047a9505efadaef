package r10.one.auth.session

import r10.one.auth.Error

/**
 * Represents a mediation that failed with an [error].
 *
 * @property error Error description
 */
public data class MediationFailed(
    val error: Error
) : MediationResponse()
