package jp.co.valvilio.mobile.ecare.ecommerce

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Class to implement with react native activity to fetch obtained result.
 * @property reactContext
 */
class FileChooserListener constructor(
    private val reactContext: ReactApplicationContext) : ActivityEventListener {

    /** Variable of Uri type that contains the captured file form device from user. */
    private lateinit var mCapturedImageURI: Uri

    /** Variable of ValueCallback<Array<Uri>> type that contains the List of file form device from user. */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** registering this listener with the react native context */
    init {
        // Registered once at construction and never removed here, so the listener lives as long as
        // the context holds it.
        reactContext.addActivityEventListener(this)
    }

    /**
     * Function to call activity with camera instance and result of calling activity is stored at
     * filePathCallback variable.
     *
     * @param content camera instance or Intent.
     * @param capturedImageUri captured Uri.
     * @param filePathCallback callback receiving the chosen file Uris.
     */
    fun launchFileChooser(content: Intent, capturedImageUri: Uri, filePathCallback: ValueCallback<Array<Uri>>?) {
        this.mCapturedImageURI = capturedImageUri
        this.filePathCallback = filePathCallback
        // The result is delivered through onActivityResult below, which checks this request code.
        this.reactContext.startActivityForResult(content, 555, null)
    }

    /**
     * Implementation of react native activity event listeners methods.
     *
     * @param requestCode a numeric identifier used to specify the code of the activity being called.
     * @param data an obtained intent from the called activity.
     * @param resultCode a numeric identifier used to specify the status being returned from the called activity.
     * @param activity to call activity.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 555) {
            return
        }
        // A cancel hands the web view null, which ends the pending file selection.
        if(resultCode == Activity.RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        } else if (resultCode == Activity.RESULT_OK && filePathCallback != null) {
            // With no data URI, the camera URI saved by launchFileChooser is returned instead.
            if (data?.data != null) {
                filePathCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            }else {
                filePathCallback!!.onReceiveValue(arrayOf(mCapturedImageURI))
            }
            // Cleared so a later result cannot answer a finished request; the cancel branch above
            // clears the callback as well.
            filePathCallback = null
        }
    }

    /**
     * Another implementation of react native activity event listeners methods.
     *
     * @param intent camera instance or Intent.
     */
    override fun onNewIntent(intent: Intent?) {
        // NO-OP
    }
}
