package jpki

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
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import r10.one.auth.internal.openid.authorization.AuthorizationManagementActivity

/**
 * The device under the ID SDK in a test: opens the activities and services it starts as Android
 * would, with a browser that answers the sign-in page.
 */
class IdSdkDevice {
    private val app = RuntimeEnvironment.getApplication()
    private var authorization: ActivityController<AuthorizationManagementActivity>? = null

    /** Whether the user signs in on the page the browser shows, or goes back to the app. */
    var userSignsIn = true

    /** A redirect whose state was changed on its way back to the app. */
    var forgedState = false

    /** A redirect that comes back to the app with its state and no code. */
    var codeDropped = false

    /**
     * The screens open, in order (here the eKYC screens), each with the intent that started it for a
     * result, or null; such a screen hands its result to the one before it when it finishes.
     */
    val screens = mutableListOf<Pair<ActivityController<out Activity>, Intent?>>()

    fun top(): Activity? = screens.lastOrNull()?.first?.get()

    /** Installs a browser that takes the sign-in page's http(s) links. */
    fun installBrowser() {
        val packageManager = shadowOf(app.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            packageName = BROWSER
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = BROWSER }
        })
        packageManager.addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com")),
            ResolveInfo().apply {
                filter = IntentFilter(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT)
                    addDataScheme("https"); addDataScheme("http")
                }
                activityInfo = ActivityInfo().apply { packageName = BROWSER; name = "$BROWSER.Browser" }
            },
        )
    }

    /**
     * One turn of the device: the main looper's tasks run, started activities and services open as
     * Android would open them, the browser answers the sign-in page, and a finished eKYC screen's result
     * goes to the screen before it.
     */
    fun pumpOnce() {
        val shadowApp = shadowOf(app)
        shadowOf(Looper.getMainLooper()).idle()
        shadowApp.nextStartedActivity?.let(::open)
        shadowApp.nextStartedService?.let(::start)
        handBack()
    }

    /** A finished top screen closes; if it was started for a result, the screen before it gets that result. */
    fun handBack() {
        screens.lastOrNull()?.takeIf { it.first.get().isFinishing }?.let { (controller, intent) ->
            screens.removeAt(screens.lastIndex)
            val child = shadowOf(controller.get())
            if (intent != null) {
                screens.lastOrNull()?.let { shadowOf(it.first.get()).receiveResult(intent, child.resultCode, child.resultIntent) }
            }
            controller.pause().stop().destroy()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) {
        val name = intent.component?.className
        if (!signIn(intent) && name != null && name.startsWith("r10.one.auth.ekyc.activities.")) {
            screens += Robolectric.buildActivity(Class.forName(name) as Class<out Activity>, intent).setup() to intent
        }
    }

    /**
     * Opens what the sign-in starts: the ID SDK's authorization activity, and its page in the
     * browser; false for other intents.
     */
    fun signIn(intent: Intent): Boolean {
        when {
            intent.component?.className == AuthorizationManagementActivity::class.java.name ->
                authorization = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, intent).setup()
            intent.action == Intent.ACTION_VIEW && intent.data?.scheme == "http" -> browse(intent.data!!)
            else -> return false
        }
        return true
    }

    /** The browser: loads the sign-in page and follows its redirect back into the app. */
    private fun browse(page: Uri) {
        authorization!!.pause().stop()
        if (!userSignsIn) {
            authorization!!.restart().start().resume()
            return
        }
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        val location = connection.getHeaderField("Location")
            .let { if (forgedState) it.replace("state=", "state=forged") else it }
            .let { if (codeDropped) it.replace(Regex("code=[^&]*&"), "") else it }
        connection.disconnect()
        authorization!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(location))).restart().start().resume()
    }

    /** Starts a service as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent) {
        Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1)
    }

    private companion object {
        const val BROWSER = "com.example.browser"
    }
}
