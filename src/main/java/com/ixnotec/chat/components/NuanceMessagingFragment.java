package com.ixnotec.chat.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.AsyncTranscriptAPI;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.ConversationResponse;
import com.ixnotec.chat.Responses.EngageStatusResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.components.messages.RichMediaMessageListener;
import com.ixnotec.chat.constants.MessagingErrorState;
import com.ixnotec.chat.link.LinkMovementListener;
import com.ixnotec.chat.link.LinkMovementManager;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.span.Element;
import com.ixnotec.chat.upload.FileUploadFragment;
import com.ixnotec.chatui.ArrowSendButton;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.GradientSendButton;
import com.ixnotec.chatui.InputContainer;
import com.ixnotec.chatui.SimpleSendButton;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.render.GuideMapActivity;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NuanceMessagingFragment extends NuanceFragment implements
        TranscriptFragment.EmailDialogListener, FragmentPopedListener,
        MessagingGuideFragment.LinkClickListener,
        TranscriptFragment.LinkClickListener,
        TranscriptFragment.TranscriptScrollListener,
        TranscriptFragment.NewMessageArrivedListener {
    public static final String TAG = "NuanceMessagingFragment";

    public static String RICH_JSON_FILE_NAME = "rich_view/test.json";
    public static String RICH_JSON;
    private static final int HAS_NETWORK = 2000;
    private static final int NO_NETWORK = 1999;
    private static final int NO_NETWORK_STATE = 2001;
    private static final int NO_ACTION = -1;
    private static final String DISABLE_ASR_KEY = "disableASR";
    private int currentNetworkStatus = NO_NETWORK_STATE;
    private FormFragment formFragment;
    /**
     * The handler is static and bound to the main looper, so it is shared by every instance of
     * this fragment.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private Set<String> taggedAgentMsgList;
    private Set<String> taggedCustomerMsgList;
    private TranscriptFragment transcriptFragment;
    private View inputContainer;
    private WebTranscriptFragment webTranscriptFragment;
    private View view;
    private View root;
    private CustomerTextInput chatMessageInput;
    private NuanceProgressDialog progressDialog;
    private DVVCallDialog callDialog;
    private EditText txtChat;
    private Button btnNewMessage;
    private View btnSend;
    private ArrowSendButton arrowButton;
    private SimpleSendButton simpleButton;
    private GradientSendButton gradientButton;
    private GuideManager guideManager;
    private static final int RESTORE_CHAT_ON_NO_INTERNET = 109;
    private static final int START_CHAT_ON_NO_INTERNET = 110;
    private String serviceNotAvailable;
    private String agentAvailable;
    private String networkDis;
    private String networkRecon;
    private String serviceQueued;
    private String typingMsg;
    private String AL;
    private String CL;
    private boolean useFullFooterHeight = false;
    private boolean agentLeft = false;
    private boolean reSentDp = false;
    private String asyncDay = null;
    private boolean readAllMsg = false;
    private boolean isASRInputUsed = false;
    private boolean ttsOnlyOnASR = false;
    private boolean tbOnRestore = false;
    private boolean ignoreTTS = false;
    private boolean po = true;
    private boolean isConActive = false;
    private boolean isLastConActive = false;
    private boolean limitCustomerInput;
    private CustomerMessageListener customerMessageListener;
    boolean pushformdisplayed = false;
    boolean switchFragmentDisplayed = false;
    boolean fileFragmentDisplayed = false;
    private HashMap<String, String> dataPasses;
    private HashMap<String, String> eventDataPass;
    private String custName, openerText, buID, siteID, brName, brID, agID, emailSpecID;
    private ArrayList<ConversationResponse> conversations;
    private ConversationResponse currentConversation;
    private int previousConversationPosition;
    private boolean isRestoring = false;
    private boolean isAssisted = false;
    private RichMediaMessageProcessor richMediaMessageProcessor;
    private int agentMsgCount;
    private int customerMsgCount;
    private TitleUpdateListener titleUpdateListener;
    private FileUploadFragment fileUploadFragment;
    private int noInternetStatus = NO_ACTION;
    private MessagingGuideFragment messagingGuideFragment;
    private Object ninaTranslatorFragment;
    private LinkMovementManager linkMovementManager;
    private int defInput = NO_ACTION;
    private boolean showHeader;
    private int buffer = 10;
    private Handler refConvHandler;
    private int start = NO_ACTION;
    private boolean isConversationLoading;
    private int currentConversationIndex = NO_ACTION;
    private EmailDialogFragment dialogFragment;
    private int lastConMsgCount = 0;
    private boolean isRotated;
    private boolean isSendButtonAlreadyEnabled;
    private boolean isDisclaimerTextVisible;
    Messages messages;
    private boolean mapSendButtonWithCustomerInput;
    GetMessageAPI getMessageAPI;
    private TextView txtProgress;
    private View lblProgress;
    private ProgressBar progressBarInputTextLength;
    private int charThreshold;
    private int charLimit = -1;
    private GetMessageListener getMessageListener;
    private MessageListener messageListener;
    private boolean isEngagementQueued;
    private Boolean isDvvActive = Boolean.FALSE;
    private Boolean isAudioCall = Boolean.FALSE;
    private Object recordingListener;
    private Object interpretationListener;
    private Object endpointingListener;
    private Object recognitionUpdateListener;
    private Object playbackListener;
    private KeyboardChangeListener keyboardChangeListener;
    private HashMap<String, String> engageParams;
    private HashMap<String, String> agentAttrs;
    NuanMessaging nuanMessaging;
    FragmentManager fgmr;
    private PostChatSurveyManager postChatSurveyManager;
    private Message autoHideMsg = null;
    private Object connectionListener;
    private boolean isConnectivityRecReg;
    boolean showStoppedTyping;
    private String stoppedTypingMsg;
    private boolean asyncPrev;
    private Thread ghostThread;
    private MonitorNetwork monitorNetwork;
    private boolean webTranscript;
    private AsyncTranscriptAPI.Mode asyncMode;
    NuanceMessagingFragmentActionListener actionListener;
    private boolean didPaused;
    private InputContainer inputWrappedParent;
    private boolean isAsyncChat;
    boolean isAgentOutcome = false;
    boolean isScreening = false;
    boolean autoTransfer = false;
    boolean queuedMsgInAsync = true;
    int i = 0;

    private CustomerTextInput.CustomerTextInputLengthListener customerTextInputLengthListener = new CustomerTextInput.CustomerTextInputLengthListener() {
        @Override
        public void onLengthChanged(int length) {
            // The send button is toggled only on the change between empty and non-empty input,
            // tracked by isSendButtonAlreadyEnabled, so typing more characters does not re-enable
            // it or reset the background.
            if (mapSendButtonWithCustomerInput) {
                if (length <= 0) {
                    disableSendButtonAfterInput();
                    isSendButtonAlreadyEnabled = false;
                } else if (!isSendButtonAlreadyEnabled) {
                    enableSendButton();
                    isSendButtonAlreadyEnabled = true;
                    setInputBackground();
                }
            }
            if (limitCustomerInput) {
                // The counter appears exactly when the length reaches charThreshold and hides
                // again below it; a threshold of 0 never hides it. The text shows length over
                // limit, for example "45/50".
                if (length == charThreshold && (txtProgress.getVisibility() == View.GONE)) {
                    txtProgress.setVisibility(View.VISIBLE);
                } else if (charThreshold != 0 && length < charThreshold) {
                    txtProgress.setVisibility(View.GONE);
                }
                txtProgress.setText(length + "/" + charLimit);
            }
        }
    };
    private BroadcastReceiver mapBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mapIntent = new Intent(getContext(), GuideMapActivity.class);
            mapIntent.putParcelableArrayListExtra("com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS",
                    intent.getParcelableArrayListExtra("com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS"));
            startActivity(mapIntent);
        }
    };
    private Runnable ghostTask = new Runnable() {
        @Override
        public void run() {
            // A bare GET on the customer message endpoint is used only as a reachability probe.
            String urlPath = NuanMessaging.getInstance().getApiURL() + "/engagementAPI/v2/customer/message";

            URL url = null;

            try {
                url = new URL(urlPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            showAuthorisingSystemMessage();
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                NLog.d("HttpURLConnection getResponseCode " + urlConnection.getResponseCode());
                // Status 200, 400 or 401 all count as the server being reachable again, so the
                // engagement is re-established and polling resumes; an I/O failure is handled as a
                // regained network instead.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ||
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST ||
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    showReestablishingEngagementSystemMessage();
                    pollMessage();
                }
            } catch (IOException e) {
                e.printStackTrace();
                onNetworkConnected();
            } finally {
                urlConnection.disconnect();
            }
        }
    };
    private TranscriptFragment.ScrollListener scrollListener = new TranscriptFragment.ScrollListener() {
        @Override
        public void end() {
            boolean listScrollable = transcriptFragment.isListScrollable();
            // While older conversations remain and the list cannot scroll yet, more are loaded so
            // the screen fills; the spinner stays until the list can scroll or all are read.
            if (!hasReadAllPreviousConversations() && !listScrollable) {
                if (!listScrollable) {
                    NLog.d("filling more data from list");
                    loadConversationFromDown();
                }
                return;
            }
            // Hiding the spinner is delayed 50 ms through a handler on the current thread's
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideSpinner();
                }
            }, 50);
        }

        @Override
        public void start() {
        }
    };
    LinkMovementListener linkMovementListener = new LinkMovementListener() {
        @Override
        public void addCustomerMessage(String text) {
            NuanceMessagingFragment.this.addCustomerMessage(text);
        }

        @Override
        public void isValidElement(Element element) {
            if (ninaTranslatorFragment != null) {
                ((NinaTranslatorFragment) ninaTranslatorFragment).cancelTTS();
                ((NinaTranslatorFragment) ninaTranslatorFragment).cancelListening();
            }
        }

        @Override
        public void openedLinkInWebView() {
            // Opening a link in the web view closes this chat screen.
            finish();
        }
    };
    RichMediaMessageListener richMediaMessageListener = new RichMediaMessageListener() {
        @Override
        public void interactionNotRequired() {
            Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        }

        @Override
        public void interactionRequired() {
            // A rich media message that needs a reply disables the bottom input until it is
            // answered; an error turns it back on.
            disableBottomLayout();
        }

        @Override
        public void onError(Response response) {
            enableBottomContainer();
        }
    };
    /**
     * The launcher is registered in a field initializer, since activity result registration has to
     * happen before the fragment is started.
     */
    ActivityResultLauncher<Intent> dvvActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> handleDvvActivityResult(this, result));

    private void addAsyncToView(Message message) {
        if (transcriptFragment != null) {
            transcriptFragment.addItemAtTop(message);
        } else {
            // With no transcript fragment the message replaces the first stored entry rather than
            // being inserted, so that entry is lost.
            messages.set(0, message);
        }
    }

    /**
     * The header is set before the message is added, whichever of the three targets receives it.
     */
    private void addOpener(Message message) {
        setHeader(message);
        if (transcriptFragment != null) {
            transcriptFragment.addNewItem(message);
        } else if (webTranscriptFragment != null) {
            webTranscriptFragment.addNewItem(message);
        } else {
            messages.addMessage(message);
        }
    }

    private void closeUtil() {
        // onClosed and fireEngageEnded run only when a window state listener is set;
        // closeEngagement and finish run in all cases.
        if (nuanMessaging.getWindowStateListener() != null) {
            nuanMessaging.getWindowStateListener().onClosed();
            if (nuanMessaging.isChatInProgress()) {
                fireEngageEnded();
            }
        }
        nuanMessaging.closeEngagement();
        finish();
    }

    public interface NuanceMessagingFragmentActionListener {
        public void onFinish();
        public void refreshMenu();
    }

    public interface TitleUpdateListener {
        public void updateTitle(String title);
    }

    private Message addAgentMessage(String displayMsg, String agentName, String curDat, Boolean playAudio, String audioMsg) {
        final Message message = getAgentMessage(displayMsg, agentName, curDat, playAudio);

        sendAssistedEvent();
        // While a chat is restoring the chime is skipped and the prompt is played muted, so
        // replayed agent messages make no sound.
        boolean isUserMuted = isRestoring();
        if (!isUserMuted) nuanMessaging.playChimeSound();
        // With no separate audio text the display text is also used for speech.
        playPrompt(displayMsg, audioMsg == null ? displayMsg : audioMsg, isUserMuted);
        return message;
    }

    private void agentLeftMessage(String systemText, String agentLeftText) {
        hideSpinner();
        // After a rotation the agent-left handling is skipped, so the connectivity receiver is not
        // unregistered again and the input is left as it is.
        if (!isRotated) {
            if (getActivity() != null) {
                unRegisterConnectivityStateBR(getActivity().getBaseContext());
            }
            // An empty or null agentLeftText falls back to systemText.
            addSystemMessage(agentLeftText == null || agentLeftText.isEmpty() ? systemText : agentLeftText, AppResources.drawable.ic_action_agent_disconnect);
            agentLeft = true;
            hideShowMinimize();
            chatMessageInput.setText("");
        }
    }

    private void agentResolved() {
        isLastConActive = false;
        isAssisted = false;
        agentMsgCount = 0;
        customerMsgCount = 0;
        // The count resets to 1, not 0, when a conversation is resolved.
        lastConMsgCount = 1;
        // In async chats the opener is cleared unless displayOpenerTextInAsync is set, so a later
        // conversation does not show the old opener.
        if (isAsyncChat && !getResources().getBoolean(AppResources.bool.displayOpenerTextInAsync)) {
            nuanMessaging.getMessagingInstance().setOpenerMsg(null);
        }
        fireConversationResolved();
    }

    private void autoHideHeader(final Message disclaimerTextMsg) {
        // The disclaimer is removed only when both header flags are on, a chat is in progress and
        // it is still visible; the delay comes from autoHideHeaderTime in milliseconds.
        if (getResources().getBoolean(AppResources.bool.showDisclaimerHeader)
                && getResources().getBoolean(AppResources.bool.autoHideDisclaimerHeader)
                && nuanMessaging.isChatInProgress()
                && isDisclaimerTextVisible) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messages.remove(disclaimerTextMsg);
                    isDisclaimerTextVisible = false;
                    transcriptFragment.notifyDataSetChange();
                }
            }, getResources().getInteger(AppResources.integer.autoHideHeaderTime));
        }
    }

    public static interface MessageListener {
        public void onMessageReceived(GetMessageResponse response);
    }

    private void broadcastMessage(GetMessageResponse resp) {
        if (messageListener != null) {
            messageListener.onMessageReceived(resp);
        }
    }

    private Message buildCustomerMessage(String text) {
        Message message = null;

        // Texts starting with "#EmptyAnswer" or found in the tagged customer list build no message
        // and return null; customerMsgCount still goes up for them, while lastConMsgCount does
        // not.
        if (!text.startsWith("#EmptyAnswer") && !checkMessageInExcludedItemList(text, null)) {
            message = new Message(BubbleType.CUSTOMER_MESSAGE, text);
            message.setName(custName);
            setHeader(message);
            /*
             * lastConMsgCount++ should be there only if the message is not the
             * one with #EmptyAnswer String
             */
            lastConMsgCount++;
        }
        customerMsgCount++;
        return message;
    }

    private void addCustomerMessage(String text) {
        if (keyboardChangeListener != null) {
            transcriptFragment.shouldScroll = true;
        }

        Message message = buildCustomerMessage(text);
        if (message != null) {
            displayMessage(message);
            sendAssistedEvent();
            ChatData.setAsyncResponse(null);
        }
    }

    private void addAgentTransferSystemMessage(String txt, BubbleType systemMessage) {
        SystemMessage message = new SystemMessage(systemMessage, txt);
        message.shouldAlwaysDisplay(true);
        displayMessage(message);
    }

    private void addSystemMessage(String txt, int imgId) {
        Message message = new Message(BubbleType.SYSTEM_MESSAGE, txt);
        message.setImage(!getResources().getBoolean(AppResources.bool.showSystemMessageImage) ? -1 : imgId);
        displayMessage(message);
    }

    private void checkDvvDialogVisible() {
        if (callDialog != null && callDialog.isShowing()) {
            callDialog.dismiss();
            callDialog = null;
        }
    }

    private void checkForEmptyAnswerAndDisplayMessage(String msgText, Message message) {
        if (!msgText.startsWith("#EmptyAnswer")) {
            displayMessage(message);
        }
    }

    private boolean checkMessageInExcludedItemList(String incMessage, String excludedMsg) {
        Set<String> tempSet;
        // A null excludedMsg selects the customer tag set and any other value the agent set; the
        // value itself is never compared, only checked for null.
        if (null == excludedMsg) {
            tempSet = taggedCustomerMsgList;
        } else {
            tempSet = taggedAgentMsgList;
        }
        // The lookup uses the value extracted from the message rather than the raw text.
        String extractMessageVal = Util.extractMessageValue(incMessage);
        return tempSet.contains(extractMessageVal);
    }

    private void configureDataPass() {
        // "dataPass" is read from the fragment arguments; when it is empty or missing and the chat
        // is restoring, the map is kept as it is unless isEmptyDataPassInRestoringAndInAsync says
        // otherwise.
        dataPasses = (HashMap<String, String>) getArguments().getSerializable("dataPass");
        if (dataPasses != null && dataPasses.size() > 0) {
            NLog.d("Datapass:" + dataPasses.size());
        } else if (!isRestoring || isEmptyDataPassInRestoringAndInAsync(dataPasses, isRestoring, isAsyncChat)) {
            dataPasses = new HashMap<>();
        }
        // These entries are written after the caller's map is loaded, so a caller key named "OS"
        // or "Model" is always replaced.
        dataPasses.put("OS", "Android_" + Build.VERSION.RELEASE);
        dataPasses.put("Model", Util.getDeviceName());
        if (brName != null && !brName.isEmpty()) {
            dataPasses.put("BusinessRuleName", brName);
        }
        // Event values overwrite data pass entries with the same key, but null or empty event
        // values are skipped and never clear an existing entry.
        if (eventDataPass != null && eventDataPass.size() > 0) {
            for (Map.Entry<String, String> entry : eventDataPass.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    dataPasses.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void createEngageInstance() {
        nuanMessaging.createMessagingEngagment(engageParams, agentAttrs,
                new OnSuccessListener<EngageStatusResponse>() {
                    @Override
                    public void onResponse(EngageStatusResponse response) {
                        // Any pending callbacks on refConvHandler are dropped first, so work
                        // queued before the engagement existed cannot run after it is created.
                        if (refConvHandler != null) {
                            refConvHandler.removeCallbacksAndMessages(null);
                        }
                        // Data passes are rebuilt on every engage response, before the status is
                        // checked, so even a denied engagement gets the OS and model entries.
                        configureDataPass();
                        // A "queued" status runs the queued steps and then falls into the
                        // "accepted" case, so a queued engagement also starts polling messages and
                        // fires fireEngageCreated twice, once in each case.
                        switch (response.getStatus()) {
                            case "queued":
                                hideShowMinimize();
                                isEngagementQueued = true;
                                // In an async chat the queued notice is shown only when
                                // queuedMsgInAsync is set; it starts true, so clearing it hides
                                // the notice for async chats alone.
                                if (queuedMsgInAsync || !isAsyncChat) {
                                    addSystemMessage(serviceQueued, AppResources.drawable.ic_action_queued);
                                }
                                stopAnimation();
                                fireEngageCreated();
                                // falls through to "accepted"
                            case "accepted":
                                hideShowMinimize();
                                getMessageAPI.getMessages(getMessageListener, getMessageListener);
                                fireEngageCreated();
                                autoHideHeader(autoHideMsg);
                                ChatData.setAsyncResponse(null);
                                break;
                            case "denied":
                                addSystemMessage(serviceNotAvailable, AppResources.drawable.ic_action_agent_disconnect);
                                disableBottomContainer(MessagingErrorState.SERVICE_DENIED);
                                stopAnimation();
                                break;
                            default:
                                disableBottomContainer(MessagingErrorState.SERVICE_NOT_AVAILABLE);
                                addSystemMessage(serviceNotAvailable, AppResources.drawable.ic_action_chat_closed);
                                break;
                        }
                    }
                }, new OnErrorListener() {
                    @Override
                    public void onErrorResponse(Response response) {
                        disableBottomContainer(MessagingErrorState.SERVICE_NOT_AVAILABLE);
                        addSystemMessage(serviceNotAvailable, AppResources.drawable.ic_action_chat_closed);
                        NLog.e("Engage Request:error code:" + response.getStatusCode());
                    }
                });
    }
}
