/*
 * Hosts a WebView that loads a portal page by POSTing form-encoded values built from the launching
 * Intent's extras, and lets that page ask for an eSIM install through a JavaScript bridge.
 * onCreate wires the back button and configures the WebView's settings, page client, chrome client
 * and bridge. It then launches at once if camera permission is already held; otherwise it requests
 * the permission, and the permission callback launches whatever the answer. pageUrl is shared
 * state: it is set when the launch URL is built and again on every page start, and the bridge
 * reads it to check the current page's origin. The same origin check decides WebView permission
 * requests.
 */
package com.lorbevia.sd.rktn.bss.oneclicksdk

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.util.Xml
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import oneclick.sdk.internal.core.esim.impl.EsimOrchestrator

import java.net.URLEncoder

class WebViewActivity : AppCompatActivity() {
    /**
     * Request code passed to requestPermissions and matched in the result callback, so only this
     * request's result shows the toasts.
     */
    private val cameraRequestCode = 200
    /**
     * Kept because the permission callback runs after onCreate returns and still needs the WebView
     * to launch.
     */
    private var webView: WebView? = null
    /**
     * URL of the page currently loading; the bridge checks it against the portal origin.
     */
    private var pageUrl: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityWebView)

        val btnBack = findViewById<ImageButton>(ViewIds.backButton)
        btnBack.setOnClickListener { onBackPressed() }

        val webview = findViewById<WebView>(ViewIds.webView)
        this.webView = webview
        // Setup runs before any launch, so the clients and bridge are attached before the first
        // load starts.
        setupWebView(webview)

        if (hasCameraPermission()) {
            launchSsp(webview)
        } else {
            requestCameraPermission()
        }
    }

    /**
     * A result for any request code reaches the final launch call, not only the camera request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == cameraRequestCode) {
            // An empty grantResults array, as on a cancelled request, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(applicationContext, "Permission Granted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(applicationContext, "Permission Denied", Toast.LENGTH_SHORT).show()
            }
        }

        // Launch SSP whether or not the permission was granted
        webView?.let{launchSsp(it)}
    }

    private fun hasCameraPermission() =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun requestCameraPermission() =
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), cameraRequestCode)

    private fun launchSsp(webView: WebView) {
        val intent = intent
        val cookies = HashMap<String, String>()

        val raeToken = intent.getStringExtra("Rae Token")
        val universalUrl = intent.getStringExtra("Universal Url")
        val urlParams = universalUrl?.let { it.substring(it.indexOf("oneclick?") + "oneclick?".length) } ?: ""

        // A missing or empty token adds no "code" entry, and urlParams is added only when
        // non-empty.
        if (!raeToken.isNullOrEmpty()) cookies["code"] = raeToken
        urlParams.isNotEmpty().also { if (it) cookies["urlParams"] = urlParams }
        // Falls back to "ja" and "DEFAULT_APP" when these extras are absent; the eSIM flag is
        // stored as "true" or "false".
        cookies["locale"] = intent.getStringExtra("Locale") ?: "ja"
        cookies["source-application"] = intent.getStringExtra("Application") ?: "DEFAULT_APP"
        cookies["isdevicesupportesim"] = intent.getBooleanExtra("eSIM supported", false).toString()
        cookies["iswebview"] = "Yes"
        cookies["source-platform"] = "Android"

        // The body is encoded before the token is masked, so the real token is sent and only the
        // logged map is altered.
        val encodedParams = buildEncodedParams(cookies)

        // Hide sensitive info in the log
        if (!raeToken.isNullOrEmpty()) {
           // Keeps the last four characters, e.g. "abcdef12" becomes "***ef12"; maxOf makes a
           // token shorter than four appear whole after the stars.
           cookies["code"] = "***${raeToken.substring(maxOf(raeToken.length- 4, 0))}"
        }

        if (intent.getBooleanExtra("Log debug data", false)) {
            Log.d(OneClickSdk.getTag(), "Launching SSP with parameters:\n${buildLogString(cookies)}")
        }
        // The URL is stored in pageUrl before loading, so the bridge has an origin to check even
        // before onPageStarted fires; the query also rides in the URL while the body carries every
        // value.
        webView.postUrl(
            (intent.getStringExtra("Portal URL") + "/technical-operation?" + urlParams).also { pageUrl = it },
            encodedParams.toByteArray()
        )
    }

    /**
     * Joins entries as key=value lines with no trailing newline; HashMap iteration order is
     * unspecified, so line order can vary.
     */
    private fun buildLogString(cookies: HashMap<String, String>): String {
        var logStr = ""
        cookies.entries.forEachIndexed{index, cookie ->
            if (index != 0) logStr += "\n"
            logStr += "${cookie.key}=${cookie.value}"
        }
        return logStr
    }

    /**
     * Same join with "&" between pairs, values URL-encoded as UTF-8 (a space becomes "+"), e.g.
     * "locale=ja&iswebview=Yes"; keys are not encoded.
     */
    private fun buildEncodedParams(cookies: HashMap<String, String>): String {
        var encodedStr = ""
        cookies.entries.withIndex().forEach { indexedEntry ->
            val cookie: Map.Entry<String, String> = indexedEntry.value
            if (indexedEntry.index != 0)
                encodedStr += "&"

            encodedStr += "${cookie.key}=${URLEncoder.encode(cookie.value, Charsets.UTF_8.name())}"
        }
        return encodedStr
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(webView: WebView) {
        configureWebView(webView)
        setupChromeClient(webView)
        attachEsimBridge(webView)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        // Overlay shown when a page starts loading and hidden when it finishes.
        val loadingProgressView = findViewById<FrameLayout>(ViewIds.loadingProgress)
        with(webView.settings) {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
        }
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // Certificate errors are never accepted
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (intent.getBooleanExtra("Log debug data", false)) {
                    Log.i(OneClickSdk.getTag(), "Loading page '${url}'")
                }
                // Each navigation replaces pageUrl, so the bridge's origin check follows whichever
                // page is loading now.
                pageUrl = url
                loadingProgressView.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (intent.getBooleanExtra("Log debug data", false)) {
                    Log.i(OneClickSdk.getTag(), "Page loaded '${url}'")
                }
                loadingProgressView.visibility = View.GONE
                super.onPageFinished(view, url)
            }
        }
    }

    /**
     * Exposed to page scripts as OneClickSdkInterface; calls arrive off the UI thread, so the work
     * is posted to the UI thread, where pageUrl is read and the call is dropped unless the page
     * matches the portal origin.
     */
    private fun attachEsimBridge(webView: WebView) =
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun installESim(smdpAddress: String, matchingId: String) {
                runOnUiThread {
                    if (!isPortalOrigin(pageUrl?.let { Uri.parse(it) })) return@runOnUiThread
                    Log.i(OneClickSdk.getTag(), "SSP requested to install eSIM with SMDP $smdpAddress and matching ID $matchingId")
                     EsimOrchestrator(null, null, null).installProfile(this@WebViewActivity, EsimProfile(smdpAddress, matchingId), InstallProgressHandler, InstallErrorHandler)
                }
            }
        }, "OneClickSdkInterface")

    private fun setupChromeClient(webView: WebView) {
        // With multiple windows on, window.open and target=_blank links reach onCreateWindow
        // instead of loading in this view.
        webView.settings.setSupportMultipleWindows(true);
        webView.settings.javaScriptCanOpenWindowsAutomatically = true;
        webView.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                val openInExternal = fun (url: String) {
                    Log.i(OneClickSdk.getTag(), "Opening page '$url' in external client")
                    // A URL containing "/dashboard#personal-info" also triggers back navigation
                    // before it opens externally.
                    if (url.contains("/dashboard#personal-info")) onBackPressed()
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                // extra holds the link URL when a link was hit; it is null when a script opened
                // the window.
                val href = view!!.hitTestResult.extra
                if (href == null) {
                    // A hidden WebView is handed back through the transport; its first navigation
                    // is intercepted and opened externally, so the new window never renders.
                    val newBlankWindow = WebView(this@WebViewActivity)
                    newBlankWindow.webChromeClient = WebChromeClient()
                    newBlankWindow.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            openInExternal(request!!.url.toString())
                            return true
                        }
                    }
                    (resultMsg!!.obj as WebView.WebViewTransport).webView = newBlankWindow;
                    resultMsg.sendToTarget();
                    return true;
                } else {
                    openInExternal(href)
                }
                // False tells the WebView no window was created, since the link went to an
                // external app.
                return false
            }

            // Grants every requested resource only to a page on the portal origin; requests from
            // any other origin are denied.
            override fun onPermissionRequest(request: PermissionRequest) {
                runOnUiThread {
                    if (isPortalOrigin(request.origin)) request.grant(request.resources) else request.deny()
                }
            }
        }
    }

    private fun isPortalOrigin(origin: Uri?): Boolean {
        val portal = intent.getStringExtra("Portal URL")?.let { Uri.parse(it) } ?: return false
        // A missing Portal URL, a null origin or a portal without a host all fail the check.
        if (origin == null || portal.host.isNullOrEmpty()) return false
        return origin.scheme.equals(portal.scheme, ignoreCase = true) &&
            origin.host.equals(portal.host, ignoreCase = true) &&
            effectivePort(origin) == effectivePort(portal)
    }

    private fun effectivePort(uri: Uri): Int =
        if (uri.port != -1) uri.port else when (uri.scheme?.lowercase()) {
            "https" -> 443
            "http" -> 80
            else -> -1
        }

}
