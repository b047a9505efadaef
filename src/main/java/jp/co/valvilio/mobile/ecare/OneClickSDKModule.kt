package jp.co.valvilio.mobile.ecare

import android.net.Uri
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import app.kyc.JpkiConfig
import jp.co.valvilio.mobile.ecare.idsdk.SessionHolder
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdk
import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig

/**
 * Exposed to JavaScript as "OneClickSDK": the OneClickSdk calls (eSIM eligibility, JPKI and analytics
 * settings, the IC-chip eKYC deep link and the one-click web view). initialize comes first.
 */
class OneClickSDKModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private var sdk: OneClickSdk? = null

    override fun getName(): String = "OneClickSDK"

    /**
     * The promise is rejected here when initialize has not run. Callers just return on null and
     * must not settle it again.
     */
    private fun assureSdk(promise: Promise): OneClickSdk? =
        sdk ?: null.also { promise.reject("NOT_INITIALIZED", "OneClickSDK is not initialized") }

    @ReactMethod
    fun initialize(sourceApplication: String?, baseUrl: String, promise: Promise) {
        // Calling initialize again replaces the SDK instance, and settings applied to the previous
        // one are lost.
        sdk = OneClickSdk(OneClickSdkConfig(sourceApplication, baseUrl))
        promise.resolve(true)
    }

    @ReactMethod
    fun checkEligibility(promise: Promise) {
        val sdk = assureSdk(promise) ?: return
        promise.resolve(sdk.checkEligibility(reactContext))
    }

    @ReactMethod
    fun configureRATAnalytics(ratAccountId: Int, ratAppId: Int, sscId: String, promise: Promise) {
        val sdk = assureSdk(promise) ?: return
        sdk.configureRATAnalytics(reactContext, ratAccountId, ratAppId, sscId)
        promise.resolve(true)
    }

    /**
     * Hands the ID SDK's session (published by IDSDK.initialize) to JPKI verification; keys missing
     * from [jpkiConfig] keep JpkiConfig's defaults.
     */
    @ReactMethod
    fun configureJpki(redeemerClientId: String, jpkiConfig: ReadableMap?, promise: Promise) {
        val sdk = assureSdk(promise) ?: return
        // IDSDK.initialize must have run first. The session is read on each call, not kept by this
        // module.
        val session = SessionHolder.sessionData
            ?: return promise.reject("NOT_INITIALIZED", "IDSDK is not initialized")
        // This instance only supplies fallback values for keys the JS map leaves out.
        val default = JpkiConfig()
        // Only IllegalStateException becomes a JPKI_CONFIGURATION_FAILED rejection.
        try {
            sdk.configureJpki(session.sessionProvider, redeemerClientId, JpkiConfig(
                jpkiConfig?.getString("baseUrl") ?: default.baseUrl,
                jpkiConfig?.getString("languageUrl") ?: default.languageUrl,
                jpkiConfig?.getString("exchangeTokenAudience") ?: default.exchangeTokenAudience,
            ))
            promise.resolve(true)
        } catch (e: IllegalStateException) {
            promise.reject("JPKI_CONFIGURATION_FAILED", e.message, e)
        }
    }

    /** Needs the current activity: the eKYC activity is started from it and returns its result to it. */
    @ReactMethod
    fun startZalveVelKYC(deepLinkUri: String, enableSecurityCheck: Boolean, promise: Promise) {
        val sdk = assureSdk(promise) ?: return
        // Unlike startWebViewOneClick, this rejects when no activity is current.
        val activity = reactContext.currentActivity
            ?: return promise.reject("NO_ACTIVITY", "No current activity to start the eKYC flow from")
        promise.resolve(sdk.startZalveVelKYC(activity, Uri.parse(deepLinkUri), enableSecurityCheck))
    }

    @ReactMethod
    fun startWebViewOneClick(universalUrl: String, token: String?, locale: String?, promise: Promise) {
        val sdk = assureSdk(promise) ?: return
        // Falls back to the application context, so a missing activity never causes a rejection
        // here.
        sdk.startWebViewOneClick(reactContext.currentActivity ?: reactContext, universalUrl, token, locale)
        promise.resolve(true)
    }
}
