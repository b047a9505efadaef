package jp.co.valvilio.sdtd.user

import android.app.Activity
import android.content.BroadcastReceiver
import android.view.View
import android.widget.EditText
import android.widget.TextView
import jp.co.valvilio.sdtd.user.ui.VerificationActivity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.hardware.biometrics.BiometricManager
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.toolbox.RequestFuture
import jp.co.valvilio.api.rae.engine.EngineClient
import jp.co.valvilio.api.rae.engine.EngineException
import jp.co.valvilio.api.rae.engine.model.TokenValidateParam
import jp.co.valvilio.sdtd.deviceinformation.DeviceInformation
import jp.co.valvilio.sdtd.deviceinformation.internal.ApplicationHolder
import jp.co.valvilio.sdtd.user.auth.AuthProviderRAE
import jp.co.valvilio.sdtd.user.challenges.DefaultChallengeService
import jp.co.valvilio.sdtd.user.fingerprint.FingerprintVerificationCallback
import jp.co.valvilio.sdtd.user.internal.ProcessInit
import jp.co.valvilio.sdtd.user.internal.Analytics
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
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadow.api.Shadow
import rae.RaeLoginServer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.zip.InflaterInputStream
import testing.idleUntil

/** The user SDK's jobs that no module call reaches: fingerprint login, process start, challenge, RAE errors. */
@RunWith(RobolectricTestRunner::class)
class UserSdkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = RaeLoginServer()

    @Before
    fun start() {
        AndroidKeyStoreProvider.install()
        LoginManager.setInstance(null)
        server.addUser("taro", "secret-1", "Taro", "Yamada", "easy-1")
    }

    @After
    fun stop() = server.close()

    private fun configure(challenges: DefaultChallengeService? = null): LoginManager =
        LoginManager.initialize(app)
            .challengeService(challenges)
            .addAuthProvider("user__internal_jid", AuthProviderRAE.createJapanIdProvider()
                .client("app-client", "app-secret").scopes("memberinfo_read_name").domain(server.url()).build())
            .apply()

    /** Runs a blocking SDK call off the main thread while the main looper delivers Volley's responses. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.start()
        waitFor { result != null }
        return result!!.getOrThrow()
    }

    private fun waitFor(condition: () -> Boolean) = idleUntil("the SDK's answer", condition)

    private fun events(): MutableList<String> {
        val events = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                events += intent.getStringExtra("event-name")!!
            }
        }, IntentFilter("jp.co.valvilio.sdtd.analytics.ExternalEvent"))
        return events
    }

    @Test
    fun fingerprintLoginLogsInAgainWithTheStoredPassword() {
        val manager = configure()
        offMain { manager.loginService.login("taro", "secret-1") }
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        val outcome = mutableListOf<String>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        manager.fingerprintService.startAuthentication(activity, "taro", Bundle(), object : FingerprintVerificationCallback {
            override fun onLoading() {}
            override fun onFingerprintVerificationSuccess() { outcome += "success" }
            override fun onFingerprintVerificationError(error: Exception) { outcome += "error $error" }
            override fun onFingerprintVerificationCancelled() { outcome += "cancelled" }
            override fun onUsePasswordVerification() { outcome += "password" }
        })
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor { outcome.isNotEmpty() }
        assertEquals(listOf("success"), outcome)
        assertEquals(2, server.calls().count { it == "engine/token password" })
    }

    @Test
    fun processStartMigratesTheOldTokenCacheAndReportsTheStart() {
        val events = events()
        val old = app.getDatabasePath("user__tokencache").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(old, null).use {
            it.execSQL("CREATE TABLE user__tokencache (tokenId TEXT, token TEXT, tokenData TEXT, validUntil INTEGER)")
            it.execSQL("INSERT INTO user__tokencache VALUES (?, ?, ?, ?)", arrayOf("rae/q/taro", "old-token", "{}", Long.MAX_VALUE))
        }
        Robolectric.buildContentProvider(ProcessInit::class.java).create()
        shadowOf(Looper.getMainLooper()).idle()
        val cache = configure().tokenCache
        assertEquals("old-token", cache.getToken("rae/q/taro").token)
        assertTrue(!old.exists())
        assertTrue(events.contains("_rem_user_init"))
    }

    @Test
    fun aProblemReportCarriesTheWholeCompressedTrace() {
        val reports = mutableListOf<String>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                reports += (intent.getSerializableExtra("event-data") as Map<*, *>)["report"] as String
            }
        }, IntentFilter("jp.co.valvilio.sdtd.analytics.ExternalEvent"))
        // Three messages, so that the compressed lengths are not all multiples of three bytes.
        for (message in listOf("a", "bb", "ccc")) Analytics.trackSadParrot(app, "failed", null, IllegalStateException(message))
        shadowOf(Looper.getMainLooper()).idle()
        for ((i, message) in listOf("a", "bb", "ccc").withIndex()) {
            val trace = InflaterInputStream(Base64.decode(reports[i], Base64.URL_SAFE).inputStream()).readBytes().toString(Charsets.UTF_8)
            assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: $message\n") && trace.endsWith("\n"))
        }
    }

    @Test
    fun deviceFingerprintIsAnUnpaddedSha256OfTheDeviceSettings() {
        Robolectric.buildContentProvider(ApplicationHolder::class.java).create()
        val fingerprint = DeviceInformation.getFingerprint()
        assertTrue(fingerprint, fingerprint.matches(Regex("[A-Za-z0-9+/_-]{43}")))
    }

    @Test
    fun aSolvedChallengeGoesWithThePasswordLogin() {
        val challenges = DefaultChallengeService.builder().context(app).baseUrl(server.url() + "/").pageId("page").build()
        val manager = configure(challenges)
        offMain { manager.loginService.login("taro", "secret-1") }
        assertTrue(server.calls().containsAll(listOf("pow", "engine/token password")))
        assertTrue(manager.isLoggedIn)
    }

    @Test
    fun engineErrorsBecomeEngineExceptionsWithTheirCode() {
        val client = EngineClient.builder().domain(server.url()).clientId("app-client").clientSecret("app-secret").build()
        val queue = LoginUtils.createRequestQueue(app)
        val error = offMain {
            val future = RequestFuture.newFuture<Void>()
            client.tokenValidate(TokenValidateParam.fromToken("unknown"), future, future).queue(queue)
            try {
                future.get(30, TimeUnit.SECONDS)
                null
            } catch (e: ExecutionException) {
                e.cause
            }
        }
        assertEquals("invalid_token", (error as EngineException).errorCode)
        assertEquals("token is not valid", error.message)
    }

    @Test
    fun theVerificationScreenChecksThePasswordAgain() {
        val manager = configure()
        offMain { manager.loginService.login("taro", "secret-1") }
        val screen = Robolectric.buildActivity(VerificationActivity::class.java, manager.newVerificationIntent("Confirm to pay")).setup().get()
        assertEquals("Confirm to pay", screen.findViewById<TextView>(R.id.message).text.toString())
        screen.findViewById<EditText>(R.id.password).setText("secret-1")
        screen.findViewById<View>(R.id.verify_button).performClick()
        waitFor { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(2, server.calls().count { it == "engine/token password" })
    }
}
