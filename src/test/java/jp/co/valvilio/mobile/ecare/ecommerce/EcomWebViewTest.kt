package jp.co.valvilio.mobile.ecare.ecommerce

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import com.facebook.react.MainModuleRunner
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portalserver.PortalServer

/** The e-commerce web view that JS places and drives, against the replacement portal server. */
@RunWith(RobolectricTestRunner::class)
class EcomWebViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val portal = PortalServer()
    private val output = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val react = ReactInstanceManager(app, { listOf(EcomPackage()) }, "index").apply {
        createReactContextInBackground()
        onHostResume(activity)
    }
    private val manager = react.viewManagers["EcomWebViewManager"] as EcomWebViewManager
    private val root = manager.createView(ThemedReactContext(react.currentReactContext as ReactApplicationContext, app))
    private val module = react.getModule("EcomModule") as EcomModule

    init {
        activity.setContentView(root)
        HttpsURLConnection.setDefaultSSLSocketFactory(portal.socketFactory)
        MainModuleRunner.output = java.util.function.Consumer { output += it }
        module.initOneClickSDK("plans", "ecare")
    }

    @After
    fun stop() {
        portal.close()
        MainModuleRunner.output = java.util.function.Consumer { println(it) }
    }

    /** What the web view asks of its client when it loads a URL. */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "POST"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private fun load(props: Map<String, String>) {
        manager.updateProperties(root, Arguments.createMap().apply { props.forEach { (k, v) -> putString(k, v) } })
        manager.receiveCommand(root, "1", Arguments.createArray().apply { pushInt(7) })
    }

    @Test
    fun loadUrlPostsThePropsToThePortalAndFollowsItsRedirect() {
        load(mapOf("url" to portal.url(), "token" to "rae-token", "locale" to "ja", "path" to "plans", "jsessionId" to "J1"))
        val target = "${portal.url()}/technical-operation?action=sso_redirection"
        val client = shadowOf(root.webView).webViewClient
        assertEquals("", client.shouldInterceptRequest(root.webView, request(target))!!.data.reader().readText())
        shadowOf(Looper.getMainLooper()).idle()

        val post = portal.posts.single()
        assertEquals(mapOf("token" to "rae-token", "locale" to "ja", "path" to "plans", "couponStatus" to "false", "sourceApplication" to "DEFAULT_APP",
            "isWebview" to "true", "sourcePlatform" to "Android"), post.form)
        assertEquals(listOf("https://127.0.0.1"), post.headers["Origin"])
        assertTrue(post.headers["Cookie"].toString(), post.headers["Cookie"]!!.single().contains("JSESSIONID=J1"))
        assertEquals("${portal.url()}/home", shadowOf(root.webView).lastLoadedUrl)
    }

    @Test
    fun aRefusedPostShowsThePortalsErrorPage() {
        load(mapOf("url" to portal.url()))
        val client = shadowOf(root.webView).webViewClient
        client.shouldInterceptRequest(root.webView, request("${portal.url()}/technical-operation?action=sso_redirection"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(root.webView).lastLoadData.data.contains("token required"))
    }

    @Test
    fun sessionExtendOfThePageClosesTheViewAsATimeout() {
        load(mapOf("url" to portal.url(), "token" to "t"))
        val client = shadowOf(root.webView).webViewClient
        client.shouldInterceptRequest(root.webView, request("${portal.url()}/api/session/extend"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:WebViewInterface.onTimeoutClose();", shadowOf(root.webView).lastEvaluatedJavascript)
        assertTrue(portal.posts.isEmpty())
    }

    @Test
    fun thePagesBridgeCallsReachJsAsEvents() {
        load(mapOf("url" to portal.url()))
        root.webView.loadUrl("${portal.url()}/home")
        val bridge = shadowOf(root.webView).getJavascriptInterface("WebViewInterface")
        bridge.javaClass.getMethod("onPaymentScreen").invoke(bridge)
        bridge.javaClass.getMethod("onLogin", String::class.java).invoke(bridge, "J2")
        bridge.javaClass.getMethod("onTimeoutClose").invoke(bridge)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("< event onPayment", "< event login {\"jsessionId\":\"J2\"}", "< event timeOut"), output)
    }

    @Test
    fun aPageOutsideThePortalGetsNoBridgeCalls() {
        load(mapOf("url" to portal.url()))
        root.webView.loadUrl("https://shop.example/offer")
        val bridge = shadowOf(root.webView).getJavascriptInterface("WebViewInterface")
        bridge.javaClass.getMethod("onPaymentScreen").invoke(bridge)
        bridge.javaClass.getMethod("onLogin", String::class.java).invoke(bridge, "J2")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), output)
    }

    @Test
    fun clearWebViewCookiesRemovesTheSessionCookies() {
        CookieManager.getInstance().setCookie("127.0.0.1", "JSESSIONID=J3")
        module.clearWebViewCookies()
        assertNull(CookieManager.getInstance().getCookie("127.0.0.1"))
    }
}
