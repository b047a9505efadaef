package com.ixnotec.chat.components;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.ConversationResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.components.messages.RichMediaMessageBuilder;
import com.ixnotec.chat.constants.CustomerActivity;
import com.ixnotec.chat.constants.MessagingErrorState;
import com.ixnotec.chat.link.Link;
import com.ixnotec.chat.link.LinkMovementException;
import com.ixnotec.chat.link.LinkMovementManager;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.Element;
import com.ixnotec.chatui.ArrowSendButton;
import com.ixnotec.chatui.GradientSendButton;
import com.ixnotec.chatui.SimpleSendButton;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.EngageChatEvent;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NuanceMessagingFragment extends NuanceFragment implements TranscriptFragment.EmailDialogListener, FragmentPopedListener,MessagingGuideFragment.LinkClickListener, TranscriptFragment.LinkClickListener, TranscriptFragment.TranscriptScrollListener, TranscriptFragment.NewMessageArrivedListener {

    NuanceMessagingFragmentActionListener actionListener;
    GetMessageAPI getMessageAPI;
    FragmentManager fgmr;
    NuanMessaging nuanMessaging;
    Messages messages;
    private HashMap<String, String> eventDataPass;
    private NuanceProgressDialog progressDialog;
    private RichMediaMessageProcessor richMediaMessageProcessor;
    private Object ninaTranslatorFragment;
    private TranscriptFragment transcriptFragment;
    private WebTranscriptFragment webTranscriptFragment;
    private Button btnNewMessage;
    private TitleUpdateListener titleUpdateListener;
    private int currentNetworkStatus = 2001;
    private SimpleSendButton simpleButton;
    private GradientSendButton gradientButton;
    private ArrowSendButton arrowButton;
    private boolean useFullFooterHeight = false;
    private CustomerMessageListener customerMessageListener;
    private boolean agentLeft = false;
    private boolean reSentDp = false;
    private boolean isConActive = false;

    private KeyboardChangeListener keyboardChangeListener;
    private LinkMovementManager linkMovementManager;

    private Boolean isDvvActive;
    private String custName;
    private boolean showHeader;
    private PostChatSurveyManager postChatSurveyManager;

    private HashMap<String, String> engageParams;
    private HashMap<String, String> agentAttrs;

    boolean pushformdisplayed = false;

    boolean switchFragmentDisplayed= false;
    boolean fileFragmentDisplayed = false;
    private boolean isRestoring = false;
    private int noInternetStatus = -1;
    private boolean isConversationLoading;
    private int start = -1;
    private int currentConversationIndex = -1;
    private boolean didPaused;
    private String networkDis;
    private String networkRecon;

    private ArrayList<ConversationResponse> conversations;
    private ConversationResponse currentConversation;

    public interface TitleUpdateListener {
        void updateTitle(String title);
    }

    public interface NuanceMessagingFragmentActionListener {
        void onFinish();

        void refreshMenu();
    }

    //***** Event listener *****
    @Subscribe
    public void onEvent(EngageChatEvent event) {
        HashMap<String, String> eventData = event.getEventData();
        if (eventData != null) {
            for (Map.Entry<String, String> entry : eventData.entrySet()) {
                engageParams.put(entry.getKey(), entry.getValue());
            }
        }

        if(event.getDatapass() != null) {
            if(eventDataPass == null) {
                eventDataPass = new HashMap<>();
            }

            for (Map.Entry<String, String> entry : event.getDatapass().entrySet()) {
                // Null or empty data-pass values are skipped, so they cannot overwrite a value
                // that was stored earlier.
                if(entry.getValue() != null && !entry.getValue().isEmpty()) {
                    eventDataPass.put(entry.getKey(), entry.getValue());
                }
            }

            if(eventDataPass.get("customerName") != null){
                custName = eventDataPass.get("customerName");
                nuanMessaging.setCustomerName(custName);
            }
        }

        if (event.getAgentAttributes() != null){
            agentAttrs = event.getAgentAttributes();
        }

        Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        fgmr.d1();
        // guideID is removed so that onStart calls setUpEngagement instead of launching the guide
        // framework again.
        engageParams.remove("guideID");
        setOpener(null);
        showListFragment(null, messages);
        setUpEngagement();
    }

    /**
     * Follows the same teardown as the engage event: the guide is dropped and a plain engagement
     * is set up.
     */
    public void onGuideError() {
        fgmr.d1();
        engageParams.remove("guideID");
        setOpener(null);
        showListFragment(null, messages);
        setUpEngagement();
    }

    public void onMinimize() {
        nuanMessaging.sendCustomerActivity(CustomerActivity.MINIMIZED, null, null);
        nuanMessaging.onMinimized();
        finish();
    }

    public void onNetworkConnected() {
        NLog.d("NuanMessaging.getInstance().getEngagementID() "+ NuanMessaging.getInstance().getEngagementID());

        NLog.d("currentNetworkStatus "+ currentNetworkStatus);
        // Action is taken only when the status is 1999. Both success and error restart polling and
        // update the UI, so a failure to send the restored-network notice does not leave message
        // polling stopped.
        if(currentNetworkStatus == 1999) {
            NLog.d("running directly on network reconnect");
           NuanMessaging.getInstance().sendInfoText("NETWORK_RESTORED", new OnSuccessListener<Response>() {
               @Override
               public void onResponse(Response response) {
                   getMessageAPI.restartGetMessages();
                   uiUpdateOnInternetConnect();
               }
           }, new OnErrorListener() {
               @Override
               public void onErrorResponse(Response error) {
                   getMessageAPI.restartGetMessages();
                   uiUpdateOnInternetConnect();
               }
           });
        }
    }

    @Override
    public void onNewMessageArrived() {
        if(transcriptFragment != null && transcriptFragment.isVisible()) {
            btnNewMessage.setVisibility(View.VISIBLE);
        }else{
            btnNewMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNinaLinkMovementMethod(Element element) {
        LinkMovementManager linkMovementManager = getLinkMovementManager();
        try {
            linkMovementManager.executeLink(element);
        } catch (LinkMovementException e) {
            NLog.e(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NLog.d("NuanMessaging.getInstance().isChatInProgress()- "+NuanMessaging.getInstance().isChatInProgress());

        if(keyboardChangeListener != null){
            keyboardChangeListener.removeLayoutChangeListener();
        }
        ChatData.saveLastViewedConversationPosition(currentConversationIndex);
        Util.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
    }

    /**
     * Removes every child transcript and translator fragment in one transaction, and resets the
     * restore and agent state so a later chat starts fresh.
     */
    public void onPoped() {
        FragmentTransaction transaction = fgmr.n();
        if(ninaTranslatorFragment != null) {
            transaction.n((NinaTranslatorFragment) ninaTranslatorFragment);
            ninaTranslatorFragment = null;
        }
        if(transcriptFragment != null) {
            transaction.n(transcriptFragment);
            transcriptFragment = null;
        }
        if(webTranscriptFragment != null) {
            transaction.n(webTranscriptFragment);
            webTranscriptFragment = null;
        }

        isRestoring = false;
        agentLeft = false;
        reSentDp = false;
        didPaused = false;

        transaction.h();
    }

    public void onRestart() {
        NLog.d("NuanMessaging.getInstance().isChatInProgress()- "+NuanMessaging.getInstance().isChatInProgress());
        // A stored agentOutcome with no chat in progress marks a finished engagement. Its
        // parameters are cleared so they are not used again, and engageParams becomes null here.
        if(engageParams != null && engageParams.containsKey("agentOutcome") && !isChatInProgress()){
             engageParams = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(keyboardChangeListener != null) {
            keyboardChangeListener.addLayoutChangeListener();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only one fragment is saved. An open survey takes precedence over the native transcript,
        // and the native transcript takes precedence over the web one.
        if(postChatSurveyManager != null && postChatSurveyManager.isSurveyDisplayed()) {
            postChatSurveyManager.saveSurveyFragment(outState);
        } else if(transcriptFragment != null) {
            fgmr.putFragment(outState, "messageListFrag", transcriptFragment);
        } else if(webTranscriptFragment != null) {
            fgmr.putFragment(outState, WebTranscriptFragment.TAG, webTranscriptFragment);
        }
    }

    @Override
    public void onScrollDown() {
        if(btnNewMessage != null ) {
            btnNewMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollUp(int visibleItemCount, int totalItemCount) {
        NLog.d("on scroll up called");
        // The returned count can be -1 when nothing was loaded, and it is passed to
        // notifyNewItemAdded unchanged. New items are added at position 0 because older messages
        // are prepended.
        int count = loadConversation();
        transcriptFragment.notifyNewItemAdded(0, count);
    }

    @Override
    public void onStart() {
        super.onStart();
        NLog.d("NuanMessaging.getInstance().isChatInProgress()- "+NuanMessaging.getInstance().isChatInProgress());
        pushformdisplayed = false;
        switchFragmentDisplayed = false;

        // Without a network, only noInternetStatus is recorded. It is 110 for a new chat and 109
        // when a chat is in progress, and no engagement is started or restored.
        if(isNetworkAvailable()){
            noInternetStatus = -1;
            // Any chat already in progress, or an open file fragment, leads to a restore instead
            // of a new engagement.
            if(!nuanMessaging.isChatInProgress() && !fileFragmentDisplayed){
                if(engageParams != null && engageParams.get("guideID") != null){
                    launchGuideFramework();
                }else {
                    setUpEngagement();
                }
            }else {
                restoreEngagement();
            }

        }  else {
            NLog.d("noInternetStatus = START_CHAT_ON_NO_INTERNET;");
            noInternetStatus = 110;
            if(nuanMessaging.isChatInProgress()) {
                NLog.d("noInternetStatus = START_CHAT_ON_NO_INTERNET;");
                noInternetStatus = 109;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        NLog.d("");

        hideSpinner();
        Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());

        NLog.d("NuanMessaging.getInstance().isChatInProgress()- " + NuanMessaging.getInstance().isChatInProgress());
        // Polling keeps running across a stop only while isDvvActive is true. isDvvActive is a
        // Boolean, so it must be set before onStop, or unboxing it fails.
        if(!isDvvActive){
            getMessageAPI.cancelGetMessages();
        }

        didPaused = true;
    }

    /**
     * Installs a one-shot listener. After the first poll response that arrives while the status is
     * 2000, the UI is updated for reconnection and the listener is removed, so this happens only
     * once.
     */
    public void pollMessage() {
        getMessageAPI.setPoolingRequestListener(new GetMessageAPI.PoolingRequestListener() {
            @Override
            public void pollResponse() {
                NLog.d("");
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentNetworkStatus == 2000) {
                            uiUpdateOnInternetConnect();
                            getMessageAPI.setPoolingRequestListener(null);
                        }
                    }
                });
            }
        });
        getMessageAPI.restartGetMessages();
    }

    public void setNuanceMessagingFragmentActionListener(NuanceMessagingFragmentActionListener actionListener) {
        this.actionListener = actionListener;

        if (postChatSurveyManager != null) {
            postChatSurveyManager.setNuanceMessagingFragmentActionListener(actionListener);
        }
    }

    public void setTitleUpdateListener(TitleUpdateListener titleUpdateListener) {
        this.titleUpdateListener = titleUpdateListener;

    }

    public void showAuthorisingSystemMessage() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (transcriptFragment != null) {
                    addSystemMessage(getStringResource("authorising_message", R.string.authorising_message), -1);
                }
            }
        });
    }
    public void showNetworkDisconnected() {
        // Only statuses 2001 and 2000 trigger the disconnect handling, so a repeated call in any
        // other status adds no duplicate system message.
        if (currentNetworkStatus == 2001 || currentNetworkStatus == 2000) {
            killGhostThread();
            if (transcriptFragment != null) {
                addSystemMessage(networkDis, R.drawable.ic_action_no_network);
            }
            getMessageAPI.cancelGetMessages();
            disableBottomContainer(MessagingErrorState.NETOWRK_ERROR);

            if(ninaTranslatorFragment != null) {
                ((NinaTranslatorFragment) ninaTranslatorFragment).disable(true);
            }
        }
    }

    public void showNetworkReconnected() {
        NLog.d("");
        if (transcriptFragment != null) {
            addSystemMessage(networkRecon, R.drawable.ic_action_network_reconnect);
        }
        enableBottomContainer();
    }

    public void showReestablishingEngagementSystemMessage() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (transcriptFragment != null) {
                    addSystemMessage(getStringResource("reestablishing_engagement", R.string.reestablishing_engagement), -1);
                }
            }
        });
    }

    public void uiUpdateOnInternetConnect() {
        NLog.d("");
        showNetworkReconnected();
        showSendContainer();
        if(ninaTranslatorFragment != null) {
            NLog.d(" ninaTranslatorFragment.disable(false)");
            ((NinaTranslatorFragment)ninaTranslatorFragment).disable(false);
        }
        processEngagementOnInternet();
    }

    /**
     * Pages backwards through the stored conversations, newest message first. It returns the
     * number of messages rendered, or -1 if nothing was loaded. A load already in progress also
     * gives -1, so overlapping scroll callbacks cannot render the same slice twice.
     */
    private int loadConversation(int itemPerPage) {
        int count = -1;
        if(isConversationLoading){
            return count;
        }

        // A start of -1 means the previous conversation is used up. The next older one is taken
        // from currentConversationIndex, and that index is then stepped down, so conversations are
        // consumed from the end of the list toward index 0.
        if(start == -1){
            if(hasReadAllPreviousConversations()){
                return count;
            }
             NLog.d( " loading new data: "+ currentConversationIndex);
            currentConversation = conversations.get(currentConversationIndex);
            setOpenerType(currentConversation);
            isConActive = currentConversation.getActive();
            currentConversationIndex = currentConversationIndex - 1;
            // Paging begins at the last message and walks toward index 0.
            start = currentConversation.getMessages().size() - 1;
        }

        NLog.d( "loading...");
        // Worked example: with 25 messages and 10 per page, start is 24. The first page renders
        // indices 24..15, giving a count of 10, and start becomes 14. The next page renders 14..5.
        // After that, 4 - 10 is at or below 0, so end is set to -1 and indices 4..0 are rendered,
        // a count of 5.
        int end = start - itemPerPage;

        // An end of -1 makes the loop run down to index 0. If end reaches exactly 0, it is also
        // set to -1, so message 0 is rendered in the same page instead of being left for a page of
        // one.
        if(end <= 0 || start == end){
            end = -1;
        }

        count = start - end;
        NLog.d( "loading... start: "+ start +"end: "+ end +"count: " + count);
        isConversationLoading = true;
        // The transcript is told a bulk load is running while the older messages are inserted.
        transcriptFragment.isNowLoading(true);
        Message newMessage = null;
        for(int i = start; i > end ; i--){
            GetMessageResponse message = (GetMessageResponse)currentConversation.getMessages().get(i);
            Message checkMessage = renderConversation(message);
            if(checkMessage != null){
                newMessage = checkMessage;
            }
        }
        transcriptFragment.isNowLoading(false);
        isConversationLoading = false;
        // Once end is -1, the next call moves on to the previous conversation.
        start = end;

        // This runs only after a conversation's final page has been rendered. newMessage then
        // holds the last non-null result of rendering from the highest index down, which is the
        // oldest rendered message, and it is marked as the header.
        if(end == -1 && newMessage != null && showHeader){
            newMessage.setHeaderType();
        }
        return count;
    }

    private void sendSystemMessageToAgent(String msg, OnSuccessListener<Response> successListener, OnErrorListener errorListener){
        NuanMessaging.getInstance().sendSystemMessage(msg, successListener, errorListener);
    }

    private void showSpinner(String msg) {
        showSpinner(msg, getResources().getBoolean(R.bool.cancelLoaderOnRestore));
    }

    /**
     * This overload ignores displayInList and isFeedBack. It passes isRestoring() in place of
     * displayInList and a null response.
     */
    private boolean displayDataMessage(Message systemMessage, String dataPass, Boolean displayInList, boolean isFeedBack, Boolean displayUnSupported, Boolean isSystem) {
        return displayDataMessage(systemMessage, dataPass, isRestoring(), null, displayUnSupported, isSystem);
    }

    /**
     * Nothing is shown unless showSpinnerInRestore is set. A dialog that already exists is reused,
     * and its first message is kept.
     */
    private void showSpinner(String msg, boolean cancelOnTouchOutSide) {
        if(getResources().getBoolean(R.bool.showSpinnerInRestore)) {
            if (progressDialog == null) {
                progressDialog = new NuanceProgressDialog(getContext(), msg);
            }
            // Cancelability is only ever turned off here and never turned back on for the reused
            // dialog.
            if (!cancelOnTouchOutSide) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    /**
     * Routes one message through the rich media processor and shows the result according to the
     * builder state. It returns false only for a state other than the three listed. DISPLAY_NONE
     * still returns true.
     */
    private boolean displayDataMessage(Message message, String dataPassString, Boolean displayInList, GetMessageResponse response, Boolean displayUnSupported, Boolean isSystemMessage) {
        RichMediaMessageBuilder builder = new RichMediaMessageBuilder(message, response, displayInList,displayUnSupported);
        if(richMediaMessageProcessor == null){
            richMediaMessageProcessor = new RichMediaMessageProcessor(getContext());
        }
        richMediaMessageProcessor.process(builder, richMediaMessageListener);
        switch (builder.getState()) {
            case "DISPLAY_RICH_MEDIA":
                // For a system message while restoring, the content is queued through
                // addAsyncToView instead of being shown directly.
                if(isSystemMessage && isRestoring()) {
                    addAsyncToView(builder.getRichMediaMessage());
                } else {
                    displayMessage(builder.getRichMediaMessage());
                }
                return true;
            case "DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA":
                // While restoring, the rich media part is queued before the text. When displayed
                // live, the text comes first.
                if(isSystemMessage && isRestoring() ) {
                    addAsyncToView(builder.getRichMediaMessage());
                    addAsyncToView(builder.getMessage());
                }
                else {
                    displayMessage(builder.getMessage());
                    displayMessage(builder.getRichMediaMessage());
                }
                return true;
            case "DISPLAY_NONE":
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onAgentLinkMovementMethod(Element element) {
        onNinaLinkMovementMethod(element);
    }

    private void renderButtonToFullHeight() {
        simpleButton = (SimpleSendButton) getView().findViewById(R.id.messaging_simpleButton);
        simpleButton.setOnCustomerMessage(customerMessageListener);
        useFullFooterHeight = getResources().getBoolean(R.bool.useFooterHeight);
        boolean useGradientButton = getResources().getBoolean(R.bool.useGradientButton);
        Button button = simpleButton;
        if (useGradientButton) {
            simpleButton.setVisibility(View.GONE);
            gradientButton = (GradientSendButton) getView().findViewById(R.id.messaging_gradientButton);
            gradientButton.setVisibility(View.VISIBLE);
            button = gradientButton;
            gradientButton.setOnCustomerMessage(customerMessageListener);
        }else if(getResources().getBoolean(R.bool.useArrowButton)) {
            simpleButton.setVisibility(View.GONE);
            arrowButton = (ArrowSendButton) getView().findViewById(R.id.messaging_arrowButton);
            arrowButton.setVisibility(View.VISIBLE);
            arrowButton.setOnCustomerMessage(customerMessageListener);
        }
        // Full footer height applies only when no arrow button was set up. The resize goes to the
        // simple or gradient button.
        if (useFullFooterHeight && arrowButton == null) {
            ViewGroup.LayoutParams layoutParam = button.getLayoutParams();
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            button.setLayoutParams(layoutParam);
        }
    }

    @Subscribe
    public void onEvent(CustomActionEvent event) {
        if(event.getCustomObjectName().equals("sendMessage")){
           final String display = event.getDisplayMessage();
           // Display text starting with #EmptyAnswer is not shown as a customer message. In that
           // case, a non-empty receipt is rendered as a data message instead.
           if(display != null && !display.isEmpty() && !display.startsWith("#EmptyAnswer")){
               addCustomerMessage(display);
           }else{
               if(event.getParsedValues().containsKey("receipt")) { // checking for receipt
                   try {
                       JSONObject receipt = new JSONObject((String) event.getParsedValues().get("receipt"));
                       if (receipt.length() != 0) {
                           if (event.getParsedValues().containsKey("constants")) {
                               // When constants are present, they are merged into the receipt and
                               // the merged JSON is written back to the parsed values, so the
                               // later send includes it.
                               receipt.put("constants", new JSONArray((String) event.getParsedValues().get("constants")));
                               event.getParsedValues().put("receipt", receipt.toString());
                           }
                           Message temp = buildCustomerMessage(event.getDisplayMessage());
                           displayDataMessage(temp, receipt.toString(), true, false, true, false);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }

            // The text is sent 100 ms later on a Handler created on this thread. The raw display
            // text is sent even when it was not shown.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NuanMessaging.getInstance().sendCustomerText(display, event.getParsedValues() != null ? new JSONObject(event.getParsedValues()).toString() : null);
                }
            }, 100);
        } else if(event.getCustomObjectName().equals("deepLink")) {
            if(event.getCustomValues().containsKey("href")) {
                String linkUrl =  (String) event.getCustomValues().get("href");
                // HTTP links are opened through the link manager. Any other scheme is broadcast to
                // the click listener.
                if(Link.isHttpScheme(linkUrl)) {
                    LinkMovementManager linkMovementManager = getLinkMovementManager();
                    try {
                        linkMovementManager.openUrl(linkUrl);
                    } catch (LinkMovementException e) {
                        NLog.e(e.getMessage());
                    }
                }else {
                    NuanMessaging.getInstance().broadcastNinaClickListener(linkUrl);
                }
            }
        }
        // Runs for every custom action, including names other than sendMessage or deepLink.
        enableBottomContainer();
    }

    private boolean isEmptyDataPassInRestoringAndInAsync(Map dataPass, boolean isRestored, boolean isAsync) {
        // This is true only when all three conditions hold: there is no data pass, and the message
        // is both restored and async.
        return dataPass == null && isRestored && isAsync;
    }
}
