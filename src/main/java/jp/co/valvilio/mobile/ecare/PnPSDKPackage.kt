/*
 * Supplies the React Native bridge with one RNPNPModule built on the application context, newly
 * created on each createNativeModules call. MainApplication appends this package to its host's
 * package list.
 */
package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactPackage
import com.lorbevia.rktn.bss.pnp.RNPNPModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers RNPNPModule with React Native; this package adds no view managers.
 */
class PnPSDKPackage: ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return listOf(RNPNPModule(reactContext)).toMutableList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf()
    }
}
