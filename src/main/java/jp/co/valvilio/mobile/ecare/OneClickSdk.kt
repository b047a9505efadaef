/*
 * Launches WebViewActivity with extras built from the config and the call arguments, and holds the
 * callback interface that the web flow reports to. registerOrderEventLisntener stores the listener
 * both on the instance and in the companion. The most recent registration from any instance
 * therefore wins. Reading ecomObject before any registration throws, because its backing lateinit
 * field is still unset.
 */
package jp.co.valvilio.mobile.ecare

import android.content.Context
import android.content.Intent
import android.os.Bundle

class OneClickSdk(private val oneClickSdkConfig: OneClickSdkConfig) {

    interface MyInterface {
        fun onApply(keepUrl: String, jsessionId: String, couponStatus: Boolean)
        fun onOrderHistory()
        fun onTimeoutClose()
        fun onLogin(jsessionId: String)
        fun onRequestCameraPermission(requestCode: Int)
    }

    companion object {
        /**
         * Shared by every OneClickSdk instance.
         */
        lateinit var ecommerceObj: MyInterface
        var ecomObject: MyInterface
            get() = ecommerceObj
            set(ecomObj) {
                ecommerceObj = ecomObj
            }
    }

    lateinit var ecomInterface: MyInterface

    fun registerOrderEventLisntener(myInterface: MyInterface) {
        ecomInterface = myInterface
        ecomObject = ecomInterface
    }

    fun startWebViewOneClick(
        context: Context,
        universalUrl: String,
        token: String?,
        locale: String?
    ) {
        val bundle = Bundle()
        val intent = Intent(context, WebViewActivity::class.java)
        val sourceApplication = oneClickSdkConfig.sourceApplication
        val path = oneClickSdkConfig.path
        // Each extra is added only when non-empty, so a blank value leaves its key absent. For
        // example, locale "" omits Locale.
        if (universalUrl != "") {
            bundle.putString("portalUrl", universalUrl)
        }
        if (sourceApplication != null && sourceApplication != "") {
            bundle.putString("Application", sourceApplication)
        }
        if (token != null && token != "") {
            bundle.putString("Rae Token", token)
        }
        if (locale != null && locale != "") {
            bundle.putString("Locale", locale)
        }
        if (path != null && path != "") {
            bundle.putString("Path", oneClickSdkConfig.path)
        }
        intent.putExtras(bundle)
        // Needed when context is not an Activity, such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
