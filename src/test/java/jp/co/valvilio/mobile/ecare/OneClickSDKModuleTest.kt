package jp.co.valvilio.mobile.ecare

import android.app.Activity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import jp.co.valvilio.mobile.selletia.SelleTiaRootActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.FragmentActivity
import app.kyc.ZalveVelKYCInput
import app.kyc.ZalveVelKycContract
import com.facebook.react.bridge.Arguments
import idservice.IdServiceStandIn
import jp.co.valvilio.mobile.ecare.idsdk.IDSDKModule
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import vendor.VendorReactPackage
import testing.idleUntil

/** OneClickSDK reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
class OneClickSDKModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val outcomes = mutableListOf<String>()
    private val promise = PromiseImpl({ outcomes += "resolve ${it[0]}" }, { outcomes += "reject ${(it[0] as ReadableMap).getString("code")}" })
    private val manager = ReactInstanceManager(app, { listOf(OneClickReactPackage(), VendorReactPackage()) }, "index").apply { createReactContextInBackground() }
    private val module = manager.getModule("OneClickSDK") as OneClickSDKModule

    @Test
    fun startZalveVelKYCOpensTheFlowWithTheDeepLinkParameters() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.onHostResume(caller)
        module.startZalveVelKYC("app://ekyc/ic?idid=ID-7", true, promise)
        assertEquals(listOf("reject NOT_INITIALIZED"), outcomes)
        module.initialize("app", "http://127.0.0.1:1/", promise)
        module.startZalveVelKYC("app://ekyc/ic?idid=ID-7&minor=true&redirect_uri=app%3A%2F%2Fback&supported_kyc_types=mnc", false, promise)
        module.startZalveVelKYC("app://other/path?idid=ID-8", true, promise)
        assertEquals(listOf("reject NOT_INITIALIZED", "resolve true", "resolve true", "resolve false"), outcomes)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(SelleTiaRootActivity::class.java.name, intent.component!!.className)
        assertEquals("ID-7", intent.getStringExtra("idid"))
        assertEquals(true, intent.getBooleanExtra("minor", false))
        assertEquals("app://back", intent.getStringExtra("redirect_uri"))
        assertEquals("mnc", intent.getStringExtra("supported_kyc_types"))
        assertEquals(false, intent.getBooleanExtra("enable_security_check", true))
        assertNull(shadowOf(caller).nextStartedActivity)
    }

    @Test
    fun checkEligibilityFollowsTheEuiccManagerAndReachesTheWebView() {
        module.initialize(null, "http://127.0.0.1:1/", promise)
        module.checkEligibility(promise)
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_EUICC, true)
        shadowOf(app.getSystemService(android.telephony.euicc.EuiccManager::class.java)).setIsEnabled(true)
        module.checkEligibility(promise)
        module.configureRATAnalytics(1, 2, "ssc", promise)
        assertEquals(listOf("resolve true", "resolve false", "resolve true", "resolve true"), outcomes)
        // The one-click web view gets the eligibility along with the portal, token and locale.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.onHostResume(caller)
        module.startWebViewOneClick("http://127.0.0.1:1/portal", "T-1", "en", promise)
        val portal = shadowOf(caller).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, portal.component!!.className)
        assertEquals(listOf("http://127.0.0.1:1/portal", "T-1", "en"), listOf("portalUrl", "Rae Token", "Locale").map { portal.getStringExtra(it) })
        assertEquals(true, portal.getBooleanExtra("eSIM supported", false))
    }

    @Test
    fun startWebViewOneClickOpensThePortalWhenNoOrderListenerIsRegistered() {
        // As in a fresh app: neither the Webview nor the EcomModule module has registered a listener
        OneClickSdk2::class.java.getDeclaredField("ecommerceObj").apply { isAccessible = true }.set(null, null)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.onHostResume(caller)
        module.initialize("ecare", "http://127.0.0.1:1/", promise)
        module.startWebViewOneClick("http://127.0.0.1:1/portal", "T-1", "en", promise)
        val portal = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val webView = portal.findViewById<android.webkit.WebView>(R.id.web_view)
        assertFalse(portal.isFinishing)
        // The page's order-history call closes it
        val bridge = shadowOf(webView).getJavascriptInterface("WebViewInterface")
        bridge.javaClass.getMethod("onOrderHistory", String::class.java).invoke(bridge, "order-1")
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("resolve true", "resolve true"), outcomes)
        assertTrue(portal.isFinishing)
    }

    @Test
    fun configureJpkiHandsTheIdSdkSessionToTheJpkiFlow() {
        AndroidKeyStoreProvider.install()
        IdServiceStandIn(clientId = "ecare-app").use { idService ->
            manager.onHostResume(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
            module.initialize(null, "http://127.0.0.1:1/", promise)
            module.configureJpki("redeemer-app", null, promise)
            val idsdk = manager.getModule("IDSDK") as IDSDKModule
            idsdk.initialize(Arguments.createMap().apply {
                putString("serviceUrl", idService.baseUrl); putString("clientId", "ecare-app")
                putString("baseUrl", idService.baseUrl); putString("serviceId", "s-ecare")
            }, promise)
            idleUntil("three outcomes") { outcomes.size >= 3 }
            module.configureJpki("redeemer-app", Arguments.createMap().apply { putString("baseUrl", "http://127.0.0.1:1/jpki") }, promise)
            assertEquals(listOf("resolve true", "reject NOT_INITIALIZED", "resolve true", "resolve true"), outcomes)
            // A flow that offers JPKI now opens instead of ending as an invalid session.
            val flow = Robolectric.buildActivity(
                SelleTiaRootActivity::class.java,
                ZalveVelKycContract().createIntent(app, ZalveVelKYCInput("ID-1", false, "", "mnc,jpki", false)),
            ).setup().get()
            assertFalse(flow.isFinishing)
        }
    }
}
