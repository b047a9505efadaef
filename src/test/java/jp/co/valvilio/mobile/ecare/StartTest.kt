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
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

/**
 * The start: boots the application from the manifest, opens the launcher activity and lets the
 * React Native stand-in run the JS main module `index` from the file named by -Dindex (the README's
 * example by default). Activities that a call starts are opened as Android would.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun runsIndex() {
        val out = ByteArrayOutputStream()
        val console = System.out
        System.setOut(PrintStream(TeeStream(console, out), true))
        try {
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
            Robolectric.buildActivity(MainActivity::class.java).setup()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val deadline = System.currentTimeMillis() + 600_000
            while (System.currentTimeMillis() < deadline) {
                val done = MainModuleRunner.isDone()
                shadowOf(Looper.getMainLooper()).idle()
                app.nextStartedActivity?.let { intent ->
                    val name = intent.component?.className
                    if (name != null) {
                        @Suppress("UNCHECKED_CAST")
                        Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup()
                        MainModuleRunner.print("< activity opened $name")
                    }
                }
                if (done) break
                Thread.sleep(10)
            }
        } finally {
            MainModuleRunner.indexFile = null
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
