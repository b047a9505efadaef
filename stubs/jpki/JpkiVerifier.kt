// TEMPORARY stand-in for issue 12's jpki.JpkiVerifier (src/main/java/jpki/JpkiVerifier.kt), so that the
// eKYC part builds before issue 12 lands; delete this file when it does. It is never configured.
package jpki

import android.content.Context
import app.kyc.JpkiConfig
import r10.one.auth.session.SessionProvider

object JpkiVerifier {
    fun initialize(provider: SessionProvider, redeemerClientId: String, config: JpkiConfig) {}
    fun isInitialized(): Boolean = false
    suspend fun verifyJpki(context: Context): JpkiVerificationResult =
        throw IllegalStateException("JPKI is not configured")

    data class JpkiVerificationResult(val easyId: String, val exchangeToken: String, val clientId: String)
}
