package com.ixnotec.chat.components;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.constants.MessagingErrorState;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.chatui.bubble.OnCustomerMessage;
import com.ixnotec.logger.NLog;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;

import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class NuanceMessagingFragment extends NuanceFragment
        implements MessagingGuideFragment.LinkClickListener,
        TranscriptFragment.TranscriptScrollListener,
        TranscriptFragment.NewMessageArrivedListener,
        TranscriptFragment.EmailDialogListener,
        FragmentPopedListener, TranscriptFragment.LinkClickListener {


    private boolean isRestoring = false;

    private KeyboardChangeListener keyboardChangeListener;
    private String agID;
    private String buID;
    private CustomerTextInput chatMessageInput;
    private HashMap<String, String> engageParams;
    private boolean reSentDp = false;
    private TranscriptFragment transcriptFragment;
    private String serviceQueued;
    private boolean isEngagementQueued;
    private String agentAvailable;
    boolean isAgentOutcome = false;
    private String CL;
    private String custName;
    private TextView txtProgress;
    // 2000 = connected, 1999 = disconnected
    private int currentNetworkStatus = 2001;
    private int lastConMsgCount = 0;
    private int charLimit = -1;
    boolean isScreening = false;
    boolean autoTransfer = false;
    private boolean limitCustomerInput;
    private boolean asyncPrev;
    private boolean isAsyncChat;
    boolean queuedMsgInAsync = true;
    private Object ninaTranslatorFragment;
    GetMessageAPI getMessageAPI;
    Messages messages;
    NuanMessaging nuanMessaging;

    int i = 0;
    private int customerMsgCount;
    private int agentMsgCount;

    class CustomerMessageListener implements OnCustomerMessage {
        @Override
        public void onNewMessage(String message) {
            addCustomerMessage(message);
        }
        @Override
        public void onInfoCmd() {

            // Chat info is only available after engage parameters exist. The info text is sent to
            // the conversation unless a data pass resend is pending.
            if (engageParams == null) {
                return;
            }
            if (!reSentDp) {
                NuanMessaging.getInstance().sendInfoText("Customer requested Chat Info");
            }
            String[] keys = {"agID","buID","brID","autoID","pageID"};
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            StringBuilder sb = new StringBuilder();
            // The loop bound 5 matches the length of keys. Missing values print as an empty string
            // after the colon.
            for (int i = 0; i < 5; i++) {
                String key = keys[i];
                sb.append(key).append(":").append(engageParams.get(key) == null ? "" : engageParams.get(key)).append("\n");
            }
            dialog.setMessage(sb.append("ChatID:").append(NuanMessaging.getInstance().getEngagementID()).append("\n").toString());
            dialog.setCancelable(true);
            // -1 is the positive button id, so the dialog has a single Dismiss button.
            dialog.setButton(-1, "Dismiss",
                    (dialogInterface, which) -> dialog.dismiss());
            dialog.show();

        }
    }


    class MonitorNetwork extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            NLog.d("MonitorNetwork isMobileOrWifiConnectivityAvailable(getContext())"+ isMobileOrWifiConnectivityAvailable(getContext()));
            // The broadcast is expected to carry a "networkInfo" parcelable. Without extras or
            // that entry, the casts and calls below throw.
            NetworkInfo info = (NetworkInfo) bundle.getParcelable("networkInfo");
            NetworkInfo.State state = info.getState();

            NLog.d("NetworkInfo info " + info.toString());
            // Only CONNECTED counts as connected. Any other state, including CONNECTING, shows the
            // disconnected UI and records 1999.
            if (state == NetworkInfo.State.CONNECTED) {

                onNetworkConnected();
                currentNetworkStatus = 2000;
                NLog.d("MonitorNetwork CONNECTED");
            } else {

                NLog.d("MonitorNetwork DISCONNECTED");
                showNetworkDisconnected();
                currentNetworkStatus = 1999;
            }
        }
    }

    class GetMessageListener implements com.ixnotec.Listener.GetMessageListener<GetMessageResponse>, OnErrorListener {

        @Override
        public void onErrorResponse(Response error) {
            showSendContainer();
            hideSpinner();
            // Clearing asyncPrev after an error makes later responses count as live rather than
            // replayed.
            asyncPrev = false;
            NLog.e("Get Messages:error code:" + error.getStatusCode());
            fireErrorLis(MessagingErrorState.AGENT_MSG_FAILED);
        }

        @Override
        public void onRestoreFinished() {
            transcriptFragment.notifyRestore();
        }

        @Override
        public void onResponse(final GetMessageResponse response) {
            // The response is broadcast before the null check, so broadcast listeners can receive
            // null.
            broadcastMessage(response);

            if (response == null)
                return;

            // Auto-scroll is requested only once a keyboard listener has been attached.
            if (keyboardChangeListener != null) {
                transcriptFragment.shouldScroll = true;
            }

            // preChat is true while a full transcript is being fetched or while earlier async
            // messages are replayed. Several branches below use it to skip system messages and
            // commands that would be out of date on replay.
            boolean preChat = getMessageAPI.isRequestFullTranscript() || asyncPrev;
            if (response.getMessageType() == MessageTypes.TYPE_CHATLINE || response.getMessageType() == MessageTypes.TYPE_CHAT_COMMUNICATION_SURVEY) {
                final String displayText = response.getMessageText();
                if (getResources().getBoolean(R.bool.dvv)) {
                    enableDvv(response, preChat);
                }
                final String receiptTime = getTimeStamp(response);
                if (showForm(displayText)) {
                    return;
                }
                Object agentId = response.getProperty("agentID");

                // Excluded items are dropped before any counters change, so they affect neither
                // agentMsgCount nor lastConMsgCount.
                if (checkMessageInExcludedItemList(displayText, (String) agentId)) return;

                // A chat line with an agentID comes from the agent side: a virtual assistant when
                // "external.app" is "true", otherwise a live agent. Without an agentID it is only
                // shown when replaying history, as the customer's own earlier line.
                if (agentId != null) {
                    if (response.hasProperty("external.app") && response.getProperty("external.app").equals("true")) {
                        Message message = renderVAMessageUtil(response, preChat);
                        ChatData.setIsVA(true);
                        if (!displayDataMessage(response, message, false, false)) {
                            if (message != null) {
                                displayMessage(message);
                            }
                        }
                        ChatData.setAsyncResponse(null);
                        ChatData.setIsMixActive(true);
                    } else {
                        ChatData.setIsVA(false);
                        agentMsgCount++;
                        String title = (String) response.getProperty("agent.alias");
                        final Message message = addAgentMessage(displayText, receiptTime, title, false, null);
                        if (!displayDataMessage(response, message, false, false)) {
                            displayMessage(message);
                            ChatData.setAsyncResponse(null);
                        }
                        // lastConMsgCount counts live-agent lines only. Virtual assistant lines
                        // are not counted.
                        lastConMsgCount += 1;
                    }
                } else if (preChat) {
                    hideSpinner();
                    // With isAgentOutcome set, the first customer line of a replay is skipped, and
                    // only if no customer message has been counted yet. The flag is then cleared,
                    // so this skip happens at most once.
                    if (isAgentOutcome) {
                        if (customerMsgCount == 0) {
                            isAgentOutcome = false;
                            return;
                        }
                    }
                    Message message = new Message(BubbleType.CUSTOMER_MESSAGE, displayText);
                    message.setTimeStamp(receiptTime);
                    message.setName(custName);
                    // "#EmptyAnswer" lines may carry a JSON "receipt" in messageData. If that data
                    // is missing, cannot be parsed, or is not rendered as a data message, the
                    // plain empty-answer handling is used instead.
                    if (displayText.startsWith("#EmptyAnswer")) {

                        Object dataObj = response.getProperty("messageData");
                        try {
                            if (dataObj != null) {
                                JSONObject j = new JSONObject((String) dataObj);
                                String receiptData = j.getString("receipt");
                                if (!displayDataMessage(message, receiptData, true, false, true, false)) {
                                    checkForEmptyAnswerAndDisplayMessage(displayText, message);
                                }
                            } else {
                                checkForEmptyAnswerAndDisplayMessage(displayText, message);
                            }
                        } catch (JSONException e) {
                            checkForEmptyAnswerAndDisplayMessage(displayText, message);
                        }
                    } else {
                        displayMessage(message);
                    }

                    // Each replayed customer line is counted and triggers an assisted event,
                    // including empty-answer lines.
                    customerMsgCount++;

                    sendAssistedEvent();

                }
            } else if (response.getMessageType() == MessageTypes.TYPE_STATECHANGE) {
                if (response.getProperty("state").equals("closed")) {

                    // A closed state is ignored once the fragment is detached or after the network
                    // receiver has reported a disconnect (1999). The starting value 2001 is
                    // neither status, so before any broadcast arrives a close is still handled.
                    if (getActivity() == null || currentNetworkStatus == 1999) return;

                    final String displayText = (String) response.getProperty("display.text");
                    String agentNowLeft = getStringResource("agentNowLeft", R.string.agentNowLeft);

                    checkDvvDialogVisible();


                    // An async chat that closes does not end the UI. A fresh engagement is created
                    // so the customer can keep writing. Only a non-async close reaches the disable
                    // and engage-ended paths below.
                    if (isAsyncChat && engageParams != null) {

                        if (getResources().getBoolean(R.bool.showAsyncAgentExit)) {
                            addSystemMessage(agentNowLeft == null || agentNowLeft.isEmpty() ? displayText : agentNowLeft, R.drawable.ic_action_agent_disconnect);
                        }

                        resetVa();

                        createEngageInstance();

                        // Boolean.valueOf gives false for null or any text other than "true", so a
                        // missing flag is treated as unresolved.
                        boolean isConversationResolved = Boolean.valueOf((String) response.getProperty("conversation_resolved"));
                        if (!isConversationResolved) {
                            refreshPrevCon();
                            nuanMessaging.getMessagingInstance().setOpenerMsg(null);
                            fireEngageEnded();
                        } else {

                            if (getResources().getBoolean(R.bool.showAsyncAgentResolved)) {
                                String agentResolvedConv = getStringResource("agentResolvedConv", R.string.agentResolvedConv);
                                addSystemMessage(agentResolvedConv == null || agentResolvedConv.isEmpty() ? displayText : agentResolvedConv, R.drawable.ic_action_agent_disconnect);

                            }
                            agentResolved();
                            processChatHeader(messages.size());
                            if (getResources().getBoolean(R.bool.showOpenerOnConversationResolved)) {
                                getOpener(true);
                            }
                        }
                        ChatData.setAsyncResponse(null);

                    } else if (response.getStatusCode() != 401 && response.getStatusCode() != 500) {
                        agentLeftMessage(displayText, agentNowLeft);
                        disableBottomContainer(MessagingErrorState.AGENT_LEFT);
                        fireEngageEnded();
                    } else {
                        getMessageAPI.getSurveyUrl();
                        agentLeftMessage(CL, null);
                        disableBottomContainer(MessagingErrorState.CONNECTION_LOST);
                        fireEngageEnded();
                    }

                    // The translator is held as an Object and cast only here. It is stopped and
                    // disabled on every close, async or not.
                    if (ninaTranslatorFragment != null) {
                        NinaTranslatorFragment ninaTranslatorFragment1 = (NinaTranslatorFragment) ninaTranslatorFragment;
                        ninaTranslatorFragment1.cancelListening();
                        ninaTranslatorFragment1.processingCompleteAnimation();
                        ninaTranslatorFragment1.disable(true);
                        showSendContainer();
                    }

                } else if (response.getProperty("state").equals("agentIsTyping")) {
                    processTypingMessage(response);
                } else if (response.getProperty("state").equals("assigned")) {
                    if (isEngagementQueued) {
                        isEngagementQueued = false;
                        addSystemMessage(agentAvailable, R.drawable.ic_action_agent_enter);

                    }
                    // The assignment time is stored as "openerts" in epoch milliseconds.
                    ChatData.persistToShared("openerts", String.valueOf(System.currentTimeMillis()));

                    // During a restore, the data pass is sent again only if one is stored.
                    // Otherwise it is always sent on assignment.
                    if (!isRestoring || ChatData.getDataPass() != null) {
                        sendDataPass();
                    }
                } else if (response.getProperty("state").equals("transfer")) {
                    if (getResources().getBoolean(R.bool.displayTransferInitiateMessage)) {
                        final String displayText = getStringResource("agent_transfer", R.string.agent_transfer);
                        if (!preChat) {
                            if (getResources().getBoolean(R.bool.persistTransferStartMessage)) {
                                addAgentTransferSystemMessage(displayText.isEmpty() ? (String) response.getProperty("client.display.text") : displayText, BubbleType.TRANSFER_START_MESSAGE);

                            } else {
                                addSystemMessage(displayText.isEmpty() ? (String) response.getProperty("client.display.text") : displayText, R.drawable.ic_action_transfer);

                            }
                        }
                    }

                } else if (response.getProperty("state").equals("queued")) {
                    isEngagementQueued = true;
                    // With queuedMsgInAsync false, the queued notice is hidden only in async
                    // chats. isEngagementQueued is still set, so a later "assigned" or
                    // member-connected event clears it.
                    if (queuedMsgInAsync || !isAsyncChat) {
                        addSystemMessage(serviceQueued, R.drawable.ic_action_queued);
                    }
                }
            } else if (response.getMessageType() == MessageTypes.TYPE_AUTOMATION_REQUEST) {
                Message message = renderVAMessageUtil(response, preChat);
                ChatData.setIsVA(true);
                if (!displayDataMessage(response, message, false, false)) {
                    if (message != null) {
                        displayMessage(message);
                    }
                }
                ChatData.setAsyncResponse(null);
            } else if (response.getMessageType() == MessageTypes.TYPE_MEMBER_CONNECTED || response.getMessageType() == MessageTypes.TYPE_NINA_COUCH_TAKEOVER) {
                String displayTxt = (String) response.getProperty("client.display.text");
                if (displayTxt == null) {
                    displayTxt = (String) response.getProperty("display.text");
                }
                String tcMode = (String) response.getProperty("tc.mode");
                nuanMessaging.setAgentID(response.getProperty("chatroom.member.id"), response.getProperty("agent.alias"));
                // In "conference" mode the new member is only screening. The data pass is held
                // back, and the virtual assistant exit steps are skipped, until a member joins
                // outside conference mode.
                if (tcMode != null && tcMode.equals("conference")) {
                    isScreening = true;

                } else {
                    isScreening = false;
                }
                agID = (String) response.getProperty("agentGroupID");
                buID = (String) response.getProperty("business_unit.id");
                // reSentDp is cleared only after a data pass is actually sent, so a pending resend
                // survives screening members.
                if (reSentDp || ChatData.getDataPass() != null) {
                    if (!isScreening) {
                        sendDataPass();
                        reSentDp = false;
                    }
                }

                // Leaving the virtual assistant restores normal input. The length listener and
                // progress counter are removed unless limitCustomerInput is configured, in which
                // case charLimit (starting at -1) is applied instead.
                if (!isScreening && ChatData.isIsVA()) {
                    ChatData.setIsVA(false);
                    formatInputText(false, -1);
                    if (!getResources().getBoolean(R.bool.limitCustomerInput)) {
                        // chatMessageInput is null-checked in the other branch but not here.
                        chatMessageInput.setCustomerTextInputLengthListener(null);
                        txtProgress.setVisibility(View.GONE);
                        limitCustomerInput = false;
                    } else {
                        if (chatMessageInput != null) {
                            chatMessageInput.limitInput(charLimit);
                        }
                    }

                    if (getResources().getBoolean(R.bool.resetMsgCounterOnVAExit)) {
                        agentMsgCount = 0;
                        customerMsgCount = 0;
                    }
                } else if (tcMode != null && tcMode.equals("transfer")) {
                    autoTransfer = true;
                }

                String displayText = displayTxt;
                // displayTxt falls back from "client.display.text" to "display.text". If both are
                // absent it stays null when isEmpty() is reached.
                if (!displayText.isEmpty() && !preChat && getResources().getBoolean(R.bool.displayTransferStatusMessage)) {
                    if (!isScreening) {
                        final String displayTextTransfer = getStringResource("agent_transfer_connected", R.string.agent_transfer_connected);
                        if (getResources().getBoolean(R.bool.persistTransferConnectedMessage)) {
                            addAgentTransferSystemMessage(displayTextTransfer.isEmpty() ? displayText : displayTextTransfer, BubbleType.TRANSFER_CONNECTED_MESSAGE);
                        } else {

                            addSystemMessage(displayTextTransfer.isEmpty() ? displayText : displayTextTransfer, R.drawable.ic_action_agent_enter);
                        }

                    }
                }

                // A queued engagement that gets a member connect re-enables the input bar. The
                // queued flag is cleared once, so this runs once per queueing.
                if (isEngagementQueued) {
                    isEngagementQueued = false;

                    enableBottomContainer();

                }

            } else if (response.getMessageType() == MessageTypes.TYPE_COMMAND && !preChat) {
                String variable = (String) response.getProperty("chat.cmd");

                String messageText = (String) response.getProperty("messageText");
                if (messageText != null && messageText.equals("Show File Upload")) {
                    openFileUploadFragment();
                } else if (variable == null || !variable.contains("SWITCH_TO_CALL") && !variable.contains("SWITCHTOCALL")) {
                    String initiator = (String) response.getProperty("initiator");
                    if (messageText != null && initiator != null && initiator.equals("automaton")) {
                        NuanMessaging.getInstance().broadcastNinaClickListener(messageText);
                    }
                }
            } else if (response.getMessageType() == MessageTypes.TYPE_CHAT_COMMUNICATION_QUEUE) {
                if (queuedMsgInAsync || !isAsyncChat) {
                    final String displayText = response.getMessageText();
                    if (displayText != null && !preChat) {
                        addSystemMessage(displayText, R.drawable.ic_action_queued);
                    }
                }
            } else if (response.getMessageType() == MessageTypes.TYPE_MEMBER_LOST && !preChat) {
                // A member lost during screening or an automatic transfer is expected. Both flags
                // are reset, and no disconnect notice is shown.
                if (isScreening || autoTransfer) {
                    isScreening = false;
                    autoTransfer = false;
                    return;
                }
                final String displayText = (String) response.getProperty("display.text");
                final String agentLost = getStringResource("agent_Lost", R.string.agent_Lost);
                // A configured agent_Lost string replaces the server text, but nothing is shown
                // when the server sends no display text.
                if (displayText != null)
                    addSystemMessage(agentLost.isEmpty() ? displayText : agentLost, R.drawable.ic_action_agent_disconnect);

            }
        }
    }

    public interface TitleUpdateListener {
        void updateTitle(String title);
    }

    public interface MessageListener {
        void
        onMessageReceived(GetMessageResponse response);
    }

    public interface NuanceMessagingFragmentActionListener {
        void onFinish();

        void refreshMenu();

    }
}
