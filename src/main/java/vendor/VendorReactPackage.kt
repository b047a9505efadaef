package vendor

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import jp.co.valvilio.mobile.ecare.MobileLoginSdkModule
import jp.co.valvilio.mobile.ecare.NetVelocityModule

/**
 * Registers the modules that bridge the vendors' SDKs (login, network measurement) to JavaScript.
 */
class VendorReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(
            MobileLoginSdkModule(reactContext),
            NetVelocityModule(reactContext),
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf()
    }
}
