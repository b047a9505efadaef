package jp.co.valvilio.mobile.ecare.photopicker

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Exposed to JavaScript as "PhotoPicker": lets the user pick one image from the gallery and
 * resolves its content URI.
 */
class PhotoPickerModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    /** Only the latest pickPhoto promise is kept; the picker result settles it. */
    private var pickerPromise: Promise? = null

    init {
        // Without this registration picker results never reach onActivityResult.
        reactContext.addActivityEventListener(this)
    }

    override fun getName(): String {
        return "PhotoPicker"
    }

    @ReactMethod
    fun pickPhoto(promise: Promise) {
        val activity = currentActivity
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No activity to show the photo picker from")
            return
        }
        pickerPromise = promise
        activity.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE)
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes belong to other listeners and are left alone.
        if (requestCode != REQUEST_CODE) return
        val uri = data?.data
        // A cancelled picker and an OK result without a URI both reject.
        if (resultCode == Activity.RESULT_OK && uri != null) {
            pickerPromise?.resolve(uri.toString())
        } else {
            pickerPromise?.reject("E_PICKER_CANCELLED", "No photo was picked")
        }
        // Cleared after settling, so a stray later result finds nothing to settle.
        pickerPromise = null
    }

    override fun onNewIntent(intent: Intent?) {}

    companion object {
        /**
         * This code must differ from other request codes used with these activities, or their
         * results would be taken for a pick.
         */
        const val REQUEST_CODE = 7301
    }
}
