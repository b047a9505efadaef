package com.valvilio.ecaresdk.ui.main.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.valvilio.ecaresdk.constant.EcareConstant
import com.valvilio.ecaresdk.databinding.ActivityPostchatSurveyBinding

/**
 * Shows the post-chat survey page (the configured survey URL) for the engagement that just closed.
 */
internal class PostChatSurveyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityPostchatSurveyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val surveyUrl = intent.getStringExtra(EcareConstant.SURVEY_URL)
        // With no survey URL there is nothing to show, so the screen closes at once.
        if (surveyUrl.isNullOrBlank()) {
            finish()
            return
        }
        // Adds the three IDs as query parameters, e.g. ?customerID=c1&engagementID=e2&agentID=a3.
        val url = Uri.parse(surveyUrl).buildUpon()
            .appendQueryParameter("customerID", intent.getStringExtra(EcareConstant.CUSTOMER_ID))
            .appendQueryParameter("engagementID", intent.getStringExtra(EcareConstant.ENGAGEMENT_ID))
            .appendQueryParameter("agentID", intent.getStringExtra("agentID"))
            .build()
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Hides the spinner once a page finishes; nothing shows it again.
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webview.loadUrl(url.toString())
    }
}
