/*
 * Shows the transcript inside a WebView page, not as native rows, loading a remote transcript URL
 * when NuanMessaging provides one and a bundled asset page otherwise. Messages are kept in
 * messages and sent to the page as addNewItem JavaScript calls: all of them when the page finishes
 * loading, and each new one as it arrives once the view exists. The page calls back through
 * TranscriptInterface to open links through linkClickListener, pop the back stack, or send
 * customer text. onCreateView must run before displayMessage, since it assigns messagesView.
 */
package com.ixnotec.chat.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.Element;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WebTranscriptFragment extends TranscriptFragment {

    public static final String TAG = WebTranscriptFragment.class.getSimpleName();

    private WebView messagesView;

    public WebTranscriptFragment() {
    }

    /**
     * The list goes into the arguments under the key "message".
     */
    public static WebTranscriptFragment newInstance(Messages messages){
        WebTranscriptFragment fragment = new WebTranscriptFragment();
        Bundle args = new Bundle();
        args.putParcelable("message", messages);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled, AddJavascriptInterface")
    private void  configureWebView(String url){
        messagesView.getSettings().setJavaScriptEnabled(true);
        messagesView.getSettings().setDomStorageEnabled(true);
        messagesView.addJavascriptInterface(new TranscriptInterface(), "TranscriptInterface");
        messagesView.setHorizontalScrollBarEnabled(false);
        messagesView.setVerticalScrollBarEnabled(false);
        // Each page load replays the whole stored list, so messages added before the view existed
        // are shown once the page is ready.
        messagesView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                for(Message message: messages.getMessages()){
                    displayMessage(message);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try{
                    // Links containing the deep link prefix open through an intent; if no activity
                    // can handle them the log is written and the link is not loaded in this view.
                    if(url.contains(getResources().getString(AppResources.string.deep_link_prefix))){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    // Other links open in an outside app instead of this view.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }catch (ActivityNotFoundException e){
                    Log.i(TAG, e.getLocalizedMessage());
                }
                return true;
            }
        });
        // The page is loaded only when Util.isSanitizedUrl accepts the URL; otherwise the WebView
        // stays blank.
        if(Util.isSanitizedUrl(url)){
            messagesView.loadUrl(url);
        }
    }

    /**
     * Before the view exists messages are only stored. After that, a trailing system or typing
     * message is overwritten in the list rather than appended to. For example, [customer, typing]
     * plus a new agent message becomes [customer, agent]. The new message is then sent to the
     * page.
     */
    @Override
    public void addNewItem(final Message message) {
        if(onViewCreated) {
            BubbleType lastMessageType = null;
            if(messages.hasMessage()){
                lastMessageType = messages.get(messages.size()-1).getType();
            }
            if(lastMessageType != null &&
                    (lastMessageType == BubbleType.SYSTEM_MESSAGE || lastMessageType == BubbleType.TYPING_MESSAGE)) {
                messages.set(messages.size()-1, message);
            }else {
                messages.addMessage(message);
            }
            displayMessage(message);
        }else{
            messages.addMessage(message);
        }

    }

    /**
     * Runs on the WebView's thread via post. Text "it's" becomes "it~~%%~~s" and the script
     * becomes addNewItem("<properties json>","it~~%%~~s"). JSONObject.quote adds the double quotes
     * and escapes. With null text only the properties argument is passed.
     */
    private void  displayMessage(final Message message){
        messagesView.post(new Runnable() {
            @Override
            public void run() {
                String messageText = message.getMessageText();
                if(messageText != null){
                messageText = messageText.replace("'", "~~%%~~");}
                StringBuilder addItem = new StringBuilder();
                addItem.append("addNewItem(")
                        .append(JSONObject.quote(String.valueOf(getMessagePropertyJsonString(message))));
                if(messageText != null){
                    addItem.append(",").append(JSONObject.quote(messageText));
                }
                addItem.append(")");
                String script = addItem.toString();
                // The script is evaluated only when Util.isValidUrl accepts it as a javascript:
                // URL.
                if (Util.isValidUrl("javascript:" + script)) {
                    messagesView.evaluateJavascript(script, null);
                }
            }
        });
    }


    /**
     * Sends only type value, time stamp, URL and automated flag; the text travels as the separate
     * second argument.
     */
    private String getMessagePropertyJsonString(Message message){
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("type", message.getType().getValue());
            messageJson.put("timeStamp", message.getTimeStamp());
            messageJson.put("url", message.getUrl());
            messageJson.put("isAuto", message.getAuto());
            return messageJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("JavascriptInterface")
    private class TranscriptInterface {
        @JavascriptInterface
        public void openLink (String json){
            NLog.d(json);
            try {
                JSONObject element = new JSONObject(json);
                Element ele = new Element();
                JSONObject attrJson = element.getJSONObject("attributes");
                Iterator<String> keys = attrJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    ele.setAttribute(key,attrJson.getString(key));
                }
                ele.setData(element.getString("data"));
                LinkClickListener listener = WebTranscriptFragment.this.linkClickListener;
                if(listener != null){
                    listener.onNinaLinkMovementMethod(ele);
                }
            }catch (JSONException e){
                NLog.e(e.getMessage());
            }
        }

        @JavascriptInterface
        public void closeForm(){
            if(getActivity() != null){
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

        @JavascriptInterface
        public void sendMessage(String message){
            NLog.d(message);
            NuanMessaging.getInstance().sendCustomerText(message, null, null);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        if (context instanceof Activity){
            try {
                this.linkClickListener = ((NuanceMessagingActivity2) this.getActivity()).getNuanceMessagingFragment();

            } catch (final ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement LinkClickListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflator.inflate(AppResources.layout.fragment_web_messages, container, false);
        messagesView = view.findViewById(AppResources.ViewIds.webview_messages);
        // A null remote URL falls back to the page bundled in the app assets.
        String url = NuanMessaging.getInstance().getTranscriptRemoteUserInterfaceUrl() != null ?
                NuanMessaging.getInstance().getTranscriptRemoteUserInterfaceUrl(): "file:///android_asset/nuance/index.html";
        configureWebView(url);
        // Set after the WebView is configured, so addNewItem only calls displayMessage once
        // messagesView exists.
        onViewCreated = true;
        return view;
    }

}
