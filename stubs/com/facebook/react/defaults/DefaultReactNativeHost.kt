// Stand-in for React Native's com.facebook.react.defaults.DefaultReactNativeHost. The architecture flags
// are kept as the app sets them; the stand-in runs one bridge-style instance either way.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost protected constructor(application: Application) :
    ReactNativeHost(application) {
    protected open val isNewArchEnabled: Boolean
        get() = false
    protected open val isHermesEnabled: Boolean?
        get() = true
}
