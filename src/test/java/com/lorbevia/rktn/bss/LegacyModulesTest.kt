package com.lorbevia.rktn.bss

import android.Manifest
import android.content.Context
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.facebook.react.ReactPackage
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.lorbevia.rktn.bss.mobileclient.components.map.ClusterMarkerView
import com.lorbevia.rktn.bss.mobileclient.components.map.MapClusterManager
import com.lorbevia.rktn.bss.simcard.RNSimCardInfoModule
import com.lorbevia.rktn.bss.skewview.SkewView
import com.lorbevia.rktn.bss.skewview.SkewViewManager
import android.widget.TextView
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import android.content.pm.PackageManager
import android.os.Looper
import android.telephony.euicc.EuiccManager
import com.facebook.react.bridge.ReadableMap
import com.lorbevia.rktn.bss.esim.RNEsimModule
import jp.co.valvilio.mobile.ecare.ESimSupportedModuleTest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import android.app.Activity
import android.webkit.WebView
import com.ixnotec.chat.ChatTestServer
import com.lorbevia.rktn.bss.ndep.RNNDEPChatModule
import com.lorbevia.rktn.bss.oneclicksdk.OneClickSdkModule
import com.lorbevia.sd.rktn.bss.oneclicksdk.WebViewActivity
import com.valvilio.ecaresdk.ECare
import com.valvilio.ecaresdk.ui.main.view.EcareActivity
import jp.co.valvilio.mobile.ecare.ECareSDKModule
import jp.co.valvilio.mobile.ecare.R
import org.robolectric.Robolectric
import com.lorbevia.sd.rktn.bss.oneclicksdk.EsimProfile
import com.lorbevia.sd.rktn.bss.oneclicksdk.OneClickConfig
import com.lorbevia.sd.rktn.bss.oneclicksdk.OneClickSdk
import com.lorbevia.sd.rktn.bss.oneclicksdk.TermsAndConditions
import java.util.concurrent.CopyOnWriteArrayList
import portalserver.PortalServer
import testing.PostingWebView
import testing.idleUntil

