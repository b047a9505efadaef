/*
 * Exposes a React Native native module that connects JS to OneClickSdk2 and sends SDK callbacks
 * back to JS as events. JS calls initOneClickSDK to build a config and a fresh OneClickSdk2, which
 * registers this module as the EcomInterface that native code can later reach through
 * OneClickSdk2's companion. Each callback wraps its arguments in a WritableMap and emits a named
 * event through RCTDeviceEventEmitter on the stored reactContext. Nullable strings become empty
 * strings, and a null Boolean becomes false. Callbacks depend on reactContext, which only the
 * ReactApplicationContext constructor sets.
 */
package jp.co.valvilio.mobile.ecare.ecommerce

import android.webkit.CookieManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

import jp.co.valvilio.mobile.ecare.OneClickSdk2
import jp.co.valvilio.mobile.ecare.OneClickSdkConfig2

/**
 * Module class that implement EcomInterface and uses OneClickSdk2 class to create an instance of OneClickSdk2.
 */
@ReactModule(name = "EcomModule")
class EcomModule(): ReactContextBaseJavaModule(), OneClickSdk2.EcomInterface {

    /** Initialized class constructor variable called reactContext that will represent React application context */
    lateinit var reactContext: ReactApplicationContext

    /**
     * Stays null until the first initOneClickSDK call, and each later call replaces it.
     */
    var oneClickSdk: OneClickSdk2? = null

    /**
     * Stores the react context and creates the FileChooserListener.
     * @param reactContext
     */
    constructor(reactContext: ReactApplicationContext) : this() {
        // Every emit below goes through this context, so it must be set before any callback fires.
        this.reactContext = reactContext
        // Creating the listener adds it as an activity event listener on this context, so file
        // chooser results reach it.
        ecomModuleImpl = FileChooserListener(reactContext)
    }

    /** variable to access FileChooserListener methods */
    lateinit var ecomModuleImpl: FileChooserListener

    /**
     * Overriding getName function of ReactContextBaseJavaModule(need to overrides this) which returns the name of the native
     *  module.
     */
    override fun getName(): String {
        // JS looks the module up by this name, which matches the @ReactModule annotation.
        return "EcomModule"
    }

    @ReactMethod
    fun initOneClickSDK(path: String, appName: String) {
        // The config takes appName first, so the order here is the reverse of this method's
        // parameters.
        val oneClickSdkConfig2 = OneClickSdkConfig2(appName, path)
        if (oneClickSdk != null) {
            oneClickSdk = null
        }
        oneClickSdk = OneClickSdk2(oneClickSdkConfig2)
        // Registration stores this module on the instance and also in OneClickSdk2's shared
        // companion field, so the most recently initialised module receives every callback.
        oneClickSdk?.registerEcomInterface(this)
    }

    @ReactMethod
    fun clearWebViewCookies() {
        // The null callback means completion is not reported; flush then writes the cookie store
        // to persistent storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    override fun onRequestCameraPermission(requestCode: Int) {
        // The raw request code is the event payload, not a map.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("permission", requestCode)
    }

    /**
     * The interface calls this argument orderId, but it is emitted under the jsessionId key.
     */
    override fun onLogin(jsessionId: String?) {
        val params: WritableMap = Arguments.createMap()
        params.putString("jsessionId", jsessionId ?: "")
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("login", params)
    }

    override fun onEkycZalveVelIdentificationScreen(
        idId: String?,
        minor: Boolean?,
        redirectUri: String?,
        supportedKycTypes: String?
    ) {
        val params: WritableMap = Arguments.createMap()
        params.putString("idId", idId ?: "")
        // For example, a null minor is emitted as minor false, so JS always receives a Boolean.
        if (minor != null) {
            params.putBoolean("minor", minor)
        }  else {
            params.putBoolean("minor", false)
        }
        params.putString("redirectUri", redirectUri ?: "")
        params.putString("supportedKycTypes", supportedKycTypes ?: "")
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onEkycZalveVelIdentificationScreen", params)
    }

    override fun onCasaDevice() {
        // The payload is null, so the JS listener gets no data with this event.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onCasaDevice", null)
    }

    override fun onOTPScreen(successUrl: String?, failureUrl: String?) {
        val params: WritableMap = Arguments.createMap()
        params.putString("successUrl", successUrl ?: "")
        params.putString("failureUrl", failureUrl ?: "")
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onOTPScreen", params)
    }

    override fun onPayment() {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onPayment", null)
    }

    /**
     * The event name is ecommerce rather than the callback's name.
     */
    override fun onOrderHistory() {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("ecommerce", null)
    }

    /**
     * JS must listen for timeOut to see this callback.
     */
    override fun onTimeoutClose() {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("timeOut", null)
    }

    override fun onReturnBack(retunBackUrl: String?) {
        val params: WritableMap = Arguments.createMap()
        // The key keeps the parameter's spelling retunBackUrl.
        params.putString("retunBackUrl", retunBackUrl ?: "")
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("onReturnBack", params)
    }

    /**
     * keepUrl is non-null, so it is stored as given without an empty-string fallback.
     */
    override fun onApply(keepUrl: String, jsessionId: String?, couponStatus: Boolean) {
        val params: WritableMap = Arguments.createMap()
        params.putString("keepUrl", keepUrl)
        params.putString("jsessionId", jsessionId ?: "")
        params.putBoolean("couponStatus", couponStatus)
        // The event name is login, the same one onLogin uses, but this payload adds keepUrl and
        // couponStatus.
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("login", params)
    }
}
