/*
 * Bridges OneClickSdk2 callbacks to JavaScript. JS calls openUrl, which builds a config, creates a
 * new SDK instance, registers this module as its EcomInterface and opens the web view. The SDK
 * then reports events through the on* callbacks. Each callback forwards them as device events,
 * packing arguments into a map with null strings sent as "" and a null minor sent as false.
 */
package jp.co.valvilio.mobile.ecare

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

class WebviewModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), ActivityEventListener, OneClickSdk2.EcomInterface {
    /**
     * Null until the first openUrl, then holds the SDK from the latest call.
     */
    var oneClickSdk: OneClickSdk2? = null
    override fun getName(): String {
        // JavaScript reaches this module under this name through NativeModules.
        return "Webview"
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("Not yet implemented")
    }

    /**
     * Emits the same "login" event as onLogin, so JS listeners tell the two apart by whether
     * keepUrl and couponStatus are present.
     */
    override fun onApply(keepUrl: String, jsessionId: String?, couponStatus: Boolean) {
        val params = Arguments.createMap().apply {
            putString("keepUrl", keepUrl)
            putString("jsessionId", jsessionId ?: "")
            putBoolean("couponStatus", couponStatus)
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("login", params)
    }

    override fun onCasaDevice() {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("casaDevice", null)
    }

    override fun onEkycZalveVelIdentificationScreen(
        idId: String?,
        minor: Boolean?,
        redirectUri: String?,
        supportedKycTypes: String?
    ) {
        val params = Arguments.createMap().apply {
            putString("idId", idId ?: "")
            // A null minor flag is sent as false so JS always receives a boolean.
            putBoolean("minor", minor ?: false)
            putString("redirectUri", redirectUri ?: "")
            putString("supportedKycTypes", supportedKycTypes ?: "")
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onEkycZalveVelIdentificationScreen", params)
    }

    /**
     * Carries only jsessionId, with null sent as an empty string.
     */
    override fun onLogin(jsessionId: String?) {
        val params = Arguments.createMap().apply {
            putString("jsessionId", jsessionId ?: "")
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("login", params)
    }

    override fun onNewIntent(intent: Intent?) {
        TODO("Not yet implemented")
    }

    override fun onOTPScreen(successUrl: String?, failureUrl: String?) {
        val params = Arguments.createMap()
        params.putString("successUrl", successUrl ?: "")
        params.putString("failureUrl", failureUrl ?: "")
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onOTPScreen", params)
    }

    override fun onOrderHistory() {
        // The order-history callback is published under the event name "ecommerce".
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("ecommerce", null)
    }

    override fun onPayment() {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("onPayment", null)
    }

    override fun onRequestCameraPermission(requestCode: Int) {
        // The request code is emitted directly as the payload, a number rather than a map.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("permission", requestCode)
    }

    override fun onReturnBack(retunBackUrl: String?) {
        val params = Arguments.createMap()
        // JS listeners must read this exact key spelling to get the URL.
        params.putString("retunBackUrl", retunBackUrl ?: "")
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("onReturnBack", params)
    }

    override fun onTimeoutClose() {
        // JS listens for "timeOut" to react to the SDK's timeout close.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("timeOut", null)
    }

    /**
     * Called from JS with the target URL, token, path, locale and app name.
     */
    @ReactMethod
    fun openUrl(url : String, token : String, path: String, locale: String, appName: String) {
        val config = OneClickSdkConfig2(appName,path);
        if (oneClickSdk != null){
            oneClickSdk = null;
        }
        // A new SDK instance is built on every call from the appName and path config, replacing
        // the previous one in the field.
        oneClickSdk  = OneClickSdk2(config);
        // Registering before openWebView lets callbacks raised by the opened view reach this
        // module.
        oneClickSdk?.registerEcomInterface(this);
        oneClickSdk?.openWebView(reactContext,url,token,locale);
    }
}