/** The legacy modules and view managers, reached through the React host stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ESimSupportedModuleTest.EuiccDevice::class])
class LegacyModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val legacy = object : ReactPackage {
        override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> =
            listOf(RNSimCardInfoModule(context), RNEsimModule(context), RNNDEPChatModule(context), ECareSDKModule(context),
                OneClickSdkModule(context))
        override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> =
            listOf(SkewViewManager(context), MapClusterManager())
    }
    private val manager = ReactInstanceManager(app, { listOf(legacy) }, "index").apply { createReactContextInBackground() }

    private fun simCardInfo(): ReadableArray {
        var result: ReadableArray? = null
        (manager.getModule("RNSimCardInfo") as RNSimCardInfoModule).getSimCardInfo(PromiseImpl({ result = it[0] as ReadableArray }, null))
        return result!!
    }

    @Test
    fun simCardInfoListsTheActiveSubscriptionsOnlyWithPhoneStatePermission() {
        val subscription: SubscriptionInfo = SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("8981000000000000001").buildSubscriptionInfo()
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(subscription)
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Maps subscription 1 to the same TelephonyManager, so the network operator set below is
        // what that subscription reports.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony)
        shadowOf(telephony).setNetworkOperator("44011")
        // Without READ_PHONE_STATE the list comes back empty even though a subscription is active.
        assertEquals(0, simCardInfo().size())
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        assertEquals(listOf(mapOf("networkOperatorId" to "44011", "iccid" to "8981000000000000001")), simCardInfo().toArrayList())
    }

    @Test
    fun viewManagersApplyTheirPropsFromJs() {
        val themed = ThemedReactContext(manager.currentReactContext as ReactApplicationContext, app)
        val skewManager = manager.viewManagers["RNSkewView"] as SkewViewManager
        val skew = skewManager.createView(themed)
        skew.addView(android.view.View(app).apply { setBackgroundColor(Color.RED) })
        // Raw ints act as measure specs in UNSPECIFIED mode with size 100.
        skew.measure(100, 100)
        skew.layout(0, 0, 100, 100)
        skewManager.updateProperties(skew, Arguments.createMap().apply { putDouble("skewX", 1.0) })
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        skew.draw(Canvas(bitmap))
        // Pixel (150, 80) lies right of the view's 100 px width, so it is red only when skewX has
        // sheared the drawing to the right.
        assertEquals(Color.RED, bitmap.getPixel(150, 80))

        val clusterManager = manager.viewManagers["RNMapClusterMarker"] as MapClusterManager
        val cluster = clusterManager.createView(themed) as ClusterMarkerView
        clusterManager.updateProperties(cluster, Arguments.createMap().apply { putInt("count", 12) })
        assertEquals("12", (cluster.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun esimInstallsTheProfileOfTheSmdpAndMatchingIdOnlyWhereAnEuiccIs() {
        val module = manager.getModule("RNEsim") as RNEsimModule
        val outcomes = mutableListOf<String>()
        val promise = PromiseImpl({ outcomes += "resolve ${it[0]}" }, { outcomes += "reject ${(it[0] as ReadableMap).getString("code")}" })
        val params = Arguments.createMap().apply { putString("smdpServer", "smdp.example"); putString("matchingId", "MATCH-1") }
        // The first call comes before the eUICC feature is enabled and must be rejected.
        module.installProfile(params, promise)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC, true)
        shadowOf(app.getSystemService(Context.EUICC_SERVICE) as EuiccManager).setIsEnabled(true)
        module.installProfile(params, promise)
        // The activation code is "LPA:1$" + SM-DP+ server + "$" + matching ID; \$ keeps Kotlin
        // from reading a template.
        assertEquals("LPA:1\$smdp.example\$MATCH-1", ESimSupportedModuleTest.lastSubscription!!.encodedActivationCode)
        // Replays the saved callback intent with RESULT_OK; idling the main looper lets the
        // receiver settle the promise before the assertion.
        app.sendOrderedBroadcast(shadowOf(ESimSupportedModuleTest.lastCallback).savedIntent, null, null, null,
            EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK, null, null)
        shadowOf(Looper.getMainLooper()).idle()
        // Both calls share one promise, so the outcomes are recorded in call order.
        assertEquals(listOf("reject E_EUICC_NOT_SUPPORTED", "resolve {\"detailedCode\":0}"), outcomes)
    }

    @Test
    fun ndepChatOpensTheLiveChatOfItsCustomerWithTheChatModulesCredentials() {
        val chat = ChatTestServer()
        try {
            (manager.getModule("ECareSDKModule") as ECareSDKModule).setCredentials(Arguments.createMap().apply {
                putString("dc", "west")
                putString("clientID", "client-1")
                putString("clientSecret", "secret-1")
                putString("tagServerName", "tag")
                // Every endpoint points at the local chat server.
                listOf("apiDomain", "authDomain", "fileApi", "postChatSurvey").forEach { putString(it, chat.url) }
            })
            val ndep = manager.getModule("RNNDEPChat") as RNNDEPChatModule
            val outcomes = mutableListOf<Any?>()
            val promise = PromiseImpl({ outcomes += it[0] }, { outcomes += "reject" })
            ndep.initialize(Arguments.createMap().apply { putString("customerAccountId", "CA-7"); putString("customerLastName", "Sato") }, promise)
            ndep.launchChat(promise)
            // initialize and launchChat share one promise and each resolve it with true.
            assertEquals(listOf<Any?>(true, true), outcomes)
            assertEquals(EcareActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertEquals(listOf("CA-7", "Sato"), ECare.clientCredential!!.let { listOf(it.customerAccountId, it.lastName) })
        } finally {
            chat.stop()
        }
    }

    @Test
    fun oneClickLinkOpensThePortalWhosePageInstallsTheESim() {
        val module = manager.getModule("OneClickSdkModule") as OneClickSdkModule
        val outcomes = mutableListOf<String>()
        val promise = PromiseImpl({ outcomes += "${it[0]}" }, { outcomes += "reject ${(it[0] as ReadableMap).getString("message")}" })
        manager.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        val link = "https://portal.test/oneclick?plan=1"
        module.launchWebview(link, "rae-token", "en", promise)
        module.initSettings("api-key", "ecare", "https://portal.test", "null", promise)
        module.launchWebview("https://portal.test/plans", "rae-token", "en", promise)
        module.launchWebview(link, "rae-token", "en", promise)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC, true)
        shadowOf(app.getSystemService(Context.EUICC_SERVICE) as EuiccManager).setIsEnabled(true)
        module.launchWebview(link, "rae-token", "en", promise)
        // In order: rejected before initSettings, initSettings itself, a URL that is not a
        // one-click link, then the link without and with an eUICC.
        assertEquals(listOf("reject One Click SDK is not initialized", "OK", "reject INVALID UNIVERSAL URL", "OK", "OK"), outcomes)
        // opened[0] is therefore the launch made after the eSIM feature was enabled.
        val opened = listOf(shadowOf(app).nextStartedActivity, shadowOf(app).nextStartedActivity) // latest first
        assertEquals(listOf(true, false), opened.map { it.getBooleanExtra("eSIM supported", false) })
        val intent = opened[0]
        assertEquals(listOf(WebViewActivity::class.java.name, "https://portal.test", "ecare", link),
            listOf(intent.component!!.className, intent.getStringExtra("Portal URL"), intent.getStringExtra("Application"), intent.getStringExtra("Universal Url")))

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("OneClickSdkInterface")
        // getJavascriptInterface returns a plain Object, so installESim is found and called by
        // reflection.
        bridge.javaClass.getMethod("installESim", String::class.java, String::class.java).apply { isAccessible = true }
            .invoke(bridge, "smdp.example", "MATCH-2")
        assertEquals("LPA:1\$smdp.example\$MATCH-2", ESimSupportedModuleTest.lastSubscription!!.encodedActivationCode)
    }

    @Test
    @Config(shadows = [PostingWebView::class])
    fun oneClickSignOnPageSignsInAtThePortalOnceTheCameraIsAllowed() {
        val portal = PortalServer().apply { trustOnThisMachine() }
        try {
            val module = manager.getModule("OneClickSdkModule") as OneClickSdkModule
            manager.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
            module.initSettings("api-key", "ecare", portal.url(), "null", PromiseImpl(null, null))
            module.launchWebview("${portal.url()}/oneclick?plan=1", "rae-token", "en", PromiseImpl(null, null))
            val page = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val asked = shadowOf(page).lastRequestedPermission
            shadowOf(app).grantPermissions(*asked.requestedPermissions)
            // A zeroed IntArray means PERMISSION_GRANTED for every requested permission.
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
            assertEquals(listOf("rae-token", "plan=1"), portal.posts.single().form.let { listOf(it["code"], it["urlParams"]) })
            assertEquals("<html><body>plan=1 (en)</body></html>",
                shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)
        } finally {
            portal.close()
        }
    }

    @Test
    fun olderOneClickSdkOrdersThePortalsPasscodeAndInstallsItsProfile() {
        val portal = PortalServer().apply { trustOnThisMachine(); passcodes += "PC-1" }
        try {
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC, true)
            shadowOf(app.getSystemService(Context.EUICC_SERVICE) as EuiccManager).setIsEnabled(true)
            val sdk = OneClickSdk(OneClickConfig.Builder().setClientId("ecare").setEnvironment(portal.url()).build())
            // A CopyOnWriteArrayList, since callbacks may append while idleUntil reads the size.
            val outcomes = CopyOnWriteArrayList<Any>()
            val failed: (Throwable) -> Unit = { outcomes += it.javaClass.simpleName }
            // Counts the outcome expected next, makes the call, then idles until exactly that many
            // are recorded, so each call must add exactly one outcome.
            fun settle(call: () -> Unit) = (outcomes.size + 1).let { call(); idleUntil("the portal's answer") { outcomes.size == it } }
            // PC-0 is not among the portal's passcodes, so eligibility fails validation.
            settle { sdk.checkEligibility(app, "PC-0", { outcomes += "eligible" }, failed) }
            settle { sdk.checkEligibility(app, "PC-1", { outcomes += "eligible" }, failed) }
            settle { sdk.placeOrder(app, "PC-1", { outcomes += it }, failed) }
            // A second order for the same passcode fails with CantPlaceOrderException.
            settle { sdk.placeOrder(app, "PC-1", { outcomes += it }, failed) }
            settle { sdk.getTermsAndConditions({ outcomes += it }, failed) }
            val profile = EsimProfile("smdp.example", portal.orders.getValue("PC-1"))
            assertEquals(listOf("ValidationErrorException", "eligible", profile, "CantPlaceOrderException", TermsAndConditions(portal.terms)), outcomes)

            val progress = mutableListOf<Int>()
            sdk.installProfile(Robolectric.buildActivity(Activity::class.java).setup().get(), profile, { progress += it }, failed)
            assertEquals("LPA:1\$smdp.example\$${profile.matchingId}", ESimSupportedModuleTest.lastSubscription!!.encodedActivationCode)
            app.sendOrderedBroadcast(shadowOf(ESimSupportedModuleTest.lastCallback).savedIntent, null, null, null,
                EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK, null, null)
            shadowOf(Looper.getMainLooper()).idle()
            // Only one progress value, 100, is reported once the result is OK.
            assertEquals(listOf(100), progress)
        } finally {
            portal.close()
        }
    }
}
