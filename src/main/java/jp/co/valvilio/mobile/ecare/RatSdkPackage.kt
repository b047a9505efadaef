package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorbevia.rktn.bss.rat.RNRatModule

/**
 * Registers RNRatModule (JS name RNRakutenAnalyticsTracker) with React Native; no view managers.
 */
class RatSdkPackage : ReactPackage {
    /**
     * Builds a new module for each React context; RNRatModule is the only one.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return ArrayList<NativeModule>().apply {
            add(RNRatModule(reactContext))
        }
    }

    /**
     * The package has no native UI components.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return ArrayList()
    }
}
