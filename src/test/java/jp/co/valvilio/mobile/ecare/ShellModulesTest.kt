package jp.co.valvilio.mobile.ecare

import android.app.Activity
import android.os.Looper
import android.view.WindowManager
import android.webkit.WebView
import com.facebook.react.MainModuleRunner
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.PromiseImpl
import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import jp.co.valvilio.mobile.ecare.ecommerce.EcomPackage
import jp.co.valvilio.mobile.ecare.ecommerce.EcomWebViewManager
import jp.co.valvilio.mobile.ecare.log.LogModule
import jp.co.valvilio.mobile.ecare.photopicker.PhotoPickerModule
import jp.co.valvilio.mobile.ecare.photopicker.PhotoPickerPackage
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
import org.robolectric.shadows.ShadowBuild
import android.provider.MediaStore

/** The shell's own modules, reached through the React host stand-in as JS reaches them. */
@RunWith(RobolectricTestRunner::class)
class ShellModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val output = mutableListOf<String>()
    private val manager = ReactInstanceManager(app,
        { listOf(WebviewPackage(), PreventScreenshotPackage(), RootCheckPackage(), PhotoPickerPackage(), EcomPackage()) }, "index")
    private lateinit var activity: Activity

    @Before
    fun start() {
        // The output sink is static; each test gathers the host's printed lines here so it can
        // compare them against "< event …" strings.
        MainModuleRunner.output = java.util.function.Consumer { output += it }
        manager.createReactContextInBackground()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The host is resumed with a real activity so that modules acting on the current activity,
        // such as NoScreenshot and PhotoPicker, find one.
        manager.onHostResume(activity)
    }

    @After
    fun stop() {
        // The sink outlives this instance. Without this reset, later tests would keep appending to
        // this test's list.
        MainModuleRunner.output = java.util.function.Consumer { println(it) }
    }

    @Test
    fun openUrlOpensThePortalWebViewWhoseBridgeReachesJs() {
        (manager.getModule("Webview") as WebviewModule).openUrl("https://portal.test", "rae-token", "plans", "en", "ecare")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("https://portal.test", intent.getStringExtra("portalUrl"))
        assertEquals("rae-token", intent.getStringExtra("Rae Token"))
        assertEquals("en", intent.getStringExtra("Locale"))
        assertEquals("plans", intent.getStringExtra("Path"))
        assertEquals("ecare", intent.getStringExtra("Application"))

        val portal = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val bridge = shadowOf(portal.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("WebViewInterface")
        bridge.javaClass.getMethod("onOrderHistory", String::class.java).invoke(bridge, "order-1")
        // The bridge call posts its work to the main looper. Idling runs that work before the
        // event and the finishing are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(output.contains("< event ecommerce"))
        assertTrue(portal.isFinishing)
    }

    @Test
    fun portalFileChooserOffersTheCameraAndHandsTheCapturedPhotoToThePage() {
        (manager.getModule("Webview") as WebviewModule).openUrl("https://portal.test", "rae-token", "plans", "en", "ecare")
        val portal = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = portal.findViewById<WebView>(R.id.web_view)
        val picked = mutableListOf<Array<Uri>?>()
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { picked += it }, null)
        val asked = shadowOf(portal).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // IntArray(size) is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // permission asked.
        portal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        val chooser = shadowOf(portal).nextStartedActivityForResult
        val gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(listOf(Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE), listOf(gallery.action, camera.action))
        val photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("jp.co.valvilio.mobile.ecare.fileprovider", photo.authority)
        // RESULT_OK with no data is what the camera returns after writing to EXTRA_OUTPUT, so the
        // page must receive that same URI.
        shadowOf(portal).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(photo), picked.single()!!.toList())
    }

    @Test
    fun ecommerceFileInputAfterOpenUrlAsksJsForTheCameraPermission() {
        (manager.getModule("Webview") as WebviewModule).openUrl("https://portal.test", "rae-token", "plans", "en", "ecare")
        val ecommerce = manager.viewManagers["EcomWebViewManager"] as EcomWebViewManager
        val root = ecommerce.createView(ThemedReactContext(manager.currentReactContext as ReactApplicationContext, app))
        shadowOf(root.webView).webChromeClient.onShowFileChooser(root.webView, {}, null)
        // The output holds exactly this one event. The file chooser starts nothing itself and
        // waits for JS.
        assertEquals(listOf("< event permission 4545"), output)
    }

    @Test
    fun noScreenshotTogglesTheSecureFlagOfTheCurrentActivity() {
        val module = manager.getModule("NoScreenshot")!!
        module.javaClass.getMethod("disableScreenshots").invoke(module)
        // The flag is changed in work posted to the main looper, so it is only visible after
        // idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        module.javaClass.getMethod("enableScreenshots").invoke(module)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE)
    }

    @Test
    fun rootCheckTellsATestKeysBuild() {
        val results = mutableListOf<Any?>()
        val module = manager.getModule("RootCheck") as RootCheckModule
        // The tags are set before each call, so the results list follows call order: release-keys
        // gives false, then test-keys gives true.
        ShadowBuild.setTags("release-keys")
        module.isDeviceRooted(PromiseImpl({ results += it[0] }, null))
        ShadowBuild.setTags("test-keys")
        module.isDeviceRooted(PromiseImpl({ results += it[0] }, null))
        assertEquals(listOf<Any?>(false, true), results)
    }

    @Test
    fun nativeLogsReachJsAsLogEvents() {
        // LogModule emits through a static context, which must be the current one before log() can
        // reach JS. WARN arrives as level 2.
        LogModule.initReactContext(manager.currentReactContext)
        LogModule.log(LogModule.LogLevel.WARN, "Native logs")
        assertEquals(listOf("< event log {\"level\":2,\"message\":\"Native logs\"}"), output)
    }

    @Test
    fun photoPickerResolvesThePickedImageAndRejectsACancel() {
        val module = manager.getModule("PhotoPicker") as PhotoPickerModule
        val results = mutableListOf<Any?>()
        val promise = PromiseImpl({ results += it[0] }, { results += "rejected" })
        module.pickPhoto(promise)
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivityForResult.intent.action)
        manager.onActivityResult(activity, PhotoPickerModule.REQUEST_CODE, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/images/1")))
        // The same promise is reused for both picks. Each outcome appends once, so the list holds
        // one entry per pick in order.
        module.pickPhoto(promise)
        manager.onActivityResult(activity, PhotoPickerModule.REQUEST_CODE, Activity.RESULT_CANCELED, null)
        assertEquals(listOf<Any?>("content://media/external/images/1", "rejected"), results)
    }
}
