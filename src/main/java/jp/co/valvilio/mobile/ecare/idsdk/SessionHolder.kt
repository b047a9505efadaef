/*
 * Holds one process-wide pair of session provider and client ID, or null while none is set.
 */
package jp.co.valvilio.mobile.ecare.idsdk

import r10.one.auth.session.SessionProvider

object SessionHolder {
    /**
     * Volatile makes a write from one thread visible to readers on other threads.
     */
    @Volatile
    var sessionData: SessionData? = null

    data class SessionData(val sessionProvider: SessionProvider, val clientId: String)
}
