package jp.co.valvilio.mobile.ecare

import android.content.Context
import android.content.Intent
import android.os.Bundle

/*
This Kotlin file 'OneClickSdk2.kt' works as middle interface between OneClickSdkConfig2 and
react native EcomModule.kt file. It stores the 'EcomInterface' instance 'myInterface' registered by
EcomModule.kt in 'ecomInterface' and in the companion object, from where it can be read to call the
overridden functions and let our native android code emit events to react native.

- Companion object

- EcomInterface interface some event emmiter to react native.
*/
class OneClickSdk2(private val oneClickSdkConfig: OneClickSdkConfig2) {
    //Initialisation of a EcomModule.kt 'ecomInterface' variable object.
    lateinit var ecomInterface: EcomInterface

    /**
     * Stores the interface both on this instance and in the companion, so the companion copy is
     * replaced by whichever instance registered last.
     */
    fun registerEcomInterface(myInterface: EcomInterface){
        this.ecomInterface = myInterface
        updateEcomInterface(ecomInterface)
    }

    companion object{
        /**
         * Shared across all instances; reading it through getInstance before any registration
         * throws UninitializedPropertyAccessException.
         */
        lateinit var ecommerceObj : EcomInterface
        fun getEcomInterface(): EcomInterface {
            //providing method to allow read access to the stored interface.
            return ecommerceObj
        }

        //providing method to write external data in the stored interface.
        fun updateEcomInterface(ecomObj: EcomInterface){
            ecommerceObj = ecomObj
        }
    }

    //Some event emmiter to react native.
    interface EcomInterface{
       fun onOrderHistory()
       fun onLogin(orderId: String?)
        fun onEkycZalveVelIdentificationScreen(idId: String?, minor: Boolean?, redirectUri: String?, supportedKycTypes: String?)
        fun onReturnBack(retunBackUrl: String?)
       fun onCasaDevice()
       fun onApply(keepUrl: String, jsessionId: String?, couponStatus: Boolean)
       fun onPayment()
       fun onTimeoutClose()
       fun onOTPScreen(successUrl: String?, failureUrl: String?)
        fun onRequestCameraPermission(requestCode: Int)
    }

    //function of this file to enables us to create web-view of an ecommerce page of user's environment.
    fun openWebView(context: Context, universalUrl: String, raeToken: String?, locale: String?) {
        // Create an intent to transition to the new activity
        val bundle = Bundle()
        // FLAG_ACTIVITY_NEW_TASK is added below because the given context need not be an Activity.
        val intent = Intent(context, WebViewActivity::class.java)

        val appName = this.oneClickSdkConfig.appName
        val path = this.oneClickSdkConfig.path

        // An empty universal URL leaves "portalUrl" out of the bundle entirely rather than passing
        // an empty string.
        if(universalUrl!=""){
            bundle.putString("portalUrl", universalUrl)
        }

        // Null or empty optional values are skipped, so the activity sees a missing key instead of
        // an empty one.
        if(appName!=null&&appName!=""){
            bundle.putString("Application", appName)
        }

        if(raeToken!=null&&raeToken!=""){
            bundle.putString("Rae Token", raeToken)
        }

        if(locale!=null&&locale!=""){
            bundle.putString("Locale", locale)
        }

        if(path!=null&&path!=""){
            // Reads path from the config again; it is the same value checked above.
            bundle.putString("Path", this.oneClickSdkConfig.path)
        }

        // Add the bundle to the intent
        intent.putExtras(bundle)
        // Add the flag to start the activity in a new task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Start the new activity
        context.startActivity(intent)
    }
}
