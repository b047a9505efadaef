/*
 * Builds and drives a web view that shows a commerce portal inside a React-hosted screen.
 * setupContainer wraps the view in an EcomViewGroup with a loading overlay and sets up its
 * settings, cookies, back key and JavaScript bridge; openEcomPage then form-posts login fields to
 * the portal. That POST goes through SessionInterceptClient, which is swapped in as the view's
 * client, sends the request itself over HttpsURLConnection, copies cookies into CookieManager and,
 * on a plain success, puts back the saved PageStateClient. File-chooser and permission requests
 * from the page go to the ecom interface and return through handleCameraResult, which needs
 * fileChooserCallback or permissionRequest stored first.
 */
package jp.co.valvilio.mobile.ecare.ecommerce

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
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
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.FileProvider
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
import java.nio.charset.StandardCharsets
import java.util.Locale

import javax.net.ssl.HttpsURLConnection

import com.valvilio.tech.mobile.analytics.AnalyticsExtensions
import androidx.core.content.ContextCompat
import jp.co.valvilio.mobile.ecare.AppColors
import jp.co.valvilio.mobile.ecare.AppStrings
import jp.co.valvilio.mobile.ecare.OneClickSdk2 as OneClickSdk

class EcomWebController(private val reactContext: ReactApplicationContext) {
    /**
     * Set by onShowFileChooser through setFileChooserCallback, and handed to launchFileChooser
     * when handleCameraResult gets code 4545; it is not cleared after use.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set only by requestCameraPermission; handleCameraResult with any code other than 4545 grants
     * it, so that path throws if no request was stored yet.
     */
    private lateinit var permissionRequest: PermissionRequest
    /**
     * Reassigned on every 4545 path of handleCameraResult, just before the capture intent is
     * built.
     */
    private lateinit var mCapturedImageURI: Uri
    /**
     * Resolved in setupContainer; handleCameraResult needs it to reach launchFileChooser.
     */
    lateinit var module: EcomModule
    /**
     * Holds the PageStateClient from setupContainer so postUrlWithHeaders can give it to
     * SessionInterceptClient to restore after the POST; null before setupContainer runs.
     */
    private var webViewClient: WebViewClient? = null
    /**
     * Loading overlay shared by PageStateClient and the lifecycle observer; both throw if they
     * fire before setupContainer assigns it.
     */
    private lateinit var frameLayout : FrameLayout
    // The portal that openEcomPage posted to; only its pages may use the JS bridge.
    private var portalUri: Uri? = null

    /**
     * Returns a FileProvider content URI for one fixed file, images.png, in the activity's files
     * directory, so each capture writes to the same path.
     */
    private fun createImageUri(): Uri {
        val imagesFolder: File = File(reactContext.currentActivity?.filesDir, "images.png")
        return FileProvider.getUriForFile(
            reactContext,
            reactContext.getString(AppStrings.fileProviderAuthority),
            imagesFolder
        )
    }

