package jp.co.valvilio.mobile.ecare

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class UrlOverrideClient(
	private val activity: WebViewActivity
) : WebViewClient() {
	/**
	 * Every navigation in this WebView goes to an external app through ACTION_VIEW. Returning true
	 * stops the WebView from loading it itself.
	 */
	override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
		// Open the URL in the default web browser
		activity.startActivity(
			Intent(
				Intent.ACTION_VIEW,
				Uri.parse(request?.url.toString())
			)
		);
		return true // Indicate that the URL loading was handled
	}
}
