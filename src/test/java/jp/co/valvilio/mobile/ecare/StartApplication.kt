package jp.co.valvilio.mobile.ecare

import android.app.Application
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactNativeHost

/**
 * Stands in for MainApplication while that file is out of the build (its packages come from the
 * part issues): it registers the packages that are in the build so far.
 */
class StartApplication : Application(), ReactApplication {
    override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
                add(ESimReactPackage())
                add(WebviewPackage())
                add(RootCheckPackage())
                add(PreventScreenshotPackage())
                add(extension.ExtensionReactPackage())
                add(PnPSDKPackage())
                add(RatSdkPackage())
                add(vendor.VendorReactPackage())
                add(jp.co.valvilio.mobile.ecare.ecommerce.EcomPackage())
                add(jp.co.valvilio.mobile.ecare.photopicker.PhotoPickerPackage())
                add(OneClickReactPackage())
            }

        override fun getUseDeveloperSupport(): Boolean = BuildConfig.DEBUG
    }
}
