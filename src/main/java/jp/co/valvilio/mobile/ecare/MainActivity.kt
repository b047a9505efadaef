package jp.co.valvilio.mobile.ecare

import android.content.Intent
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.Arguments
import com.facebook.react.modules.core.DeviceEventManagerModule

/** The launcher: it hosts the React Native UI whose JS main module is "index". */
class MainActivity : ReactActivity() {

    /**
     * This must match the name the JS side registers its root component under, or React Native has
     * nothing to mount.
     */
    override fun getMainComponentName(): String = "ecare"

    /** A tapped notification that starts the activity gives the root component its screen and request id. */
    override fun createReactActivityDelegate(): ReactActivityDelegate = object : ReactActivityDelegate(this, mainComponentName) {
        // For a plain launch intent.extras is null, and the root component then gets no launch
        // options.
        override fun getLaunchOptions(): Bundle? = intent.extras
    }

    /** A notification tapped while the activity runs reaches the JS as an event. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Before a React context exists the event is dropped; the safe calls make that a no-op,
        // not a crash.
        if (intent.action == "NOTIFICATION_TAPPED") {
            reactInstanceManager.currentReactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit("NOTIFICATION_TAPPED", Arguments.fromBundle(intent.extras))
        }
    }
}
