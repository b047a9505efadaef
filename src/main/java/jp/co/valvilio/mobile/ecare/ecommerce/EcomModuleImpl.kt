/*
 * Routes a WebView file-chooser request through a React Native activity launch and back.
 * startAcitivtyForRes must run first: it stores the callback and the capture URI, then launches
 * the intent. onActivityResult later answers that stored callback once and clears it.
 */
package jp.co.valvilio.mobile.ecare.ecommerce

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext

// Starts the file chooser for a WebView and hands the picked files (or the captured image) back to it
class EcomModuleImpl internal constructor(val reactContext: ReactApplicationContext) :
    ActivityEventListener {
    private var filePath: ValueCallback<Array<Uri>>? = null
    /**
     * This is only read on an OK result while a callback is pending, and startAcitivtyForRes
     * always sets it together with that callback.
     */
    private lateinit var mCapturedImageURI: Uri
    fun startAcitivtyForRes(
        content: Intent,
        capturedImageUri: Uri,
        fPath: ValueCallback<Array<Uri>>?,
    ) {
        mCapturedImageURI = capturedImageUri
        filePath = fPath
        // The request code 555 is checked when the result comes back.
        reactContext.startActivityForResult(content, 555, null)
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 555) {
            return
        }
        // A cancel still answers the callback, with null, and then drops it. Result codes other
        // than cancel or OK leave the callback pending.
        if(resultCode == Activity.RESULT_CANCELED){
            filePath?.onReceiveValue(null)
            filePath = null
        } else if (resultCode == Activity.RESULT_OK) {
            if (null == filePath) {
                return
            }
            var results: Array<Uri>? = null
            // A data URI means a file was picked. Without one, the result is the stored capture
            // URI.
            if (data?.data != null) {
                results = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
            } else {
                results = arrayOf(mCapturedImageURI)
            }
            filePath!!.onReceiveValue(results)
            filePath = null
        }
    }

    override fun onNewIntent(intent: Intent?) {}

    /**
     * Registering here means results are heard from construction on.
     */
    init {
        reactContext.addActivityEventListener(this)
    }
}
