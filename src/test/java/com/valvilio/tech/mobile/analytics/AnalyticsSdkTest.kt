package com.valvilio.tech.mobile.analytics

import analytics.Analytics
import analyticsserver.RatCollectorServer
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.lorbevia.rktn.bss.rat.RNRatModule
import com.valvilio.tech.mobile.analytics.AnalyticsExtensions.setAppUserAgentString
import java.net.CookieHandler
import java.net.HttpCookie
import jp.co.valvilio.mobile.ecare.RatSdkPackage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The analytics SDK as the app runs it: started by its provider (run as Android runs it at process
 * start) from the manifest settings, with the collector endpoint pointed at the replacement server
 * on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = RatCollectorServer()

    /** Points the endpoint setting at the server and starts the SDK again from its provider. */
    private fun start(): AnalyticsManager {
        CookieHandler.setDefault(null) // the process-wide cookie store of an earlier test's app
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putString("com.valvilio.tech.mobile.analytics.RATEndpoint", server.url())
        Robolectric.setupContentProvider(AnalyticsInitContentProvider::class.java, "jp.co.valvilio.mobile.ecare.analyticsinitprovider")
        return AnalyticsManager.instance()!!
    }

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; collector has ${server.events()}" }
            Thread.sleep(50)
        }
    }

    private fun event(etype: String): JSONObject {
        await(etype) { server.events().any { it.optString("etype") == etype } }
        return server.events().first { it.optString("etype") == etype }
    }

    @After
    fun stop() = server.close()

    @Test
    fun providerStartsTheSdkWithItsTrackers() {
        AnalyticsManager.instance = null
        val manager = start()
        assertTrue(manager is RealAnalyticsManager)
        assertSame(manager, Analytics.instance)
        assertNotNull(RatTracker.instance().guid)
    }

    @Test
    fun eventTrackedFromJsReachesTheCollectorInABatch() {
        start()
        val react = ReactInstanceManager(app, { listOf(RatSdkPackage()) }, "index")
        react.createReactContextInBackground()
        val module = react.getModule("RNRakutenAnalyticsTracker") as RNRatModule
        val outcomes = mutableListOf<String>()
        val params = Arguments.createMap().apply { putString("pgn", "home"); putString("target_ele", "start"); putInt("acc", 7) }
        module.track("click", params, PromiseImpl({ outcomes += "resolve" }, { outcomes += "reject" }))

        val click = event("click")
        assertEquals(listOf("resolve"), outcomes)
        assertEquals("home", click.getString("pgn"))
        assertEquals("start", click.getString("target_ele"))
        assertEquals(7, click.getInt("acc"))
        assertEquals(1, click.getInt("aid"))
        assertTrue(server.batches() >= 1)
    }

    @Test
    fun emptyBooleanAndMapArraysTrackedFromJsReachTheCollector() {
        start()
        val react = ReactInstanceManager(app, { listOf(RatSdkPackage()) }, "index")
        react.createReactContextInBackground()
        val module = react.getModule("RNRakutenAnalyticsTracker") as RNRatModule
        val outcomes = mutableListOf<String>()
        val params = Arguments.createMap().apply {
            putArray("tags", Arguments.createArray())
            putArray("flags", Arguments.createArray().apply { pushBoolean(true); pushBoolean(false) })
            putArray("items", Arguments.createArray().apply { pushMap(Arguments.createMap().apply { putString("id", "x") }) })
        }
        module.track("click", params, PromiseImpl({ outcomes += "resolve" }, { outcomes += "reject" }))

        assertEquals(listOf("resolve"), outcomes)
        val click = event("click")
        assertEquals(0, click.getJSONArray("tags").length())
        assertEquals("[true,false]", click.getJSONArray("flags").toString())
        assertEquals("x", click.getJSONArray("items").getJSONObject(0).getString("id"))
    }

    @Test
    fun arrayInAMapTrackedFromJsReachesTheCollectorAsAnArray() {
        start()
        val react = ReactInstanceManager(app, { listOf(RatSdkPackage()) }, "index")
        react.createReactContextInBackground()
        val module = react.getModule("RNRakutenAnalyticsTracker") as RNRatModule
        val tags = Arguments.createArray().apply { pushString("a"); pushString("b") }
        val params = Arguments.createMap().apply { putMap("cp", Arguments.createMap().apply { putArray("tags", tags) }) }
        module.track("click", params, PromiseImpl({}, {}))

        assertEquals("[\"a\",\"b\"]", event("click").getJSONObject("cp").getJSONArray("tags").toString())
    }

    @Test
    fun screenHelperTracksClicksAndPageViews() {
        start()
        analytics2.Analytics.setAccountId(3)
        analytics2.Analytics.trackClick("my-number-input", "app-my-number-input-next")
        analytics2.Analytics.trackPageView("my-number-input")

        val click = event("click")
        assertEquals("app-my-number-input-next", click.getString("target_ele"))
        assertEquals(3, click.getInt("acc"))
        assertEquals("Production", click.getString("genre"))
        assertEquals("my-number-input", event("pv").getString("pgn"))
    }

    @Test
    fun activityLifecycleTracksLaunchVisitWithReferralAndEndOfSession() {
        start()
        val link = Uri.parse("ecare://open?ref=jp.other.app&ref_acc=5&ref_aid=6&ref_link=promo&campaign=spring")
        val activity = Robolectric.buildActivity(Activity::class.java, Intent(Intent.ACTION_VIEW, link)).setup()

        assertNotNull(event("_rem_launch").getJSONObject("cp").get("days_since_first_use"))
        val visit = event("pv")
        assertEquals("jp.other.app", visit.getString("ref"))
        val cp = visit.getJSONObject("cp")
        assertEquals("external", cp.getString("ref_type"))
        assertEquals("promo", cp.getString("ref_link"))
        assertEquals("spring", cp.getString("campaign"))
        val deeplink = event("deeplink")
        assertEquals(5, deeplink.getInt("acc"))
        assertEquals(6, deeplink.getInt("aid"))

        activity.pause().stop()
        event("_rem_end_session")
    }

    @Test
    fun aSessionStartedAfterTheEndOfTheFirstReportsItsOwnStartDate() {
        val manager = start()
        RatTracker.event("first_session", null).track()
        val first = event("first_session")
        Thread.sleep(1_100) // the start date is sent in whole seconds
        manager.endSession()
        RatTracker.event("second_session", null).track()
        val second = event("second_session")

        assertTrue(first.getString("cks") != second.getString("cks"))
        assertTrue("${first.getString("ltm")} then ${second.getString("ltm")}", first.getString("ltm") < second.getString("ltm"))
    }

    @Test
    fun installIsTrackedAndReportedToTheSdkAccount() {
        start()
        Event("_rem_install", null).track()

        assertTrue(event("_rem_install").getJSONObject("cp").has("app_info"))
        val ping = event("_rem_internal_install")
        assertEquals(477, ping.getInt("acc"))
        assertEquals(1, ping.getInt("aid"))
        assertEquals("9.3.0", ping.getJSONObject("rsdks").getString("analytics"))
    }

    @Test
    fun payloadDescribesDeviceAndAddsLocationOnlyWhenEnabled() {
        val manager = start()
        manager.enableLocation(false)
        val locations = app.getSystemService(android.location.LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locations).simulateLocation(android.location.Location(android.location.LocationManager.NETWORK_PROVIDER).apply {
            latitude = 35.6; longitude = 139.7; time = System.currentTimeMillis()
        })
        Robolectric.buildActivity(Activity::class.java).setup()
        RatTracker.event("first", null).track()
        val first = event("first")
        for (key in listOf("mos", "res", "dln", "tzo", "online", "ckp", "cks", "gas", "ua", "app_ver", "ts1")) {
            assertTrue("payload has $key: $first", first.has(key))
        }
        assertTrue(!first.has("loc"))

        manager.enableLocation(true)
        RatTracker.event("second", null).track()
        val loc = event("second").getJSONObject("loc")
        assertEquals(35.6, loc.getDouble("lat"), 0.001)
        assertEquals(139.7, loc.getDouble("long"), 0.001)
    }

    @Test
    fun advertisingIdIsNotSentWhenItsTrackingIsOff() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo.metaData.putBoolean("com.valvilio.tech.mobile.analytics.TrackAdvertisingId", false)
        start()
        RatTracker.event("no_ad_id", null).track()
        val payload = event("no_ad_id")
        assertTrue(payload.toString(), !payload.has("cka") && !payload.has("deviceid_list"))
    }

    @Test
    fun failedUploadsAreKeptAndSentLaterInBatchesOfSixteen() {
        server.setAvailable(false)
        start()
        repeat(20) { RatTracker.event("queued", mapOf("n" to it)).track() }
        Thread.sleep(2_500)
        assertTrue(server.events().isEmpty())

        server.setAvailable(true)
        await("20 queued events") { server.events().count { it.optString("etype") == "queued" } == 20 }
        assertEquals((0 until 20).toSet(), server.events().filter { it.optString("etype") == "queued" }.map { it.getInt("n") }.toSet())
        assertTrue(server.batches() >= 2)
    }

    @Test
    fun uploadWaitsWhileOfflineAndResumesWhenAnEventArrivesOnline() {
        start()
        val connectivity = shadowOf(app.getSystemService(android.net.ConnectivityManager::class.java))
        val online = app.getSystemService(android.net.ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        RatTracker.event("offline", null).track()
        Thread.sleep(2_500)
        assertTrue(server.events().none { it.optString("etype") == "offline" })

        connectivity.setActiveNetworkInfo(online)
        RatTracker.event("online", null).track()
        event("offline")
        event("online")
    }

    @Test
    fun disabledEventsAreNotSent() {
        start()
        RealAnalyticsManager.setDisabledEventList(listOf("rat.skipped"))
        try {
            RatTracker.event("skipped", null).track()
            RatTracker.event("kept", null).track()
            event("kept")
            Thread.sleep(1_500)
            assertTrue(server.events().none { it.optString("etype") == "skipped" })
        } finally {
            RealAnalyticsManager.setDisabledEventList(emptyList())
        }
    }

    @Test
    fun rpCookieIsFetchedKeptAndSentWithTheBatches() {
        val manager = start()
        RatTracker.event("with_cookie", null).track()
        event("with_cookie")
        var cookie: HttpCookie? = null
        manager.getRpCookie({ cookie = it }, null)
        await("rp cookie") { cookie != null }
        assertEquals("rp", cookie!!.name)
        assertTrue(server.cookiesSeen().any { it.contains("rp=${cookie!!.value}") })
        val kept = app.getSharedPreferences("rakuten_analytics_cookie_store", 0).getString("rp_cookie", null)
        assertTrue(kept!!.contains(cookie!!.value))
    }

    @Test
    fun webViewGetsTheAppUserAgentAndTheTrackingCookie() {
        val manager = start()
        val webView = WebView(app)
        webView.setAppUserAgentString()
        val agent = webView.settings.userAgentString
        assertTrue(agent, agent.endsWith(" " + RealAnalyticsManager.getAppUserAgentString()))
        webView.setAppUserAgentString()
        assertEquals(agent, webView.settings.userAgentString)

        manager.enableWebTracking(true)
        await("ra_uid cookie") { CookieManager.getInstance().getCookie(".tracking.example")?.contains("ra_uid=") == true }
        manager.enableWebTracking(false)
        assertNull(CookieManager.getInstance().getCookie(".tracking.example")?.takeIf { it.contains("ra_uid=rat") })
    }

    @Test
    fun memberLoginStateIsTrackedFromTheApiAndTheUserSdkBroadcasts() {
        val manager = start()
        manager.setMemberIdentifier("easy-1")
        assertEquals("easy-1", event("_rem_login").getString("easyid"))
        manager.setMemberError(Exception("wrong password"))
        assertEquals("wrong password", event("_rem_login_failure").getJSONObject("cp").getString("idsdk_error"))

        LocalBroadcastManager.getInstance(app).sendBroadcast(
            Intent("com.valvilio.esd.sdk.events.user.logout").putExtra("logoutMethod", "single"))
        assertEquals("single", event("_rem_logout").getJSONObject("cp").getString("logout_method"))

        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("jp.co.valvilio.sdtd.analytics.ExternalEvent")
            .putExtra("event-name", "_rem_sso_credential_found").putExtra("event-data", hashMapOf("source" to "device")))
        assertEquals("device", event("_rem_sso_credential_found").getJSONObject("cp").getString("source"))
    }

    @Test
    fun referralUriCarriesTheReferralThatTheVisitParses() {
        val model = ReferralAppModel("jp.co.valvilio.mobile.ecare", 5, 6, "a b&c", "comp", mapOf("campaign" to "spring"))
        val uri = model.getReferralUri("other", "open")!!
        val parsed = ReferralUtil.parseReferralDetails(uri)!!
        assertEquals(listOf("jp.co.valvilio.mobile.ecare", 5, 6, "a b&c", "comp"), listOf(parsed.packageName, parsed.acc, parsed.aid, parsed.link, parsed.comp))
        assertEquals(mapOf("campaign" to "spring"), parsed.customParams)
        assertNull(ReferralAppModel("p", 0, 6).getReferralUri("other", "open"))
    }
}
