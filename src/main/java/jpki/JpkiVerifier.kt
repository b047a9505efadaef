/*
 * Runs a three-step identity check on the main thread. It reads the subject of the session's ID
 * token, runs the eKYC flow to get an access key token, and then requests an exchange token whose
 * request carries that key and the redeemer client id. All of these are returned together.
 * Configuration lives in one SessionData reference written by initialize, which must run before
 * verifyJpki or verification fails with IllegalStateException. Each interactive step goes through
 * the caller's FragmentActivity.
 */
package jpki

import android.annotation.SuppressLint
import android.content.Context

import androidx.fragment.app.FragmentActivity

import app.kyc.JpkiConfig

import logging.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import r10.one.auth.ExchangeTokenConfigurationBuilder
import r10.one.auth.Token
import r10.one.auth.ekyc.EKycOptionsBuilder
import r10.one.auth.ekyc.eKYC
import r10.one.auth.providers.TokenProvider
import r10.one.auth.providers.artifacts
import r10.one.auth.session.SessionProvider
import r10.one.auth.session.mediateAndResume

object JpkiVerifier {

    /**
     * Volatile because verifyJpki reads this without the lock, so it must see the latest value
     * written under the synchronized initialize.
     */
    @Volatile
    private var sessionData: SessionData? = null

    /**
     * Initialize with session provider and configuration
     * Thread-safe initialization
     */
    @Synchronized
    fun initialize(
        provider: SessionProvider,
        redeemerClientId: String,
        config: JpkiConfig,
    ) {
        // Replaces any earlier SessionData as a whole, so calling again swaps provider and config
        // together for later verifications.
        sessionData =
            SessionData(
                sessionProvider = provider,
                redeemerClientId = redeemerClientId,
                exchangeTokenAudience = config.exchangeTokenAudience,
                jpkiConfig = config,
            )
    }

    /**
     * Thread-safe check if JPKI manager is initialized
     */
    @Synchronized
    fun isInitialized(): Boolean = sessionData != null

    /**
     * Verify JPKI for existing user
     *
     * This method:
     * 1. Reads the easy_id from the ID Token
     * 2. Runs the ID SDK eKYC flow to get the ekyc access key
     * 3. Requests an exchange token for the redeemer
     *
     * Note: This requires ID SDK 4.1.0+ with eKYC module.
     *
     * @param context must be a FragmentActivity
     * @return JPKI verification result
     * @throws IllegalStateException if not initialized or a token could not be retrieved
     * @throws IllegalArgumentException if context is not a FragmentActivity
     * @throws UnsupportedOperationException if the eKYC module is not available
     */
    suspend fun verifyJpki(context: Context): JpkiVerificationResult =
        withContext(
            Dispatchers.Main,
        ) {
            // The whole flow sits in one try, so linkage errors from any step are translated in
            // one place.
            try {
                // Copies the field into a local so every step uses one consistent SessionData,
                // even if initialize runs again during verification.
                val sessionData =
                    sessionData
                        ?: throw IllegalStateException(
                            "IdSdkJpkiManager not initialized. Call initialize() first",
                        )

                val activity =
                    context as? FragmentActivity
                        ?: throw IllegalArgumentException(
                            "Context must be a FragmentActivity for ID SDK mediation",
                        )

                // A null subject aborts here, before any eKYC screen is started.
                val idSdkFetchedEasyId = fetchSubjectInternal(activity, sessionData)
                    ?: throw IllegalStateException("Failed to retrieve easy_id from ID Token")

                // get ekyc-access-key
                val ekycAccessKey = performEkyc(activity, sessionData)
                    ?: throw IllegalStateException("Failed to get the ekyc_access_token from ID SDK after jpki verification")

                // The exchange configuration needs the eKYC key, so this must come after
                // performEkyc.
                val tokenProvider =
                    sessionData.sessionProvider.artifacts.exchangeToken {
                        configureExchange(sessionData, ekycAccessKey, this)
                    }.provider()

                val exchangeToken = requestExchangeToken(activity, tokenProvider)
                    ?: throw IllegalStateException("Failed to retrieve exchange_token from ID SDK")

                JpkiVerificationResult(
                    easyId = idSdkFetchedEasyId,
                    ekycAccessKey = ekycAccessKey.value,
                    exchangeToken = exchangeToken.value,
                    clientId = sessionData.redeemerClientId,
                )
            } catch (e: NoClassDefFoundError) {
                // Linkage errors are Errors, not Exceptions, so the final catch would not see
                // them. A missing eKYC class is logged and reported as
                // UnsupportedOperationException.
                AppLogger.error("IdSdkJpkiManager", "eKYC module not available: ${e.message}")
                throw UnsupportedOperationException(
                    "JPKI requires ID SDK 4.1.0+ with eKYC module",
                    e,
                )
            } catch (e: NoSuchMethodError) {
                // Same mapping for a missing method.
                AppLogger.error("IdSdkJpkiManager", "eKYC method not available: ${e.message}")
                throw UnsupportedOperationException(
                    "JPKI requires ID SDK 4.1.0+ with eKYC module",
                    e,
                )
            } catch (e: Exception) {
                // Rethrows unchanged, so IllegalStateException and IllegalArgumentException reach
                // the caller as they are. The UnsupportedOperationException thrown by the sibling
                // catches is not caught here.
                throw e
            }
        }

