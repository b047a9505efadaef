package jp.co.valvilio.mobile.ecare

import android.content.Context
import android.os.Looper
import android.telephony.euicc.EuiccManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.Arguments
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEuiccManager
import android.app.PendingIntent
import android.telephony.euicc.DownloadableSubscription

/** CustomSimCardManager reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ESimSupportedModuleTest.EuiccDevice::class])
class ESimSupportedModuleTest {
    /** The eUICC device: it takes the download request and keeps the callback it will fire. */
    @Implements(EuiccManager::class)
    class EuiccDevice : ShadowEuiccManager() {
        @Implementation
        fun downloadSubscription(subscription: DownloadableSubscription, switchAfterDownload: Boolean, callback: PendingIntent) {
            lastCallback = callback
            lastSubscription = subscription
        }
    }

    companion object {
        var lastCallback: PendingIntent? = null
        var lastSubscription: DownloadableSubscription? = null
    }

    private val app = RuntimeEnvironment.getApplication()
    private val outcomes = mutableListOf<String>()
    private val promise = PromiseImpl({ outcomes += "resolve ${it[0]}" }, { outcomes += "reject ${(it[0] as ReadableMap).getString("code")}" })

    private fun module(enabled: Boolean): ESimSupportedModule {
        shadowOf(app.getSystemService(Context.EUICC_SERVICE) as EuiccManager).setIsEnabled(enabled)
        val manager = ReactInstanceManager(app, { listOf(ESimReactPackage()) }, "index")
        manager.createReactContextInBackground()
        return manager.getModule("CustomSimCardManager") as ESimSupportedModule
    }

    private fun config() = Arguments.createMap().apply { putString("confirmationCode", "LPA:1\$smdp.example\$ID") }

    private fun deliver(resultCode: Int) {
        app.sendOrderedBroadcast(shadowOf(lastCallback).savedIntent, null, null, null, resultCode, null, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun isEsimSupportedFollowsTheEuiccManager() {
        module(true).isEsimSupported(promise)
        module(false).isEsimSupported(promise)
        assertEquals(listOf("resolve true", "resolve false"), outcomes)
    }

    @Test
    fun setupEsimRejectsWithoutAnEnabledEuicc() {
        module(false).setupEsim(config(), promise)
        assertEquals(listOf("reject 1"), outcomes)
    }

    @Test
    fun setupEsimSettlesFromTheDownloadResult() {
        module(true).setupEsim(config(), promise)
        deliver(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK)
        module(true).setupEsim(config(), promise)
        deliver(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR)
        assertEquals(listOf("resolve true", "reject 2"), outcomes)
    }

    @Test
    fun aSecondSetupBeforeTheResultLeavesNoReceiverBehind() {
        val module = module(true)
        module.setupEsim(config(), promise)
        module.setupEsim(config(), promise)
        deliver(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK)
        outcomes.clear()
        module.setupEsim(config(), promise)
        deliver(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR)
        assertEquals(listOf("reject 2"), outcomes)
    }
}
