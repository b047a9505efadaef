package jp.co.valvilio.mobile.ecare.photopicker

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers PhotoPickerModule with React Native; this package adds no view managers.
 */
class PhotoPickerPackage: ReactPackage {
    /**
     * PhotoPickerModule is the only module, and each React context gets a new one.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return listOf(PhotoPickerModule(reactContext)).toMutableList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf()
    }
}
