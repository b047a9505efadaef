/*
 * Registers a single NoScreenshotModule with React Native and adds no view managers. A new module
 * is built on each createNativeModules call, and MainApplication appends this package to the
 * host's package list.
 */
package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorbevia.rktn.bss.mobileclient.utils.noscreenshot.NoScreenshotModule

class PreventScreenshotPackage: ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return listOf(NoScreenshotModule(reactContext)).toMutableList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf()
    }
}
