/*
 * A React Native module that sends log messages to JavaScript as "log" device events, each
 * carrying a numeric level and the message text. Logging goes through static companion functions
 * that share one stored ReactContext. initReactContext must run before any log call, or the
 * lateinit access throws.
 */
package jp.co.valvilio.mobile.ecare.log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "LogModule")
class LogModule constructor(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    val reactContext: ReactApplicationContext = reactContext

    private var dc: String? = ""

    private var clientID: String? = ""

    /**
     * This matches the annotation's name, under which JavaScript looks up the module.
     */
    override fun getName(): String {
        return "LogModule"
    }

    companion object {
        /**
         * One shared context for every static caller, separate from the instance property of the
         * same name.
         */
        lateinit var reactContext: ReactContext

        @JvmStatic
        fun initReactContext(reactContextInst: ReactContext) {
            reactContext = reactContextInst
        }

        // The level is sent as its ordinal, so the order of LogLevel entries matters to the receiver.
        @JvmStatic
        fun log(level: LogLevel, message: String) {
            val payload: WritableMap = Arguments.createMap()
            // For example, WARN goes out as 2 and ERROR as 3.
            payload.putInt("level", level.ordinal)
            payload.putString("message", message)
            // JavaScript listeners subscribe to the "log" event name through the device event
            // emitter.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("log", payload)
        }
    }

    enum class LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR,
    }
}
