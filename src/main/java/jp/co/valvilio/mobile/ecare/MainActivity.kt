package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactActivity

/** The launcher: it hosts the React Native UI whose JS main module is "index". */
class MainActivity : ReactActivity() {

    override fun getMainComponentName(): String = "ecare"
}
