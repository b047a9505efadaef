/*
 * Wraps the pending session from a successful mediation as a MediationResponse.
 */
package r10.one.auth.session

import r10.one.auth.PendingSession

data class MediationSucceeded(val pendingSession: PendingSession) : MediationResponse()
