/*
 * Turns each matching broadcast into a LoginStatusChangedNotification event for JavaScript.
 * isLogged is read from LoginManager when the broadcast arrives, not taken from the intent, and
 * easyId and token are always sent as empty strings.
 */
package jp.co.valvilio.mobile.ecare

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import loginsdk.LoginManager

class LogStateReceiver(private val loginModule: MobileLoginSdkModule) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val params: WritableMap = Arguments.createMap()
        params.putBoolean("isLogged", LoginManager.getInstance().isLoggedIn())
        params.putString("easyId", "")
        params.putString("token", "")
        loginModule.reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("LoginStatusChangedNotification", params)
    }
}
