package jp.co.valvilio.mobile.ecare

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.facebook.react.MainModuleRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.PostingWebView
import chatserver.ChatServer
import idservice.IdServiceStandIn
import keystore.AndroidKeyStoreProvider
import portalserver.PortalServer
import rae.RaeLoginServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/**
 * The start: boots the application from the manifest, opens the launcher activity and lets the
 * React Native stand-in run the JS main module `index` from the file named by -Dindex (the README's
 * example by default). Activities that a call starts are opened as Android would; one started for a
 * result that no app here handles (the gallery) comes back cancelled, as when the user goes back.
 * The replacement servers of stubs/ run on this machine while the file runs; its lines name their
 * URLs as ${'$'}{idservice}, ${'$'}{rae}, ${'$'}{portal} and ${'$'}{chat}. The user allows what an opened
 * activity asks permission for, and a web view's post reaches its server (the device trusts the portal).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class StartTest {

    @Test
    fun runsIndex() {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(TeeStream(console, out), true))
        val idService = IdServiceStandIn(clientId = "ecare")
        val rae = RaeLoginServer()
        val portal = PortalServer().apply { trustOnThisMachine() }
        val chat = ChatServer.start("ecare", "secret")
        MainModuleRunner.placeholders.putAll(mapOf("idservice" to idService.baseUrl, "rae" to rae.url(),
            "portal" to portal.url(), "chat" to chat.url()))
        try {
            AndroidKeyStoreProvider.install()
            MainModuleRunner.indexFile = File(System.getProperty("index") ?: "examples/index")
            // Android creates the manifest's content providers at process start, highest initOrder
            // first; Robolectric leaves that to the test.
            val context = RuntimeEnvironment.getApplication()
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
                ?.sortedByDescending { it.initOrder }
                ?.forEach {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
                }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val deadline = System.currentTimeMillis() + 600_000
            while (System.currentTimeMillis() < deadline) {
                val done = MainModuleRunner.isDone()
                shadowOf(Looper.getMainLooper()).idle()
                // Robolectric gives the latest first; they open in the order they were started.
                generateSequence { app.nextStartedActivity }.toList().asReversed().forEach { intent ->
                    val name = intent.component?.className
                    if (name == null && context.packageManager.resolveActivity(intent, 0) == null) {
                        // Only what the host started for a result gets one back.
                        runCatching { shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null) }
                    } else if (name != null) {
                        @Suppress("UNCHECKED_CAST")
                        val opened = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
                        MainModuleRunner.print("< activity opened $name")
                        shadowOf(opened).lastRequestedPermission?.let { asked ->
                            MainModuleRunner.print("< permission granted ${asked.requestedPermissions.joinToString()}")
                            app.grantPermissions(*asked.requestedPermissions)
                            opened.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
                        }
                    }
                }
                if (done) break
                Thread.sleep(10)
            }
        } finally {
            MainModuleRunner.indexFile = null
            MainModuleRunner.placeholders.clear()
            listOf(idService::close, rae::close, portal::close, chat::stop).forEach { it() }
            System.setOut(console)
        }
        assertTrue(out.toString().contains("JS main module done"))
        assertTrue(out.toString().contains("< resolve"))
    }

    private class TeeStream(private val a: java.io.OutputStream, private val b: java.io.OutputStream) :
        java.io.OutputStream() {
        override fun write(c: Int) {
            a.write(c)
            b.write(c)
        }
    }
}
