package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.ixnotec.chat.ChatTestServer
import com.ixnotec.chat.NuanMessaging
import com.lorbevia.rktn.bss.pnp.RNPNPModule
import com.valvilio.tech.mobile.push.PushInitContentProvider
import com.valvilio.ecaresdk.ECare
import com.valvilio.ecaresdk.ui.main.view.EcareActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pnpserver.PnpServer
import testing.idleUntil

/** ECareSDKModule reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
class ECareSDKModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val chat = ChatTestServer()

    @After
    fun stop() = chat.stop()

    private fun module(): ECareSDKModule {
        val chatPackage = object : ReactPackage {
            // The host builds the module from this package, so getModule returns the instance JS
            // would reach.
            override fun createNativeModules(reactContext: ReactApplicationContext) = mutableListOf<com.facebook.react.bridge.NativeModule>(ECareSDKModule(reactContext))
            override fun createViewManagers(reactContext: ReactApplicationContext) = mutableListOf<com.facebook.react.uimanager.ViewManager<android.view.View, Any>>()
        }
        // PnPSDKPackage supplies RNPNPModule, which the push test needs.
        val manager = ReactInstanceManager(app, { listOf(chatPackage, PnPSDKPackage()) }, "index")
        // Creating the context builds the native modules that getModule looks up.
        manager.createReactContextInBackground()
        return manager.getModule("ECareSDKModule") as ECareSDKModule
    }

    private fun credentials() = Arguments.createMap().apply {
        putString("dc", "west")
        putString("clientID", "client-1")
        putString("clientSecret", "secret-1")
        putString("tagServerName", "tag")
        putString("apiDomain", chat.url)
        putString("authDomain", chat.url)
        putString("fileApi", chat.url)
        putString("postChatSurvey", chat.url + "/tagserver/surveys/launchNativePostChatSurvey")
    }

    @Test
    fun openLiveChatConfiguresTheSdkAndOpensTheChatScreen() {
        val module = module()
        module.setCredentials(credentials())
        module.openLiveChat("CA-100", "Tanaka")
        assertEquals(EcareActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The chat SDK's API URL comes from apiDomain.
        assertEquals(chat.url, NuanMessaging.getInstance().apiURL)
        assertEquals("CA-100", ECare.clientCredential!!.customerAccountId)
    }

    @Test
    fun sameCustomerReopensTheChatWithoutReconfiguring() {
        val module = module()
        module.setCredentials(credentials())
        module.openLiveChat("CA-100", "Tanaka")
        // The second call uses the same account, so this apiDomain must not be applied; the chat
        // stays on the first server.
        module.setCredentials(credentials().apply { putString("apiDomain", "https://other-api.invalid") })
        module.openLiveChat("CA-100", "Tanaka")
        assertEquals(chat.url, NuanMessaging.getInstance().apiURL)
        assertEquals(EcareActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Each openLiveChat starts the chat screen, so two starts are expected.
        assertEquals(EcareActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePushTokenOfTheRegistrationReachesTheChatEngagement() {
        val pnp = PnpServer("ecare-pnp-client", "ecare-pnp-secret")
        try {
            // The push domain is read from application metadata, so it is set before the content
            // provider starts the push SDK.
            shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
                .applicationInfo!!.metaData.putString("com.valvilio.tech.mobile.push.RaeDomain", pnp.url)
            Robolectric.setupContentProvider(PushInitContentProvider::class.java)
            val module = module()
            var registered: String? = null
            module.reactContext.getNativeModule(RNPNPModule::class.java)!!
                .register("member-1", PromiseImpl({ registered = "resolved" }, { registered = "rejected" }))
            idleUntil("the push registration") { registered != null }
            assertEquals("resolved", registered)

            module.setCredentials(credentials())
            module.openLiveChat("CA-100", "Tanaka")
            // The chat screen has to be created for an engagement to reach the chat server.
            Robolectric.buildActivity(EcareActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            chat.await { chat.holdsEngagement() }
            // The device id registered with the push server must be the one sent with the
            // engagement.
            assertEquals(pnp.registrations.keys.single(),
                chat.engagement(NuanMessaging.getInstance().engagementID).get("pushNotificationDeviceID").asString)
        } finally {
            pnp.stop()
        }
    }

    @Test
    fun openLiveChatWithoutCredentialsOpensNothing() {
        module().openLiveChat("CA-100", "Tanaka")
        // Without credentials, no activity is started.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
