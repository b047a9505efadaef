/*
 * Embeds a checkout web page in a React Native view and wires it to native callbacks.
 * configureView wraps a WebView and a loader overlay in an EcomContainerView and installs the
 * chrome client, the page-load client, a back-key handler and a JavaScript bridge. loadCheckoutUrl
 * builds form fields and a session cookie, then postUrlWithHeaders swaps in PostInterceptClient,
 * which sends the first POST itself and restores the saved client on a non-redirect success.
 * File-chooser and camera-permission requests are stored on the manager and continue in
 * resumeRequest, directly or after EcomCallbacks asks the host for permission. configureView must
 * run first, since it sets frameLayout, module and webViewClient.
 */
package jp.co.valvilio.mobile.ecare.ecommerce

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebView.WebViewTransport
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext

import java.io.ByteArrayInputStream
import java.io.File
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import jp.co.valvilio.mobile.ecare.EcomCallbacks
import jp.co.valvilio.mobile.ecare.R

import useragent.UserAgentHelper

/**
 * Holds the state shared by the chrome client, the page-load client, the POST interceptor and the
 * bridge, so one instance serves the views it configures.
 */
class EcomWebViewManagerImpl(private val reactContext: ReactApplicationContext) {

    /**
     * Set by handlePermissionRequest and read by resumeRequest for any code other than 4545;
     * reading it before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionRequest: PermissionRequest
    lateinit var module: EcomModule
    /**
     * Filled by resumeRequest just before the chooser starts and passed on as the camera's output
     * target.
     */
    private lateinit var mCapturedImageURI: Uri
    /**
     * The PageLoadClient saved by configureView; PostInterceptClient reinstalls it once the
     * initial POST succeeds without a redirect.
     */
    private var webViewClient: WebViewClient? = null
    // The portal that the page was posted to; only its pages may use the JS bridge.
    private var portalUri: Uri? = null

    /**
     * Stored by onShowFileChooser and forwarded to startFileChooser together with the capture URI.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun createWebView(context: ThemedReactContext): EcomWebView = EcomWebView(context)

    /**
     * Returns a new EcomWebView already wrapped and configured by configureView.
     */
    fun createEcomView(context: ThemedReactContext): EcomContainerView {
        return configureView(context, createWebView(context))
    }

    /**
     * Loader overlay toggled by the lifecycle observer and PageLoadClient; each configureView call
     * replaces it, so those callbacks act on the most recently created overlay.
     */
    private lateinit var frameLayout: FrameLayout

    fun configureView(context: ThemedReactContext, webView: EcomWebView): EcomContainerView {

        frameLayout = FrameLayout(context)
        // Needs an attached activity; with none the !! throws NullPointerException.
        val background = context.currentActivity?.resources?.getColor(R.color.loader_frame_1)!!
        frameLayout.setBackgroundColor(background)

        frameLayout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )


