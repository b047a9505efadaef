package com.ixnotec.chat.components;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.AssitedEventAPI;
import com.ixnotec.chat.AsyncTranscriptAPI;
import com.ixnotec.chat.DataPassAPI;
import com.ixnotec.chat.EmailTranscriptAPI;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.ConversationResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.CustomerActivity;
import com.ixnotec.chat.constants.MessagingErrorState;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.InputContainer;
import com.ixnotec.chatui.UIElementUtil;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.logger.NLog;
import com.ixnotec.profile.ExposedEvent;
import com.ixnotec.translator.ConnectionListener;
import com.ixnotec.translator.recognition.EndpointingListener;
import com.ixnotec.translator.recognition.InterpretationListener;
import com.ixnotec.translator.recognition.RecognitionUpdateListener;
import com.ixnotec.translator.recognition.RecordingListener;
import com.ixnotec.translator.recognition.result.RecognitionResult;
import com.ixnotec.translator.synthesis.PlaybackListener;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.Util;
import java.util.HashMap;
import java.util.Map;

public class NuanceMessagingFragment extends NuanceFragment implements TranscriptFragment.EmailDialogListener, FragmentPopedListener, MessagingGuideFragment.LinkClickListener, TranscriptFragment.LinkClickListener, TranscriptFragment.TranscriptScrollListener, TranscriptFragment.NewMessageArrivedListener {
    public static final String TAG;
    private static final Handler handler;
    private String AL;
    private String CL;
    private String agID;
    private HashMap<String, String> agentAttrs;
    private int agentMsgCount;
    private AsyncTranscriptAPI.Mode asyncMode;
    private boolean asyncPrev;
    private String brID;
    private String brName;
    private String buID;
    private String custName;
    private int customerMsgCount;
    private HashMap<String, String> dataPasses;
    private EmailDialogFragment dialogFragment;
    private String emailSpecID;
    FragmentManager fgmr;
    private GetMessageListener getMessageListener;
    private InputContainer inputWrappedParent;
    private boolean isRotated;
    Messages messages;
    private String siteID;
    private boolean showHeader;
    NuanMessaging nuanMessaging;
    private View btnSend;
    private boolean reSentDp = false;
    private String asyncDay = null;
    private boolean isASRInputUsed = false;
    private boolean isConActive = false;
    private boolean isLastConActive = false;
    private boolean isRestoring = false;
    private boolean isAssisted = false;
    private HashMap<String, String> engageParams;
    boolean queuedMsgInAsync = true;
    int i = 0;
    private boolean isAsyncChat;
    private View lblProgress;
    private View inputContainer;
    private CustomerTextInput chatMessageInput;
    GetMessageAPI getMessageAPI;
    private Object recordingListener;
    private Object endpointingListener;
    private Object interpretationListener;
    private Object recognitionUpdateListener;
    private Object playbackListener;
    private Object connectionListener;
    private TranscriptFragment transcriptFragment;
    private boolean webTranscript;
    private WebTranscriptFragment webTranscriptFragment;
    private String openerText = null;
    private EditText txtChat;
    private Object ninaTranslatorFragment;
    private boolean didPaused;
    private int charLimit = -1;
    private int charThreshold;
    private TextView txtProgress;
    private PostChatSurveyManager postChatSurveyManager;

