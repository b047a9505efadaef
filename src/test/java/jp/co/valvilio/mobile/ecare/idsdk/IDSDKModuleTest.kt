package jp.co.valvilio.mobile.ecare.idsdk

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import analyticsserver.RatCollectorServer
import com.valvilio.tech.mobile.analytics.AnalyticsInitContentProvider
import com.valvilio.tech.mobile.analytics.AnalyticsManager
import androidx.startup.InitializationProvider
import idservice.IdServiceStandIn
import jpki.IdSdkDevice
import jp.co.valvilio.sdtd.user.internal.EncryptedDataStore
import keystore.AndroidKeyStoreProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import r10.one.auth.rae.Expiration
import r10.one.auth.rae.rae
import vendor.VendorReactPackage
import testing.idleUntil

/** IDSDK reached through the React host stand-in, as JS reaches it, against the stand-in ID services. */
@RunWith(RobolectricTestRunner::class)
class IDSDKModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = IdServiceStandIn(clientId = "ecare-app")
    private val outcomes = mutableListOf<String>()
    private val device = IdSdkDevice()
    private lateinit var manager: ReactInstanceManager

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        device.installBrowser()
    }

    @After
    fun tearDown() = server.close()

    private fun promise() = PromiseImpl(
        { synchronized(outcomes) { outcomes += "resolve ${it[0]}" } },
        { synchronized(outcomes) { outcomes += (it[0] as ReadableMap).let { e -> "reject ${e.getString("code")} ${e.getString("message")}" } } },
    )

    private fun module(): IDSDKModule {
        manager = ReactInstanceManager(app, { listOf(VendorReactPackage()) }, "index")
        manager.createReactContextInBackground()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        manager.currentReactContext.onHostResume(activity)
        return manager.getModule("IDSDK") as IDSDKModule
    }

    private fun config(clientId: String = "ecare-app") = Arguments.createMap().apply {
        putString("serviceUrl", server.baseUrl)
        putString("clientId", clientId)
        putString("baseUrl", server.baseUrl)
        putString("serviceId", "s-ecare")
        putArray("tokenScopes", Arguments.createArray().apply { pushString("memberinfo_read") })
        putArray("sessionScopes", Arguments.createArray())
    }

    private fun prompts() = Arguments.createArray()

    /**
     * Runs the device until [count] outcomes are in: activities and services that the SDK starts are
     * opened as Android would, and the browser answers the authorization page with its redirect.
     */
    private fun settle(count: Int) {
        val deadline = System.currentTimeMillis() + 30_000
        while (synchronized(outcomes) { outcomes.size } < count && System.currentTimeMillis() < deadline) {
            device.pumpOnce()
            Thread.sleep(5)
        }
    }

    @Test
    fun loginThroughTheBrowserThenTokenAndLogout() {
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        module.isSessionValid(promise())
        settle(3)
        module.getToken("NEVER", prompts(), promise())
        settle(4)
        module.logout(promise())
        settle(5)
        module.isSessionValid(promise())
        settle(6)
        assertEquals("resolve true", outcomes[0])
        assertEquals("resolve true", outcomes[1])
        assertEquals("resolve true", outcomes[2])
        assertTrue(outcomes[3], outcomes[3].startsWith("resolve ") && outcomes[3].length > 20)
        assertEquals(listOf("resolve true", "resolve false"), outcomes.subList(4, 6))
        assertTrue(server.requests.contains("POST /revoke"))
    }

    @Test
    fun loginWithoutABrowserRejects() {
        shadowOf(app.packageManager).removeResolveInfosForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com")), "com.example.browser")
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        assertEquals("resolve true", outcomes[0])
        assertEquals("reject null Browser required to request a session is either not installed or disabled", outcomes[1])
    }

    @Test
    fun storedSessionIsFoundAgainAndRefreshed() {
        server.refreshTokenLifetime = 4
        val first = module()
        first.initialize(config(), promise())
        settle(1)
        first.login("ALWAYS", prompts(), promise())
        settle(2)
        // 70% of the refresh token's lifetime is left, under the 80% a stored session is kept at
        Thread.sleep(1200)
        val second = module()
        second.initialize(config(), promise())
        settle(3)
        second.getExpirationDate("NEVER", prompts(), promise())
        settle(4)
        assertEquals(listOf("resolve true", "resolve true", "resolve true"), outcomes.take(3))
        val expiry = outcomes[3].removePrefix("resolve ").toDouble()
        assertTrue(expiry > System.currentTimeMillis() + 3_000_000)
        assertEquals(1, server.requests.count { it == "GET /authorize" })
        assertTrue(server.artifactRequests.contains("token::refresh"))
    }

    @Test
    fun invalidatedSessionNeedsMediationAgain() {
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        module.invalidateSession(promise())
        settle(3)
        module.isSessionValid(promise())
        settle(4)
        module.getToken("NEVER", prompts(), promise())
        settle(5)
        assertEquals(listOf("resolve true", "resolve true", "resolve true", "resolve false"), outcomes.take(4))
        assertTrue(outcomes[4], outcomes[4].startsWith("reject"))
        assertEquals(1, server.requests.count { it == "GET /authorize" })
    }

    @Test
    fun failedSignInsRejectTheLogin() {
        val module = module()
        module.login("ALWAYS", prompts(), promise())
        module.initialize(config(clientId = "unknown-app"), promise())
        settle(2)
        module.login("ALWAYS", prompts(), promise())
        settle(3)
        module.initialize(config(), promise())
        settle(4)
        device.userSignsIn = false
        module.login("ALWAYS", prompts(), promise())
        settle(5)
        device.userSignsIn = true
        device.forgedState = true
        module.login("ALWAYS", prompts(), promise())
        settle(6)
        assertEquals("reject NOT_INTIALIZED Module not intialized. Please call intialize() method first", outcomes[0])
        assertEquals("reject null unauthorized_client: Unknown client", outcomes[2])
        assertEquals("reject null User cancelled flow", outcomes[4])
        assertTrue(outcomes[5], outcomes[5].startsWith("reject null Response state param did not match request state"))
    }

    @Test
    fun signInRedirectWithoutACodeRejectsTheLogin() {
        device.codeDropped = true
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        assertEquals(listOf("resolve true", "reject null invalid_request: Missing authorization code, client id or key"), outcomes)
    }

    @Test
    fun sdkSpansReachTheAnalyticsCollector() {
        RatCollectorServer().use { collector ->
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
                .applicationInfo.metaData.putString("com.valvilio.tech.mobile.analytics.RATEndpoint", collector.url())
            Robolectric.setupContentProvider(AnalyticsInitContentProvider::class.java, "jp.co.valvilio.mobile.ecare.analyticsinitprovider")
            module().initialize(config(), promise())
            settle(1)
            fun spanEvent() = collector.events().firstOrNull { it.optString("etype") == "async" }
            idleUntil("the span event") { spanEvent() != null }
            val span = spanEvent()!!.getJSONObject("cp")
            assertEquals("ecare-app", span.getString("client_id"))
            assertEquals("4.2.0", span.getString("version_idsdk"))
            // The analytics SDK stays with this test
            analytics.Analytics.instance = null
            AnalyticsManager.instance = null
        }
    }

    @Test
    fun restartedAppSignsInFromItsCachesWithoutTheNetwork() {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "jp.co.valvilio.mobile.ecare.androidx-startup")
        val first = module()
        first.initialize(config(), promise())
        settle(1)
        first.login("ALWAYS", prompts(), promise())
        settle(2)
        server.close()
        val second = module()
        second.initialize(config(), promise())
        settle(3)
        second.login("NEVER", prompts(), promise())
        settle(4)
        second.isSessionValid(promise())
        settle(5)
        assertEquals(List(5) { "resolve true" }, outcomes)
        assertTrue(app.getSharedPreferences("r10.id.service", 0).contains(server.baseUrl))
    }

    @Test
    fun legacyLoginIsMigratedThenForgotten() {
        app.getSharedPreferences("jp.co.valvilio.sdtd.user.login_state", 0).edit()
            .putString("userId", "legacy-user").putBoolean("loggedIn", true).commit()
        EncryptedDataStore(app, "user").apply {
            put("u", "legacy-user")
            put("p", "legacy-password")
        }
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        assertEquals(listOf("resolve true", "resolve true"), outcomes)
        assertTrue(server.requests.contains("POST /cat/api/v1/encrypt_credential"))
        assertTrue(server.lastAuthorization.containsKey("legacy_credential"))
        assertTrue(app.getSharedPreferences("jp.co.valvilio.sdtd.user.login_state", 0).all.isEmpty())
    }

    @Test
    fun raeAdapterGivesThePublishedSessionAnAccessToken() {
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        val session = SessionHolder.sessionData!!.sessionProvider.session!!
        val token = runBlocking {
            session.rae.accessToken {
                baseUrl = server.baseUrl
                service = "s-ecare"
                scope = setOf("memberinfo_read")
                expiryTime = Expiration.ONE_HOUR
            }
        }
        assertTrue(token.validUntil > System.currentTimeMillis() + 3_000_000)
        assertTrue(server.requests.contains("POST /apic/access_token"))
    }

    @Test
    fun sessionEndedOnTheServerIsInvalidatedHere() {
        val module = module()
        module.initialize(config(), promise())
        settle(1)
        module.login("ALWAYS", prompts(), promise())
        settle(2)
        server.revokeAll()
        module.getToken("NEVER", prompts(), promise())
        settle(3)
        module.isSessionValid(promise())
        settle(4)
        assertEquals(listOf("resolve true", "resolve true"), outcomes.take(2))
        assertTrue(outcomes[2], outcomes[2].startsWith("reject"))
        assertEquals("resolve false", outcomes[3])
    }
}
