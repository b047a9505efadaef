/*
 * Exposes OneClickSDKModule to React Native as this package's only native module and adds no view
 * managers, both lists being built anew per context.
 */
package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class OneClickReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // listOf gives a read-only list, which satisfies the List return type here.
        return listOf(OneClickSDKModule(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

}
