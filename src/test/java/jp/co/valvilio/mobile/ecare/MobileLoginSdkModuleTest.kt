package jp.co.valvilio.mobile.ecare

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.facebook.react.MainModuleRunner
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewManager
import jp.co.valvilio.sdtd.user.ui.PasswordLoginActivity
import jp.co.valvilio.sdtd.user.ui.SsoLoginActivity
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
import org.robolectric.shadows.ShadowAlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import rae.RaeLoginServer
import testing.idleUntil

/** MobileLoginSdk reached through the React host stand-in, against the stand-in RAE login server. */
@RunWith(RobolectricTestRunner::class)
class MobileLoginSdkModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val output = mutableListOf<String>()
    private val server = RaeLoginServer()
    private val manager = ReactInstanceManager(app, { listOf(LoginPackage()) }, "index")
    private lateinit var host: Activity
    private lateinit var module: MobileLoginSdkModule

    /** The shell's package registers the module; here a package of its own does. */
    class LoginPackage : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(MobileLoginSdkModule(reactContext))
        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }

    @Before
    fun start() {
        // The login SDK keeps its keys in the Android keystore, so the provider must be installed
        // before any SDK call.
        AndroidKeyStoreProvider.install()
        // Clearing the LoginManager singleton means each test builds a fresh one. Otherwise it
        // would keep the previous test's login and server address.
        jp.co.valvilio.sdtd.user.LoginManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // The first and last names give the one-tap label "Log in as Taro Yamada" checked later.
        server.addUser("taro", "secret-1", "Taro", "Yamada", "easy-1")
        MainModuleRunner.output = java.util.function.Consumer { output += it }
        manager.createReactContextInBackground()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This makes host the current activity, so the module starts its screens for result from
        // it.
        manager.onHostResume(host)
        module = manager.getModule("MobileLoginSdk") as MobileLoginSdkModule
        module.initialize(Arguments.createMap().apply {
            // The domain points the SDK at this test's login server.
            putString("domain", server.url())
            putString("clientId", "app-client")
            putString("clientSecret", "app-secret")
            putString("scopes", "memberinfo_read_name,idinfo_read_encrypted_easyid")
            putString("serviceId", "svc")
        })
    }

    @After
    fun stop() {
        // Restoring println stops later tests from appending to this instance's list.
        server.close()
        MainModuleRunner.output = java.util.function.Consumer { println(it) }
    }

    private fun call(method: (com.facebook.react.bridge.Promise) -> Unit): String {
        var outcome: String? = null
        method(PromiseImpl({ outcome = "resolve ${it[0]}" }, { outcome = "reject ${(it[0] as ReadableMap).getString("message")}" }))
        // The promise settles on another thread, so the test waits for it instead of reading it at
        // once.
        waitFor { outcome != null }
        return outcome!!
    }

    private fun waitFor(condition: () -> Boolean) {
        // After the condition holds, the main looper is idled once more so work posted alongside
        // the result also runs.
        idleUntil("the login screen", condition)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Logs in through the login screens as a user would, and returns how launchLoginScreen settled. */
    private fun loginThroughScreens(password: String): String {
        var outcome: String? = null
        module.launchLoginScreen(PromiseImpl({ outcome = "resolve ${it[0]}" }, { outcome = "reject ${(it[0] as ReadableMap).getString("message")}" }))
        val ssoStart = shadowOf(host).nextStartedActivityForResult
        assertEquals(SsoLoginActivity::class.java.name, ssoStart.intent.component!!.className)
        val sso = Robolectric.buildActivity(SsoLoginActivity::class.java, ssoStart.intent).setup().get()
        // The SSO screen starts the password screen asynchronously after it loads.
        waitFor { shadowOf(sso).peekNextStartedActivityForResult() != null }
        val passwordStart = shadowOf(sso).nextStartedActivityForResult
        assertEquals(PasswordLoginActivity::class.java.name, passwordStart.intent.component!!.className)
        val screen = Robolectric.buildActivity(PasswordLoginActivity::class.java, passwordStart.intent).setup().get()
        screen.findViewById<EditText>(R.id.user_id).setText("taro")
        screen.findViewById<EditText>(R.id.password).setText(password)
        screen.findViewById<android.view.View>(R.id.sign_in_button).performClick()
        // Success finishes the password screen. A failure keeps it open and shows an alert, so the
        // wait covers both.
        waitFor { screen.isFinishing || ShadowAlertDialog.getLatestAlertDialog() != null }
        if (!screen.isFinishing) return "still on the password screen"
        // Results are handed back by hand: password screen to SSO screen, then SSO screen to the
        // host through the manager with the original request code.
        shadowOf(sso).receiveResult(passwordStart.intent, shadowOf(screen).resultCode, null)
        manager.onActivityResult(host, ssoStart.requestCode, shadowOf(sso).resultCode, null)
        waitFor { outcome != null }
        return outcome!!
    }

    @Test
    fun launchLoginScreenLogsInWithThePasswordAndTellsJs() {
        assertEquals("resolve true", loginThroughScreens("secret-1"))
        assertEquals("resolve true", call(module::isLoggedIn))
        // A login makes a password grant followed by the easy id and name lookups. The granted
        // scopes are the ones set in start().
        assertTrue(server.calls().containsAll(listOf("engine/token password",
            "engine/api/IdInformation/GetEncryptedEasyId/20140617", "engine/api/MemberInformation/GetName/20110901")))
        assertTrue(output.any { it.startsWith("< event LoginStatusChangedNotification") && it.contains("\"isLogged\":true") })
    }

    private fun token() = call(module::requestToken).removePrefix("resolve ")

    @Test
    fun requestTokenComesFromTheCacheUntilItExpiresThenFromTheRefreshToken() {
        server.setExpiresIn(61) // cached until one second from now (the provider keeps a minute in hand)
        loginThroughScreens("secret-1")
        val first = token()
        // The second request is served from the cache, so only one password grant reaches the
        // server.
        assertEquals(first, token())
        assertEquals(listOf("engine/token password"), server.calls().filter { it.startsWith("engine/token") })
        // This outlasts the one second of cache left by the 61-second expiry.
        Thread.sleep(1100)
        val refreshed = token()
        assertNotEquals(first, refreshed)
        assertTrue(server.isValid(refreshed))
        assertTrue(server.calls().contains("engine/token refresh_token"))
        assertTrue(call(module::requestRefreshToken).startsWith("resolve "))
        // The expiration date is in epoch milliseconds and lies in the future after a refresh.
        assertTrue(call(module::expirationDate).removePrefix("resolve ").toDouble() > System.currentTimeMillis())
    }

    @Test
    fun requestTokenRejectsBeforeLogin() {
        assertEquals("reject Not logged in", call(module::requestToken))
    }

    @Test
    fun revokeTokenCancelsItAtTheServerAndLogsOut() {
        loginThroughScreens("secret-1")
        val token = token()
        assertEquals("resolve true", call(module::revokeToken))
        assertFalse(server.isValid(token))
        assertEquals("resolve false", call(module::isLoggedIn))
        assertTrue(output.any { it.startsWith("< event LoginStatusChangedNotification") && it.contains("\"isLogged\":false") })
    }

    @Test
    fun launchLogoutScreenLogsOutThroughTheLogoutScreen() {
        loginThroughScreens("secret-1")
        val token = token()
        // This promise writes to output, so the logout outcome can be checked next to the JS
        // events.
        module.launchLogoutScreen(PromiseImpl({ output += "logout ${it[0]}" }, { output += "logout failed" }))
        val start = shadowOf(host).nextStartedActivityForResult
        assertEquals(MobileLogoutActivity::class.java.name, start.intent.component!!.className)
        val screen = Robolectric.buildActivity(MobileLogoutActivity::class.java, start.intent).setup().get()
        waitFor { screen.isFinishing }
        // The logout screen's result goes back through the manager with the request code it was
        // started with.
        manager.onActivityResult(host, start.requestCode, shadowOf(screen).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(output.contains("logout true"))
        assertFalse(server.isValid(token))
        assertEquals("resolve false", call(module::isLoggedIn))
    }

    @Test
    fun aWrongPasswordKeepsTheScreenAndReportsTheLoginFailure() {
        val events = mutableListOf<String>()
        // Analytics events arrive as local broadcasts, with their name in "event-name".
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                events += intent.getStringExtra("event-name")!!
            }
        }, IntentFilter("jp.co.valvilio.sdtd.analytics.ExternalEvent"))
        assertEquals("still on the password screen", loginThroughScreens("wrong"))
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("username or password is wrong"))
        assertTrue(events.contains("_rem_login_failure"))
        assertEquals("resolve false", call(module::isLoggedIn))
    }

    @Test
    fun launchLoginScreenWithNewUserOffersTheStoredAccountForOneTapLogin() {
        loginThroughScreens("secret-1")
        var outcome: String? = null
        module.launchLoginScreenWithNewUser(PromiseImpl({ outcome = "resolve ${it[0]}" }, { outcome = "reject" }))
        val start = shadowOf(host).nextStartedActivityForResult
        val sso = Robolectric.buildActivity(SsoLoginActivity::class.java, start.intent).setup().get()
        val button = sso.findViewById<android.widget.Button>(R.id.sign_in_button)
        waitFor { button.text.toString() == "Log in as Taro Yamada" }
        button.performClick()
        waitFor { sso.isFinishing }
        manager.onActivityResult(host, start.requestCode, shadowOf(sso).resultCode, null)
        assertEquals("resolve true", outcome)
        // Two password grants: one from the first login and one from the one-tap login.
        assertEquals(2, server.calls().count { it == "engine/token password" })
        assertTrue(server.isValid(call(module::requestNewUserToken).removePrefix("resolve ")))
    }

    @Test
    fun aLoginBeforeInitializeTellsJsToo() {
        // RNRakutenUserSdk sets up the same user SDK: its login reaches this module's receiver before any initialize.
        MobileLoginSdkModule(module.reactContext)
        // The package URI addresses the broadcast to this app.
        app.sendBroadcast(Intent("jp.co.valvilio.sdtd.user.APP_LOGIN", android.net.Uri.parse("package://${app.packageName}")))
        shadowOf(Looper.getMainLooper()).idle()
        // Two events are expected: one from the module built just above, before any initialize,
        // and one from the initialized module.
        assertEquals(2, output.count { it.startsWith("< event LoginStatusChangedNotification {\"isLogged\":false") })
    }
}
