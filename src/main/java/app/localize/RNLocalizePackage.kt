/*
 * Registers the RNLocalize native module with React Native: getModule builds an RNLocalizeModule
 * only for the exact name RNLocalize and returns null otherwise, and the info provider describes
 * that single module.
 */
package app.localize

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.zoontek.rnlocalize.RNLocalizeModule

import java.util.HashMap

class RNLocalizePackage : BaseReactPackage() {
    override fun getModule(
        name: String,
        reactContext: ReactApplicationContext
    ): NativeModule? =
        if (name == "RNLocalize")
            RNLocalizeModule(reactContext)
        else
            null

    /**
     * The lambda builds a new map each time it runs, and its key matches the name that getModule
     * checks, so the described module and the created one line up.
     */
    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
        val infos: MutableMap<String, ReactModuleInfo> = HashMap()

        infos["RNLocalize"] = ReactModuleInfo(
            "RNLocalize", "RNLocalize",
            false,  // canOverrideExistingModule
            false,  // needsEagerInit
            true,  // hasConstants
            false,  // isCxxModule
            false // isTurboModule
        )

        infos
    }
}
