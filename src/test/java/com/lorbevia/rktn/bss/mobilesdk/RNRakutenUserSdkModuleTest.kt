package com.lorbevia.rktn.bss.mobilesdk

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.res.R
import com.facebook.react.MainModuleRunner
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewManager
import jp.co.valvilio.sdtd.user.LoginManager
import jp.co.valvilio.sdtd.user.ui.PasswordLoginActivity
import jp.co.valvilio.sdtd.user.ui.SsoLoginActivity
import keystore.AndroidKeyStoreProvider
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE
import rae.RaeLoginServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import javax.net.ssl.HttpsURLConnection
import testing.idleUntil

/** RNRakutenUserSdk reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
class RNRakutenUserSdkModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val output = mutableListOf<String>()
    private val manager = ReactInstanceManager(app, { listOf(UserSdkPackage()) }, "index")
    private lateinit var host: Activity
    private lateinit var module: RNRakutenUserSdkModule

    class UserSdkPackage : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNRakutenUserSdkModule(reactContext))
        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
    }

    @Before
    fun start() {
        AndroidKeyStoreProvider.install()
        LoginManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        MainModuleRunner.output = java.util.function.Consumer { output += it }
        manager.createReactContextInBackground()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.onHostResume(host)
        module = manager.getModule("RNRakutenUserSdk") as RNRakutenUserSdkModule
        module.init("app-id", "app-secret", "memberinfo_read_name", true)
    }

    @After
    fun stop() {
        MainModuleRunner.output = java.util.function.Consumer { println(it) }
    }

    private fun call(method: (com.facebook.react.bridge.Promise) -> Unit): String {
        var outcome: String? = null
        method(PromiseImpl({ outcome = "resolve ${it.getOrNull(0)}" }, { outcome = "reject ${(it[0] as ReadableMap).getString("message")}" }))
        idleUntil("the promise") { outcome != null }
        shadowOf(Looper.getMainLooper()).idle()
        return outcome!!
    }

    @Test
    fun loginOpensTheLoginScreenAndACancelRejects() {
        var outcome: String? = null
        module.login(PromiseImpl({ outcome = "resolve" }, { outcome = "reject ${(it[0] as ReadableMap).getString("code")}" }))
        val start = shadowOf(host).nextStartedActivityForResult
        assertEquals(SsoLoginActivity::class.java.name, start.intent.component!!.className)
        assertEquals(30001, start.requestCode)
        manager.onActivityResult(host, 30001, Activity.RESULT_CANCELED, null)
        assertEquals("reject E_LOGIN_CANCELLED", outcome)
    }

    @Test
    fun signInOnTheLoginScreenReachesTheReplacementAtInitsHostUntilLogout() {
        // init's staging host, which the hosts file of pom.xml points at the replacement on port 443.
        val tls = RaeLoginServer.tls()
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.socketFactory)
        RaeLoginServer.onPort443(tls, true).use { server ->
            server.addUser("taro", "secret-1", "Taro", "Yamada", "easy-1")
            var outcome: String? = null
            module.login(PromiseImpl({ outcome = "resolve" }, { outcome = "reject" }))
            val ssoStart = shadowOf(host).nextStartedActivityForResult
            val sso = Robolectric.buildActivity(SsoLoginActivity::class.java, ssoStart.intent).setup().get()
            idleUntil("the password screen") { shadowOf(sso).peekNextStartedActivityForResult() != null }
            val passwordStart = shadowOf(sso).nextStartedActivityForResult
            val screen = Robolectric.buildActivity(PasswordLoginActivity::class.java, passwordStart.intent).setup().get()
            for (password in listOf("wrong", "secret-1")) {
                screen.findViewById<EditText>(R.id.user_id).setText("taro")
                screen.findViewById<EditText>(R.id.password).setText(password)
                screen.findViewById<View>(R.id.sign_in_button).performClick()
                idleUntil("the sign-in") { screen.isFinishing || ShadowAlertDialog.getLatestAlertDialog() != null }
                if (password == "wrong") {
                    assertEquals("username or password is wrong", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
                    ShadowAlertDialog.reset()
                }
            }
            shadowOf(sso).receiveResult(passwordStart.intent, shadowOf(screen).resultCode, null)
            manager.onActivityResult(host, ssoStart.requestCode, shadowOf(sso).resultCode, null)
            assertEquals("resolve", outcome)
            assertEquals(2, server.calls().count { it == "engine/token password" })

            var token: ReadableMap? = null
            module.getToken(PromiseImpl({ token = it[0] as ReadableMap }, { outcome = "reject" }))
            idleUntil("the token") { token != null }
            assertTrue(server.isValid(token!!.getString("accessToken")))
            assertEquals("resolve taro", call(module::getRakutenId))
            assertEquals("resolve null", call(module::logout))
            assertFalse(server.isValid(token!!.getString("accessToken")))
            assertTrue(call(module::getRakutenId).endsWith("Not logged in"))
        }
    }

    @Test
    fun getTokenWithoutStoredCredentialsLogsOutAndTellsJs() {
        // Logged in by an earlier run, whose credentials are gone: the token cannot be had again.
        app.getSharedPreferences("jp.co.valvilio.sdtd.user.login_state", Context.MODE_PRIVATE).edit()
            .putString("userId", "taro").putBoolean("loggedIn", true).commit()
        assertTrue(call(module::getToken).startsWith("reject Forced logout"))
        assertTrue(output.contains("< event EventRKTNLogout"))
        assertFalse(LoginManager.getInstance().isLoggedIn)
    }

    @Test
    fun logoutFromJsIsNotEchoedAsAnEvent() {
        app.getSharedPreferences("jp.co.valvilio.sdtd.user.login_state", Context.MODE_PRIVATE).edit()
            .putString("userId", "taro").putBoolean("loggedIn", true).commit()
        assertEquals("resolve null", call(module::logout))
        assertFalse(LoginManager.getInstance().isLoggedIn)
        assertFalse(output.any { it.contains("EventRKTNLogout") })
    }

    @Test
    fun accountChangeKeepsThePreviousUsersTokenUntilRollback() {
        // init's RAE domain is fixed, so here the provider points at the stand-in server.
        RaeLoginServer().use { server ->
            server.addUser("taro", "secret-1", "Taro", "Yamada", "easy-1")
            LoginManager::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
            val provider = AuthProviderRAE.createJapanIdProvider().domain(server.url()).client("app-id", "app-secret")
                .scopes("memberinfo_read_name").build()
            val queue = RequestQueue(NoCache(), BasicNetwork(HurlStack())).apply { start() }
            val manager = LoginManager.initialize(app).addAuthProvider("auth-provider-rae", provider).requestQueue(queue).apply()
            AccountSwitcher.configure(provider, manager, queue)
            var loggedIn = false
            Thread { manager.loginService.login("taro", "secret-1"); loggedIn = true }.start()
            while (!loggedIn) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }

            val kept = call(module::accountChangeStart).removePrefix("resolve ")
            assertTrue(server.isValid(kept))
            assertFalse(manager.isLoggedIn)
            assertFalse(output.any { it.contains("EventRKTNLogout") })
            assertEquals("resolve null", call(module::accountChangeRollback))
            assertTrue(manager.isLoggedIn)
            assertFalse(server.isValid(kept))
        }
    }
}
