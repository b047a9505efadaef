package com.lorbevia.sd.rktn.bss.oneclicksdk

import oneclick.sdk.internal.core.esim.impl.ApiClient
import oneclick.sdk.internal.core.esim.impl.EligibilityCheckCallback
import oneclick.sdk.internal.core.esim.impl.EsimOrchestrator
import oneclick.sdk.internal.core.esim.impl.InvalidUniversalUrlException
import oneclick.sdk.internal.core.esim.impl.PlaceOrderCallback
import oneclick.sdk.internal.core.esim.impl.ResponseCallback
import oneclick.sdk.internal.core.esim.impl.SmdpClient
import oneclick.sdk.internal.core.esim.impl.TermsParser
import oneclick.sdk.internal.core.esim.impl.TermsResponseHandler

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import okhttp3.OkHttpClient
import okhttp3.Request

import java.util.concurrent.TimeUnit

/**
 *
 * Main library class.
 */
class OneClickSdk(val config: OneClickConfig = OneClickConfig.Builder().build()) {

    /**
     * The simple class name, also used by WebViewActivity through getTag().
     */
    companion object {
        private val LOG_TAG = OneClickSdk::class.simpleName
        fun getTag() = LOG_TAG
    }
    /**
     * One client, with a 30-second read timeout, serves portal, SM-DP+ and terms requests; other
     * timeouts keep OkHttp defaults.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(30, TimeUnit.SECONDS).build()
    private val apiClient = ApiClient(httpClient, config.portalUrl())
    private val smdpClient = SmdpClient(httpClient, config.smdpUrl(), config.applicationName())

    /**
     * URLs, application name and install settings are read from config once, when this instance is
     * built.
     */
    private val orchestrator = EsimOrchestrator(apiClient, smdpClient, config.installSettings())

    /**
     * To perform the eligibility check by the passcode received from the server.
     *
     * @param context   Activity context.
     * @param code   passcode received from server.
     * @param onSuccess  callback triggered when the eligibility check succeeds.
     * @param onError    callback triggered when one of the steps fail.
     */
    @Keep
    fun checkEligibility(
        context: Context, code: String, onSuccess: () -> Unit, onError: (Throwable) -> Unit
    ) {
        orchestrator.withEuiccManager(
            context,
            EligibilityCheckCallback(orchestrator, code, onSuccess, onError),
            onError)
    }

    /**
     * Installs the eSIM profile described by the request, using the provided activity context.
     *
     * @param activity Activity context.
     * @param request   Model class for certain JSON structure is required for downloading profile
     * @param onProgress  callback receiving the installation progress.
     * @param onError    callback triggered when one of the steps fail.
     */
    @Keep
    fun installProfile(
        activity: Activity, request: EsimProfile, onProgress: (Int) -> Unit, onError: (Throwable) -> Unit
    ) {
        orchestrator.installProfile(activity, request, onProgress, onError)
    }

    /**
     *
     * Places a new order for the given passcode.
     *
     * @param context Activity context.
     * @param code   passcode received from server.
     * @param onSuccess  callback triggered after successfully placing the order.
     * @param onError    callback triggered when one of the steps fail.
     */
    @Keep
    fun placeOrder(
        context: Context, code: String, onSuccess: (EsimProfile) -> Unit, onError: (Throwable) -> Unit
    ) =
        orchestrator.withEuiccManager(
            context,
            PlaceOrderCallback(orchestrator, code, onSuccess, onError),
            onError)

    /**
     * Opens a webview screen with the provided universal url for the 1-Clicking.
     *
     * @param universalUrl The universal url for the 1-Clicking.
     * @param context    Activity context.
     * @param raeToken   Token passed to the web portal.
     * @param locale     Locale
     */
    @Keep
    @Throws(InvalidUniversalUrlException::class)
    fun startWebView1Click(universalUrl: String, context: Context, raeToken: String?, locale: String?) {
        // WebViewActivity takes everything after the first "oneclick?" as the query, e.g.
        // ".../oneclick?a=1" gives "a=1".
        if (universalUrl.isEmpty() || !universalUrl.contains("oneclick?")) throw InvalidUniversalUrlException()

        // Both branches open the portal; the eSIM check only decides the "eSIM supported" extra.
        orchestrator.withEuiccManager(
            context,
            { startSspInWebView(true, context, raeToken, locale, universalUrl) },
            { startSspInWebView(false, context, raeToken, locale, universalUrl) })
    }

    /**
     * Opens a webview screen for the 1-Clicking on DataOnly device.
     *
     * @param context    Activity context.
     * @param raeToken   Token passed to the web portal.
     * @param locale     Locale
     */
    @Keep
    fun startWebViewDataOnly1Click(context: Context, raeToken: String?, locale: String?) {
        // No universal URL here, so the portal receives empty urlParams.
        orchestrator.withEuiccManager(
            context,
            { startSspInWebView(true, context, raeToken, locale) },
            { startSspInWebView(false, context, raeToken, locale) })
    }

    /**
     * Retrieves terms & conditions from the portal.
     *
     * @param onSuccess callback triggered when terms & condition has fetched successfully.
     * @param onError    callback triggered when fetching terms & condition failure.
     */

    @Keep
    fun getTermsAndConditions(onSuccess: (TermsAndConditions) -> Unit, onError: (Throwable) -> Unit) {
        val termsClient = orchestrator.apiClient
        val responseHandler = TermsResponseHandler(onSuccess, TermsParser, onError)
        // enqueue returns at once; the response is handled later on an OkHttp dispatcher thread.
        termsClient.httpClient.newCall(
            Request.Builder().url(termsClient.baseUrl + "/o/rest/api/content/terms-and-conditions").build()
        ).enqueue(ResponseCallback(responseHandler))
    }
    
    /**
     * These extra keys must match the strings WebViewActivity reads; a mismatch yields null or the
     * default.
     */
    private fun startSspInWebView(isEsimSupported: Boolean, context: Context, raeToken: String?, locale: String?, universalUrl: String? = null) {
        val sspIntent = Intent(context, WebViewActivity::class.java)
        sspIntent.putExtra("Log debug data", config.logDebugData())
        sspIntent.putExtra("Portal URL", config.portalUrl())
        sspIntent.putExtra("Rae Token", raeToken)
        sspIntent.putExtra("eSIM supported", isEsimSupported)
        sspIntent.putExtra("Locale", locale)
        sspIntent.putExtra("Application", config.applicationName())
        // When this extra is absent, the activity sends empty urlParams.
        if (universalUrl != null) sspIntent.putExtra("Universal Url", universalUrl)
        context.startActivity(sspIntent)
    }
}
