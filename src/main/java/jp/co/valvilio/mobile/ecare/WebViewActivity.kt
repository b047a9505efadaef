/*
 * Hosts a WebView that signs into a portal by POSTing form-encoded launch parameters taken from
 * the starting Intent's extras, and then lets the page use the camera, upload images, open popup
 * windows and close the screen. onCreate configures the WebView, installs the JavaScript bridge
 * and the chrome client, and only then calls loadPortal. An image upload goes from
 * onShowFileChooser either through a runtime permission request (code 4545) or straight to
 * launchImageChooser, and ends in handleFileChooserResult, which answers the stored
 * filePathCallback. A page's camera request goes through handlePermissionRequest; when the
 * permission is missing, onRequestPermissionsResult (code 12345) finishes it using the stored
 * permissionRequest.
 */
package jp.co.valvilio.mobile.ecare

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.HashMap

class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    /**
     * Holds the page's latest camera request so onRequestPermissionsResult can grant or deny it
     * after the system dialog closes.
     */
    private lateinit var permissionRequest: PermissionRequest
    /**
     * Set by onShowFileChooser and cleared once it has been answered; the page waits for exactly
     * one onReceiveValue on it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set in launchImageChooser before the chooser starts, so handleFileChooserResult can fall
     * back to it when a camera capture returns no data.
     */
    private lateinit var mCapturedImageURI: Uri
    /**
     * Stays null when OneClickSdk2 has no interface ready; calls through it are then skipped.
     */
    private var ecommerceInterface: OneClickSdk2.EcomInterface? = null
    /**
     * Registered as a field initializer, because activity result launchers must be registered
     * before the activity is started.
     */
    private val imageChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleFileChooserResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResourceIds.resourceId)
        webView = findViewById(ViewResourceIds.resourceId)

        val bundle = intent.extras
        // The one-click SDK's startWebViewOneClick opens this page without registering a listener
        ecommerceInterface = try { OneClickSdk2.getEcomInterface() } catch (e: UninitializedPropertyAccessException) { null }
        //Set up the WebView and WebViewClient here
        webView.webViewClient = PageLoadClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true
        // Lets page media start playing without a user tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // Lets the portal and its embedded content set cookies from other domains during sign-in.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.settings.setSupportZoom(true)

        // The bridge and settings go in before loadPortal, so the first page load already sees
        // window.WebViewInterface and the chrome client.
        addJsBridge(webView)
        configureWebSettings(webView)
        loadPortal(bundle)
    }


    /**
     * The Back key walks back through the WebView history first; only when there is no history
     * left does the default behaviour, normally closing the activity, run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadPortal(extras: Bundle?) {
        val params: MutableMap<String, Any> = HashMap()
        // The target is the portalUrl extra, or the default base when that key is absent, plus the
        // SSO redirection path.
        val url = extras?.getString("portalUrl","https://portal.example") + "/technical-operation?action=sso_redirection"

        // The token parameter is sent only when the extra is present.
        if (extras?.getString("Rae Token") != null) {
            params["token"] = extras.getString("Rae Token").toString()
        }
        params["locale"] = extras?.getString("Locale","ja")!!
        params["path"]=extras.getString("Path","plans")!!
        params["sourceApplication"] = extras.getString("Application", "DEFAULT_APP")!!
        params["isWebview"] = true
        params["sourcePlatform"]="Android"
        // For example, locale "ja" and isWebview true give pairs such as "locale=ja" and
        // "isWebview=true", joined with "&" in HashMap order.
        val postData: String = buildQueryString(params)
        // postUrl issues a POST whose body is this form-encoded string.
        webView.postUrl(url, postData.toByteArray(StandardCharsets.UTF_8))
    }

    /**
     * Joins the entries as key=value pairs separated by "&". String values are URL-encoded as
     * UTF-8 (so "a b" becomes "a+b"), while other values use their toString form as they are. Keys
     * are not encoded, and the pair order follows the map's iteration order. An empty map gives an
     * empty string.
     */
    private fun buildQueryString(params: Map<String, Any>): String {
        var postData = ""
        var first = 0
        for ((key, value) in params) {
            // The counter only marks whether a pair has already been written, so no "&" goes
            // before the first pair.
            if (first != 0) {
                postData += "&"
            }
            postData += if (value is String) {
                key + "=" + URLEncoder.encode(value, "UTF-8")
            } else {
                "$key=$value"
            }
            first++
        }
        return postData
    }

    /**
     * Both overrides only call super, so page loading behaves like a plain WebViewClient.
     */
    private class PageLoadClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
    }


    private fun configureWebSettings(view: WebView) {
        // With multiple windows enabled, window.open and target=_blank links reach onCreateWindow
        // instead of loading in place.
        view.settings.setSupportMultipleWindows(true)
        view.settings.javaScriptCanOpenWindowsAutomatically = true
        view.settings.allowFileAccess = true
        view.settings.setDatabaseEnabled(true)
        view.settings.allowContentAccess = true
        view.webChromeClient = FileChooserChromeClient()
    }

    fun setFilePathCallback(filePathCallback: ValueCallback<Array<Uri>>?) {
        this.filePathCallback = filePathCallback
    }

    inner class FileChooserChromeClient : WebChromeClient() {

        override fun onPermissionRequest(request: PermissionRequest?) {
            handlePermissionRequest(request!!)
        }

        /**
         * When the last hit test gives a link URL, the URL opens in an external app through
         * ACTION_VIEW, and returning false tells the WebView that no window was created. Without
         * such a URL, as with script-opened windows, a child WebView is created and handed back.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)

            val newUrl = view?.hitTestResult?.extra ?: return createAndAttachNewWebView(resultMsg)

            // Open external URL in the default web browser
            this@WebViewActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
            return false
        }

        /**
         * Hands a new WebView back through the WebViewTransport carried in resultMsg; sendToTarget
         * completes the window creation, and returning true confirms it.
         */
        private fun createAndAttachNewWebView(resultMsg: Message?): Boolean {
            val newWebView = WebView(this@WebViewActivity)
            newWebView.webChromeClient = WebChromeClient()
            newWebView.webViewClient = UrlOverrideClient(this@WebViewActivity)

            if (resultMsg?.obj == null) {
                throw NullPointerException("null cannot be cast to non-null type android.webkit.WebView.WebViewTransport")
            }
            val transport = resultMsg.obj as WebView.WebViewTransport

            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

        /**
         * The callback is stored first, so that either the permission result or the chooser result
         * can answer it later. Returning true, even after an exception, tells the WebView that the
         * app owns the callback.
         */
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            return try {
                setFilePathCallback(filePathCallback)

                val requiredPermissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )

                // Every permission in the list must already be granted before the chooser opens
                // directly.
                if (!hasPermissions(this@WebViewActivity, requiredPermissions)) {
                    ActivityCompat.requestPermissions(
                        this@WebViewActivity,
                        requiredPermissions,
                        4545
                    )
                } else {
                    launchImageChooser()
                }

                true
            } catch (ex: Exception) {
                Toast.makeText(this@WebViewActivity.baseContext, "An error occurred", Toast.LENGTH_LONG).show()
                true
            }
        }

        private fun hasPermissions(
            context: Context,
            permissions: Array<String>
        ): Boolean {
            return permissions.all { permission ->
                ContextCompat.checkSelfPermission(
                    context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            }
        }

        /**
         * Supplies a blank 10x10 bitmap as the poster for video elements that have none.
         */
        override fun getDefaultVideoPoster(): Bitmap {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        }
    }
    /**
     * Exposes the object to page scripts as window.WebViewInterface. Its methods run on a WebView
     * background thread, which is why finishing is posted to the UI thread.
     */
    private fun addJsBridge(view: WebView) {
        view.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun onOrderHistory(orderId:String) {
                // The activity still closes when no ecommerce interface is set.
                ecommerceInterface?.onOrderHistory()
                runOnUiThread {
                    finishActivity()
                }
            }

            private fun finishActivity() {
                this@WebViewActivity.finish()
            }
        }, "WebViewInterface")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            // camera access asked for by a web page
            12345 -> {
                // Grants every resource the page originally asked for once the camera permission
                // is granted.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionRequest.grant(permissionRequest.resources)
                } else {
                    permissionRequest.deny()
                }
            }
            // permissions asked for before showing the file chooser
            4545 -> {
                // Only the first entry, the CAMERA result, decides whether the chooser opens. On
                // refusal, answering null releases the page's pending file input.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImageChooser()
                } else {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }

    /**
     * Offers the gallery picker as the main target and adds the camera capture as an extra option.
     * A photo is written to the URI from createCaptureUri.
     */
    private fun launchImageChooser() {
        mCapturedImageURI = createCaptureUri()

        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
        }

        val intentGallery = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }

        val chooser = Intent.createChooser(intentGallery, "Image Chooser")
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(intentCamera))
        imageChooserLauncher.launch(chooser)
    }


    private fun handlePermissionRequest(request: PermissionRequest) {
        permissionRequest = request
        // If the camera is already granted, the page's request is granted at once; otherwise the
        // answer waits for request code 12345.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this@WebViewActivity,
                arrayOf(Manifest.permission.CAMERA),
                12345
            )
        } else {
            permissionRequest = request
            request.grant(request.resources)
        }
    }

    /**
     * A cancelled chooser answers null. A successful result with a data URI is parsed as a gallery
     * pick; without one, it is treated as a camera capture and answered with the captured URI.
     * Other result codes leave the callback pending.
     */
    private fun handleFileChooserResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
        } else if (result.resultCode == Activity.RESULT_OK && filePathCallback != null) {
            val uris: Array<Uri>?
            if (result.data?.data != null) {
                uris = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                filePathCallback!!.onReceiveValue(uris)
            } else {
                uris = arrayOf(mCapturedImageURI)
                filePathCallback!!.onReceiveValue(uris)
            }
            filePathCallback = null
        }
    }
    /**
     * Reuses one file name in filesDir, so each capture overwrites the previous one. The authority
     * must match a FileProvider declared with that authority, or getUriForFile throws.
     */
    private fun createCaptureUri(): Uri {
        val fileName = "images.png"
        val file = File(this.filesDir, fileName)
        return FileProvider.getUriForFile(
            this,
            "jp.co.valvilio.mobile.ecare.fileprovider",
            file
        )
    }


}
