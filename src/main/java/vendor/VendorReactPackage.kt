package vendor

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import jp.co.valvilio.mobile.ecare.ECareSDKModule
import jp.co.valvilio.mobile.ecare.MobileLoginSdkModule
import jp.co.valvilio.mobile.ecare.NetVelocityModule
import jp.co.valvilio.mobile.ecare.idsdk.IDSDKModule

/**
 * Registers the modules that bridge the vendors' SDKs (chat, login, network measurement) to JavaScript.
 */
class VendorReactPackage : ReactPackage {
    /**
     * A new instance of each module is built on every call. Nothing is shared between calls.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(
            ECareSDKModule(reactContext),
            MobileLoginSdkModule(reactContext),
            NetVelocityModule(reactContext),
            IDSDKModule(reactContext),
        )
    }

    /**
     * No native views are exposed, but the package must still return a list, even an empty one.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf()
    }
}
