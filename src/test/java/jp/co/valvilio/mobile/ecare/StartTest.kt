package jp.co.valvilio.mobile.ecare

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.res.R
import jp.co.valvilio.sdtd.user.ui.PasswordLoginActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.RuntimeEnvironment
import com.facebook.react.MainModuleRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import analyticsserver.RatCollectorServer
import org.robolectric.annotation.Config
import testing.PostingWebView
import chatserver.ChatServer
import com.welvador.SdkFixture
import com.welvador.backend.MeasurementServer
import ekycserver.EkycBackendServer
import idservice.IdServiceStandIn
import jpki.IdSdkDevice
import keystore.AndroidKeyStoreProvider
import pnpserver.PnpServer
import portalserver.PortalServer
import rae.RaeLoginServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.json.JSONObject
import java.util.function.Consumer

/**
 * The start: boots the application from the manifest, opens the launcher activity and lets the
 * React Native stand-in run the JS main module `index` from the file named by -Dindex (the README's
 * example by default). Activities that a call starts are opened as Android would; one started for a
 * result that no app here handles (the gallery) comes back cancelled, as when the user goes back.
 * The replacement servers of stubs/ run on this machine while the file runs; its lines name their
 * URLs as ${'$'}{idservice}, ${'$'}{rae}, ${'$'}{portal}, ${'$'}{chat} and ${'$'}{ekyc}; the analytics,
 * push and network-measurement SDKs' settings point at theirs before the providers start them,
 * and the collector prints each event it receives. The browser answers the ID SDK's sign-in page.
 * The RAE replacement also answers RNRakutenUserSdk's fixed hosts over HTTPS on port 443. With
 * -Dpush (a push's data as JSON), MainActivity starts from the tap on that push's notification.
 * The user allows what an opened activity asks permission for, and a web view's post reaches its
 * server (the device trusts the portal and the RAE replacement).
 * The RAE replacements know one user, taro (password secret-1); with -Dlogin=user:password the user
 * types them on the password screen and signs in, without it goes back. A screen started for a
 * result hands it to the activity that started it when it finishes (IdSdkDevice.handBack).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class StartTest {

    @Test
    fun runsIndex() {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Everything printed still reaches the console and is also kept in out for the final
        // assertions. Autoflush is on so no line is held back.
        System.setOut(PrintStream(TeeStream(console, out), true))
        val idService = IdServiceStandIn(clientId = "ecare")
        val rae = RaeLoginServer()
        // RNRakutenUserSdk's fixed RAE hosts, which the hosts file of pom.xml points at this machine.
        val raeTls = RaeLoginServer.tls()
        // Binding port 443 can fail without privileges. The run then goes on with raeHosts null
        // and only the local RAE replacement.
        val raeHosts = try {
            RaeLoginServer.onPort443(raeTls, false)
        } catch (e: java.io.IOException) {
            println("RAE replacement: cannot open port 443 for app.provider.example ($e); RNRakutenUserSdk reaches no server")
            null
        }
        val portal = PortalServer().apply { trustOnThisMachine() }
        // The device trusts both replacements' certificates (OkHttp the portal's through the trust store).
        val trusted = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        mapOf("stubs/portalserver/portal.p12" to "portalpass", "stubs/rae/rae.p12" to "raepass").forEach { (file, password) ->
            val store = KeyStore.getInstance("PKCS12").apply { File(file).inputStream().use { load(it, password.toCharArray()) } }
            store.aliases().asSequence().forEach { trusted.setCertificateEntry("$file $it", store.getCertificate(it)) }
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
        // This is process-wide. From here on, HTTPS via HttpsURLConnection trusts only the
        // certificates collected above.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        // Both RAE servers know the same user, so sign-in works whichever one the client reaches.
        listOfNotNull(rae, raeHosts).forEach { it.addUser("taro", "secret-1", "Taro", "Yamada", "easy-1") }
        val chat = ChatServer.start("ecare", "secret")
        val context = RuntimeEnvironment.getApplication()
        val metaData = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo.metaData
        val collector = RatCollectorServer()
            .apply { received = Consumer { MainModuleRunner.print("< collector received $it") } }
        val push = PnpServer(metaData.getString("com.valvilio.tech.mobile.push.PnpClientId")!!,
            metaData.getString("com.valvilio.tech.mobile.push.PnpClientSecret")!!)
        val measurement = MeasurementServer()
        val ekyc = EkycBackendServer()
        val device = IdSdkDevice()
        // The index file's ${name} lines are filled from this map, so every server must be started
        // before this point.
        MainModuleRunner.placeholders.putAll(mapOf("idservice" to idService.baseUrl, "rae" to rae.url(),
            "portal" to portal.url(), "chat" to chat.url(), "ekyc" to ekyc.baseUrl.removeSuffix("/")))
        try {
            AndroidKeyStoreProvider.install()
            device.installBrowser()
            MainModuleRunner.indexFile = File(System.getProperty("index") ?: "examples/index")
            // The providers read these meta-data values when they start below, so the values must
            // be written first.
            metaData.putString("com.valvilio.tech.mobile.analytics.RATEndpoint", collector.url())
            metaData.putString("com.valvilio.tech.mobile.push.RaeDomain", push.url)
            metaData.putString("com.valvilio.tech.mobile.push.ApicDomain", push.url)
            SdkFixture.pointAt(context, measurement)
            // Android creates the manifest's content providers at process start, highest initOrder
            // first; Robolectric leaves that to the test.
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
                ?.sortedByDescending { it.initOrder }
                ?.forEach {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
                }
            // -Dpush: a data message that comes before the app runs, delivered to the app's messaging
            // service as Firebase does; MainActivity then opens from the tap on its notification.
            val tapped = System.getProperty("push")?.let { push ->
                val message = Intent("com.google.firebase.MESSAGING_EVENT").setClass(context, EcarePushMessageService::class.java)
                // Every top-level key becomes a string extra, as getString coerces numbers and
                // booleans to text.
                JSONObject(push).let { json -> json.keys().forEach { message.putExtra(it, json.getString(it)) } }
                Robolectric.buildService(EcarePushMessageService::class.java, message).create().startCommand(0, 1)
                // If no notification was posted, nothing is sent and tapped may be null;
                // MainActivity then starts without the tap.
                shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()?.contentIntent?.send()
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(context).nextStartedActivity
            }
            // main is registered with no awaited result, so handBack never answers it.
            val main = Robolectric.buildActivity(MainActivity::class.java, tapped).setup().also { device.screens += it to null }.get()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // The limit is ten minutes. The loop normally ends earlier, once the JS module reports
            // done.
            val deadline = System.currentTimeMillis() + 600_000
            while (System.currentTimeMillis() < deadline) {
                // done is read before this pass. One more full pass therefore runs after JS
                // finishes, so its last starts are still handled.
                val done = MainModuleRunner.isDone()
                shadowOf(Looper.getMainLooper()).idle()
                // Robolectric gives the latest first; they open in the order they were started.
                val started = generateSequence { app.nextStartedActivity }.toList().asReversed()
                // A negative request code marks a plain start. Only non-negative codes wait for a
                // result, and only those intents are paired with their screen below.
                val forResult = generateSequence { shadowOf(main).nextStartedActivityForResult }.filter { it.requestCode >= 0 }.map { it.intent }.toList()
                started.forEach { intent ->
                    val name = intent.component?.className
                    if (device.signIn(intent)) {
                        MainModuleRunner.print("< ${if (name == null) "browser opened ${intent.data}" else "activity opened $name"}")
                    } else if (name == null && context.packageManager.resolveActivity(intent, 0) == null) {
                        // Only what the host started for a result gets one back.
                        runCatching { shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null) }
                    } else if (name != null) {
                        @Suppress("UNCHECKED_CAST")
                        val opened = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
                            .also { device.screens += it to intent.takeIf { it in forResult } }.get()
                        MainModuleRunner.print("< activity opened $name")
                        shadowOf(opened).lastRequestedPermission?.let { asked ->
                            MainModuleRunner.print("< permission granted ${asked.requestedPermissions.joinToString()}")
                            app.grantPermissions(*asked.requestedPermissions)
                            // All zeros means every permission asked is granted.
                            opened.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
                        }
                        (opened as? PasswordLoginActivity)?.let(::signIn)
                    }
                }
                device.handBack()
                // The replacement refuses the sign-in with a dialog: the user closes it and goes back.
                (device.top() as? PasswordLoginActivity)?.let { ShadowAlertDialog.getLatestAlertDialog() }
                    ?.takeIf { it.isShowing }?.let {
                    MainModuleRunner.print("< dialog ${shadowOf(it).message}")
                    it.dismiss()
                    device.top()!!.onBackPressed()
                }
                // The sign-in's redirect reaches the ID SDK through its services (the others stay unstarted).
                generateSequence { app.nextStartedService }.toList().asReversed()
                    .filter { it.component?.className?.startsWith("r10.one.auth.") == true }.forEach(device::start)
                if (done) break
                // The short pause keeps the loop from spinning while the servers and JS work on
                // other threads.
                Thread.sleep(10)
            }
        } finally {
            // The runner's static state and all servers are released even when the run throws.
            // Otherwise ports and placeholders would carry into later tests.
            MainModuleRunner.indexFile = null
            MainModuleRunner.placeholders.clear()
            listOf(idService::close, rae::close, portal::close, chat::stop, collector::close, push::stop, measurement::stop,
                ekyc::close).forEach { it() }
            raeHosts?.close()
            System.setOut(console)
        }
        assertTrue(out.toString().contains("JS main module done"))
        assertTrue(out.toString().contains("< resolve"))
    }

    /** The user on the password screen: types -Dlogin's user:password and signs in; without it, goes back. */
    private fun signIn(screen: PasswordLoginActivity) {
        // For "taro:secret-1" this types "taro" and "secret-1". Only the first colon splits, so
        // "a:b:c" gives "a" and "b:c". Without a colon, both fields get the whole string.
        val login = System.getProperty("login") ?: return screen.onBackPressed()
        screen.findViewById<EditText>(R.id.user_id).setText(login.substringBefore(":"))
        screen.findViewById<EditText>(R.id.password).setText(login.substringAfter(":"))
        screen.findViewById<View>(R.id.sign_in_button).performClick()
    }

    private class TeeStream(private val a: java.io.OutputStream, private val b: java.io.OutputStream) :
        java.io.OutputStream() {
        override fun write(c: Int) {
            a.write(c)
            b.write(c)
        }
    }
}