    /**
     * Fetch the easy_id from ID Token
     */
    private suspend fun fetchSubjectInternal(
        context: Context,
        sessionData: SessionData,
    ): String? {
        // Checked again because this helper takes a plain Context. Through verifyJpki the cast
        // always succeeds.
        val activity =
            context as? FragmentActivity
                ?: throw IllegalArgumentException(
                    "Context must be a FragmentActivity for ID SDK mediation",
                )

        // Passes the activity's mediateAndResume so the provider can involve the activity while
        // obtaining the session. Its result is null when the token has no subject.
        return sessionData.sessionProvider
            .session(activity.mediateAndResume)
            .idToken
            .subject
    }

    /**
     * Request the exchange token using TokenProvider
     */
    private suspend fun requestExchangeToken(
        context: Context,
        tokenProvider: TokenProvider,
    ): Token? =
        withContext(Dispatchers.Main) {
            val activity =
                context as? FragmentActivity
                    ?: throw IllegalStateException("Current activity is not a FragmentActivity")
            val mediateAndResume = activity.mediateAndResume
            // getOrThrow rethrows a failed artifact request as an exception instead of returning
            // null.
            tokenProvider.artifact(mediateAndResume).getOrThrow()
        }

    /**
     * Request the ekyc access key token through the eKYC flow
     */
    private suspend fun performEkyc(
        context: Context,
        sessionData: SessionData,
    ): Token? {
        // Context must be a FragmentActivity for ID SDK mediation
        val activity =
            context as? FragmentActivity
                ?: throw IllegalArgumentException(
                    "Context must be a FragmentActivity for ID SDK mediation",
                )

        // The builder is configured inside the receiver lambda. A null result becomes
        // IllegalStateException in verifyJpki.
        return sessionData.sessionProvider.eKYC {
            configureEkyc(sessionData, activity, this)
        }
    }

    /**
     * Silences lint's restricted-API check for the builder calls below. It has no effect at
     * runtime.
     */
    @SuppressLint("RestrictedApi")
    private fun configureEkyc(
        sessionData: SessionData,
        activity: FragmentActivity,
        builder: EKycOptionsBuilder,
    ) {
        with(builder) {
            // Both URLs come from the JpkiConfig captured at initialize.
            jpkiUrl(sessionData.jpkiConfig.baseUrl)
            languageUrl(sessionData.jpkiConfig.languageUrl)
            // Gives the eKYC flow the activity it runs from.
            callingActivity(activity)
            redeemerClientId(sessionData.redeemerClientId)
        }
    }

    private fun configureExchange(
        sessionData: SessionData,
        ekycAccessKey: Token,
        it: ExchangeTokenConfigurationBuilder,
    ) {
        // The audience was copied from config.exchangeTokenAudience at initialize.
        it.audience = sessionData.exchangeTokenAudience
        // For redeemer "abc" and key value "k1", this builds
        // {"redeemer":"abc","ekyc_access_key":"k1"}.
        val replay = buildJsonObject {
            put("redeemer", sessionData.redeemerClientId)
            put("ekyc_access_key", ekycAccessKey.value)
        }
        it.replay = replay
    }

    /**
     * Immutable snapshot of the initialize arguments, replaced only whole.
     */
    private data class SessionData(
        val sessionProvider: SessionProvider,
        val redeemerClientId: String,
        val exchangeTokenAudience: String,
        val jpkiConfig: JpkiConfig,
    )

    /**
     * Because ekycAccessKey is private, callers have no getter for it. equals and hashCode still
     * include it.
     */
    data class JpkiVerificationResult(
        val easyId: String,
        private val ekycAccessKey: String,
        val exchangeToken: String,
        val clientId: String,
    )
}
