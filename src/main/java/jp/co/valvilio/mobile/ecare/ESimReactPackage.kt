/*
 * Exposes ESimSupportedModule to React Native as this package's only native module and contributes
 * no view managers. The React host calls both factory methods when it builds a bridge context.
 */
package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class ESimReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return ArrayList<NativeModule>().apply {
            // Each call builds a fresh module bound to the context passed in.
            add(ESimSupportedModule(reactContext))
        }
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return ArrayList()
    }
}