        val progressBar = ProgressBar(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        frameLayout.addView(progressBar)
        // Starts hidden; only PageLoadClient.onPageStarted makes it visible.
        frameLayout.visibility = View.INVISIBLE
        webView.webChromeClient = EcomChromeClient(this@EcomWebViewManagerImpl)
        // Kept in webViewClient so postUrlWithHeaders can hand it to PostInterceptClient for
        // restoring later.
        webView.webViewClient = PageLoadClient().also { webViewClient = it }

        // Multiple windows plus automatic window opening route page pop-ups to
        // EcomChromeClient.onCreateWindow.
        with(webView.settings) {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            setSupportZoom(true)
            setSupportMultipleWindows(true)
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            allowContentAccess = true
        }
        webView.isVerticalScrollBarEnabled = true
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.clearCache(true)
        webView.clearHistory()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Throws if EcomModule is not registered, because of the !!.
        module = context.getNativeModule(EcomModule::class.java)!!
        // Appends a space, the English app label, a dash, the package name and a fixed build
        // string to the user agent.
        UserAgentHelper.appendUserAgent(
            webView,
            " " + getAppName(reactContext) + "-" + reactContext.getApplicationInfo().packageName + "/16.101.0042"
        )


        webView.setOnKeyListener(BackKeyListener(webView))

        // Hide the loader whenever the app leaves the foreground
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Returning to the foreground hides the overlay too, so it shows again only when a new
            // page starts.
            override fun onStart(lifecycleOwner: LifecycleOwner) {
                frameLayout.visibility = View.INVISIBLE

            }

            override fun onStop(owner: LifecycleOwner) {

                frameLayout.visibility = View.INVISIBLE
            }

        })
        // Registered under the name WebViewInterface, the same object PostInterceptClient calls
        // onTimeoutClose on.
        addJsInterface(webView)

        // The overlay is added to the container after the web view is handed to its constructor.
        val vv = EcomContainerView(context, webView)
        vv.addView(frameLayout)
        return vv
    }

    /**
     * Posts a form to the checkout URL. Fields go into a HashMap, so their order in the body
     * follows HashMap iteration, not the order of insertion. Example: a url without 3DSAuth, token
     * t, null locale, null path and empty keepUrl sends token, locale=en, sourceApplication,
     * isWebview=true, sourcePlatform and path=plans to url plus
     * /technical-operation?action=sso_redirection.
     */
    fun loadCheckoutUrl(
        url: String?, token: String?, security: String?, path: String?,
        locale: String?,
        keepUrl: String?,
        sessionId: String?,
        couponStatus: Boolean?,
        webView: WebView,
        orderId: String?
    ) {

        val params = HashMap<String, Any?>()
        var actualUrl = url
        // URLs containing 3DSAuth are posted as given and without path, keepUrl, couponStatus or
        // orderId.
        val isCheckoutUrl = url != null && !url.contains("3DSAuth")

        if (isCheckoutUrl) {
            actualUrl = "$url/technical-operation?action=sso_redirection"
        }
        token?.let { params["token"] = it }
        if (!security.isNullOrBlank()) {
            params["security"] = security
        }
        params["locale"] = locale ?: "en"
        params["sourceApplication"] = "DEFAULT_APP"
        params["isWebview"] = true
        params["sourcePlatform"] = "Android"

        if (isCheckoutUrl) {
            val pp = path ?: "plans"
            // A non-empty keepUrl replaces path, so only one of the two is ever sent.
            if (keepUrl != null && keepUrl != "") {
                params["keepUrl"] = keepUrl
            } else {
                params["path"] = pp
            }
            couponStatus?.let { params["couponStatus"] = it }
            orderId?.let { params["orderId"] = it }
        }

        val postBody = buildQueryString(params)

        if (sessionId != null && sessionId != "") {
            val jSession = "JSESSIONID=$sessionId"
            CookieManager.getInstance().setCookie(extractHost(actualUrl!!), jSession)
        }

        if (postBody != null) {
            // Origin is scheme and host only; any port in the URL is left out.
            val origin = extractOrigin(actualUrl!!)
            val headers = mutableMapOf(
                "Origin" to origin
            )
            val body = postBody.toByteArray(Charsets.UTF_8)
            // Recorded before posting so JsBridge compares later pages against this URL's scheme,
            // host and port.
            portalUri = Uri.parse(actualUrl)
            postUrlWithHeaders(webView, actualUrl, body, headers)
        }

    }


    class EcomChromeClient(private val impl: EcomWebViewManagerImpl) : WebChromeClient() {
        override fun getDefaultVideoPoster(): Bitmap? {
            // Replaces the platform's default video poster with a blank 10x10 bitmap.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }

        override fun onPermissionRequest(request: PermissionRequest) {
            handlePermissionRequest(request)
        }


        /**
         * Returning true tells the WebView the chooser is handled and it must wait for
         * filePathCallback. Without camera permission the host is asked with code 4545; with it,
         * resumeRequest(4545) runs at once. Any exception shows a toast but still returns true.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            try {
                impl.filePathCallback = filePathCallback
                if (!hasAllPermissions(
                        impl.reactContext,
                        arrayOf(Manifest.permission.CAMERA)
                    )
                ) {
                    EcomCallbacks.instance.onRequestCameraPermission(4545)
                } else {
                    impl.resumeRequest(4545)
                }
            } catch (e: Exception) {
                Toast.makeText(impl.reactContext, "Exception File:$e", Toast.LENGTH_LONG).show()
            }
            return true
        }


        /**
         * Used for pop-up windows: every navigation in the pop-up is sent to an ACTION_VIEW
         * intent, and the pop-up loads nothing itself.
         */
        class ExternalLinkClient(
            private val impl: EcomWebViewManagerImpl
        ) : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                impl.reactContext.currentActivity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        request?.url.toString().toUri()
                    )
                )
                return true
            }
        }

        /**
         * Without camera permission the host is asked with code 0x3039; otherwise resumeRequest(1)
         * runs, and any code other than 4545 grants every resource the page requested.
         */
        private fun handlePermissionRequest(request: PermissionRequest) {
            impl.permissionRequest = request
            if (!hasAllPermissions(impl.reactContext, arrayOf(Manifest.permission.CAMERA))) {
                EcomCallbacks.instance.onRequestCameraPermission(0x3039)
            } else {
                impl.resumeRequest(1)
            }
        }

        /**
         * all() returns true for an empty array, so an empty permission list counts as granted.
         */
        private fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean {
            return permissions.all {
                ContextCompat.checkSelfPermission(
                    context,
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * When the opener's hit test has a link target, that URL opens in an external activity
         * (NEW_TASK because it starts from the application context) and false means no window is
         * created. Otherwise a new WebView with ExternalLinkClient is handed back through the
         * transport message, so the pop-up's first navigation also leaves the app.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

            view?.hitTestResult?.extra?.let {
                val browserIntent = Intent(Intent.ACTION_VIEW, it.toUri())
                browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                impl.reactContext.startActivity(browserIntent)
                return false
            }

            val newWebView = WebView(impl.reactContext)

            newWebView.webChromeClient = WebChromeClient()
            newWebView.webViewClient = ExternalLinkClient(impl)
            val transport = resultMsg?.obj as WebViewTransport
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

    }


    /**
     * Code 4545 builds an image GET_CONTENT chooser with a camera capture intent offered as an
     * initial choice, both tied to a fresh capture URI, and hands them to startFileChooser. Any
     * other code grants the stored permission request.
     */
    fun resumeRequest(code: Int) {
        if (code == 4545) {
            mCapturedImageURI = createImageUri()
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)

            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            val intentArray = arrayOf<Parcelable>(captureIntent)

            val chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

            module.ecomModuleImpl.startFileChooser(chooserIntent, mCapturedImageURI, filePathCallback)


        } else {
            permissionRequest.grant(permissionRequest.resources)
        }
    }


    /**
     * Always uses the same file name in the activity's files directory, so each capture overwrites
     * the previous image. FileProvider throws IllegalArgumentException if that directory is not
     * among the provider's configured paths.
     */
    private fun createImageUri(): Uri {
        val imagePath = File(reactContext.currentActivity?.filesDir, "images.png")
        return FileProvider.getUriForFile(
            reactContext,
            reactContext.getString(R.string.file_provider),
            imagePath
        )
    }


    /**
     * Shows the overlay when a page starts and hides it when it finishes; URL loading is logged
     * and left to the default behaviour, so the WebView loads links itself.
     */
    private inner class PageLoadClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            frameLayout.visibility = View.INVISIBLE
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            frameLayout.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            Log.i("ECARE", "shouldOverrideUrlLoading>>>>" + view?.url)
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Consumes the back key only while history exists; otherwise returns false so the host handles
     * it.
     */
    private class BackKeyListener(private val webView: EcomWebView) : View.OnKeyListener {
        override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
                return true
            }
            return false
        }
    }


    /**
     * The client is swapped before postUrl so the WebView's own request for url is caught by
     * PostInterceptClient.
     */
    private fun postUrlWithHeaders(
        webView: WebView,
        url: String,
        body: ByteArray,
        extraHeaders: Map<String, String>
    ) {
        val previous = webViewClient
        webView.webViewClient = PostInterceptClient(url, extraHeaders, body, webView, previous)
        webView.postUrl(url, body)
    }

    // Performs the initial POST itself so the extra headers and cookies are sent,
    // then hands the WebView back to the previous client.
    private class PostInterceptClient(
        private val targetUrl: String,
        private val extraHeaders: Map<String, String>,
        private val body: ByteArray,
        private val webView: WebView,
        private val previousClient: WebViewClient?,
    ) : WebViewClient() {

        /**
         * Runs off the UI thread, so every WebView call is posted to the view. Session-extend
         * requests call onTimeoutClose in the page and then load normally, as does every request
         * other than the exact target URL.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

            val urlValue = request.url.toString()

            if (urlValue.contains("/api/session/extend")) {
                view.post {
                    view.evaluateJavascript("javascript:WebViewInterface.onTimeoutClose();", null)
                }
                return null
            }

            if (request.url.toString() != targetUrl) {
                return null
            }

            try {
                val cm = CookieManager.getInstance()
                // The cast means a non-HTTPS URL throws ClassCastException, which the catch below
                // turns into an error page.
                val conn =
                    (URL(request.url.toString()).openConnection() as HttpsURLConnection).apply {
                        requestMethod = "POST"
                        // Redirects are not followed, so Set-Cookie from a 3xx can be stored
                        // before its Location is loaded.
                        instanceFollowRedirects = false
                        for ((k, v) in extraHeaders) addRequestProperty(k, v)
                        val cookie = cm.getCookie(request.url.toString())
                        if (cookie != null) addRequestProperty("Cookie", cookie)
                    }

                conn.outputStream.use { it.write(body) }
                val code = conn.responseCode

                // A 3xx with Location stores each Set-Cookie against the Location URL, flushes,
                // loads Location and answers the POST with an empty page; the previous client is
                // not restored on this path. A 3xx without Location, or one that throws here,
                // falls through to the success branch, and its body is returned.
                if (code in 300..399) {
                    try {
                        val location = conn.getHeaderField("Location")
                        if (location != null) {
                            val setCookies = conn.headerFields["Set-Cookie"]
                            if (setCookies != null) {
                                setCookies.forEach { cm.setCookie(location, it) }
                                cm.flush()
                            }
                            view.post { webView.loadUrl(location) }
                            return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(ByteArray(0)))
                        }
                    } catch (_: Exception) {
                    }
                }

                // Restores the saved client and streams the body with the content type cut at ';'
                // (text/html; charset=x becomes text/html), always labelled utf-8.
                if (code < 400) {
                    view.post { previousClient?.let { webView.webViewClient = it } }

                    val contentType = conn.contentType.substringBefore(";")
                    val encoding = "utf-8"
                    return WebResourceResponse(contentType, encoding, conn.inputStream)
                } else {
                    // The error body is read in full and HTML-escaped, so a status 500 body of
                    // <b>x</b> shows as literal text on the error page; the original request gets
                    // an empty page.
                    val err = conn.errorStream.bufferedReader().use { it.readText() }
                    val errText = TextUtils.htmlEncode(err)
                    view.post {
                        webView.loadData(
                            "<html><body><h2>Error</h2><p>$errText</p></body></html>",
                            "text/html",
                            "UTF-8"
                        )
                    }
                    return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(ByteArray(0)))
                }
            } catch (e: Exception) {
                // A null message becomes the text null; returning null lets the WebView make the
                // request itself.
                val messageText = TextUtils.htmlEncode(e.message.toString())
                view.post {
                    webView.loadData(
                        "<html><body><h2>Error</h2><p>$messageText</p></body></html>",
                        "text/html",
                        "UTF-8"
                    )
                }
                return null
            }
        }
    }

    /**
     * Resolves the label through a configuration set to English; falls back to the non-localized
     * label when there is no label resource, or to an empty string when that is null too.
     */
    private fun getAppName(context: Context): String {
        val appInfo = context.applicationInfo
        val stringId = appInfo.labelRes
        val englishName = if (stringId == 0) {
            appInfo.nonLocalizedLabel?.toString() ?: ""
        } else {
            val config = Configuration(context.resources.configuration)
            config.setLocale(Locale.ENGLISH)
            context.createConfigurationContext(config).resources.getString(stringId)
        }
        return englishName
    }


    private fun extractHost(url: String): String {
        val uri = URI(url)
        return uri.host.removePrefix("www.")
    }

    private fun extractOrigin(url: String): String {
        val uri = URI(url)
        val scheme = uri.scheme ?: "https"
        return "$scheme://${uri.host}"
    }

    /**
     * Joins pairs with &; String values pass through URLEncoder and other values use toString, so
     * couponStatus false becomes couponStatus=false.
     */
    private fun buildQueryString(map: Map<String, Any?>): String {
        var result = ""
        var index = 0

        for ((key, value) in map) {
            if (index != 0) result += "&"

            result +=
                if (value is String) key + "=" + URLEncoder.encode(value, "UTF_8") else "$key=$value"
            index++
        }
        return result
    }

    private fun addJsInterface(webView: WebView) {
        webView.addJavascriptInterface(JsBridge(webView), "WebViewInterface")
    }

    /**
     * Each bridge method forwards to EcomCallbacks only through fromPortal.
     */
    private inner class JsBridge(private val webView: WebView) {
        // Bridge calls arrive on a background thread; the page's URL is read on the web view's own.
        private fun fromPortal(action: () -> Unit) {
            // Nothing runs before loadCheckoutUrl has set portalUri. Ports compare literally, so a
            // portal URL without a port (-1) does not match a page URL that spells out :443.
            webView.post {
                val page = Uri.parse(webView.url ?: "")
                if (portalUri?.let { it.scheme == page.scheme && it.host == page.host && it.port == page.port } == true) action()
            }
        }

        @JavascriptInterface
        fun onApply(keepUrl: String, couponType: String?, success: Boolean) { fromPortal {
            EcomCallbacks.instance.onApply(keepUrl, couponType ?: "", success)
        }}

        @JavascriptInterface
        fun onPaymentScreen() { fromPortal {
            EcomCallbacks.instance.onPayment()
        }}

        @JavascriptInterface
        fun onOrderHistory(orderId: String) { fromPortal {
            EcomCallbacks.instance.onOrderHistory()
        }}

        @JavascriptInterface
        fun onRequireOTP(action: String?, token: String?) { fromPortal {
            EcomCallbacks.instance.onOTPScreen(action ?: "", token ?: "")
        }}

        @JavascriptInterface
        fun onTimeoutClose() { fromPortal {
            EcomCallbacks.instance.onTimeoutClose()
        }}

        @JavascriptInterface
        fun onCasaDevice() { fromPortal {
            EcomCallbacks.instance.onCasaDevice()
        }}

        @JavascriptInterface
        fun onLogin(action: String?) { fromPortal {
            EcomCallbacks.instance.onLogin(action ?: "")
        }}
    }

}
