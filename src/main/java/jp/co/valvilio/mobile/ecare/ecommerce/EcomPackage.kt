package jp.co.valvilio.mobile.ecare.ecommerce

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Class file to get interact between JS world and native part of our react native app.
 **/

class EcomPackage : ReactPackage {
    /**
     * Returns a list of NativeModules (Just like NativeModule) that should be registered by your app.
     *
     * @param reactContext ReactApplicationContext of react native
     * @return List of custom modules.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // The module built here creates a FileChooserListener, so each call registers one more
        // activity listener.
        return listOf(EcomModule(reactContext)).toMutableList()
    }

    /**
     * Method used to return a list of custom ViewManagers. You can create a ViewManager by
     * extending the SimpleViewManager or ViewGroupManager classes and override their existing methods
     * depending on your needs
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // The manager's name must match the native component name JS uses.
        return listOf(EcomWebViewManager(reactContext))
    }
}
