/*
 * A WebView created from a React Native themed context that holds a scroll dispatch helper, which
 * must be assigned before it is first read.
 */
package jp.co.valvilio.mobile.ecare.ecommerce

import android.webkit.WebView
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.scroll.OnScrollDispatchHelper

class EcomWebView(context: ThemedReactContext) : WebView(context) {

    /**
     * Being lateinit, reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mOnScrollDispatchHelper: OnScrollDispatchHelper
    private val reactContext: ThemedReactContext = context
}
