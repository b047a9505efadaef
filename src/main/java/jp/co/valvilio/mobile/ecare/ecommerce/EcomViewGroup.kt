package jp.co.valvilio.mobile.ecare.ecommerce

import android.widget.FrameLayout

import com.facebook.react.uimanager.ThemedReactContext

/**
 * Class that extends FrameLayout to hold the EcomWebView.
 * @param context
 * @param webView
 */
class EcomViewGroup constructor(context: ThemedReactContext, webView: EcomWebView): FrameLayout(context) {

    /** Initialisation of our custom WebView class instance. */
    val webView: EcomWebView

    /* Adds the web view as the only child, without padding. */
    init {
        // Zero padding lets the web view fill the container.
        setPadding(0,0,0,0)
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        addView(webView)
        // The view just added is the only child, so child 0 is that web view.
        this.webView = getChildAt(0) as EcomWebView
    }
    companion object
}
