/*
 * Builds the React Native host for the app and connects the native logger to the first React
 * context. The host's package list starts from the autolinked packages and appends this app's own
 * ones. onCreate initialises SoLoader first. Then initNativeLogs either sets up LogModule at once
 * when a context already exists, or registers a NativeLogInitializer that does it when the context
 * is created.
 */
package jp.co.valvilio.mobile.ecare

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ReactContext
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import extension.ExtensionReactPackage
import jp.co.valvilio.mobile.ecare.ecommerce.EcomPackage
import jp.co.valvilio.mobile.ecare.log.LogModule
import jp.co.valvilio.mobile.ecare.photopicker.PhotoPickerPackage
import vendor.VendorReactPackage

class MainApplication : Application(),
  ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {

        // Runs the old architecture with the Hermes engine.
        private val newArchEnabled: Boolean = false
        private val hermesEnabled: Boolean = true

        override fun getPackages(): List<ReactPackage> {
              // The appended packages come after the autolinked ones, in this order.
              val packages = PackageList(this).packages
              packages.add(VendorReactPackage())
              packages.add(ESimReactPackage())
              packages.add(WebviewPackage())
              packages.add(PnPSDKPackage())
              packages.add(EcomPackage())
              packages.add(RootCheckPackage())
              packages.add(RatSdkPackage())
              packages.add(PreventScreenshotPackage())
              packages.add(PhotoPickerPackage())
              packages.add(ExtensionReactPackage())
              packages.add(OneClickReactPackage())

              return packages
        }

        override fun getJSMainModuleName(): String = "index"

        // Developer support is on only in debug builds.
        override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG
        override val isNewArchEnabled: Boolean
            get() = newArchEnabled
        override val isHermesEnabled: Boolean
            get() = hermesEnabled
      }

  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // Runs before initNativeLogs, the first step here that reaches into the React host.
    SoLoader.init(this, OpenSourceMergedSoMapping)

    initNativeLogs()

  }

  private fun initNativeLogs() {
      val reactInstanceManager = reactNativeHost.getReactInstanceManager()
      var reactContext: ReactContext? = reactInstanceManager.currentReactContext
      if (reactContext == null) {
          // No context exists yet, so logging setup waits for the initialisation callback.
          reactInstanceManager.addReactInstanceEventListener(NativeLogInitializer(reactInstanceManager))
      } else {
          LogModule.initReactContext(reactContext)
          LogModule.log(LogModule.LogLevel.DEBUG, "Native logs")
      }
  }

  class NativeLogInitializer(private val reactInstanceManager: ReactInstanceManager) : ReactInstanceEventListener {

      override fun onReactContextInitialized(reactContext: ReactContext) {
          // Removed before doing its work, so it runs for just one context initialisation and not
          // again for later contexts.
          reactInstanceManager.removeReactInstanceEventListener(this)
          LogModule.initReactContext(reactContext)
          LogModule.log(LogModule.LogLevel.DEBUG, "Native logs")
      }

  }
}