    private void restoreEngagement() {
        NLog.d("!isRotated && !isRestoring && !didPaused " + isRotated + " " + isRestoring + " " + didPaused);
        if (!isRotated && !isRestoring && !didPaused) {
            NLog.d("Chat Window Restored.");
            showSpinner();
            // Polling is stopped before RESTORE is sent so that it is only restarted once the
            // server has answered.
            getMessageAPI.cancelGetMessages();
            nuanMessaging.sendCustomerActivity(CustomerActivity.RESTORE, new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response o) {
                    NLog.d("Chat Window Restored success");
                    // A restore that already ran leaves isRestoring true, so a late or repeated
                    // success callback returns here without restarting message polling a second
                    // time.
                    if (isRestoring) return;
                    if (isAsyncChat) {
                        asyncPrev = true;
                        // A cached async response lets the transcript be rebuilt without a network
                        // round trip; polling restarts right after, and asyncPrev is cleared
                        // because no previous-conversation fetch is pending.
                        if (ChatData.getAsyncResponse() != null) {
                            NLog.d("Loading chat from cache");
                            handlePreConversationResp(ChatData.getAsyncResponse(), true);
                            getMessageAPI.restartGetMessages(webTranscript, getMessageListener, getMessageListener);
                            asyncPrev = false;
                        } else {
                            // With no cached response, asyncPrev stays true until
                            // getPrevConversation finishes, so incoming messages can be told apart
                            // from the history being loaded.
                            getPrevConversation(true);
                        }
                    } else {
                        // Live chats only restart polling; their history is not fetched again
                        // here.
                        getMessageAPI.restartGetMessages(true, getMessageListener, getMessageListener);
                    }
                    // Set after the branches so the early return above only blocks later
                    // callbacks, not this one.
                    isRestoring = true;
                }
            }, new OnErrorListener() {

                @Override
                public void onErrorResponse(Response error) {
                    hideSpinner();
                    NLog.d("Chat Window Restored failed");
                    // A failed restore is treated as a lost connection: the CL text is shown as an
                    // agent-left message and input is disabled.
                    agentLeftMessage(CL, null);
                    disableBottomContainer(MessagingErrorState.CONNECTION_LOST);
                }
            });
        } else {
            // Rotation or a pause keeps the engagement alive, so no RESTORE activity is sent; the
            // flags are cleared so the next call counts as a real restore, and polling simply
            // resumes.
            isRotated = false;
            didPaused = false;
            getMessageAPI.restartGetMessages(false, getMessageListener, getMessageListener);
        }
    }

    // Runs the task at once on the main thread, otherwise posts it to the main-thread handler.
    private static void runOnUIThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void sendAssistedEvent() {
        // Fires once per engagement: isAssisted latches true, and both message counts must reach
        // their configured minimums. The flag is also persisted under "asist".
        if (!isAssisted &&
                customerMsgCount >= getResources().getInteger(AppResources.integer.assisted_customer_message_count) &&
                agentMsgCount >= getResources().getInteger(AppResources.integer.assisted_agent_message_count)) {
            isAssisted = true;
            ChatData.persistToShared("asist", String.valueOf(true));
            new AssitedEventAPI().sendAssistedEvent(brID);
        }
    }

    private void sendDataPass() {
        if (dataPasses != null) {
            DataPassAPI.DataPassProps props = DataPassAPI.builder();
            for (Map.Entry<String, String> entry : dataPasses.entrySet()) {
                props.add(entry.getKey(), entry.getValue());
            }
            if (ChatData.isIsVA()) {
                // For virtual-agent chats the data pass is kept and marked as re-sent, and the
                // customer ID is added; during a restore it is built but not sent.
                reSentDp = true;
                props.add("customerID", NuanMessaging.getInstance().getCustomerID());
                if (isRestoring) return;
            } else {
                // Outside virtual-agent chats the stored data pass is cleared so it is sent only
                // once.
                ChatData.setDataPass(null);
            }
            ((DataPassAPI.DataPassBuilder) props).build().sendDataPassToAgent();
        }
    }

    private void sendExposedEvent() {
        nuanMessaging.getProfileManager().sendExposedEvent(ExposedEvent.builder()
                .addBusinessRuleID(brID)
                .addAgentGroupID(agID)
                .addBusinessUnitId(buID));
    }

    private void sendSystemMessageToAgent(String strSysMsg) {
        NuanMessaging.getInstance().sendSystemMessage(strSysMsg, null, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                NLog.d("System message not sent");
            }
        });
    }

    private void setAsyncOpenerStatus(ConversationResponse conversationResponse) {
        // Both flags start from the server state; setHeader later flips isLastConActive to true
        // after the first new message.
        isConActive = conversationResponse.getActive();
        isLastConActive = conversationResponse.getActive();
        if (nuanMessaging.getMessagingInstance() != null) {
            // The opener is fetched only when no conversation is active and the async opener
            // setting is on; otherwise any stored opener is cleared so it is not shown again.
            if (!conversationResponse.getActive() && getResources().getBoolean(AppResources.bool.displayOpenerTextInAsync)) {
                getOpener(false);
            } else {
                nuanMessaging.getMessagingInstance().setOpenerMsg(null);
            }
        }
    }

    private void setOpenerType(ConversationResponse conversationResponse) {
        // The check needs at least two messages, because the agent ID is read from the second one.
        if (conversationResponse.getMessages().size() > 1) {
            Object agentIdObject = conversationResponse.getMessages().get(1).getProperty("agentID");
            if (agentIdObject != null) {
                String agentId = (String) agentIdObject;
                // When the second message comes from a virtual assistant, the first message is
                // relabelled as virtual-assistant text and wrapped in a div so it renders as a
                // virtual-agent bubble.
                if (agentId.startsWith("virtualAssistant")) {
                    GetMessageResponse getMessageResponse = conversationResponse.getMessages().get(0);
                    getMessageResponse.addAdditionalProperty("agentID", "virtualAssistant");
                    String virtualAgentMsg = "<div>" + getMessageResponse.getMessageText() + "</div>";
                    getMessageResponse.addAdditionalProperty("messageText", virtualAgentMsg);
                }
            }

        }
    }

    private void setBackgroundColor() {
        getView().setBackgroundResource(AppResources.color.messagingFragmentBackground);

    }

    private void setConnectionListener() {
        connectionListener = new ConnectionListener() {
            public void onConnectError(com.ixnotec.translator.result.Error error) {
                showSendContainer();
            }

            public void onConnectionLost() {
                showSendContainer();
            }

            public void onDisconnect() {
                showSendContainer();
            }

            public void onDisconnectError(com.ixnotec.translator.result.Error error) {
                showSendContainer();
            }

            public void onConnect() {
            }
        };
    }

    private void setEndpointingListener() {
        endpointingListener = new EndpointingListener() {
            public void onStartOfSpeech() {
                // Speech callbacks may arrive off the main thread, so UI work is moved onto it.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        onRecordingInit();
                    }
                });
            }

            public void onEndOfSpeech() {
            }
        };
    }

    // Marks the first message of a new async conversation so that it gets a header.
    private void setHeader(Message message) {
        if (isAsyncChat && !isLastConActive) {
            if (showHeader) {
                message.setHeaderType();
            }
            isLastConActive = true;
        }
    }

    private void setInputBackground() {
        inputWrappedParent.setResourceIdentifier("messaging_input_drawable");
    }

    private void setInputLimitView() {
        charLimit = getResources().getInteger(AppResources.integer.inputCharLimt);
        charThreshold = getResources().getInteger(AppResources.integer.vaCounterDisplayThreshold);
        // A threshold of 0 means the counter is shown from the start; otherwise it stays hidden
        // here. With a limit of 500 it starts as "0/500".
        if (charThreshold == 0)
            txtProgress.setVisibility(View.VISIBLE);
        txtProgress.setText("0/" + charLimit);
    }

    private void setInterpretationListener() {
        interpretationListener = new InterpretationListener() {
            public void onInterpretation(final RecognitionResult recognitionResult) {
                // A null result ends recognition without text, so the normal send controls come
                // back.
                if (recognitionResult == null) {
                    showSendContainer();
                    return;
                }
                // Only final results are sent; partial updates go through setRecognisedText
                // instead.
                if (recognitionResult.isFinal()) {
                    ((NinaTranslatorFragment) ninaTranslatorFragment).recognitionCompleteAnimation();
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NLog.d("onInterpretation" + recognitionResult.getBestResult() + " is final " + recognitionResult.isFinal());
                            Util.hideKeyboard(getActivity().getCurrentFocus(), getActivity().getApplicationContext());
                            txtChat.setText(recognitionResult.getBestResult());
                            Animation slideDown = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AppResources.anim.slide_down);
                            slideDown.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    lblProgress.setVisibility(View.VISIBLE);
                                    txtChat.setVisibility(View.GONE);
                                    btnSend.setVisibility(View.GONE);
                                    inputContainer.setVisibility(View.GONE);
                                    // Marks the outgoing message as spoken input before it is
                                    // sent.
                                    isASRInputUsed = true;
                                    UIElementUtil.sendCustomerMessage(txtChat, null, null);
                                    ((NinaTranslatorFragment) ninaTranslatorFragment).processingAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            txtChat.startAnimation(slideDown);
                            // The bubble is added at once, before the animation ends and the text
                            // is sent.
                            addCustomerMessage(recognitionResult.getBestResult());
                            if (getResources().getBoolean(AppResources.bool.playASRSuccessChime)) {
                                getNinaMC().playPrompt(AppResources.raw.successful_recognition);
                            }
                        }
                    });
                }
            }

            public void onInterpretationCancel() {
                showSendContainer();
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        txtChat.setText("");
                    }
                });
            }

            public void onInterpretationError(com.ixnotec.translator.result.Error error) {
                NLog.d("error" + (error != null ? error.getMessage() : ""));
                // While the post-chat survey is shown, recognition errors neither play a chime nor
                // restore the input controls.
                if (postChatSurveyManager != null && postChatSurveyManager.isSurveyDisplayed()) {
                    return;
                }
                if (getResources().getBoolean(AppResources.bool.playASRNoInputChime)) {
                    getNinaMC().playPrompt(AppResources.raw.interpretation_error);
                }
                showSendContainer();
            }
        };
    }

    private void setOpener(Bundle savedInstanceState) {
        if (nuanMessaging.isChatInProgress()) {
            // Async chats and answers tagged "##EmptyAnswer" get no opener bubble. openerText must
            // not be null here.
            if (isAsyncChat || openerText.contains("##EmptyAnswer")) return;
            Message opener = null;
            if (ChatData.isIsVA()) {
                opener = new Message(BubbleType.VIRTUAL_AGENT_MESSAGE, true, "<div>" + openerText + "</div>");
            } else {
                opener = new Message(BubbleType.AGENT_MESSAGE, openerText);
            }
            // The opener uses the timestamp saved under "openerts", so it keeps its original time
            // after a restore.
            opener.setTimeStamp(ChatData.getPersistedData("openerts"));
            messages.addMessage(opener);
            // The prompt plays only on a fresh creation, not when the fragment is rebuilt from
            // saved state.
            if (savedInstanceState == null) {
                playPrompt(openerText, openerText, true);
            }
        } else {
            if (engageParams == null) return;
            if (engageParams.containsKey("isAsyncEngagement")) {
                isAsyncChat = Boolean.valueOf(engageParams.get("isAsyncEngagement"));
            }
            // A live chat asks for its opener only on first creation; async chats get theirs from
            // the conversation state.
            if (!isAsyncChat && savedInstanceState == null) {
                getOpener(true);
            }
        }
    }

    private void setPlaybackListener() {
        playbackListener = new PlaybackListener() {
            public void onPlaybackError(com.ixnotec.translator.result.Error error) {
                showSendContainer();
            }

            public void onPlaybackQueueEmptied() {
                showSendContainer();
            }

            public void onPlaybackStarted() {
                stopAnimation();
            }

            public void onPlaybackStopped() {
            }
        };
    }

    private void setRecognisedText(RecognitionResult result) {
        NLog.d("setRecognisedText" + result.getBestResult());
        inputText(result.getBestResult());
    }

    private void setRecognitionUpdateListener() {
        recognitionUpdateListener = new RecognitionUpdateListener() {
            public void onRecognitionUpdate(RecognitionResult result) {
                setRecognisedText(result);
            }
        };
    }

    private void setRecordingListener() {
        recordingListener = new RecordingListener() {
            public void onRecordingError() {
                ((NinaTranslatorFragment) ninaTranslatorFragment).sleepAnimation();
                showSendContainer();
            }

            public void onRecordingStarted() {
                ((NinaTranslatorFragment) ninaTranslatorFragment).recordingAnimation();
            }

            public void onRecordingStopped() {
            }
        };
    }

    private void setUpEngagement() {
        NLog.d("before setting engagement");
        // Without engagement parameters, or when a live chat already has customer messages, the
        // chat cannot be re-engaged, so it is closed as agent-left.
        if (engageParams == null || (customerMsgCount > 0 && !isAsyncChat)) {
            agentLeftMessage(AL, null);
            disableBottomContainer(MessagingErrorState.AGENT_LEFT);
            return;
        }
        // Nothing is set up while the post-chat survey is displayed.
        if (!(postChatSurveyManager != null && postChatSurveyManager.isSurveyDisplayed())) {

            siteID = engageParams.get("siteID");
            brID = engageParams.get("brID");
            buID = engageParams.get("buID");
            agID = engageParams.get("agID");
            brName = engageParams.get("brName");
            emailSpecID = engageParams.get("emailSpecID");
            if (engageParams.get("customerName") != null) {
                custName = engageParams.get("customerName");
            }
            if (engageParams.containsKey("displayQueuedMsg")) {
                queuedMsgInAsync = Boolean.valueOf(engageParams.get("displayQueuedMsg"));
            }
            // A customer name from the parameters wins; otherwise an earlier value is kept and
            // only then the default is used.
            if (custName == null) {
                custName = getStringResource("defaultCustomerName", AppResources.string.defaultCustomerName);
            }
            if (emailSpecID != null) {
                ChatData.persistToShared("esid", emailSpecID);
            }
            nuanMessaging.setCustomerName(custName);
            ChatData.persistToShared("brid", brID);
            createEngageInstance();
            if (isAsyncChat) {
                // After rotation or a pause the async history is already loaded, so only an active
                // conversation is refreshed and no new fetch is started.
                if (isRotated || didPaused) {
                    hideSpinner();
                    didPaused = false;
                    isRotated = false;
                    if (isLastConActive) {
                        refreshPrevCon();
                        nuanMessaging.getMessagingInstance().setOpenerMsg(null);
                    }
                    return;
                }
                if (engageParams.get("asyncMode") != null) {
                    // Only "all" (any case) turns on lazy loading of the full history; any other
                    // value, or no value, means NONE.
                    if (engageParams.get("asyncMode").equalsIgnoreCase("all")) {
                        transcriptFragment.enableLazyLoad();
                        asyncMode = AsyncTranscriptAPI.Mode.ALL;
                    } else {
                        asyncMode = AsyncTranscriptAPI.Mode.NONE;
                    }
                    ChatData.persistToShared("amode", engageParams.get("asyncMode"));
                } else {
                    asyncMode = AsyncTranscriptAPI.Mode.NONE;
                }
                if (engageParams.get("asyncDays") != null) {
                    asyncDay = engageParams.get("asyncDays");
                }
                // Async state is persisted so a restored window can rebuild the engagement.
                ChatData.persistToShared("isAsync", "1");
                ChatData.setEngagementParameters(engageParams);
                ChatData.setAgentAttributes(agentAttrs);
                nuanMessaging.setSiteID(engageParams.get("siteID"));
                // asyncPrev stays true while previous messages load; the spinner is shown until
                // they arrive.
                asyncPrev = true;
                showSpinner();
                getPrevConversation(false);
            } else {
                NLog.d("agent outcome");
                // An agent outcome starts a new engagement with that text as its first message;
                // "lastGet" is cleared so polling does not resume from the old engagement.
                if (engageParams.get("agentOutcome") != null) {
                    NLog.d("setting engagement because of outcome message");
                    ChatData.persistToShared("noAgentOutcome", "true");
                    nuanMessaging.getMessagingInstance().setInitialText(engageParams.get("agentOutcome"));
                    NLog.d("start new engagement");
                    ChatData.persistToShared("lastGet", null);
                    nuanMessaging.getMessagingInstance().startNewEngagement();
                }
            }
            sendExposedEvent();
        }
    }

    private void shareTranscriptInEmail() {
        if (isNetworkAvailable()) {
            EmailDialogFragment.EmailDialogFragmentListener listener = new EmailDialogFragment.EmailDialogFragmentListener() {
                @Override
                public void emailId(String emailId) {
                    OnSuccessListener<Response> emailSuccess = new OnSuccessListener<Response>() {
                        @Override
                        public void onResponse(Response o) {
                            Toast.makeText(getContext(), getStringResource("email_success", AppResources.string.email_success), Toast.LENGTH_SHORT).show();
                            if (!webTranscript && transcriptFragment != null)
                                transcriptFragment.hideEmailIcon();
                            if (webTranscript && webTranscriptFragment != null)
                                webTranscriptFragment.hideEmailIcon();
                        }
                    };

                    OnErrorListener emailFail = new OnErrorListener() {
                        @Override
                        public void onErrorResponse(Response error) {
                            Toast.makeText(getContext(), getStringResource("email_failure", AppResources.string.email_failure), Toast.LENGTH_LONG).show();
                        }
                    };
                    EmailTranscriptAPI.EmailTranscriptBuilder builder = EmailTranscriptAPI.builder().emailAddress(emailId).successListener(emailSuccess).errorListener(emailFail);
                    if (emailSpecID != null) {
                        builder.emailSpecID(emailSpecID);
                    }
                    builder.build().sendTranscriptByEmail();
                }

                @Override
                public void finish(int dialogId) {
                    // Dialog id 1011 moves focus and the accessibility announcement back to the
                    // chat input when the dialog closes.
                    if (dialogId == 1011) {
                        View viewWithSelectedFocus = getActivity().getCurrentFocus();
                        if (viewWithSelectedFocus != null) viewWithSelectedFocus.clearFocus();
                        chatMessageInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        chatMessageInput.announceForAccessibility(chatMessageInput.getContentDescription());
                    }
                }
            };
            // An email dialog already attached under its tag is reused rather than creating a
            // second one.
            dialogFragment = (EmailDialogFragment) fgmr.findFragmentByTag(EmailDialogFragment.TAG);
            if (dialogFragment == null) {
                dialogFragment = new EmailDialogFragment(listener);
            }
            dialogFragment.show(fgmr, EmailDialogFragment.TAG);
        } else {
            Toast.makeText(getContext(),
                    getStringResource("no_internet", AppResources.string.no_internet),
                    Toast.LENGTH_LONG).show();
        }
    }

}
