/*
 * Shows a web form in a WebView, loading the address passed in the fragment's arguments and
 * showing a progress bar while pages load. It also exposes a JavaScript bridge that lets the page
 * send data back to chat or close the form. The page-load callbacks record the address of the page
 * now shown. Both bridge methods compare that address with the form's before acting. Bridge calls
 * arrive on a WebView background thread, which is why pageUrl is volatile.
 */
package com.ixnotec.chat.components;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import org.json.JSONObject;

import java.util.Iterator;

public class FormFragment extends Fragment {

    public static final String TAG = FormFragment.class.getSimpleName();

    static final String URL = "url";

    private WebView webview;

    private ProgressBar progressBar;

    // The form's own page and the page now shown; the form bridge answers only while they share an origin.
    private String formUrl;
    private volatile String pageUrl;

    /**
     * The bundle must hold the form's address under URL, which onCreateView reads when the view is
     * built.
     */
    public static FormFragment getInstance(Bundle args){
        FormFragment formFragment = new FormFragment();
        formFragment.setArguments(args);
        return formFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_fragment, container, false);

        webview = (WebView) view.findViewById(R.id.webview_form);
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress);
        configureWebView(getArguments().getString(URL));

        return view;
    }
    private void configureWebView(String url)
    {
        // Both start at the form address, so a bridge call made before the first onPageStarted is
        // judged against the form itself.
        formUrl = pageUrl = url;
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setWebViewClient(new WebViewClient(){

            // Counts navigations in flight; the progress bar hides only when the count falls back
            // to zero.
            private int loading = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (--loading == 0) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageUrl = url;
                // The first load comes from loadUrl directly and so raises the count from 0 to 1
                // here. A followed link was already counted in shouldOverrideUrlLoading, so
                // Math.max keeps it from being counted twice.
                loading = Math.max(loading, 1);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                // Every link the page follows is loaded in this same WebView instead of leaving
                // the app.
                loading++;
                webView.loadUrl(url);
                return true;
            }
        });

        webview.addJavascriptInterface( new SurveyJSInterface(), "SDKPushFormInterface");
        webview.loadUrl(url);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Util.popChildFromNuanceFragment(getActivity());
    }

    private boolean onFormPage() {
        // String.valueOf turns a null address into text before parsing. Ports must match exactly,
        // so an address with an explicit 443 differs from one without a port, whose getPort is -1.
        Uri form = Uri.parse(String.valueOf(formUrl)), page = Uri.parse(String.valueOf(pageUrl));
        return String.valueOf(form.getScheme()).equalsIgnoreCase(page.getScheme())
                && String.valueOf(form.getHost()).equalsIgnoreCase(page.getHost()) && form.getPort() == page.getPort();
    }

    private class SurveyJSInterface {

        @JavascriptInterface
        public void sendDataPass(String obj) {

            if (!onFormPage()) {
                return;
            }
            try {

                // Malformed JSON throws here and is only logged, so nothing is sent.
                JSONObject jsonObject = new JSONObject(obj);
                Iterator<String> keys = jsonObject.keys();
                Util.sendDataPassFromWV(keys, jsonObject);
                if(ChatData.isIsVA()){
                    // Runs on the main thread after 250 ms, and only when ChatData.isIsVA() is
                    // true.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NuanMessaging.getInstance().sendInfoText("#datapass");
                        }
                    }, 250);
                }

            } catch (Exception e) {
                NLog.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void closeForm() {

            // getActivity is null once the fragment is detached. Popping the back stack removes
            // the form.
            if (getActivity()!=null && onFormPage()){
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }
}
