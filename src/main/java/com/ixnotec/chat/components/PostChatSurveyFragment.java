package com.ixnotec.chat.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The post-chat survey: the survey page (argument "url") in a web view over the transcript.
 */
public class PostChatSurveyFragment extends NuanceFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of opening a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        Bundle args = getArguments();
        // Without a "url" argument the view stays blank.
        if (args != null && args.getSerializable("url") != null) {
            webView.loadUrl(String.valueOf(args.getSerializable("url")));
        }
        return webView;
    }

    /**
     * Tells the survey page that the customer is closing it, as the chat's host page is told.
     */
    public void closeCILayer() {
        // Before onCreateView there is no view and the call does nothing; the script's result is
        // ignored.
        if (webView != null) {
            webView.evaluateJavascript("window.top.inqFrame.Inq.FlashPeer.closeChat();", null);
        }
    }
}
