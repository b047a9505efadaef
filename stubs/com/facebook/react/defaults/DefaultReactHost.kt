// Stand-in for React Native's com.facebook.react.defaults.DefaultReactHost: a ReactHost over the
// ReactNativeHost's instance manager.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext

object DefaultReactHost {
    private var reactHost: ReactHost? = null

    @JvmStatic
    fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
        reactHost ?: object : ReactHost {
            override fun getCurrentReactContext(): ReactContext? =
                reactNativeHost.reactInstanceManager.currentReactContext
        }.also { reactHost = it }
}