    /**
     * shouldInterceptRequest cannot read a POST body, so the body is also handed to the
     * interceptor, which resends it with the extra headers; postUrl only starts the request for
     * targetUrl that gets caught.
     */
    private fun postUrlWithHeaders(webView: WebView, url: String, body: ByteArray, headers: Map<String, String>) {
        val existingClient = webViewClient
        val interceptClient = SessionInterceptClient(
            targetUrl = url,
            headers = headers,
            userAgent = webView.settings.userAgentString,
            body = body,
            webView = webView,
            originalClient = existingClient
        )
        // Must be installed before postUrl, or the first request for the target would skip the
        // interceptor.
        webView.webViewClient = interceptClient
        // loadUrl doesn't send POST body; postUrl does
        webView.postUrl(url, body)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun  createWebView(reactActivityContext : ThemedReactContext) = EcomWebView(reactActivityContext)

    /**
     * Creates a fresh EcomWebView and returns it already configured and wrapped by setupContainer.
     */
    fun createContainerView(reactActivityContext : ThemedReactContext) : EcomViewGroup {
        var ecomWebView = createWebView(reactActivityContext)
        return setupContainer(reactActivityContext,ecomWebView)
    }

    /**
     * Also assigns frameLayout, webViewClient and module, which the rest of the class relies on,
     * so it must run before openEcomPage or any camera result. Each call replaces the overlay and
     * adds another process lifecycle observer.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupContainer(reactActivityContext: ThemedReactContext,ecomWebView: EcomWebView) : EcomViewGroup{
        frameLayout = FrameLayout(reactActivityContext)
        // The !! throws when the context has no current activity.
        frameLayout.setBackgroundColor(reactActivityContext.currentActivity?.resources?.getColor(AppColors.background)!!)
        val frameLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        frameLayout.layoutParams = frameLayoutParams

        // Spinner sits centred in the full-screen overlay; the overlay's visibility, not the
        // spinner's, is toggled.
        val progressBar = ProgressBar(reactActivityContext).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER // Center the loader
            }
        }

        frameLayout.addView(progressBar)

        // Hide the loader until a page starts loading
        frameLayout.visibility = View.INVISIBLE

        // The page client is kept in the field as well so postUrlWithHeaders can later restore it.
        ecomWebView.webChromeClient = WebChromeClientImpl()
        webViewClient = PageStateClient()
        ecomWebView.webViewClient = webViewClient!!

        val webSettings = ecomWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.setSupportZoom(true)
        // Multiple windows plus automatic window opening send window.open and target=_blank links
        // to onCreateWindow below.
        webSettings.setSupportMultipleWindows(true)
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true


        // Appends the English app label, package name and a fixed version, e.g. label "Shop" and
        // package "a.b" add " Shop-a.b/18.000.0024".
        webSettings.userAgentString = webSettings.userAgentString + " " + getAppLabel(reactContext) + "-" +
                reactContext.getApplicationInfo().packageName + "/18.000.0024";
        ecomWebView.isVerticalScrollBarEnabled = true
        ecomWebView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The view starts with empty cache and history, so back navigation begins at the first
        // loaded page.
        ecomWebView.clearCache(true)
        ecomWebView.clearHistory()

        // Allow Third party cookies and shared cookies with webView
        CookieManager.getInstance().setAcceptThirdPartyCookies(ecomWebView, true)
        // The !! throws if EcomModule is not registered with the React context.
        module = reactActivityContext.getNativeModule(EcomModule::class.java)!!
        with(AnalyticsExtensions) { ecomWebView.setAppUserAgentString(" " + getAppLabel(reactContext) + "-" +
                reactContext.getApplicationInfo().packageName + "/18.000.0024") }

        // Back key steps through web history before the host screen sees it.
        ecomWebView.setOnKeyListener(BackKeyListener(ecomWebView))
        // Registered on the whole process, so the overlay is hidden whenever the app comes to or
        // leaves the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                frameLayout.visibility = View.INVISIBLE
            }
            override fun onStop(owner: LifecycleOwner) {
                frameLayout.visibility = View.INVISIBLE
            }
        })

        // Add JS interface
        addJsInterface(ecomWebView)

        // Create a container view group to hold the web view
        val containerView = EcomViewGroup(reactActivityContext, ecomWebView)

        // Overlay the loading indicator on the container view group
        containerView.addView(frameLayout)
        return containerView
    }

    /**
     * Form-posts login fields to `test`. If `test` contains "3DSAuth" or is null, it posts to it
     * unchanged with only the common fields; otherwise it posts to `test` plus
     * "/technical-operation?action=sso_redirection" and adds keepUrl or path, couponStatus and
     * orderId.
     */
    fun  openEcomPage(test:String?, ecomToken:String?,security:String?,path:String?,locale: String?,keepUrl: String?,sessionId:String?,cartStatus:Boolean?,webView: WebView,orderId:String?,sid:String?,rpCookie: String?){
        var url = test
        // A substring test anywhere in the URL, not a prefix test.
        val startsWith = test?.contains("3DSAuth")
        val isSkipHomePage = if(startsWith == null)  true else startsWith

        if(isSkipHomePage == false) url = "$url/technical-operation?action=sso_redirection"

        // HashMap iteration order, not insertion order, decides the order of fields in the body.
        val data : HashMap<String, Any> = HashMap()
        // The token is sent even when blank, unlike security, sid and rpCookie.
        if(ecomToken != null) data["token"] = ecomToken
        if (security != null && security.isNotBlank()) data["security"] = security
        if (sid != null && sid.isNotBlank()) data["sid"] = sid;
        if (rpCookie != null && rpCookie.isNotBlank()) data["rpCookie"] = rpCookie;
        data["locale"] = locale?:"en"
        data["sourceApplication"] = "DEFAULT_APP"
        data["isWebview"] = true
        data["sourcePlatform"] = "Android"

        if (!isSkipHomePage) {
            var urlPath = path?:"plans"
            // A non-empty keepUrl replaces path entirely; path falls back to "plans" only when
            // keepUrl is empty or null.
            if(keepUrl != "" && keepUrl != null){
                data["keepUrl"] = keepUrl
            }else{
                data.set("path", urlPath)
            }
            // Booleans reach the body through toString, e.g. couponStatus=false.
            if(cartStatus != null){
                data["couponStatus"] = cartStatus
            }
            if(orderId != null){
                data["orderId"] = orderId
            }
        }
        var postData = buildQueryString(data);
        if (sessionId != null && sessionId != "") {
            val jSessionCookie = "JSESSIONID=" + sessionId
            val baseUrl = getHostWithoutWww(url!!)

            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(baseUrl, "$jSessionCookie; Domain=$baseUrl")
        }
        if(postData != null) {
            // The target's scheme and host become the Origin header.
            val originUrl = getOriginFromUrl(url!!)
            // Recorded before posting; JsBridge accepts calls only from pages matching this
            // scheme, host and port.
            portalUri = Uri.parse(url)
            val postHeaders = linkedMapOf(
                "Origin" to originUrl
            )

            postData.toByteArray(StandardCharsets.UTF_8).also { body ->
                postUrlWithHeaders(
                    webView = webView,
                    url = url!!,
                    body = body,
                    headers = postHeaders
                )
            }
        }
    }

    /**
     * Resolves the label resource under an English configuration so the user agent does not vary
     * with device language; with labelRes 0 it falls back to the non-localized label or "".
     */
    private fun getAppLabel(context: Context): String {
        val info = context.applicationInfo
        var label = info.nonLocalizedLabel?.toString() ?: ""

        val resId = info.labelRes
        if (resId != 0) {
            val config = Configuration(context.resources.configuration)
            config.setLocale(Locale.ENGLISH)
            val englishContext = context.createConfigurationContext(config)
            label = englishContext.resources.getString(resId)
        }
        return label
    }


    /**
     * URI.host is null for strings without an authority, and removePrefix on it then throws.
     */
    private fun getHostWithoutWww(url: String): String {
        val host = URI(url).host
        return host.removePrefix("www.")
    }

    private fun getOriginFromUrl(url: String): String {
        val uri = URI(url)
        val scheme = uri.scheme ?: "https"
        val host = uri.host
        return "$scheme://$host"
    }


    /**
     * Joins pairs as key=value with "&", URL-encoding only String values as UTF-8 with spaces as
     * "+", e.g. locale "en" and isWebview true give "locale=en&isWebview=true"; an empty map gives
     * "".
     */
    private fun buildQueryString(params: Map<String, Any>): String {
        var queryString = ""
        var i = 0
        for ((key, value) in params) {
            if (i != 0) queryString += "&"
            if (value is String)
                queryString += "$key=${URLEncoder.encode(value, "UTF-8" )}"
            else queryString += "$key=$value"
            i++
        }
        return queryString;
    }

    /**
     * Consumes the back key only while history exists; returning false lets the host screen handle
     * it.
     */
    class BackKeyListener(private val webView: EcomWebView) : View.OnKeyListener {
        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
                return true
            }
            return false
        }
    }

    /**
     * The same name, WebViewInterface, is used by the timeout script in SessionInterceptClient.
     */
    private fun addJsInterface(webView: EcomWebView){
        webView.addJavascriptInterface(JsBridge(webView), "WebViewInterface")
    }

    /**
     * Every bridge method runs its action through fromPortal, so nothing reaches the ecom
     * interface from a foreign page, or at all while portalUri is null.
     */
    private inner class JsBridge(private val webView: WebView){
        // Bridge calls arrive on a background thread; the page's URL is read on the web view's own.
        private fun fromPortal(action: () -> Unit) {
            webView.post {
                val page = Uri.parse(webView.url ?: "")
                // Matching needs equal scheme, host and port; a page on the portal host but
                // another port is ignored.
                if (portalUri?.let { it.scheme == page.scheme && it.host == page.host && it.port == page.port } == true) action()
            }
        }
        @JavascriptInterface
        fun onPaymentScreen() { fromPortal {
            // The !! throws inside the posted runnable when no ecom interface is registered.
            OneClickSdk.getEcomInterface()!!.onPayment();
        }}
        @JavascriptInterface
        fun onLogin(url: String?) { fromPortal {
            OneClickSdk.getEcomInterface()!!.onLogin(url?:"")
        }}
        @JavascriptInterface
        fun onApply(keepUrl: String, token: String?, isUnlimited: Boolean) { fromPortal {
            OneClickSdk.getEcomInterface()!!.onApply(keepUrl, token?:"", isUnlimited)
        }}
        @JavascriptInterface
        fun onReturnBack(url:String?){ fromPortal {
            OneClickSdk.getEcomInterface()!!.onReturnBack(url?:"");
        }}
        @JavascriptInterface
        fun onCasaDevice(){ fromPortal {
            OneClickSdk.getEcomInterface()!!.onCasaDevice()
        }}
        @JavascriptInterface
        fun onEkycZalveVelIdentification(screen:String?, isFirstTime:String?, phoneNumber:String?, pukCode:String?){ fromPortal {
            // String.toBoolean gives true only for "true" in any case; null or any other text
            // gives false.
            var firstTime : Boolean = false
            if(isFirstTime != null){
              firstTime  = isFirstTime.toBoolean()
            }
            OneClickSdk.getEcomInterface()!!.onEkycZalveVelIdentificationScreen(screen?:"", firstTime, phoneNumber?:"", pukCode?:"")
        }}
        @JavascriptInterface
        fun onRequireOTP(screen: String?,data: String?){ fromPortal {
            OneClickSdk.getEcomInterface()!!.onOTPScreen(screen?:"",data?:"")
        }}
        @JavascriptInterface
        fun onOrderHistory(orderId:String){ fromPortal {
            OneClickSdk.getEcomInterface()!!.onOrderHistory()
        }}
        @JavascriptInterface
        fun onTimeoutClose(){ fromPortal {
            OneClickSdk.getEcomInterface()!!.onTimeoutClose()
        }}
    }

    /**
     * Drives the overlay from page callbacks: shown on page start, hidden on finish.
     */
    private inner class PageStateClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?,
                                              request: WebResourceRequest?): Boolean {
            // Defers to the default, so the view loads every link itself.
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            frameLayout.visibility = View.VISIBLE

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            frameLayout.visibility = View.INVISIBLE

        }
    }
    private inner class WebChromeClientImpl : WebChromeClient() {
        /**
         * Every permission request from the page is handled as a camera request.
         */
        override fun onPermissionRequest(request: PermissionRequest) {
            requestCameraPermission(request)
        }

        /**
         * Stores the callback, then either asks the host for camera permission with code 4545 or
         * opens the chooser at once. Returns true even after an exception, so the page keeps
         * waiting on the callback.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCB: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            try {
                setFileChooserCallback(filePathCB)
                val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)
                if (!hasPermissions(reactContext, CAMERA_PERMISSION)) {
                    // 4545 is the code handleCameraResult checks to open the chooser.
                    OneClickSdk.getEcomInterface()!!.onRequestCameraPermission(4545)

                } else {
                    handleCameraResult(4545)
                }
            }
            catch (e : Exception){
                Toast.makeText(reactContext, "Exception File:$e",Toast.LENGTH_LONG).show()
            }
            return true
        }

        /**
         * A link URL from the hit test is opened in an external app and false is returned, so no
         * window is created; otherwise a hidden WebView is handed back through the transport and
         * its first navigation goes out externally.
         */
        override fun onCreateWindow(view: WebView?, isDialog:  Boolean, isUserGesture: Boolean, resultMsg:  Message?): Boolean {
            super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            val url = view?.hitTestResult?.extra
            if(url == null) {
                //Obj represents hidden webview
                val newWebView = WebView(reactContext)
                newWebView.webChromeClient = WebChromeClient()
                newWebView.webViewClient = PopupViewClient();
                val webViewTransport = resultMsg?.obj as WebView.WebViewTransport
                webViewTransport.webView = newWebView
                resultMsg.sendToTarget()
                return true
            }else{
                var intent =  Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                reactContext.startActivity(intent)
                return false;
            }
        }

        /**
         * True only when all listed permissions are granted; an empty array gives true.
         */
        private fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }
        /**
         * The request is stored before branching because handleCameraResult(1) grants it straight
         * away.
         */
        private fun requestCameraPermission(request: PermissionRequest) {
            permissionRequest = request
            val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)
            if (!hasPermissions(reactContext, CAMERA_PERMISSION)) {
                // Any code other than 4545 sends handleCameraResult to the grant path.
                OneClickSdk.getEcomInterface()!!.onRequestCameraPermission(12345)

            } else {
                handleCameraResult(1)
            }
        }
        /**
         * A 10x10 ARGB bitmap starts fully transparent, replacing the default video poster with an
         * invisible one.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }

        /**
         * Hands every navigation in the popup to ACTION_VIEW on the current activity, so the popup
         * itself never loads a page; with no activity nothing happens.
         */
        inner class PopupViewClient : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                reactContext.currentActivity?.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString()))
                )
                return true
            }
        }
    }
    /**
     * Code 4545 builds a chooser of gallery picker plus camera capture writing to a fresh
     * mCapturedImageURI and passes it with fileChooserCallback to launchFileChooser; any other
     * code grants all resources the stored permission request asked for.
     */
    @Suppress("deprecation")
    fun handleCameraResult(requestCode: Int){
        if(requestCode == 4545) {
            mCapturedImageURI = createImageUri();
            // Camera Capture Intent
            val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

            // File Chooser Intent for '*.jpg *.gif..' files
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            // Intent for Camera + Image file selection
            val chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser")
            // EXTRA_INITIAL_INTENTS adds the camera as an extra option next to the content picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))

            // Set Action Result
            module.ecomModuleImpl
                .launchFileChooser(chooserIntent, mCapturedImageURI, fileChooserCallback)

        }else {
            permissionRequest.grant(permissionRequest.resources);
        }
    }
    fun setFileChooserCallback(filePathCallback: ValueCallback<Array<Uri>>? ){
        fileChooserCallback = filePathCallback
    }
    /**
     * Only shouldInterceptRequest is overridden, so while this client is installed page callbacks
     * such as PageStateClient's overlay toggling do not run. It stays installed until a successful
     * non-redirect reply restores originalClient.
     */
    class SessionInterceptClient(
        private val targetUrl: String,
        private val headers: Map<String, String>,
        private val userAgent: String,
        private val body: ByteArray,
        private val webView: WebView, // must run UI ops on this view's thread
        private val originalClient: WebViewClient?
    ) : WebViewClient() {

        /**
         * Runs on a WebView background thread, so every view operation is posted to the view's
         * thread.
         */
        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
            val urlString = request.url.toString()

            // --- SESSION TIMEOUT INTERCEPTION ---
            if (urlString.contains("/api/session/extend")) {
                view.post { sendTimeoutClose(view) }
                return null
            }

            // Exact string match; a redirected or otherwise changed URL passes through untouched.
            if (request.url.toString() != targetUrl) return null

            return try {
                val url = URL(request.url.toString())
                val conn = makeConn(url)

                headers.forEach { (k, v) -> conn.addRequestProperty(k, v) }
                conn.addRequestProperty("User-Agent", userAgent)
                val cookieManager = CookieManager.getInstance()
                val cookie = cookieManager.getCookie(request.url.toString())
                if (cookie != null) {
                    conn.addRequestProperty("Cookie", cookie)
                }
                // Writing the body sends the POST; reading responseCode blocks until the reply
                // arrives.
                conn.outputStream.use { it.write(body) }
                val statusCode = conn.responseCode

                // On a 3xx with Location, cookies are stored under that location, the view is sent
                // there and an empty page is returned; this path does not restore the original
                // client. A 3xx without Location, or an exception here, falls through to the check
                // below.
                if (statusCode in 300..399) {
                    try {
                        val location = conn.getHeaderField("Location")
                        if (location != null) {
                            val cookies = conn.headerFields["Set-Cookie"]
                            if (cookies != null) {
                                cookies.forEach { cookieString ->
                                    cookieManager.setCookie(location, cookieString)
                                }
                                cookieManager.flush()
                            }
                            view.post { loadUrlInView(webView, location) }
                            return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(ByteArray(0)))
                        }
                    } catch (_: Exception) {
                    }
                }

                // Success: cookies are saved under the request URL and flushed, the original
                // client is restored, and the body is streamed with the Content-Type minus
                // parameters and a fixed utf-8 charset. A missing Content-Type throws and lands in
                // the catch.
                if (statusCode < 400) {
                    conn.headerFields["Set-Cookie"]?.forEach { cookieString ->
                        cookieManager.setCookie(request.url.toString(), cookieString)
                    }
                    cookieManager.flush()
                    view.post { restoreClient(originalClient, webView) }
                    val contentType = conn.contentType.substringBefore(";")
                    val inputStream = conn.inputStream
                    WebResourceResponse(
                        contentType,
                        "utf-8",
                        inputStream
                    )
                } else {
                    // Status 400 or above: the server's error text is shown in a generated page
                    // and an empty response is returned.
                    val errText = conn.errorStream.bufferedReader().use { it.readText() }
                    view.post { showErrorPage(webView, errText) }
                    WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(ByteArray(0)))
                }
            } catch (e: Exception) {
                // Returning null lets the view make the request itself after the message page is
                // queued.
                view.post { showExceptionPage(webView, e) }
                null
            }
        }
        companion object {
            /**
             * The cast throws for non-HTTPS URLs, caught by the caller; redirects are off so
             * shouldInterceptRequest sees 3xx replies.
             */
            private fun makeConn(url: URL) = (url.openConnection() as HttpsURLConnection).apply {
                requestMethod = "POST"
                doOutput = true
                instanceFollowRedirects = false
            }

            /**
             * With a null client the interceptor stays installed.
             */
            private fun restoreClient(client: WebViewClient?, webView: WebView) {
                client?.let { webView.webViewClient = it }
            }

            private fun loadUrlInView(webView: WebView, url: String) {
                webView.loadUrl(url)
            }

            private fun showErrorPage(webView: WebView, errText: String) {
                webView.loadData("<html><body><h2>Error</h2><p>$errText</p></body></html>", "text/html", "UTF-8")
            }

            private fun showExceptionPage(webView: WebView, e: Exception) {
                webView.loadData("<html><body><h2>Error</h2><p>${e.message}</p></body></html>", "text/html", "UTF-8")
            }

            /**
             * Goes through the page's WebViewInterface object, so JsBridge's portal check still
             * applies.
             */
            private fun sendTimeoutClose(webView: WebView) {
                webView.evaluateJavascript("javascript:WebViewInterface.onTimeoutClose();", null)
            }
        }
    }

}
