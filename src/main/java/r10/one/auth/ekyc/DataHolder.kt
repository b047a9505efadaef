/*
 * Shared mutable fields through which the eKYC entry point hands on its session, URLs, client id
 * and pending continuation.
 */
package r10.one.auth.ekyc

import kotlin.Result
import kotlin.coroutines.Continuation
import r10.one.auth.Token
import r10.one.auth.session.SessionProvider

object DataHolder {
    var pendingToken: Continuation<Result<Token>>? = null
    var sessionProvider: SessionProvider? = null
    var jpkiBaseUrl: String? = null
    var redeemerClientId: String? = null
    var languageUrl: String? = null
}
