package extension

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorbevia.rktn.bss.esim.RNEsimModule
import com.lorbevia.rktn.bss.mobileclient.components.map.MapClusterManager
import com.lorbevia.rktn.bss.mobilesdk.RNRakutenUserSdkModule
import com.lorbevia.rktn.bss.ndep.RNNDEPChatModule
import com.lorbevia.rktn.bss.netvelocity.RNNetVelocityModule
import com.lorbevia.rktn.bss.oneclicksdk.OneClickSdkModule
import com.lorbevia.rktn.bss.simcard.RNSimCardInfoModule
import com.lorbevia.rktn.bss.skewview.SkewViewManager
import jp.co.valvilio.mobile.ecare.log.LogModule

/**
 * Registers the app's own extension modules (native logs and the device helpers) and view
 * managers that no other package creates.
 */
class ExtensionReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Each call builds new modules bound to the context passed in, so none is shared between
        // contexts.
        return mutableListOf(
            LogModule(reactContext),
            RNEsimModule(reactContext),
            RNSimCardInfoModule(reactContext),
            RNRakutenUserSdkModule(reactContext),
            RNNetVelocityModule(reactContext),
            RNNDEPChatModule(reactContext),
            OneClickSdkModule(reactContext),
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        // MapClusterManager is built without a context and SkewViewManager with one, so both are
        // made again on every call.
        return mutableListOf(SkewViewManager(reactContext), MapClusterManager())
    }
}
