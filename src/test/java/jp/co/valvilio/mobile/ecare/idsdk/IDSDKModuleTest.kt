package jp.co.valvilio.mobile.ecare.idsdk

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import idservice.IdServiceStandIn
import java.net.HttpURLConnection
import java.net.URL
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
import org.robolectric.android.controller.ActivityController
import r10.one.auth.internal.openid.authorization.AuthorizationManagementActivity

/** IDSDK reached through the React host stand-in, as JS reaches it, against the stand-in ID services. */
@RunWith(RobolectricTestRunner::class)
class IDSDKModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = IdServiceStandIn(clientId = "ecare-app")
    private val outcomes = mutableListOf<String>()
    private var authorization: ActivityController<AuthorizationManagementActivity>? = null
    private lateinit var manager: ReactInstanceManager

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        installBrowser()
    }

    /** A browser app that handles https pages, as the SDK looks for one. */
    private fun installBrowser() {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            packageName = BROWSER
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = BROWSER }
        })
        val filter = IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataScheme("http")
        }
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com")),
            ResolveInfo().apply {
                this.filter = filter
                activityInfo = ActivityInfo().apply { packageName = BROWSER; name = "$BROWSER.Browser" }
            }
        )
    }

    @After
    fun tearDown() = server.close()

    private fun promise() = PromiseImpl(
        { synchronized(outcomes) { outcomes += "resolve ${it[0]}" } },
        { synchronized(outcomes) { outcomes += "reject ${(it[0] as ReadableMap).getString("code")}" } },
    )

    private fun module(): IDSDKModule {
        manager = ReactInstanceManager(app, {
            listOf(object : ReactPackage {
                override fun createNativeModules(reactContext: ReactApplicationContext) = listOf(IDSDKModule(reactContext))
                override fun createViewManagers(reactContext: ReactApplicationContext) = emptyList<com.facebook.react.uimanager.ViewManager<*, *>>()
            })
        }, "index")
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
        val shadowApp = shadowOf(app)
        val deadline = System.currentTimeMillis() + 20_000
        while (synchronized(outcomes) { outcomes.size } < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowApp.nextStartedActivity?.let(::open)
            shadowApp.nextStartedService?.let(::start)
            Thread.sleep(5)
        }
    }

    private fun open(intent: Intent) {
        when {
            intent.component?.className == AuthorizationManagementActivity::class.java.name ->
                authorization = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, intent).setup()
            intent.action == Intent.ACTION_VIEW && intent.data?.scheme == "http" -> browse(intent.data!!)
        }
    }

    /** The browser: loads the page and follows its redirect back into the app. */
    private fun browse(page: Uri) {
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val location = connection.getHeaderField("Location")
        connection.disconnect()
        authorization!!.pause().stop()
        authorization!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(location))).restart().start().resume()
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Service>
        Robolectric.buildService(type, intent).create().startCommand(0, 1)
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

    private companion object {
        const val BROWSER = "com.example.browser"
    }
}
