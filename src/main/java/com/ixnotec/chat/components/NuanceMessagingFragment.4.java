package com.ixnotec.chat.components;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.AsyncTranscriptAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.ConversationResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.ArrowSendButton;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.GradientSendButton;
import com.ixnotec.chatui.SimpleSendButton;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.GuideInfo;
import com.ixnotec.richengine.store.WidgetData;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class NuanceMessagingFragment extends NuanceFragment implements TranscriptFragment.EmailDialogListener,
                                                                       FragmentPopedListener,
                                                                       MessagingGuideFragment.LinkClickListener,
                                                                       TranscriptFragment.LinkClickListener,
                                                                       TranscriptFragment.TranscriptScrollListener,
                                                                       TranscriptFragment.NewMessageArrivedListener {

    private CustomerTextInput chatMessageInput;
    private ArrayList<ConversationResponse> conversations;
    private SimpleSendButton simpleButton;
    private GradientSendButton gradientButton;
    private ArrowSendButton arrowButton;
    private FormFragment formFragment;
    private int customerMsgCount;
    private int agentMsgCount;
    private boolean useFullFooterHeight = false;
    private Handler refConvHandler;
    private boolean showHeader;
    private Message autoHideMsg = null;
    private boolean isDisclaimerTextVisible;
    private String openerText;
    private boolean readAllMsg = false;
    private boolean isASRInputUsed = false;
    private GetMessageListener getMessageListener;
    private CustomerMessageListener customerMessageListener;
    private MonitorNetwork monitorNetwork;
    private boolean isConnectivityRecReg;
    private String custName;
    private HashMap<String, String> engageParams;
    private boolean isAsyncChat;
    private ConversationResponse currentConversation;
    private Object ninaTranslatorFragment;
    private EditText txtChat;
    private String typingMsg;
    private String stoppedTypingMsg;
    private boolean isConActive = false;
    boolean showStoppedTyping;
    FragmentManager fgmr;
    Messages messages;
    NuanMessaging nuanMessaging;
    private TranscriptFragment transcriptFragment;

    private boolean ttsOnlyOnASR = false;
    private boolean ignoreTTS = false;
    private int noInternetStatus = -1;
    private int defInput = -1;
    private int currentConversationIndex = -1;
    private String siteID;
    private String buID;
    private int lastConMsgCount = 0;
    int i = 0;

    private void openFormFragment(String url) {
        Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());

        formFragment = (FormFragment) fgmr.findFragmentByTag(FormFragment.TAG);
        Bundle mArgs = new Bundle();
        mArgs.putString("url", url);

        if (formFragment == null) {
            formFragment = FormFragment.getInstance(mArgs);
        } else {
            formFragment.setArguments(mArgs);
        }
        // The fragment is reused by tag with new arguments. It is added again only when it is not
        // already visible.
        if (!formFragment.isVisible()) {
            FragmentTransaction transaction = fgmr.beginTransaction();
            transaction.p(R.id.container_root, formFragment, FormFragment.TAG);
            transaction.g(null);
            transaction.h();
        }
    }

    private void playPrompt(final String displayMsg, String ttsMsg, boolean fromServer) {
        boolean isOnPausePending = handleAccessibility(displayMsg, fromServer);
        if (ninaTranslatorFragment != null) {
            // Speech plays only when every one of these holds. The text must be local, or
            // readAllMsg must allow server text. ASR must have been used, or TTS must not be
            // limited to ASR input. No pause must be pending, and the message must not have asked
            // to skip TTS.
            if ((!fromServer || readAllMsg) && (this.isASRInputUsed || !ttsOnlyOnASR)
                    && !isOnPausePending && !ignoreTTS) {
                Spanned displayMsgSpanned = Html.fromHtml(ttsMsg);
                // The HTML is flattened to plain text, and newlines become spaces so the speech
                // engine receives one continuous sentence.
                String mIpMsg = displayMsgSpanned.toString().replaceAll("\n", " ");
                ((NinaTranslatorFragment) ninaTranslatorFragment).playPrompt(mIpMsg);
            }
            // Both one-shot flags are cleared even when nothing was spoken, so each one affects a
            // single prompt only. They are left unchanged when there is no translator fragment.
            isASRInputUsed = false;
            ignoreTTS = false;
        }
    }

    private void processChatHeader(int lastMsgIndex) {
        if (getResources().getBoolean(R.bool.showDisclaimerHeader) && !nuanMessaging.isChatInProgress()) {
            autoHideMsg = new Message(BubbleType.CHAT_HEADER, getStringResource("disclaimer_text", R.string.disclaimer_text));
            messages.add(lastMsgIndex, autoHideMsg);
            isDisclaimerTextVisible = true;
            autoHideHeader(autoHideMsg);
        }
    }

    private void processConversation(ArrayList<ConversationResponse> conversationsList) {
        this.conversations = conversationsList;
        // The newest conversation is taken as current. An empty list makes the index -1 and get()
        // throws, so callers must pass at least one conversation.
        this.currentConversationIndex = conversationsList.size() - 1;
        currentConversation = conversationsList.get(currentConversationIndex);
        if (currentConversation != null && currentConversation.getMessages().size() != 0) {
            int msgListSize = currentConversation.getMessages().size();

            GetMessageResponse tmpMsg0 = currentConversation.getMessages().get(msgListSize - 1);
            // Flagging the newest message as "lastItem" before loadConversationFromDown lets the
            // rendering code find where the conversation ends.
            tmpMsg0.addAdditionalProperty("lastItem", true);

            setAsyncOpenerStatus(currentConversation);

            if (!currentConversation.getActive()) {
                // The disclaimer header is added after all existing items, and only for a
                // conversation that is no longer active.
                processChatHeader(messages.size());

                if (getResources().getBoolean(R.bool.showOpenerOnConversationResolved))
                    getOpener(true);
            }

            loadConversationFromDown();
        } else {
            getOpener(true);
        }
    }

    private void processEngagementOnInternet() {
        NLog.d("");
        // check status code
        switch (noInternetStatus) {
            case 110: {
                NLog.d("START_CHAT_ON_NO_INTERNET");
                // The status is reset before the engagement starts, so a later connectivity event
                // does not start it a second time.
                noInternetStatus = -1;
                // A "guideID" entry in the engagement parameters selects the guide path. Without
                // it, the plain engagement setup runs.
                if (engageParams != null && engageParams.get("guideID") != null) {
                    // Rich Guide
                    NLog.d("launchGuideFramework");
                    launchGuideFramework();
                } else {
                    NLog.d("setUpEngagement");
                    // No Rich Guide
                    setUpEngagement();
                }
                break;
            }

            case 109: {
                noInternetStatus = -1;
                NLog.d("restoreEngagement");
                restoreEngagement();
                break;
            }
        }
    }

    private void processTypingMessage(GetMessageResponse response) {
        String content = (String) response.getProperty("display.text");
        if (content.contains("stopped")) {
            // If stopped-typing display is off, the existing typing bubble is hidden and no new
            // bubble is added. Otherwise the configured text replaces the server text, unless that
            // configured text is empty.
            if (!showStoppedTyping) {
                if (transcriptFragment != null) {
                    transcriptFragment.hideLastItem();
                }
                return;
            } else if (!(TextUtils.isEmpty(stoppedTypingMsg))) {
                content = stoppedTypingMsg;
            }
        } else {
            if (!(TextUtils.isEmpty(typingMsg))) {
                content = typingMsg;
            }
        }
        displayMessage(new Message(BubbleType.TYPING_MESSAGE, content));
    }

    private void refreshPrevCon() {
        if (refConvHandler == null)
            refConvHandler = new Handler();
        refConvHandler.removeCallbacksAndMessages(null);
        // Any pending poll is cancelled first, so only one delayed fetch is ever queued. The poll
        // re-arms itself while the conversation stays active, giving a fetch about every 5000 ms
        // until the server reports it inactive.
        refConvHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTranscriptAPI(AsyncTranscriptAPI.Mode.NONE).getAsyncMessages(siteID, buID, new OnSuccessListener<ArrayList<ConversationResponse>>() {
                    @Override
                    public void onResponse(ArrayList<ConversationResponse> response) {
                        if (response != null && response.size() > 0) {
                            // Only the first conversation in the response is examined. Any others
                            // returned are ignored by this poll.
                            ConversationResponse conversation = response.get(0);
                            if (conversation.getActive()) {

                                // Only messages at index lastConMsgCount or higher are passed on,
                                // so already-delivered entries are not repeated. For example, with
                                // lastConMsgCount at 3 and 5 server messages, indices 3 and 4 are
                                // forwarded. lastConMsgCount itself is only advanced in
                                // renderVAMessageUtil, and only when display is false.
                                if (conversation.getMessages().size() > lastConMsgCount) {
                                    int vCount = conversation.getMessages().size();
                                    int prevMsgCount = lastConMsgCount;

                                    for (int x = lastConMsgCount; x < conversation.getMessages().size(); x++) {
                                        if (getMessageListener != null) {
                                            getMessageListener.onResponse(conversation.getMessages().get(x));
                                        }
                                    }
                                }
                                refreshPrevCon();
                            } else {
                                agentResolved();
                                if (nuanMessaging.getMessagingInstance() != null) {
                                    nuanMessaging.getMessagingInstance().setOpenerMsg(openerText);
                                }
                                // This runs after the opener text has been set above, so it
                                // overrides that value with null for async chats whose
                                // configuration hides the opener. The order of these two calls
                                // matters.
                                if (isAsyncChat && !(getResources().getBoolean(R.bool.displayOpenerTextInAsync))) {
                                    nuanMessaging.getMessagingInstance().setOpenerMsg(null);
                                }
                            }
                        }
                    }
                });
            }
        }, 5000);
    }

    private void registerConnectivityStateBR(Context context) {
        // Set up the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The flag records that the receiver was registered, so it can later be unregistered
        // exactly once.
        context.registerReceiver(monitorNetwork, filter);
        isConnectivityRecReg = true;
    }

    private void renderAsyncMsgs(ArrayList<GetMessageResponse> asyncMessages) {
        // Callers must pass a non-empty list, since the last element is read without a size check.
        // Marking the newest message "lastItem" happens before rendering so the renderer can see
        // the flag on it.
        int lastItemIndex = asyncMessages.size() - 1;
        GetMessageResponse tmpMsg0 = asyncMessages.get(lastItemIndex);
        tmpMsg0.addAdditionalProperty("lastItem", true);
        Message agentMsg = null;
        // The loop runs from newest to oldest, so after it finishes agentMsg holds the oldest
        // message that produced a bubble, not the newest. Entries that render to null, such as
        // excluded or empty-answer lines, never overwrite an earlier result.
        for (int i = asyncMessages.size() - 1; i >= 0; i--) {
            // keep the last message that was actually rendered
            Message rendered = renderConversation(asyncMessages.get(i));
            if (rendered != null) {
                agentMsg = rendered;
            }
        }
        if (showHeader && agentMsg != null) {
            agentMsg.setHeaderType();
        }
        // Every fetched entry is reported as inserted at position 0, including entries that
        // rendered no bubble. The count therefore matches asyncMessages.size() rather than the
        // number of bubbles added.
        transcriptFragment.notifyNewItemAdded(0, asyncMessages.size());
        transcriptFragment.scroll();
    }

    private void renderButtonToFullHeight(View rootView) {
        simpleButton = rootView.findViewById(R.id.messaging_simpleButton);
        simpleButton.setOnCustomerMessage(customerMessageListener);

        useFullFooterHeight = getResources().getBoolean(R.bool.useFooterHeight);
        boolean isGradientButton = getResources().getBoolean(R.bool.useGradientButton);
        Button simpleSendButton = simpleButton;
        if (isGradientButton) {
            simpleButton.setVisibility(View.GONE);
            gradientButton = rootView.findViewById(R.id.messaging_gradientButton);
            gradientButton.setVisibility(View.VISIBLE);
            simpleSendButton = gradientButton;
            gradientButton.setOnCustomerMessage(customerMessageListener);
        } else if (getResources().getBoolean(R.bool.useArrowButton)) {
            simpleButton.setVisibility(View.GONE);
            arrowButton = rootView.findViewById(R.id.messaging_arrowButton);
            arrowButton.setVisibility(View.VISIBLE);
            arrowButton.setOnCustomerMessage(customerMessageListener);
        }

        // Full footer height applies only to the simple or gradient button. When the arrow button
        // is used, its layout is left as it is.
        if (useFullFooterHeight && arrowButton == null) {
            ViewGroup.LayoutParams layoutParams = simpleSendButton.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleSendButton.setLayoutParams(layoutParams);
        }
    }

    private Message renderConversation(GetMessageResponse msg) {
        Message message = null;
        if (msg.getMessageType() == MessageTypes.TYPE_CHATLINE) {
            String mtext = msg.getMessageText();
            String tstamp = getTimeStamp(msg);
            String agentId = (String) msg.getProperty("agentID");

            if (checkMessageInExcludedItemList(mtext, agentId)) {
                return null;
            }

            if (agentId != null) {
                if (agentId.startsWith("virtualAssistant")) {
                    message = renderVAMessageUtil(msg, true);
                } else if (!mtext.contains("##EmptyAnswer")) {
                    String alias = (String) msg.getProperty("agent.alias");
                    message = getAgentMessage(mtext, tstamp, alias, false);
                    playPrompt(mtext, mtext, true);
                }
                if (isConActive) {
                    agentMsgCount++;
                }
            } else {
                // Customer lines carrying empty-answer or URL markers, and conversation-resolve
                // text, produce no bubble. They are still counted when the conversation is active.
                if (!(mtext.startsWith("#EmptyAnswer") || mtext.startsWith("##Url#"))) {
                    if (!isResolveConversationText(mtext)) {
                        String agentAlias = (String) msg.getProperty("agent.alias");
                        BubbleType msgType = BubbleType.CUSTOMER_MESSAGE;
                        // A line with no agent ID but the alias "Opener" is drawn as an agent
                        // bubble.
                        if (agentAlias != null && agentAlias.equals("Opener")) {
                            msgType = BubbleType.AGENT_MESSAGE;
                        }
                        message = new Message(msgType, mtext);
                        message.setTimeStamp(tstamp);
                        message.setName(custName);
                    }
                }
                if (isConActive) {
                    customerMsgCount++;
                }
            }
        } else if (msg.getMessageType() == MessageTypes.TYPE_AUTOMATION_REQUEST) {
            message = renderVAMessageUtil(msg, true);
        } else if (msg.getMessageType() == MessageTypes.TYPE_CHAT_COMMUNICATION_SURVEY) {
            String alias = (String) msg.getProperty("agent.alias");
            message = getAgentMessage(msg.getMessageText(), null, alias, false);
        }

        isDataMsg(msg);

        // A message that displays as a data widget is not added as a plain async bubble as well.
        if (message != null) {
            boolean dataMessage = displayDataMessage(msg, message, false, true);
            if (!dataMessage) {
                addAsyncToView(message);
            }
        }
        return message;
    }

    final Message renderDataMsg(WidgetData data, Message message, GuideInfo guideInfo, Boolean isCustomerAction) {
        String widgetView = guideInfo.getWidgetView().toLowerCase();
        Message msg = null;
        switch (widgetView) {
            case "bubble":
                guideInfo.setCustomerAction(isCustomerAction);
                message.setWidgetData(data);
                // Removal is flagged only for customer actions whose widget action ends in
                // "remove".
                if (isCustomerAction &&
                    guideInfo.getWidgetAction().toLowerCase().endsWith("remove")) {
                    message.setWidgetRemove(true);
                }
                return message;

            case "inline":
                boolean showAvatar = getResources().getBoolean(R.bool.showAvatarForRichWidget);
                boolean isSpeechChatLine = getResources().getBoolean(R.bool.useSpeechChatLine);
                BubbleType msgType = showAvatarForInline(message, showAvatar, isSpeechChatLine) ? BubbleType.OTHER_WIDGET_INLINE_MESSAGE_SPEECH
                                                                                                : BubbleType.OTHER_WIDGET_INLINE_MESSAGE;
                String widgetType = guideInfo.getType();
                if (widgetType == null) {
                    widgetType = guideInfo.getWidgetType();
                }

                // This throws if neither getType nor getWidgetType provides a value. Widget types
                // not listed here keep the generic inline bubble type.
                switch (widgetType.toLowerCase()) {
                    case "quickreply":
                        msgType = showAvatarForInline(message, showAvatar, isSpeechChatLine) ? BubbleType.QUICK_WIDGET_INLINE_MESSAGE_SPEECH
                                                                                             : BubbleType.QUICK_WIDGET_INLINE_MESSAGE;
                        break;
                    case "card":
                        msgType = showAvatarForInline(message, showAvatar, isSpeechChatLine) ? BubbleType.CARD_WIDGET_INLINE_MESSAGE_SPEECH
                                                                                             : BubbleType.CARD_WIDGET_INLINE_MESSAGE;
                        break;
                    case "form":
                        msgType = showAvatarForInline(message, showAvatar, isSpeechChatLine) ? BubbleType.FORM_WIDGET_INLINE_MESSAGE_SPEECH
                                                                                             : BubbleType.FORM_WIDGET_INLINE_MESSAGE;
                        break;
                    case "receipt":
                        msgType = showAvatarForInline(message, showAvatar, isSpeechChatLine) ? BubbleType.RECEIPT_WIDGET_INLINE_MESSAGE_SPEECH
                                                                                             : BubbleType.RECEIPT_WIDGET_INLINE_MESSAGE;
                        break;
                }
                // A new message is built for inline widgets, copying over the text, time stamp and
                // name. The original message object is left unchanged.
                Message inlineMsg = new Message(msgType, message.getAuto(), message.getMessageText());
                inlineMsg.setTimeStamp(message.getTimeStamp());
                inlineMsg.setName(message.getName());
                inlineMsg.setWidgetData(data);

                guideInfo.setCustomerAction(isCustomerAction);
                if (isCustomerAction &&
                    guideInfo.getWidgetAction().toLowerCase().endsWith("remove")) {
                    inlineMsg.setWidgetRemove(true);
                }
                return inlineMsg;

            // Popup widgets are shown in their own container, and this case returns null, so no
            // transcript bubble is added for them.
            case "popup":
                Bundle bundle = new Bundle();
                bundle.putString("com.ixnotec.chat.components.RichViewFragment.GUIDE_VIEW_PAYLOAD", data.getRawData());
                bundle.putString("com.ixnotec.chat.components.RichViewFragment.WIDGET_ACTION", data.getInfo()
                        .getWidgetAction());
                RichViewFragment richViewFragment = RichViewFragment.newInstance(bundle);
                fgmr.beginTransaction().c(R.id.guide_popup_container, richViewFragment,
                        "com.ixnotec.chat.components.RichViewFragment").h();

        }
        return msg;
    }

    private Message renderVAMessageUtil(GetMessageResponse msg, boolean display) {
        String mText = (String) msg.getProperty("automaton.data");
        Message automationMsg = null;
        if (mText == null) {
            mText = msg.getMessageText();
        }

        if (!display) {
            NuanMessaging.getInstance().broadcastInterceptListener(msg);
        }

        String agentAlias = null;
        JSONObject jnRespExt = (JSONObject) msg.getProperty("ninaResponse.extended");

        // Text that does not start with a tag is wrapped in a div. This lets the later
        // ">##EmptyAnswer" check match bare text as well as markup.
        if (!mText.startsWith("<")) {
            mText = "<div>" + mText + "</div>";
        }

        boolean isEmptyMessage = mText.contains(">##EmptyAnswer");
        String alternateMsg = null;

        if (jnRespExt != null && jnRespExt.has("alternateText2")) {
            try {
                JSONObject jnObj = jnRespExt.getJSONObject("alternateText2");
                if (jnObj != null) {
                    alternateMsg = jnObj.getString("text");
                }
            } catch (JSONException e) {
                NLog.e(e.getMessage());
            }
        }

        // Every ampersand is escaped, including ones that already begin an entity, and "<br>"
        // becomes the self-closing form. Both replacements run after the empty-answer check, so
        // they do not affect it.
        mText = mText.replaceAll("&", "&amp;");
        mText = mText.replaceAll("<br>", "<br/>");

        // The keyboard, TTS and ASR settings from "vaDataPass" apply only to live messages, where
        // display is false. Replayed history leaves the input state unchanged.
        if (!display) {

            stopAnimation();

            String vaDataPass = "vaDataPass";
            Object respObj = msg.getProperty(vaDataPass);
            JSONObject dataVa = null;
            if (respObj != null) {
                try {
                    if (respObj instanceof String) {
                        dataVa = new JSONObject((String) respObj);
                    } else {
                        dataVa = (JSONObject) respObj;
                    }

                    String keyboard = null;
                    if (dataVa.has("keyboard"))
                        keyboard = dataVa.getString("keyboard");
                    if (keyboard != null) {
                        // Keyboard names outside the listed cases fall back to TYPE_NULL.
                        int inputType = InputType.TYPE_NULL;
                        switch (keyboard) {
                            case "number":
                                inputType = InputType.TYPE_CLASS_NUMBER;
                                break;
                            case "date":
                                inputType = InputType.TYPE_CLASS_DATETIME;
                                break;
                            case "text":
                                inputType = InputType.TYPE_CLASS_TEXT;
                                break;
                            case "email":
                                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                break;
                            case "phone":
                                inputType = InputType.TYPE_CLASS_PHONE;
                                break;
                        }

                        // The current input type is saved before it is replaced, so resetKeyBoard
                        // can restore it later. A second keyboard request before any reset
                        // overwrites the saved value with the already-changed type.
                        defInput = chatMessageInput.getInputType();
                        chatMessageInput.setInputType(inputType);

                        String inputHint = null;
                        if (dataVa.has("inputHint"))
                            inputHint = dataVa.getString("inputHint");
                        if (inputHint != null) {
                            chatMessageInput.setHint(inputHint);
                        }

                        Util.showInputKeyboard(chatMessageInput, getContext());
                    } else {
                        // When "keyboard" option is missing in response, Keyboard should be restored to default
                        resetKeyBoard();
                    }

                    boolean skipTTS = false;
                    if (dataVa.has("skipTTS")) {
                        skipTTS = dataVa.getBoolean("skipTTS");
                    }
                    if (skipTTS) {
                        ignoreTTS = true;
                        msg.addAdditionalProperty("skipTTS", true);
                    }

                    if (ninaTranslatorFragment != null && dataVa.has("disableASR")) {
                        disableTrans(dataVa.getBoolean("disableASR"));
                    }

                    // A form request suppresses TTS for this message and turns off speech input
                    // while the form is open.
                    if (dataVa.has("acifID")) {
                        ignoreTTS = true;
                        int acifId = dataVa.getInt("acifID");
                        launchForm(Util.constructPFURL(String.valueOf(acifId), (String) respObj));
                        disableTrans(true);
                    }
                } catch (JSONException e1) {
                }
            } else {
                // With no VA data and TTS limited to ASR, the message is marked to skip speech
                // whenever the customer typed instead of speaking.
                if (ttsOnlyOnASR) {
                    msg.addAdditionalProperty("skipTTS", !isASRInputUsed);
                }

                resetKeyBoard();
            }

            lastConMsgCount++;
        }
        // Empty answers add no bubble and are not counted. Their alternate text, if present, is
        // still spoken. If there is no usable alternate text, the one-shot TTS flags are cleared
        // here, because playPrompt will not run to clear them.
        if (!isEmptyMessage) {
            agentMsgCount++;
            agentAlias = (String) msg.getProperty("agent.alias");
            automationMsg = addAgentMessage(mText, getTimeStamp(msg), agentAlias, true,
                    alternateMsg);
        } else {
            if (alternateMsg != null && !alternateMsg.contains("##EmptyAnswer</div>")) {
                playPrompt(alternateMsg, alternateMsg, display);
            } else {
                ignoreTTS = false;
                isASRInputUsed = false;
            }
        }
        // Live messages are broadcast both before processing, through the intercept call, and
        // after it, through this Nina broadcast.
        if (!display)
            NuanMessaging.getInstance().broadcastNinaMessage(msg);
        return automationMsg;
    }

    private void resetKeyBoard() {
        disableTrans(false);
        // A value of -1 means no keyboard override is active, so the input type is restored only
        // once per override. The soft keyboard reopens only when the customer has not been using
        // speech.
        if (defInput != -1) {
            chatMessageInput.setInputType(defInput);
            defInput = -1;
            if (!isASRInputUsed)
                Util.showInputKeyboard(txtChat, getContext());
        }
    }

    private void resetVa() {
        if (engageParams != null && engageParams.get("autoID") != null) {
            ChatData.setIsVA(true);
        }
    }
}
