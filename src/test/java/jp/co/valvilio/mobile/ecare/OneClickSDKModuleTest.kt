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

/** OneClickSDK reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
class OneClickSDKModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val outcomes = mutableListOf<String>()
    private val promise = PromiseImpl({ outcomes += "resolve ${it[0]}" }, { outcomes += "reject ${(it[0] as ReadableMap).getString("code")}" })
    private val manager = ReactInstanceManager(app, { listOf(OneClickReactPackage()) }, "index").apply { createReactContextInBackground() }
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
    fun checkEligibilityFollowsTheEuiccManager() {
        module.initialize(null, "http://127.0.0.1:1/", promise)
        module.checkEligibility(promise)
        shadowOf(app.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY_EUICC, true)
        shadowOf(app.getSystemService(android.telephony.euicc.EuiccManager::class.java)).setIsEnabled(true)
        module.checkEligibility(promise)
        module.configureRATAnalytics(1, 2, "ssc", promise)
        assertEquals(listOf("resolve true", "resolve false", "resolve true", "resolve true"), outcomes)
    }
}
