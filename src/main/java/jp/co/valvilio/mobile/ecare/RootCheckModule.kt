package jp.co.valvilio.mobile.ecare

import android.os.Build
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File

/**
 * Exposed to JavaScript as "RootCheck": tells whether the device looks rooted (a build signed
 * with test keys, or an su binary or superuser app on the system paths).
 */
class RootCheckModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "RootCheck"
    }

    @ReactMethod
    fun isDeviceRooted(promise: Promise) {
        // Build.TAGS may be null, hence the == true. One existing path is enough, and a path that
        // cannot be read counts as absent.
        promise.resolve(Build.TAGS?.contains("test-keys") == true || ROOT_PATHS.any { File(it).exists() })
    }

    companion object {
        /**
         * Scanned in order; any() stops at the first path that exists.
         */
        val ROOT_PATHS = listOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su",
        )
    }
}
