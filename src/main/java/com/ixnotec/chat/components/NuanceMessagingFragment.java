/*
 * Drives one customer chat screen. It starts or restores an engagement through the NuanMessaging
 * singleton, receives server events in the inner GetMessageListener and turns them into Message
 * bubbles shown by a TranscriptFragment or a WebTranscriptFragment. Live messages are appended,
 * while history from AsyncTranscriptAPI or a full transcript is walked newest-first and inserted
 * at the top, paged by loadConversation. Customer input flows from the text box or a send button
 * through CustomerMessageListener into addCustomerMessage; speech, text-to-speech, rich widgets,
 * forms, file upload and video calls plug in through listeners and child fragments. The
 * connectivity receiver, the isRestoring, asyncPrev and isConversationLoading flags and the
 * lifecycle callbacks decide which of these paths run: onStart sets up or restores, onStop cancels
 * polling, and onDestroyView hands polling to the background.
 */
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
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;
import androidx.activity.result.ActivityResult;
import com.ixnotec.chat.Opener;
import com.ixnotec.chat.R;
import com.ixnotec.guide.NuanceTransitionHandler;
import com.ixnotec.richengine.GuideInfo;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.WidgetData;
import com.ixnotec.translator.NinaMobileController;
import com.ixnotec.util.JsonUtil;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import com.ixnotec.chat.upload.FileUploadActivity;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.translator.ConnectionListener;
import com.ixnotec.translator.recognition.EndpointingListener;
import com.ixnotec.translator.recognition.InterpretationListener;
import com.ixnotec.translator.recognition.RecognitionUpdateListener;
import com.ixnotec.translator.recognition.RecordingListener;
import com.ixnotec.translator.synthesis.PlaybackListener;
import androidx.activity.result.ActivityResult;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.IntentFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.ViewGroup;
import com.ixnotec.chat.constants.MessageTypes;
import com.ixnotec.chat.AssitedEventAPI;
import com.ixnotec.chat.DataPassAPI;
import com.ixnotec.chat.EmailTranscriptAPI;
import com.ixnotec.chat.constants.CustomerActivity;
import com.ixnotec.chatui.UIElementUtil;
import com.ixnotec.profile.ExposedEvent;
import com.ixnotec.translator.recognition.result.RecognitionResult;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import androidx.appcompat.app.AlertDialog;
import com.ixnotec.Listener.WindowStateListener;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.link.LinkMovementException;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.chat.components.messages.RichMediaMessageBuilder;
import com.ixnotec.chat.link.Link;
import com.ixnotec.richengine.event.CustomActionEvent;
import com.ixnotec.richengine.event.EngageChatEvent;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import com.ixnotec.chatui.bubble.OnCustomerMessage;

public class NuanceMessagingFragment extends NuanceFragment implements
        TranscriptFragment.EmailDialogListener, FragmentPopedListener,
        MessagingGuideFragment.LinkClickListener,
        TranscriptFragment.LinkClickListener,
        TranscriptFragment.TranscriptScrollListener,
        TranscriptFragment.NewMessageArrivedListener {
    public static final String TAG = "NuanceMessagingFragment";

    /**
     * Asset path read by stubRichMessage and tempRichMessage to build a sample rich-widget message
     * from a bundled JSON file.
     */
    public static String RICH_JSON_FILE_NAME = "rich_view/test.json";
    public static String RICH_JSON;
    /**
     * These codes are the values held by currentNetworkStatus. MonitorNetwork stores 2000 after a
     * connected broadcast and 1999 after a disconnected one, and 2001 means no broadcast has been
     * seen yet. Code further down compares against the literals rather than these names.
     */
    private static final int HAS_NETWORK = 2000;
    private static final int NO_NETWORK = 1999;
    private static final int NO_NETWORK_STATE = 2001;
    /**
     * Sentinel meaning "nothing pending or saved". It is used by noInternetStatus, defInput, start
     * and currentConversationIndex, which are all compared with -1 below.
     */
    private static final int NO_ACTION = -1;
    private static final String DISABLE_ASR_KEY = "disableASR";
    /**
     * Starts in the unknown state so that the first disconnected broadcast still passes the check
     * in showNetworkDisconnected, which accepts 2001 as well as 2000.
     */
    private int currentNetworkStatus = NO_NETWORK_STATE;
    private FormFragment formFragment;
    /**
     * Static main-looper handler that runOnUIThread posts to when a callback arrives on another
     * thread. Being static, it is shared by every instance of this fragment.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hidden-message sets fetched in initActivity. checkMessageInExcludedItemList picks the agent
     * set when an agent ID is present and the customer set otherwise.
     */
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
    /**
     * Values stored in noInternetStatus by onStart when there is no network.
     * processEngagementOnInternet then matches them as the literals 109 and 110 to run the
     * deferred restore or start.
     */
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
    /**
     * The flags below steer later calls. agentLeft feeds hasAgentLeft, reSentDp marks a data pass
     * that still has to be sent, and asyncDay is forwarded to AsyncTranscriptAPI as the day range.
     * readAllMsg, ttsOnlyOnASR, tbOnRestore and ignoreTTS gate speech and screen-reader output in
     * playPrompt and handleAccessibility.
     */
    private boolean useFullFooterHeight = false;
    private boolean agentLeft = false;
    private boolean reSentDp = false;
    private String asyncDay = null;
    private boolean readAllMsg = false;
    private boolean isASRInputUsed = false;
    private boolean ttsOnlyOnASR = false;
    private boolean tbOnRestore = false;
    private boolean ignoreTTS = false;
    /**
     * Whether the opener is spoken through text-to-speech in getOpener. It defaults to true and is
     * overwritten from the playOpener resource in initTranslatorFragment, which onCreateView runs
     * before the opener is requested.
     */
    private boolean po = true;
    /**
     * isConActive tells renderConversation whether the history conversation being rendered is
     * still open, and only then are its messages counted. isLastConActive tells setHeader whether
     * the latest conversation is open, so the first message after a resolved conversation gets a
     * header.
     */
    private boolean isConActive = false;
    private boolean isLastConActive = false;
    private boolean limitCustomerInput;
    private CustomerMessageListener customerMessageListener;
    boolean pushformdisplayed = false;
    boolean switchFragmentDisplayed = false;
    boolean fileFragmentDisplayed = false;
    /**
     * Key/value pairs sent to the agent by sendDataPass. configureDataPass rebuilds this map when
     * the engagement is created, and onDestroyView may park it in ChatData.
     */
    private HashMap<String, String> dataPasses;
    /**
     * Non-empty data-pass values delivered by a guide EngageChatEvent. configureDataPass copies
     * them over dataPasses, so they win on duplicate keys.
     */
    private HashMap<String, String> eventDataPass;
    private String custName, openerText, buID, siteID, brName, brID, agID, emailSpecID;
    private ArrayList<ConversationResponse> conversations;
    private ConversationResponse currentConversation;
    private int previousConversationPosition;
    private boolean isRestoring = false;
    private boolean isAssisted = false;
    private RichMediaMessageProcessor richMediaMessageProcessor;
    /**
     * Per-side message counters compared against resource thresholds in sendAssistedEvent.
     * agentResolved resets them to 0, and resetMsgCounterOnVAExit can reset them when a live agent
     * takes over from the virtual assistant.
     */
    private int agentMsgCount;
    private int customerMsgCount;
    private TitleUpdateListener titleUpdateListener;
    private FileUploadFragment fileUploadFragment;
    private int noInternetStatus = NO_ACTION;
    private MessagingGuideFragment messagingGuideFragment;
    /**
     * Declared as Object and cast to NinaTranslatorFragment at each use. It stays null when the
     * translator resource is off or the controller is not initialized, and every speech path
     * checks for that null.
     */
    private Object ninaTranslatorFragment;
    private LinkMovementManager linkMovementManager;
    /**
     * Input type saved before a virtual-assistant response switches the keyboard. resetKeyBoard
     * restores it and sets the field back to -1.
     */
    private int defInput = NO_ACTION;
    private boolean showHeader;
    /**
     * Page size for history loading. loadConversation() renders at most this many messages per
     * call.
     */
    private int buffer = 10;
    /**
     * Runs the 5-second refreshPrevCon poll. Its queue is cleared when a new engagement response
     * arrives and in onDestroyView, so no stale poll fires afterwards.
     */
    private Handler refConvHandler;
    /**
     * Index of the next history message to render within currentConversation. -1 means the current
     * conversation is finished and loadConversation must open the next older one.
     */
    private int start = NO_ACTION;
    private boolean isConversationLoading;
    /**
     * Index in conversations of the next older conversation to open. Any value below zero,
     * including the initial -1, makes hasReadAllPreviousConversations return true.
     */
    private int currentConversationIndex = NO_ACTION;
    private EmailDialogFragment dialogFragment;
    /**
     * Number of messages of the active conversation already handled. refreshPrevCon replays server
     * messages from this index onward, and every path that shows a live message increments it.
     */
    private int lastConMsgCount = 0;
    /**
     * Set by showListFragment when the fragment is recreated from saved state. restoreEngagement
     * and setUpEngagement then only resume polling instead of reloading the chat.
     */
    private boolean isRotated;
    private boolean isSendButtonAlreadyEnabled;
    private boolean isDisclaimerTextVisible;
    Messages messages;
    private boolean mapSendButtonWithCustomerInput;
    GetMessageAPI getMessageAPI;
    private TextView txtProgress;
    private View lblProgress;
    private ProgressBar progressBarInputTextLength;
    /**
     * charThreshold is the length at which the counter label appears, and 0 keeps it visible.
     * charLimit stays -1 until setInputLimitView reads the configured limit.
     */
    private int charThreshold;
    private int charLimit = -1;
    private GetMessageListener getMessageListener;
    private MessageListener messageListener;
    private boolean isEngagementQueued;
    /**
     * True while the video-call activity launched by enableDvv is open. onStop checks it so
     * message polling keeps running during the call.
     */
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
    /**
     * Disclaimer header created by processChatHeader and kept so that autoHideHeader can later
     * remove that same object from messages.
     */
    private Message autoHideMsg = null;
    private Object connectionListener;
    private boolean isConnectivityRecReg;
    boolean showStoppedTyping;
    private String stoppedTypingMsg;
    /**
     * True while previous async conversations are being fetched or replayed. It is one of the
     * three inputs of isRestoring, which routes messages to the end of the list and suppresses the
     * chime.
     */
    private boolean asyncPrev;
    private Thread ghostThread;
    private MonitorNetwork monitorNetwork;
    private boolean webTranscript;
    private AsyncTranscriptAPI.Mode asyncMode;
    NuanceMessagingFragmentActionListener actionListener;
    /**
     * Set in onStop and cleared once restoreEngagement or setUpEngagement has resumed. It lets a
     * return from the background skip the full restore.
     */
    private boolean didPaused;
    private InputContainer inputWrappedParent;
    private boolean isAsyncChat;
    /**
     * isAgentOutcome makes the listener skip one restored customer line. isScreening and
     * autoTransfer are set on member-connected events, and together they suppress the next
     * member-lost notice.
     */
    boolean isAgentOutcome = false;
    boolean isScreening = false;
    boolean autoTransfer = false;
    boolean queuedMsgInAsync = true;
    int i = 0;

    /**
     * Watches the input length to switch the send button and to update the character counter. It
     * is attached in initActivity and removed when a live agent takes over from the virtual
     * assistant without a configured limit.
     */
    private CustomerTextInput.CustomerTextInputLengthListener customerTextInputLengthListener = new CustomerTextInput.CustomerTextInputLengthListener() {
        @Override
        public void onLengthChanged(int length) {
            // The button is enabled only on the first change from empty to non-empty.
            // isSendButtonAlreadyEnabled stops repeated enable calls while the user keeps typing
            // and is cleared again when the box is emptied.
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
                // Example: with charThreshold 200 and charLimit 250, typing the 200th character
                // shows the label and it reads "200/250". Deleting back to 199 hides it again.
                // With a threshold of 0 the hide branch never runs, so the label that
                // setInputLimitView made visible stays on screen.
                if (length == charThreshold && (txtProgress.getVisibility() == View.GONE)) {
                    txtProgress.setVisibility(View.VISIBLE);
                } else if (charThreshold != 0 && length < charThreshold) {
                    txtProgress.setVisibility(View.GONE);
                }
                txtProgress.setText(length + "/" + charLimit);
            }
        }
    };
    /**
     * Opens GuideMapActivity and copies the map-location list from the received intent into the
     * new one under the same extra key.
     */
    private BroadcastReceiver mapBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent mapIntent = new Intent(getContext(), GuideMapActivity.class);
            mapIntent.putParcelableArrayListExtra("com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS",
                    intent.getParcelableArrayListExtra("com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS"));
            startActivity(mapIntent);
        }
    };
    /**
     * Runs off the main thread and probes the customer message endpoint to learn whether the
     * server can be reached again. The system messages are posted through runOnUIThread because of
     * that thread.
     */
    private Runnable ghostTask = new Runnable() {
        @Override
        public void run() {
            String urlPath = NuanMessaging.getInstance().getApiURL() + "/engagementAPI/v2/customer/message";

            URL url = null;

            try {
                url = new URL(urlPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The authorising notice is added before the request, so the user sees it while the
            // blocking connect is in progress.
            showAuthorisingSystemMessage();
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                NLog.d("HttpURLConnection getResponseCode " + urlConnection.getResponseCode());
                // Any of these three status codes shows that the server answered. The engagement
                // is then treated as reachable, and polling restarts with a listener that
                // refreshes the UI on the first poll.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK ||
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST ||
                        urlConnection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    showReestablishingEngagementSystemMessage();
                    pollMessage();
                }
            } catch (IOException e) {
                // An I/O failure is handed to onNetworkConnected, which acts only when the last
                // recorded state was 1999 (no network).
                e.printStackTrace();
                onNetworkConnected();
            } finally {
                urlConnection.disconnect();
            }
        }
    };
    /**
     * Scroll callback used by loadConversationFromDown. It keeps loading pages while the list is
     * still too short to scroll, and it stops once it can scroll or every conversation has been
     * read.
     */
    private TranscriptFragment.ScrollListener scrollListener = new TranscriptFragment.ScrollListener() {
        @Override
        public void end() {
            boolean listScrollable = transcriptFragment.isListScrollable();
            // When older conversations remain and the list cannot scroll yet, another page is
            // loaded. That call scrolls with this same listener, so the loop repeats until the
            // screen fills.
            if (!hasReadAllPreviousConversations() && !listScrollable) {
                if (!listScrollable) {
                    NLog.d("filling more data from list");
                    loadConversationFromDown();
                }
                return;
            }
            // The spinner is hidden after a 50 ms delay, which lets the last scroll settle first.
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
    /**
     * Callbacks from LinkMovementManager. Links can add a customer message, cancel speech when an
     * element is chosen, or close the chat after a link opens in a web view.
     */
    LinkMovementListener linkMovementListener = new LinkMovementListener() {
        @Override
        public void addCustomerMessage(String text) {
            NuanceMessagingFragment.this.addCustomerMessage(text);
        }

        @Override
        public void isValidElement(Element element) {
            // Any speech playback or listening in progress stops when a link element is chosen.
            if (ninaTranslatorFragment != null) {
                ((NinaTranslatorFragment) ninaTranslatorFragment).cancelTTS();
                ((NinaTranslatorFragment) ninaTranslatorFragment).cancelListening();
            }
        }

        @Override
        public void openedLinkInWebView() {
            finish();
        }
    };
    /**
     * Callbacks from RichMediaMessageProcessor. A widget that needs an answer disables typing, one
     * that does not only hides the keyboard, and a processing error re-enables the input.
     */
    RichMediaMessageListener richMediaMessageListener = new RichMediaMessageListener() {
        @Override
        public void interactionNotRequired() {
            Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        }

        @Override
        public void interactionRequired() {
            disableBottomLayout();
        }

        @Override
        public void onError(Response response) {
            enableBottomContainer();
        }
    };
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires. onDvvCallResult handles the result.
     */
    ActivityResultLauncher<Intent> dvvActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onDvvCallResult(result));

    /**
     * History is rendered newest-first, so each message goes to the top and the list ends up in
     * chronological order.
     */
    private void addAsyncToView(Message message) {
        if (transcriptFragment != null) {
            transcriptFragment.addItemAtTop(message);
        } else {
            // With no transcript fragment the message is inserted at the top of the stored list.
            messages.add(0, message);
        }
    }

    /**
     * setHeader runs first, so the header flag is already on the message when it is added to
     * whichever list is active.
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

    /**
     * Notifies the window-state listener, ends the engagement and asks the host to close the
     * screen.
     */
    private void closeUtil() {
        if (nuanMessaging.getWindowStateListener() != null) {
            nuanMessaging.getWindowStateListener().onClosed();
            // This check runs before closeEngagement, so it sees whether a chat was running before
            // the close.
            if (nuanMessaging.isChatInProgress()) {
                fireEngageEnded();
            }
        }
        nuanMessaging.closeEngagement();
        finish();
    }

    /**
     * Callbacks to the hosting component. onFinish closes the chat screen and refreshMenu asks for
     * the options menu to be rebuilt.
     */
    public interface NuanceMessagingFragmentActionListener {
        public void onFinish();
        public void refreshMenu();
    }

    public interface TitleUpdateListener {
        public void updateTitle(String title);
    }

    /**
     * Builds the agent bubble without showing it; the caller displays it. Despite the parameter
     * names, the second argument becomes the timestamp and the third the display name, as
     * getAgentMessage shows.
     */
    private Message addAgentMessage(String displayMsg, String agentName, String curDat, Boolean playAudio, String audioMsg) {
        final Message message = getAgentMessage(displayMsg, agentName, curDat, playAudio);

        sendAssistedEvent();
        // While history is being restored the chime is skipped, and playPrompt is told the text
        // came from the server, so restored lines are read aloud only when readAllMsg or
        // tbOnRestore allow it.
        boolean isUserMuted = isRestoring();
        if (!isUserMuted) nuanMessaging.playChimeSound();
        // When no separate audio text is given, the displayed text is also used for speech.
        playPrompt(displayMsg, audioMsg == null ? displayMsg : audioMsg, isUserMuted);
        return message;
    }

    /**
     * Puts the screen into the "agent left" state. Because of the isRotated guard, a recreated
     * fragment does not add the notice a second time.
     */
    private void agentLeftMessage(String systemText, String agentLeftText) {
        hideSpinner();
        if (!isRotated) {
            if (getActivity() != null) {
                unRegisterConnectivityStateBR(getActivity().getBaseContext());
            }
            // A non-empty agentLeftText wins; a null or empty one falls back to systemText.
            addSystemMessage(agentLeftText == null || agentLeftText.isEmpty() ? systemText : agentLeftText, AppResources.drawable.ic_action_agent_disconnect);
            agentLeft = true;
            hideShowMinimize();
            chatMessageInput.setText("");
        }
    }

    /**
     * Resets per-conversation state after an async conversation is resolved. lastConMsgCount
     * restarts at 1, so the next refreshPrevCon replays messages from index 1 of the new
     * conversation.
     */
    private void agentResolved() {
        isLastConActive = false;
        isAssisted = false;
        agentMsgCount = 0;
        customerMsgCount = 0;
        lastConMsgCount = 1;
        if (isAsyncChat && !getResources().getBoolean(AppResources.bool.displayOpenerTextInAsync)) {
            nuanMessaging.getMessagingInstance().setOpenerMsg(null);
        }
        fireConversationResolved();
    }

    /**
     * Removes the disclaimer header after the configured autoHideHeaderTime. This happens only
     * when both header resources are enabled, a chat is running and the header is still shown.
     */
    private void autoHideHeader(final Message disclaimerTextMsg) {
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

    /**
     * Optional callback for the host. onAttach sets it when the context implements it, and it
     * receives every polled response, including null, before any filtering.
     */
    public static interface MessageListener {
        public void onMessageReceived(GetMessageResponse response);
    }

    private void broadcastMessage(GetMessageResponse resp) {
        if (messageListener != null) {
            messageListener.onMessageReceived(resp);
        }
    }

    /**
     * Returns null for "#EmptyAnswer" payloads and for hidden customer messages. customerMsgCount
     * is incremented in every case, so those messages still count toward the assisted threshold.
     */
    private Message buildCustomerMessage(String text) {
        Message message = null;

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

    /**
     * Entry point for text the customer sends, whether typed, spoken or from a widget. It shows
     * the bubble and updates the assisted state.
     */
    private void addCustomerMessage(String text) {
        // When the keyboard listener exists it may have turned auto-scroll off; a message the user
        // sends turns it back on.
        if (keyboardChangeListener != null) {
            transcriptFragment.shouldScroll = true;
        }

        Message message = buildCustomerMessage(text);
        if (message != null) {
            displayMessage(message);
            sendAssistedEvent();
            // The cached async history is dropped, so a later restoreEngagement fetches fresh
            // conversations instead of the cache that lacks this message.
            ChatData.setAsyncResponse(null);
        }
    }

    /**
     * Transfer notices are marked to always display, unlike the plain system messages from
     * addSystemMessage.
     */
    private void addAgentTransferSystemMessage(String txt, BubbleType systemMessage) {
        SystemMessage message = new SystemMessage(systemMessage, txt);
        message.shouldAlwaysDisplay(true);
        displayMessage(message);
    }

    private void addSystemMessage(String txt, int imgId) {
        Message message = new Message(BubbleType.SYSTEM_MESSAGE, txt);
        // -1 means no icon. It is used when showSystemMessageImage is off, whatever imgId was
        // passed.
        message.setImage(!getResources().getBoolean(AppResources.bool.showSystemMessageImage) ? -1 : imgId);
        displayMessage(message);
    }

    /**
     * Closes the call-invitation dialog if one is showing and drops the reference, so
     * handleDvvEvent and closed-state events never leave two dialogs.
     */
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

    /**
     * A null second argument selects the customer set, and any non-null agent ID selects the agent
     * set. The text is reduced with Util.extractMessageValue before the lookup, so only the
     * extracted value is compared.
     */
    private boolean checkMessageInExcludedItemList(String incMessage, String excludedMsg) {
        Set<String> tempSet;
        if (null == excludedMsg) {
            tempSet = taggedCustomerMsgList;
        } else {
            tempSet = taggedAgentMsgList;
        }
        String extractMessageVal = Util.extractMessageValue(incMessage);
        return tempSet.contains(extractMessageVal);
    }

    /**
     * Builds the data pass that sendDataPass sends to the agent. Precedence is the fragment
     * arguments, then a new empty map, then the existing field value. Device info, the business
     * rule name and event values are then added on top.
     */
    private void configureDataPass() {
        dataPasses = (HashMap<String, String>) getArguments().getSerializable("dataPass");
        if (dataPasses != null && dataPasses.size() > 0) {
            NLog.d("Datapass:" + dataPasses.size());
        } else if (!isRestoring || isEmptyDataPassInRestoringAndInAsync(dataPasses, isRestoring, isAsyncChat)) {
            dataPasses = new HashMap<>();
        }
        // OS and Model are written on every call, so they replace any same-named keys from the
        // arguments.
        dataPasses.put("OS", "Android_" + Build.VERSION.RELEASE);
        dataPasses.put("Model", Util.getDeviceName());
        if (brName != null && !brName.isEmpty()) {
            dataPasses.put("BusinessRuleName", brName);
        }
        // Guide-supplied values overwrite earlier keys, but empty or null values are skipped, so
        // they cannot blank out existing entries.
        if (eventDataPass != null && eventDataPass.size() > 0) {
            for (Map.Entry<String, String> entry : eventDataPass.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    dataPasses.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Asks the server to create the engagement and branches on the returned status. On "queued" or
     * "accepted" message polling starts; any other status or an error disables input and reports
     * the error state.
     */
    private void createEngageInstance() {
        nuanMessaging.createMessagingEngagment(engageParams, agentAttrs,
                new OnSuccessListener<EngageStatusResponse>() {
                    @Override
                    public void onResponse(EngageStatusResponse response) {
                        // A new engagement replaces the old conversation, so any pending
                        // refreshPrevCon poll is cancelled before it can replay old messages.
                        if (refConvHandler != null) {
                            refConvHandler.removeCallbacksAndMessages(null);
                        }
                        // The data pass is rebuilt here, after the server answers, so that guide
                        // event values merged in the meantime are included.
                        configureDataPass();
                        switch (response.getStatus()) {
                            // Queued engagements go on to the "accepted" steps, so polling starts
                            // at once. The queued notice follows displayQueuedMessagesInAsync for
                            // async chats, and non-async chats always show it.
                            case "queued":
                                hideShowMinimize();
                                isEngagementQueued = true;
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
                            // A denied request disables typing with SERVICE_DENIED but leaves the
                            // chat window open.
                            case "denied":
                                addSystemMessage(serviceNotAvailable, AppResources.drawable.ic_action_agent_disconnect);
                                disableBottomContainer(MessagingErrorState.SERVICE_DENIED);
                                stopAnimation();
                                break;
                            // Any other status string is treated as the service being unavailable.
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

    /**
     * Each of the three button styles is null-checked because renderButtonToFullHeight assigns
     * only the ones that layout resources select. Removing the listener stops a disabled button
     * from sending.
     */
    private void disableSendButton() {
        SimpleSendButton simpleSendButton = this.simpleButton;
        if (simpleSendButton != null) {
            simpleSendButton.disable();
            this.simpleButton.setOnCustomerMessage(null);
        }
        GradientSendButton gradientSendButton = this.gradientButton;
        if (gradientSendButton != null) {
            gradientSendButton.disable();
            this.gradientButton.setOnCustomerMessage(null);
        }
        ArrowSendButton arrowSendButton = this.arrowButton;
        if (arrowSendButton != null) {
            arrowSendButton.disable();
            this.arrowButton.setOnCustomerMessage(null);
        }
    }

    /**
     * Used only when the send state follows the input. The wrapper switches to its disabled
     * drawable; setInputBackground switches it back.
     */
    private void disableSendButtonAfterInput() {
        SimpleSendButton simpleSendButton = this.simpleButton;
        if (simpleSendButton != null) {
            simpleSendButton.disableAfterInput();
        }
        this.inputWrappedParent.setResourceIdentifier("messaging_input_drawable_disabled");
    }

    /**
     * Turns the speech input on or off when a translator fragment exists; with none it does
     * nothing.
     */
    private void disableTrans(boolean z) {
        Object obj = this.ninaTranslatorFragment;
        if (obj != null) {
            ((NinaTranslatorFragment) obj).disable(z);
        }
    }

    /**
     * Pulls the rich payload from "messageData" and delegates. The current isRestoring() state is
     * passed as the display-in-list flag, bool as displayUnSupported and bool2 as the
     * system-message flag.
     */
    private boolean displayDataMessage(final GetMessageResponse getMessageResponse, final Message message, Boolean bool, final Boolean bool2) {
        final String isDataMsg = isDataMsg(getMessageResponse);
        return displayDataMessage(message, isDataMsg, Boolean.valueOf(isRestoring()), getMessageResponse, bool, bool2);
    }

    /**
     * Renders a guide widget from raw JSON. The engine first loads the widget configuration
     * asynchronously; then the plain text, the widget or both are shown. It returns true whenever
     * data was present, even before the load finishes.
     */
    private boolean displayGuideDataMessage(final Message message, final String data, final Boolean isRestore, final Boolean bool2, final Boolean customerAction, Boolean bool4) {
        if (data != null) {
            // Rich data is shown unless it is restored without being forced or triggered by the customer
            final Boolean showData = !isRestore.booleanValue() || bool2.booleanValue() || customerAction.booleanValue();
            final RenderingEngine renderingEngine = new RenderingEngine(new NuanceTransitionHandler());
            // The callback may run after this method returned, so message display and input
            // changes happen inside it.
            GuideManager.getInstance().getGuideConfigs(renderingEngine, data, new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response response) {
                    GuideInfo info = renderingEngine.getInfo();
                    // In a restore that is not forced, a widget that does not ask to be shown in
                    // restore is skipped. The plain text still appears when showMsgText or
                    // showMsgTextInRestore is set.
                    if (!showData.booleanValue() && !info.getDisplayRestore()) {
                        if (isRestore.booleanValue() && (info.getShowMsgText() || info.getShowMsgTextInRestore())) {
                            NuanceMessagingFragment.this.displayMessage(message);
                            return;
                        }
                    } else {
                        if (info.getShowMsgText()) {
                            message.hasAdditionalRichText(true);
                        }
                        String widgetAction = info.getWidgetAction();
                        // Only live messages change the input. A required widget ("optional" is
                        // the one exception) disables the bottom bar until the customer answers,
                        // and an optional one just hides the keyboard.
                        if (!isRestore.booleanValue() && !customerAction.booleanValue()) {
                            if (!widgetAction.equals("optional")) {
                                NuanceMessagingFragment.this.disableBottomLayout();
                            } else {
                                Util.hideKeyboard(NuanceMessagingFragment.this.getActivity().getCurrentFocus(), NuanceMessagingFragment.this.getContext());
                            }
                        }
                        WidgetData widgetData = new WidgetData();
                        widgetData.setInfo(info);
                        widgetData.setRawData(data);
                        widgetData.setEngine(renderingEngine);
                        Message renderDataMsg = NuanceMessagingFragment.this.renderDataMsg(widgetData, message, info, customerAction);
                        if (renderDataMsg != null) {
                            // An inline widget from an agent or virtual agent with showMsgText
                            // gets its own text bubble, without a timestamp, placed before the
                            // widget.
                            if (info.getShowMsgText() && NuanceMessagingFragment.this.isRichWidgetOfTypeInline(renderDataMsg) && (NuanceMessagingFragment.this.isMessageFromAgent(message) || NuanceMessagingFragment.this.isMessageFromVirtualAgent(message))) {
                                message.showTimeStamp(false);
                                NuanceMessagingFragment.this.displayMessage(message);
                            }
                            NuanceMessagingFragment.this.displayMessage(renderDataMsg);
                        }
                    }
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response response) {
                    NuanceMessagingFragment.this.enableBottomContainer();
                    NuanceMessagingFragment.this.displayMessage(message);
                }
            }, Boolean.valueOf(!bool2.booleanValue() ? isRestore.booleanValue() : false), showData);
            return true;
        }
        return false;
    }

    /**
     * Appends a bubble to the active transcript. In the web mode everything goes to the web
     * fragment; otherwise restored messages go to the end of the native list. With neither
     * fragment present, nothing is shown.
     */
    private void displayMessage(Message message) {
        if (this.webTranscript) {
            this.webTranscriptFragment.addNewItem(message);
            return;
        }
        if (this.transcriptFragment != null) {
            if (isRestoring()) {
                this.transcriptFragment.addItemToEnd(message);
            } else {
                this.transcriptFragment.addNewItem(message);
            }
        }
        NLog.d("isvaaa-" + NuanMessaging.getInstance().isVA());
    }

    /**
     * Handles video-call payloads in live agent lines; history (z true) is ignored. JsonUtil
     * reduces the payload to a room description or to one of two event names.
     */
    private void enableDvv(GetMessageResponse getMessageResponse, boolean z) {
        if (getMessageResponse.hasProperty("messageData") && !z) {
            NLog.d(getMessageResponse.getProperty("messageData").toString());
            String str = (String) getMessageResponse.getProperty("messageData");
            String dvvRoomDetails = JsonUtil.getDvvRoomDetails(str, (String) getMessageResponse.getProperty("agent.alias"), this.isAudioCall);
            if (dvvRoomDetails == null) {
                return;
            }
            // An invitation opens the accept/decline dialog and remembers whether it is audio-only
            // for the later accept.
            if (dvvRoomDetails.equals("callInvitation")) {
                this.isAudioCall = Boolean.valueOf(JsonUtil.isAudioCall(str));
                handleDvvEvent(this.isAudioCall);
            } else if (dvvRoomDetails.equals("callRequestDeclined")) {
                hideSpinnerInUiThread();
                if (getMessageResponse.getProperty("agent.alias") != null) {
                    Toast.makeText(getActivity(), getStringResource("info_call_request_declined_by_agent", R.string.agent_transfer) + " " + getMessageResponse.getProperty("agent.alias"), 1).show();
                }
            } else {
                // Any other result is treated as room details. The call activity is loaded by
                // class name, so the chat module needs no compile-time dependency on it, and
                // isDvvActive keeps polling alive while it is in front.
                hideSpinnerInUiThread();
                try {
                    Class<?> cls = Class.forName("com.ixnotec.dvv.NuanceDvvActivity");
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("ENGAGEMENT_PARAM", dvvRoomDetails);
                    intent.putExtra("requestCode", 1001);
                    this.isDvvActive = Boolean.TRUE;
                    this.dvvActivityResultLauncher.launch(intent);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Reverses disableSendButton: every inflated button is enabled and sends through
     * customerMessageListener again.
     */
    private void enableSendButton() {
        SimpleSendButton simpleSendButton = this.simpleButton;
        if (simpleSendButton != null) {
            simpleSendButton.enable();
            this.simpleButton.setOnCustomerMessage(this.customerMessageListener);
        }
        GradientSendButton gradientSendButton = this.gradientButton;
        if (gradientSendButton != null) {
            gradientSendButton.enable();
            this.gradientButton.setOnCustomerMessage(this.customerMessageListener);
        }
        ArrowSendButton arrowSendButton = this.arrowButton;
        if (arrowSendButton != null) {
            arrowSendButton.enable();
            this.arrowButton.setOnCustomerMessage(this.customerMessageListener);
        }
    }

    /**
     * Closing is delegated to the host. Without an action listener nothing happens.
     */
    private void finish() {
        NuanceMessagingFragmentActionListener nuanceMessagingFragmentActionListener = this.actionListener;
        if (nuanceMessagingFragmentActionListener != null) {
            nuanceMessagingFragmentActionListener.onFinish();
        }
    }

    /**
     * Applies the emoji and line-break escaping used for virtual-assistant input. initActivity
     * turns it on with charLimit, and the member-connected handler turns it off with -1.
     */
    private void formatInputText(boolean z, int i) {
        this.chatMessageInput.escapeEmoji(z, i);
        this.chatMessageInput.escapeLineBreaks(z);
    }

    /**
     * Chooses between the virtual-agent and agent bubbles. The second argument becomes the
     * timestamp and the third the name, whatever the caller's variable names say.
     */
    private Message getAgentMessage(String str, String str2, String str3, Boolean bool) {
        // A message not flagged as virtual-agent but containing ".sendVA" is promoted to a
        // virtual-agent bubble, and all backslash characters are removed from its text.
        if (!bool.booleanValue() && str.indexOf(".sendVA", 0) != -1) {
            bool = Boolean.TRUE;
            str = str.replace("\\", "");
        }
        Message message = new Message(bool.booleanValue() ? BubbleType.VIRTUAL_AGENT_MESSAGE : BubbleType.AGENT_MESSAGE, bool, str);
        message.setTimeStamp(str2);
        message.setName(str3);
        return message;
    }

    /**
     * Factory that refuses a missing bundle, because the fragment reads its engagement parameters
     * and data pass from the arguments.
     */
    public static NuanceMessagingFragment getInstance(Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("Arguments not set");
        }
        NuanceMessagingFragment nuanceMessagingFragment = new NuanceMessagingFragment();
        nuanceMessagingFragment.setArguments(bundle);
        return nuanceMessagingFragment;
    }

    /**
     * Returns the stored manager when the field is set. Otherwise it builds a new one bound to
     * linkMovementListener and does not store it.
     */
    private LinkMovementManager getLinkMovementManager() {
        LinkMovementManager linkMovementManager = this.linkMovementManager;
        return linkMovementManager == null ? new LinkMovementManager(getContext(), this.linkMovementListener) : linkMovementManager;
    }

    private NinaMobileController getNinaMC() {
        return NinaMobileController.getInstance();
    }

    /**
     * Fetches the opener text and, when add is true, shows and speaks it. It returns at once for
     * guide engagements, whose opener comes from the guide flow.
     */
    private void getOpener(final boolean add) {
        HashMap<String, String> hashMap = this.engageParams;
        // A guide ID means a guide is running; onEvent removes the key before the chat opener is
        // needed.
        if (hashMap != null && hashMap.get("guideID") != null) {
            return;
        }
        showSpinnerInUiThread(getString(R.string.opener_loading_message), false);
        Opener.getOpener(this.engageParams, new Opener.OnOpenerReadyListener() {
            @Override
            public void onOpenerReady(String str) {
                // Preference order: the text returned by Opener, then an "openerText" engagement
                // parameter, then the value already held, which comes from persisted data or
                // resources. The chosen text is persisted so a later restore can rebuild the
                // bubble.
                if (str != null) {
                    NuanceMessagingFragment.this.openerText = str;
                    ChatData.persistToShared("opener", NuanceMessagingFragment.this.openerText);
                } else if (NuanceMessagingFragment.this.engageParams != null && NuanceMessagingFragment.this.engageParams.get("openerText") != null) {
                    NuanceMessagingFragment.this.openerText = (String) NuanceMessagingFragment.this.engageParams.get("openerText");
                    ChatData.persistToShared("opener", NuanceMessagingFragment.this.openerText);
                }
                if (NuanceMessagingFragment.this.engageParams != null) {
                    NuanceMessagingFragment.this.engageParams.put("openerText", NuanceMessagingFragment.this.openerText);
                }
                if (NuanceMessagingFragment.this.nuanMessaging.getMessagingInstance() != null) {
                    NuanceMessagingFragment.this.nuanMessaging.getMessagingInstance().setOpenerMsg(NuanceMessagingFragment.this.openerText);
                }
                // The "##EmptyAnswer" marker suppresses the bubble while the text is still stored.
                // When po is false the opener is announced to a screen reader instead of spoken.
                if (add && !NuanceMessagingFragment.this.openerText.contains("##EmptyAnswer")) {
                    if (NuanceMessagingFragment.this.po) {
                        NuanceMessagingFragment.this.isASRInputUsed = true;
                        NuanceMessagingFragment.this.playPrompt(NuanceMessagingFragment.this.openerText, NuanceMessagingFragment.this.openerText, false);
                    } else {
                        NuanceMessagingFragment.this.handleAccessibility(NuanceMessagingFragment.this.openerText, false);
                    }
                    // A virtual-assistant chat wraps the opener in a div and uses the
                    // virtual-agent bubble, matching how renderVAMessageUtil formats its messages.
                    Message message = ChatData.isIsVA() ? new Message(BubbleType.VIRTUAL_AGENT_MESSAGE, Boolean.TRUE, "<div>" + NuanceMessagingFragment.this.openerText + "</div>") : new Message(BubbleType.AGENT_MESSAGE, NuanceMessagingFragment.this.openerText);
                    NuanceMessagingFragment.this.lastConMsgCount += 1;
                    NuanceMessagingFragment.this.addOpener(message);
                }
                NuanceMessagingFragment.this.hideSpinnerInUiThread();
            }
        });
    }

    /**
     * Loads earlier async conversations for the site and business unit. With restart true, as from
     * restoreEngagement, live polling resumes once the history is in place.
     */
    private void getPrevConversation(final boolean restart) {
        NLog.d("getPrevConversation: " + restart);
        new AsyncTranscriptAPI(this.asyncMode, this.asyncDay).getAsyncMessages(this.siteID, this.buID, new OnSuccessListener<ArrayList<ConversationResponse>>() {
            @Override
            public void onResponse(ArrayList<ConversationResponse> arrayList) {
                NuanceMessagingFragment.this.hideSpinner();
                NuanceMessagingFragment.this.handlePreConversationResp(arrayList, restart);
                NuanceMessagingFragment.this.asyncPrev = false;
                // Polling restarts with false, so only new messages are fetched and the history
                // just rendered is not requested again.
                if (restart) {
                    NuanceMessagingFragment.this.getMessageAPI.restartGetMessages(false, NuanceMessagingFragment.this.getMessageListener, NuanceMessagingFragment.this.getMessageListener);
                }
            }
        });
    }

    /**
     * Timestamp lookup in this order: "messageTimestamp", then "timestamp", then "time.log". It
     * returns null when all three are missing.
     */
    private String getTimeStamp(GetMessageResponse getMessageResponse) {
        String property = (String) getMessageResponse.getProperty("messageTimestamp");
        if (property == null) {
            property = (String) getMessageResponse.getProperty("timestamp");
            if (property == null) {
                return (String) getMessageResponse.getProperty("time.log");
            }
            return property;
        }
        return property;
    }

    /**
     * Sends the text as an announcement when a screen reader is on. It returns true only when an
     * announcement was sent, and playPrompt then skips speech so the two do not talk over each
     * other.
     */
    private boolean handleAccessibility(String str, boolean z) {
        if (getActivity() != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getActivity().getSystemService("accessibility");
            // Server or restored text (z true) is announced only when playTalkBackOnRestore is
            // set; live local text is always announced.
            if (accessibilityManager != null && accessibilityManager.isEnabled() && (!z || this.tbOnRestore)) {
                AccessibilityEvent obtain = AccessibilityEvent.obtain();
                obtain.setEventType(16384);
                obtain.setClassName(getClass().getName());
                obtain.setPackageName(getActivity().getPackageName());
                obtain.getText().add(Html.fromHtml(str).toString());
                accessibilityManager.sendAccessibilityEvent(obtain);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Shows the call invitation only when a network is up; otherwise the user gets a no-internet
     * toast and no dialog.
     */
    private void handleDvvEvent(Boolean bool) {
        if (isNetworkAvailable()) {
            checkDvvDialogVisible();
            this.callDialog = new DVVCallDialog(getActivity(), bool);
            this.callDialog.setOnActionListener(action -> onCallDialogAction(bool, action));
            this.callDialog.show();
            return;
        }
        Toast.makeText(getContext(), getStringResource("no_internet", R.string.no_internet), 1).show();
    }

    /**
     * Renders the async history returned by the server or the cache. An empty or null list shows
     * the header at the top and fetches the opener instead.
     */
    private void handlePreConversationResp(ArrayList<ConversationResponse> arrayList, boolean z) {
        if (arrayList != null && arrayList.size() > 0) {
            ChatData.setAsyncResponse(arrayList);
            // The last list entry is treated as the newest conversation. Its size seeds
            // lastConMsgCount, so refreshPrevCon replays only messages after those already
            // rendered.
            ConversationResponse conversationResponse = arrayList.get(arrayList.size() - 1);
            this.lastConMsgCount = conversationResponse.getMessages().size();
            // In NONE mode only that newest conversation is rendered, in one pass. ALL mode turns
            // on lazy loading and pages through all conversations with loadConversation.
            if (this.asyncMode == AsyncTranscriptAPI.Mode.NONE) {
                setOpenerType(conversationResponse);
                setAsyncOpenerStatus(conversationResponse);
                renderAsyncMsgs(conversationResponse.getMessages());
                if (!conversationResponse.getActive()) {
                    processChatHeader(this.messages.size());
                    if (getResources().getBoolean(R.bool.showOpenerOnConversationResolved)) {
                        getOpener(true);
                    }
                }
            } else {
                this.transcriptFragment.enableLazyLoad();
                processConversation(arrayList);
            }
            // An active conversation on a first load (not a restart) starts the 5-second
            // refreshPrevCon poll.
            if (!z && conversationResponse.getActive()) {
                refreshPrevCon();
                return;
            }
            return;
        }
        processChatHeader(0);
        getOpener(true);
    }

    /**
     * Confirmation is needed only when an engagement ID exists, showCloseConfirmation is on and no
     * survey is showing.
     */
    private boolean hasExitConfirmation() {
        return NuanMessaging.getInstance().getEngagementID() != null && getResources().getBoolean(R.bool.showCloseConfirmation) && !this.postChatSurveyManager.isSurveyDisplayed();
    }

    /**
     * True before any history was loaded (index -1) and after the oldest conversation has been
     * opened.
     */
    private boolean hasReadAllPreviousConversations() {
        return this.currentConversationIndex < 0;
    }

    /**
     * Asks the host to rebuild its menu; nothing happens after the fragment is detached.
     */
    private void hideShowMinimize() {
        if (getActivity() == null) {
            return;
        }
        NuanceMessagingFragmentActionListener nuanceMessagingFragmentActionListener = this.actionListener;
        if (nuanceMessagingFragmentActionListener != null) {
            nuanceMessagingFragmentActionListener.refreshMenu();
        }
    }

    /**
     * Hides the shared progress dialog if it is showing. Unlike hideSpinnerInUiThread, it must be
     * called on the main thread.
     */
    private void hideSpinner() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Hides the spinner from whichever thread the caller is on.
     */
    private void hideSpinnerInUiThread() {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NuanceMessagingFragment.this.hideSpinner();
            }
        });
    }


    /**
     * Loads configuration and persisted state, wires the input and send controls, and creates the
     * transcript. It runs from onCreateView after chatMessageInput, txtProgress and the translator
     * are set up, because the input limit and setOpener use them.
     */
    @SuppressWarnings("unchecked")
    private void initActivity(Bundle bundle) {
        openerText = ChatData.getPersistedData("opener");
        isAssisted = Boolean.valueOf(ChatData.getPersistedData("asist"));
        if (openerText == null) {
            openerText = getStringResource("messagingOpenerText", AppResources.string.messagingOpenerText);
        }
        serviceNotAvailable = getStringResource("messagingNotAvailable", AppResources.string.messagingNotAvailable);
        serviceQueued = getStringResource("serviceQueued", AppResources.string.serviceQueued);
        agentAvailable = getStringResource("agentNowAvailable", AppResources.string.agentNowAvailable);
        networkDis = getStringResource("networkNotAvailable", AppResources.string.networkNotAvailable);
        networkRecon = getStringResource("networkAvailable", AppResources.string.networkAvailable);
        String noAgentOutcome = ChatData.getPersistedData("noAgentOutcome");
        // The persisted "noAgentOutcome" flag, written by setUpEngagement, survives recreation.
        // The history listener uses it to skip the first restored customer line.
        isAgentOutcome = noAgentOutcome != null && noAgentOutcome.equals("true");
        AL = getStringResource("inActivity_TO_Text", AppResources.string.inActivity_TO_Text);
        CL = getStringResource("connection_lost", AppResources.string.connection_lost);
        queuedMsgInAsync = getResources().getBoolean(AppResources.bool.displayQueuedMessagesInAsync);
        String asyncFlag = ChatData.getPersistedData("isAsync");
        // The async flag persisted as "1" by setUpEngagement decides the mode on restore. The
        // persisted "amode" value "all", in any case, selects paging through all conversations.
        isAsyncChat = asyncFlag != null && asyncFlag.equals("1");
        showHeader = getResources().getBoolean(AppResources.bool.showConversationHeader);
        if (isAsyncChat) {
            String persistedMode = ChatData.getPersistedData("amode");
            asyncMode = persistedMode != null && persistedMode.equalsIgnoreCase("all") ? AsyncTranscriptAPI.Mode.ALL
                    : AsyncTranscriptAPI.Mode.NONE;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            engageParams = (HashMap<String, String>) arguments.getSerializable("engageParams");
            agentAttrs = (HashMap<String, String>) arguments.getSerializable("agentAttrs");
        }
        if (getResources().getBoolean(AppResources.bool.limitCustomerInput)) {
            limitCustomerInput = true;
            setInputLimitView();
        }
        // Virtual-assistant sessions, marked by an "autoID" parameter or the stored VA flag, may
        // have their own character limit and use escaped input. Other sessions only get the plain
        // length limit.
        if (engageParams != null && engageParams.get("autoID") != null || ChatData.isIsVA()) {
            if (getResources().getBoolean(AppResources.bool.limitVAChars)
                    || getResources().getBoolean(AppResources.bool.limitCustomerInput)) {
                limitCustomerInput = true;
                setInputLimitView();
            }
            // The singleton is read directly because nuanMessaging is not assigned until further
            // down. A new session starts in VA mode; a running one keeps its stored flag. For
            // example, a running chat with the flag false stays false.
            ChatData.setIsVA(!NuanMessaging.getInstance().isChatInProgress().booleanValue() || ChatData.isIsVA());
            formatInputText(true, charLimit);
        } else {
            chatMessageInput.limitInput(charLimit);
        }
        // In this mode the input wrapper starts in its disabled look, and the length listener
        // enables the button once text appears.
        mapSendButtonWithCustomerInput = getResources().getBoolean(AppResources.bool.toggleSendStateAfterMsgSend);
        if (mapSendButtonWithCustomerInput) {
            inputWrappedParent = (InputContainer) view.findViewById(AppResources.ViewIds.input_wrapper_container);
            disableSendButtonAfterInput();
        }
        chatMessageInput.setCustomerTextInputLengthListener(customerTextInputLengthListener);
        tbOnRestore = getResources().getBoolean(AppResources.bool.playTalkBackOnRestore);
        emailSpecID = ChatData.getPersistedData("esid");
        // The messaging API, listener, network receiver and survey manager are created before
        // setOpener and showListFragment, which depend on them.
        nuanMessaging = NuanMessaging.getInstance();
        getMessageAPI = nuanMessaging.getMessageAPIInstance();
        getMessageListener = new GetMessageListener();
        monitorNetwork = new MonitorNetwork();
        postChatSurveyManager = new PostChatSurveyManager((AppCompatActivity) getActivity(), nuanMessaging,
                AppResources.ViewIds.messaging_trascript_container);
        postChatSurveyManager.setNuanceMessagingFragmentActionListener(actionListener);
        chatMessageInput.setOnCustomerMessage(customerMessageListener);
        // setOpener may add the opener to messages before showListFragment hands that list to a
        // new transcript fragment, so the opener appears first.
        setOpener(bundle);
        showListFragment(bundle, messages);
        custName = nuanMessaging.getCustomerName();
        setBackgroundColor();
        showStoppedTyping = getResources().getBoolean(AppResources.bool.showAgentStoppedMsg);
        registerConnectivityStateBR(getContext());
        guideManager = GuideManager.getInstance();
        if (!GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
        taggedAgentMsgList = NuanMessaging.getInstance().getAgentHiddenMessageHandler().getMessages();
        taggedCustomerMsgList = NuanMessaging.getInstance().getCustomerHiddenMessageHandler().getMessages();
    }

    /**
     * Sets up the speech controls when the translator resource is on and the controller is
     * initialized. It reuses an existing translator fragment by tag and registers six observer
     * listeners, which onDestroyView unregisters.
     */
    private void initTranslatorFragment() {
        if (!getResources().getBoolean(AppResources.bool.translator)) {
            getView().findViewById(AppResources.ViewIds.translator_container).setVisibility(View.GONE);
            return;
        }
        // When the resource is on but the controller is not initialized, ninaTranslatorFragment
        // stays null and txtChat unset. Every speech callback and showSendContainer depend on
        // those nulls.
        if (getNinaMC().isInitialized()) {
            NinaMobileController ninaMC = getNinaMC();
            ninaMC.setListeningMode(911);
            txtChat = chatMessageInput;
            inputContainer = getView().findViewById(AppResources.ViewIds.input_container);
            lblProgress = getView().findViewById(AppResources.ViewIds.lbl_processing);
            btnSend = getView().findViewById(AppResources.ViewIds.messaging_simpleButton);
            // Playing everything on restore is overridden when speech should only answer spoken
            // input.
            readAllMsg = getResources().getBoolean(AppResources.bool.playTTSOnRestore);
            ttsOnlyOnASR = getResources().getBoolean(AppResources.bool.playTTSOnlyOnASRInput);
            po = getResources().getBoolean(AppResources.bool.playOpener);
            if (ttsOnlyOnASR) {
                readAllMsg = false;
            }
            // A fragment kept across recreation is found by tag, so only one translator fragment
            // is added.
            ninaTranslatorFragment = (NinaTranslatorFragment) fgmr.findFragmentByTag(NinaTranslatorFragment.TAG);
            if (ninaTranslatorFragment == null) {
                ninaTranslatorFragment = NinaTranslatorFragment.newInstance(null);
                fgmr.beginTransaction().add(AppResources.ViewIds.translator_container, (NinaTranslatorFragment) ninaTranslatorFragment,
                        NinaTranslatorFragment.TAG).commit();
            }
            setInterpretationListener();
            setRecordingListener();
            setRecognitionUpdateListener();
            setPlaybackListener();
            setEndpointingListener();
            setConnectionListener();
            // All listeners are created by the setters above before they are registered, so none
            // is registered as null.
            getNinaMC().getObserver()
                    .registerRecognitionUpdateListener((RecognitionUpdateListener) recognitionUpdateListener);
            getNinaMC().getObserver().registerInterpretationListener((InterpretationListener) interpretationListener);
            getNinaMC().getObserver().registerRecordingListener((RecordingListener) recordingListener);
            getNinaMC().getObserver().registerPlaybackListener((PlaybackListener) playbackListener);
            getNinaMC().getObserver().registerConnectionListener((ConnectionListener) connectionListener);
            getNinaMC().getObserver().registerEndpointingListener((EndpointingListener) endpointingListener);
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Stop listening once the soft keyboard takes up the screen in portrait
                    Rect rect = new Rect();
                    view.getWindowVisibleDisplayFrame(rect);
                    float hiddenHeight = view.getRootView().getHeight() - (rect.bottom - rect.top);
                    // Example: at density 3 the keyboard test is a hidden height above 384 pixels,
                    // and it applies only while the screen is taller than wide.
                    if (hiddenHeight > dm.density * 128.0F && dm.heightPixels > dm.widthPixels) {
                        ((NinaTranslatorFragment) ninaTranslatorFragment).cancelListening();
                    }
                }
            });
        }
    }

    /**
     * Fills the input from speech updates on the main thread. Empty results are ignored so partial
     * blanks do not erase what is already there.
     */
    private void inputText(String message) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    txtChat.setText(message);
                }
            }
        });
    }

    /**
     * Returns the raw "messageData" payload as a string, or null when the response has none.
     */
    private String isDataMsg(GetMessageResponse getMessageResponse) {
        String msg;
        Object msgType = getMessageResponse.getProperty("messageData");
        if (msgType != null) {
            msg = (String) msgType;
            return msg;
        } else {
            return null;
        }
    }

    private boolean isMessageFromAgent(Message message) {
        return message.getType() == BubbleType.AGENT_MESSAGE;
    }

    private boolean isMessageFromVirtualAgent(Message message) {
        return message.getType() == BubbleType.VIRTUAL_AGENT_MESSAGE;
    }

    /**
     * Reports whether any Wi-Fi or mobile network is connected. Any exception, such as a missing
     * service, is logged and treated as no connectivity.
     */
    public static boolean isMobileOrWifiConnectivityAvailable(Context context) {
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        try {
            NetworkInfo[] allNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getAllNetworkInfo();
            for (NetworkInfo info : allNetworkInfo) {
                if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                    wifiConnected = true;
                }
                if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                    mobileConnected = true;
                }
            }
        } catch (Exception e) {
            NLog.d("" + e);
        }
        return wifiConnected || mobileConnected;
    }

    /**
     * Checks only the active network. Unlike the static check above, it needs the fragment to be
     * attached.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A "##resolve" command is hidden from the restored transcript only when sendResolveCommand is
     * enabled.
     */
    private boolean isResolveConversationText(String text) {
        return getResources().getBoolean(AppResources.bool.sendResolveCommand) && text.startsWith("##resolve");
    }

    /**
     * True during a full-transcript fetch, an async history load or a page load. displayMessage,
     * the chime and form launching depend on it.
     */
    private boolean isRestoring() {
        return getMessageAPI.isRequestFullTranscript() || asyncPrev || isConversationLoading;
    }

    /**
     * Lists the non-speech inline widget bubble types; displayGuideDataMessage uses it to decide
     * whether to show a separate text bubble.
     */
    private boolean isRichWidgetOfTypeInline(Message message) {
        return message.getType() == BubbleType.CARD_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.FORM_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.OTHER_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.QUICK_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.RECEIPT_WIDGET_INLINE_MESSAGE;
    }

    /**
     * Interrupts the probe thread if it is running. The interrupt only sets the thread's flag, so
     * a blocking connection call may still finish.
     */
    private void killGhostThread() {
        if (ghostThread != null && ghostThread.isAlive()) {
            NLog.d("Killing ghost task");
            try {
                ghostThread.interrupt();
            } catch (Exception e) {
                NLog.e(e.getMessage());
            }
        }
    }

    // 1111 accepts the call request, 1112 declines it
    private void onCallDialogAction(Boolean isVoiceCall, int action) {
        if (action == 1111) {
            actionVideoCall(isVoiceCall.booleanValue() ? "{\"webRTCEvent\":{\"name\":\"newVoiceCallRequest\"}}"
                    : "{\"webRTCEvent\":{\"name\":\"newCallRequest\"}}");
            // After accepting, a non-cancellable "connecting" dialog stays up until enableDvv
            // hides it when room details arrive.
            showNuanceProgressDialog(getString(AppResources.string.state_connecting), false);
            callDialog.dismiss();
        } else if (action == 1112) {
            actionVideoCall("{\"webRTCEvent\":{\"name\":\"callRequestDeclined\"}}");
            callDialog.dismiss();
        }
    }

    /**
     * Handles the return from the video-call activity. Only result code -1 is processed; a hang-up
     * tells the agent the call ended through an "#EmptyAnswer" message carrying the event.
     */
    private void onDvvCallResult(ActivityResult result) {
        if (result.getResultCode() == -1) {
            Intent intent = result.getData();
            try {
                if (intent != null && intent.getExtras().get("event") != null) {
                    String eventType = (String) intent.getExtras().get("event");
                    NLog.d("dvv eventType:" + eventType);
                    // The toast appears for every result with that code, hang-up or not, while the
                    // callEnded message is sent only for "CallHangup".
                    if (eventType.equals("CallHangup")) {
                        isDvvActive = Boolean.FALSE;
                        NuanMessaging.getInstance().sendCustomerText("#EmptyAnswer",
                                new JSONObject("{\"webRTCEvent\":{\"name\":\"callEnded\"}}").toString());
                    }
                }
                Toast.makeText(getActivity(), "Call ended", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Push forms are opened only for live messages. A form found while replaying history is not
     * reopened.
     */
    private void launchForm(String from) {
        if (!getMessageAPI.isRequestFullTranscript() && !asyncPrev) {
            pushformdisplayed = true;
            openFormFragment(from);
        }
    }

    /**
     * Shows the guide flow before the chat. Registering on the bus lets onEvent receive the
     * guide's EngageChatEvent, which then starts the real chat.
     */
    private void launchGuideFramework() {
        NLog.d("enter launchGuideFramework");
        if (!GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
        // An existing guide fragment is reused by tag; a new one replaces the root container and
        // goes on the back stack, so popBackStack in onEvent removes it.
        messagingGuideFragment = (MessagingGuideFragment) fgmr.findFragmentByTag(MessagingGuideFragment.TAG);
        if (messagingGuideFragment == null) {
            NLog.d("messagingGuideFragment==null");
            Bundle guideBundle = new Bundle();
            GuideManager.getInstance().setEngageParams(engageParams);
            guideBundle.putString("guideID", engageParams.get("guideID"));
            messagingGuideFragment = MessagingGuideFragment.getInstance(guideBundle);
            messagingGuideFragment.setLinkClickListener(this);
            FragmentTransaction transaction = fgmr.beginTransaction();
            transaction.replace(AppResources.ViewIds.container_root, messagingGuideFragment, MessagingGuideFragment.TAG);
            transaction.addToBackStack(null);
            transaction.commit();
        }

        NLog.d("Leaving launchGuideFramework");
    }

    /**
     * Loads one page of history using the default page size held in buffer.
     */
    private int loadConversation() {
        return loadConversation(buffer);
    }


    /**
     * Loads the newest page first. The scroll that follows calls scrollListener.end, which keeps
     * loading until the list can scroll.
     */
    private void loadConversationFromDown() {
        showSpinner("Populating messages...");
        int loadedIndex = loadConversation();
        if (transcriptFragment != null && loadedIndex != -1) {
            transcriptFragment.notifyNewItemAdded(0, loadedIndex);
            // The loaded messages were inserted at the top, so the adapter is told about count new
            // items starting at position 0.
            transcriptFragment.scroll(scrollListener);
        }
    }


    /**
     * Clears persisted chat state, then either opens the post-chat survey or closes at once. The
     * survey is offered only for non-async chats whose active transcript reaches the configured
     * agent and customer message counts.
     */
    private void onChatClose() {
        ChatData.persistToShared("opener", null);
        ChatData.persistToShared("isAsync", null);
        ChatData.persistToShared("openerts", null);
        ChatData.setAgentAttributes(null);
        ChatData.setEngagementParameters(null);
        // These thresholds go to isPCEligible on whichever transcript type is in use. A missing
        // native fragment counts as eligible.
        int surveyAgentCount = getResources().getInteger(AppResources.integer.survey_fire_agent_count);
        int surveyCustomerCount = getResources().getInteger(AppResources.integer.survey_fire_customer_count);
        if (!isAsyncChat && (webTranscript || transcriptFragment == null || transcriptFragment.isPCEligible(surveyAgentCount, surveyCustomerCount)) && (!webTranscript || webTranscriptFragment == null || webTranscriptFragment.isPCEligible(surveyAgentCount, surveyCustomerCount))) {
            if (getActivity() != null)
                if (pushformdisplayed || fileFragmentDisplayed) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            // The transcript is hidden from accessibility services, so a screen reader moves to
            // the survey instead of the old messages.
            if (transcriptFragment != null) {
                transcriptFragment.recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

            // openSurvey returns false when no survey is shown, and the chat then closes directly.
            if (postChatSurveyManager == null || !postChatSurveyManager.openSurvey(new PostChatSurveyManager.PostChatSurveyListener() {
                @Override
                public void onVisible() {
                    getView().findViewById(AppResources.ViewIds.messaging_footer).setVisibility(View.GONE);
                    hideShowMinimize();
                    Util.hideKeyboard(getActivity().getCurrentFocus(), getActivity());
                    if (titleUpdateListener != null) {
                        titleUpdateListener.updateTitle(getStringResource("messaging_title", AppResources.string.messaging_title));
                    }
                    if (ninaTranslatorFragment != null) {
                        ((NinaTranslatorFragment) ninaTranslatorFragment).cancelListening();
                        ((NinaTranslatorFragment) ninaTranslatorFragment).stopPlaying();
                    }
                }
            })) {
                closeUtil();
            }
        } else {
            closeUtil();
        }
    }


    /**
     * Called when speech begins. It restores the input row and slides the send button away, hiding
     * it when the animation ends.
     */
    private void onRecordingInit() {
        showInputContainer();
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AppResources.anim.slide_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btnSend.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        btnSend.startAnimation(animation);
    }

    private void openFileUploadActivity() {
        Intent intent = new Intent(getContext(), FileUploadActivity.class);
        startActivity(intent);
    }

    /**
     * Reuses a tagged upload fragment. The fileFragmentDisplayed flag lets onBackPressed and
     * onChatClose pop it.
     */
    private void openFileUploadFragment() {
        Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        fileUploadFragment = (FileUploadFragment) fgmr.findFragmentByTag(FileUploadFragment.TAG);
        if(fileUploadFragment == null)
            fileUploadFragment = FileUploadFragment.getInstance(null);
        if (!fileUploadFragment.isVisible()) {
            fileFragmentDisplayed = true;
            FragmentTransaction transaction = fgmr.beginTransaction();
            transaction.replace(AppResources.ViewIds.container_root, fileUploadFragment, FileUploadFragment.TAG);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Opens a web form for the given URL in the root container, reusing the tagged fragment and
     * updating its arguments.
     */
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
        if (!formFragment.isVisible()) {
            FragmentTransaction transaction = fgmr.beginTransaction();
            transaction.replace(R.id.container_root, formFragment, FormFragment.TAG);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Speaks a message when the rules allow. The screen-reader announcement is tried first, and a
     * successful announcement suppresses speech.
     */
    private void playPrompt(final String displayMsg, String ttsMsg, boolean fromServer) {
        boolean isOnPausePending = handleAccessibility(displayMsg, fromServer);
        if (ninaTranslatorFragment != null) {
            // Speech plays when the text is live or readAllMsg is on, when the last input was
            // spoken or speech is not limited to spoken input, and when nothing was announced or
            // marked to skip. For example, a restored line with readAllMsg false stays silent.
            if ((!fromServer || readAllMsg) && (this.isASRInputUsed || !ttsOnlyOnASR)
                    && !isOnPausePending && !ignoreTTS) {
                Spanned displayMsgSpanned = Html.fromHtml(ttsMsg);
                String mIpMsg = displayMsgSpanned.toString().replaceAll("\n", " ");
                ((NinaTranslatorFragment) ninaTranslatorFragment).playPrompt(mIpMsg);
            }
            // Both flags are one-shot: they are cleared after each prompt whether or not it
            // played, but only when a translator fragment exists.
            isASRInputUsed = false;
            ignoreTTS = false;
        }
    }

    /**
     * Inserts the disclaimer header at the given index, but only when the resource is on and no
     * chat is running yet, then schedules its auto-hide.
     */
    private void processChatHeader(int lastMsgIndex) {
        if (getResources().getBoolean(R.bool.showDisclaimerHeader) && !nuanMessaging.isChatInProgress()) {
            autoHideMsg = new Message(BubbleType.CHAT_HEADER, getStringResource("disclaimer_text", R.string.disclaimer_text));
            messages.add(lastMsgIndex, autoHideMsg);
            isDisclaimerTextVisible = true;
            autoHideHeader(autoHideMsg);
        }
    }

    /**
     * Prepares paging over all async conversations, starting with the newest, which is the last
     * list entry.
     */
    private void processConversation(ArrayList<ConversationResponse> conversationsList) {
        this.conversations = conversationsList;
        this.currentConversationIndex = conversationsList.size() - 1;
        currentConversation = conversationsList.get(currentConversationIndex);
        if (currentConversation != null && currentConversation.getMessages().size() != 0) {
            int msgListSize = currentConversation.getMessages().size();

            // The newest conversation's last message is tagged "lastItem" before rendering so the
            // transcript can tell which message ends the history.
            GetMessageResponse tmpMsg0 = currentConversation.getMessages().get(msgListSize - 1);
            tmpMsg0.addAdditionalProperty("lastItem", true);

            setAsyncOpenerStatus(currentConversation);

            if (!currentConversation.getActive()) {
                processChatHeader(messages.size());

                if (getResources().getBoolean(R.bool.showOpenerOnConversationResolved))
                    getOpener(true);
            }

            // If the newest conversation is empty, the opener is fetched instead of loading pages.
            loadConversationFromDown();
        } else {
            getOpener(true);
        }
    }

    /**
     * Runs the action that onStart deferred while offline and clears it to -1, so it runs once.
     */
    private void processEngagementOnInternet() {
        NLog.d("");
        // check status code
        switch (noInternetStatus) {
            case 110: {
                NLog.d("START_CHAT_ON_NO_INTERNET");
                noInternetStatus = -1;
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

    /**
     * Shows or clears the typing indicator. Server text containing "stopped" hides the last item
     * when showAgentStoppedMsg is off; otherwise the configured typing strings replace the server
     * text when they are not empty.
     */
    private void processTypingMessage(GetMessageResponse response) {
        String content = (String) response.getProperty("display.text");
        if (content.contains("stopped")) {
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

    /**
     * Polls the newest async conversation every 5 seconds. Messages beyond lastConMsgCount are
     * replayed through the normal listener.
     */
    private void refreshPrevCon() {
        if (refConvHandler == null)
            refConvHandler = new Handler();
        // Pending polls are removed first, so repeated calls leave a single scheduled poll.
        refConvHandler.removeCallbacksAndMessages(null);
        refConvHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTranscriptAPI(AsyncTranscriptAPI.Mode.NONE).getAsyncMessages(siteID, buID, new OnSuccessListener<ArrayList<ConversationResponse>>() {
                    @Override
                    public void onResponse(ArrayList<ConversationResponse> response) {
                        if (response != null && response.size() > 0) {
                            ConversationResponse conversation = response.get(0);
                            if (conversation.getActive()) {

                                // Example: with lastConMsgCount 4 and six messages on the server,
                                // indices 4 and 5 go through getMessageListener. The listener
                                // paths increment lastConMsgCount, so the next poll starts further
                                // on.
                                if (conversation.getMessages().size() > lastConMsgCount) {
                                    int vCount = conversation.getMessages().size();
                                    int prevMsgCount = lastConMsgCount;

                                    for (int x = lastConMsgCount; x < conversation.getMessages().size(); x++) {
                                        if (getMessageListener != null) {
                                            getMessageListener.onResponse(conversation.getMessages().get(x));
                                        }
                                    }
                                }
                                // The poll reschedules itself only while the conversation stays
                                // active.
                                refreshPrevCon();
                            } else {
                                // An inactive conversation ends polling; agentResolved resets the
                                // counters. The opener is set and then cleared again when
                                // displayOpenerTextInAsync is off.
                                agentResolved();
                                if (nuanMessaging.getMessagingInstance() != null) {
                                    nuanMessaging.getMessagingInstance().setOpenerMsg(openerText);
                                }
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

    /**
     * Listens for connectivity broadcasts. The flag lets unRegisterConnectivityStateBR skip a
     * second unregister.
     */
    private void registerConnectivityStateBR(Context context) {
        // Set up the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(monitorNetwork, filter);
        isConnectivityRecReg = true;
    }

    /**
     * Renders one whole conversation in NONE mode. Messages are walked from last to first, each
     * inserted at the top, so the list reads oldest-first.
     */
    private void renderAsyncMsgs(ArrayList<GetMessageResponse> asyncMessages) {
        int lastItemIndex = asyncMessages.size() - 1;
        GetMessageResponse tmpMsg0 = asyncMessages.get(lastItemIndex);
        tmpMsg0.addAdditionalProperty("lastItem", true);
        Message agentMsg = null;
        for (int i = asyncMessages.size() - 1; i >= 0; i--) {
            // keep the last message that was actually rendered
            Message rendered = renderConversation(asyncMessages.get(i));
            if (rendered != null) {
                agentMsg = rendered;
            }
        }
        // After the reverse loop the kept message is the oldest one rendered, so the header marks
        // the start of the conversation.
        if (showHeader && agentMsg != null) {
            agentMsg.setHeaderType();
        }
        transcriptFragment.notifyNewItemAdded(0, asyncMessages.size());
        transcriptFragment.scroll();
    }

    /**
     * Picks the send-button style from resources using the given root view. The simple button is
     * hidden when the gradient or arrow style is chosen, and the full-footer height applies to
     * every style except the arrow.
     */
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

        if (useFullFooterHeight && arrowButton == null) {
            ViewGroup.LayoutParams layoutParams = simpleSendButton.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleSendButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * Turns one history response into a bubble and inserts it at the top, or passes it to the
     * rich-media path. It returns the bubble so callers can mark a header; hidden, empty and
     * command lines give null.
     */
    private Message renderConversation(GetMessageResponse msg) {
        Message message = null;
        if (msg.getMessageType() == MessageTypes.TYPE_CHATLINE) {
            String mtext = msg.getMessageText();
            String tstamp = getTimeStamp(msg);
            String agentId = (String) msg.getProperty("agentID");

            // The agent ID picks the hidden-message set: agent lines are checked against the agent
            // set, customer lines against the customer set.
            if (checkMessageInExcludedItemList(mtext, agentId)) {
                return null;
            }

            if (agentId != null) {
                // Agent IDs starting "virtualAssistant" are formatted as virtual-assistant
                // messages, and other agent lines are spoken only if playPrompt allows restored
                // text. "##EmptyAnswer" agent lines give no bubble.
                if (agentId.startsWith("virtualAssistant")) {
                    message = renderVAMessageUtil(msg, true);
                } else if (!mtext.contains("##EmptyAnswer")) {
                    String alias = (String) msg.getProperty("agent.alias");
                    message = getAgentMessage(mtext, tstamp, alias, false);
                    playPrompt(mtext, mtext, true);
                }
                // History messages count toward the assisted thresholds only while rendering the
                // active conversation.
                if (isConActive) {
                    agentMsgCount++;
                }
            } else {
                // Customer lines with "#EmptyAnswer" or "##Url#" prefixes and resolve commands are
                // left out. A customer line with the alias "Opener" is shown as an agent bubble.
                if (!(mtext.startsWith("#EmptyAnswer") || mtext.startsWith("##Url#"))) {
                    if (!isResolveConversationText(mtext)) {
                        String agentAlias = (String) msg.getProperty("agent.alias");
                        BubbleType msgType = BubbleType.CUSTOMER_MESSAGE;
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

        // displayDataMessage is called with the system-message flag true, so during a restore rich
        // content is also inserted at the top rather than appended.
        if (message != null) {
            boolean dataMessage = displayDataMessage(msg, message, false, true);
            if (!dataMessage) {
                addAsyncToView(message);
            }
        }
        return message;
    }

    /**
     * Converts a loaded guide widget into a bubble according to its view type. It returns null for
     * "popup" and any other view, and a popup is shown as its own fragment instead.
     */
    final Message renderDataMsg(WidgetData data, Message message, GuideInfo guideInfo, Boolean isCustomerAction) {
        String widgetView = guideInfo.getWidgetView().toLowerCase();
        Message msg = null;
        switch (widgetView) {
            // "bubble" attaches the widget to the original message. A customer action whose widget
            // action ends in "remove" marks the widget for removal.
            case "bubble":
                guideInfo.setCustomerAction(isCustomerAction);
                message.setWidgetData(data);
                if (isCustomerAction &&
                    guideInfo.getWidgetAction().toLowerCase().endsWith("remove")) {
                    message.setWidgetRemove(true);
                }
                return message;

            case "inline":
                boolean showAvatar = getResources().getBoolean(R.bool.showAvatarForRichWidget);
                boolean isSpeechChatLine = getResources().getBoolean(R.bool.useSpeechChatLine);
                // The speech variants are chosen only when both useSpeechChatLine and
                // showAvatarForRichWidget are on and the message carries no extra rich text.
                BubbleType msgType = showAvatarForInline(message, showAvatar, isSpeechChatLine) ? BubbleType.OTHER_WIDGET_INLINE_MESSAGE_SPEECH
                                                                                                : BubbleType.OTHER_WIDGET_INLINE_MESSAGE;
                String widgetType = guideInfo.getType();
                if (widgetType == null) {
                    widgetType = guideInfo.getWidgetType();
                }

                // When the widget has no type, its widget type is used. Unknown types keep the
                // generic OTHER inline bubble chosen above.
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

            // A popup passes the raw JSON and widget action to a RichViewFragment added to the
            // popup container, and no bubble is returned.
            case "popup":
                Bundle bundle = new Bundle();
                bundle.putString("com.ixnotec.chat.components.RichViewFragment.GUIDE_VIEW_PAYLOAD", data.getRawData());
                bundle.putString("com.ixnotec.chat.components.RichViewFragment.WIDGET_ACTION", data.getInfo()
                        .getWidgetAction());
                RichViewFragment richViewFragment = RichViewFragment.newInstance(bundle);
                fgmr.beginTransaction().add(R.id.guide_popup_container, richViewFragment,
                        "com.ixnotec.chat.components.RichViewFragment").commit();

        }
        return msg;
    }

    /**
     * Formats a virtual-assistant response and applies its control options. When display is false
     * (live traffic) it also changes the keyboard, speech and forms and notifies listeners. It
     * returns null for an empty answer.
     */
    private Message renderVAMessageUtil(GetMessageResponse msg, boolean display) {
        String mText = (String) msg.getProperty("automaton.data");
        Message automationMsg = null;
        if (mText == null) {
            mText = msg.getMessageText();
        }

        // Live messages go to the intercept listener before formatting; replayed ones do not.
        if (!display) {
            NuanMessaging.getInstance().broadcastInterceptListener(msg);
        }

        String agentAlias = null;
        JSONObject jnRespExt = (JSONObject) msg.getProperty("ninaResponse.extended");

        // Plain text is wrapped in a div, so "Hi" becomes "<div>Hi</div>" and the empty-answer
        // check below can match ">##EmptyAnswer".
        if (!mText.startsWith("<")) {
            mText = "<div>" + mText + "</div>";
        }

        boolean isEmptyMessage = mText.contains(">##EmptyAnswer");
        String alternateMsg = null;

        // A text under alternateText2 in the extended response is used for speech and, on an empty
        // answer, spoken on its own.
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

        // Ampersands are escaped and "<br>" becomes "<br/>". This happens after the empty-answer
        // test, so that test saw the unescaped text.
        mText = mText.replaceAll("&", "&amp;");
        mText = mText.replaceAll("<br>", "<br/>");

        if (!display) {

            stopAnimation();

            String vaDataPass = "vaDataPass";
            Object respObj = msg.getProperty(vaDataPass);
            JSONObject dataVa = null;
            // The data pass may arrive as a JSON string or an object; both forms become a
            // JSONObject.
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
                    // Supported keyboard names map to Android input types, and an unknown name
                    // gives TYPE_NULL. The previous input type is saved first so resetKeyBoard can
                    // restore it.
                    if (keyboard != null) {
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
                                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                                break;
                            case "phone":
                                inputType = InputType.TYPE_CLASS_PHONE;
                                break;
                        }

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
                    // skipTTS suppresses the next prompt through ignoreTTS and is recorded on the
                    // response for other listeners.
                    if (skipTTS) {
                        ignoreTTS = true;
                        msg.addAdditionalProperty("skipTTS", true);
                    }

                    // disableASR, when present, sets the speech input state for the next turn.
                    if (ninaTranslatorFragment != null && dataVa.has("disableASR")) {
                        disableTrans(dataVa.getBoolean("disableASR"));
                    }

                    // An acifID opens a push form built from that ID and the raw data pass. Speech
                    // output and speech input are turned off while the form is open.
                    if (dataVa.has("acifID")) {
                        ignoreTTS = true;
                        int acifId = dataVa.getInt("acifID");
                        launchForm(Util.constructPFURL(String.valueOf(acifId), respObj.toString()));
                        disableTrans(true);
                    }
                } catch (JSONException e1) {
                }
            } else {
                // Without a data pass, when speech only answers spoken input, the response is
                // marked to skip speech unless the last input was spoken. The keyboard then
                // returns to its default.
                if (ttsOnlyOnASR) {
                    msg.addAdditionalProperty("skipTTS", !isASRInputUsed);
                }

                resetKeyBoard();
            }

            lastConMsgCount++;
        }
        // Non-empty answers become agent bubbles through addAgentMessage, which also plays the
        // chime and speech.
        if (!isEmptyMessage) {
            agentMsgCount++;
            agentAlias = (String) msg.getProperty("agent.alias");
            automationMsg = addAgentMessage(mText, getTimeStamp(msg), agentAlias, true,
                    alternateMsg);
        } else {
            // An empty answer can still be spoken through its alternate text. Otherwise both
            // one-shot speech flags are cleared, since playPrompt did not run.
            if (alternateMsg != null && !alternateMsg.contains("##EmptyAnswer</div>")) {
                playPrompt(alternateMsg, alternateMsg, display);
            } else {
                ignoreTTS = false;
                isASRInputUsed = false;
            }
        }
        if (!display)
            NuanMessaging.getInstance().broadcastNinaMessage(msg);
        return automationMsg;
    }

    /**
     * Re-enables speech input and, if a VA response changed the keyboard, restores the saved input
     * type. The keyboard is shown again only when the last input was typed.
     */
    private void resetKeyBoard() {
        disableTrans(false);
        if (defInput != -1) {
            chatMessageInput.setInputType(defInput);
            defInput = -1;
            if (!isASRInputUsed)
                Util.showInputKeyboard(txtChat, getContext());
        }
    }

    /**
     * Puts the session back into virtual-assistant mode when the engagement was started with an
     * "autoID".
     */
    private void resetVa() {
        if (engageParams != null && engageParams.get("autoID") != null) {
            ChatData.setIsVA(true);
        }
    }

    /**
     * Reattaches to a running chat. A cold start tells the server the window was restored and
     * reloads history; after a rotation or return from the background only polling is restarted
     * and the flags are cleared.
     */
    private void restoreEngagement() {
        NLog.d("!isRotated && !isRestoring && !didPaused " + isRotated + " " + isRestoring + " " + didPaused);
        if (!isRotated && !isRestoring && !didPaused) {
            NLog.d("Chat Window Restored.");
            showSpinner();
            getMessageAPI.cancelGetMessages();
            nuanMessaging.sendCustomerActivity(CustomerActivity.RESTORE, new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response o) {
                    NLog.d("Chat Window Restored success");
                    // A second success callback after a restore has already run is ignored,
                    // because isRestoring is set at the end of the first.
                    if (isRestoring) return;
                    if (isAsyncChat) {
                        asyncPrev = true;
                        // Cached async history is reused when present, and polling restarts right
                        // away; otherwise getPrevConversation fetches it and restarts polling
                        // itself.
                        if (ChatData.getAsyncResponse() != null) {
                            NLog.d("Loading chat from cache");
                            handlePreConversationResp(ChatData.getAsyncResponse(), true);
                            getMessageAPI.restartGetMessages(webTranscript, getMessageListener, getMessageListener);
                            asyncPrev = false;
                        } else {
                            getPrevConversation(true);
                        }
                    } else {
                        // Non-async chats request the full transcript with restart(true), which
                        // keeps isRestoring() true while it arrives.
                        getMessageAPI.restartGetMessages(true, getMessageListener, getMessageListener);
                    }
                    isRestoring = true;
                }
            }, new OnErrorListener() {

                @Override
                public void onErrorResponse(Response error) {
                    hideSpinner();
                    NLog.d("Chat Window Restored failed");
                    agentLeftMessage(CL, null);
                    disableBottomContainer(MessagingErrorState.CONNECTION_LOST);
                }
            });
        } else {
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

    /**
     * Fires the assisted event once per chat, when both counters reach their configured minimums.
     * Example: with both thresholds 2, two agent and two customer messages trigger it. The flag is
     * persisted so a restore does not send it again.
     */
    private void sendAssistedEvent() {
        if (!isAssisted &&
                customerMsgCount >= getResources().getInteger(AppResources.integer.assisted_customer_message_count) &&
                agentMsgCount >= getResources().getInteger(AppResources.integer.assisted_agent_message_count)) {
            isAssisted = true;
            ChatData.persistToShared("asist", String.valueOf(true));
            new AssitedEventAPI().sendAssistedEvent(brID);
        }
    }

    /**
     * Sends every stored key/value pair to the agent. Virtual-assistant sessions also add the
     * customer ID.
     */
    private void sendDataPass() {
        if (dataPasses != null) {
            DataPassAPI.DataPassProps props = DataPassAPI.builder();
            for (Map.Entry<String, String> entry : dataPasses.entrySet()) {
                props.add(entry.getKey(), entry.getValue());
            }
            // In VA mode reSentDp is set, so the member-connected handler sends again after a live
            // agent joins. During a restore nothing is sent here.
            if (ChatData.isIsVA()) {
                reSentDp = true;
                props.add("customerID", NuanMessaging.getInstance().getCustomerID());
                if (isRestoring) return;
            } else {
                // For a live agent the stored copy is cleared before sending, so onDestroyView
                // does not reuse it unless the chat is queued or marked for resending.
                ChatData.setDataPass(null);
            }
            ((DataPassAPI.DataPassBuilder) props).build().sendDataPassToAgent();
        }
    }

    /**
     * Reports that the customer was shown this engagement, using the IDs read in setUpEngagement.
     */
    private void sendExposedEvent() {
        nuanMessaging.getProfileManager().sendExposedEvent(ExposedEvent.builder()
                .addBusinessRuleID(brID)
                .addAgentGroupID(agID)
                .addBusinessUnitId(buID));
    }

    /**
     * Sends a system message and only logs a failure.
     */
    private void sendSystemMessageToAgent(String strSysMsg) {
        NuanMessaging.getInstance().sendSystemMessage(strSysMsg, null, new OnErrorListener() {
            @Override
            public void onErrorResponse(Response error) {
                NLog.d("System message not sent");
            }
        });
    }

    /**
     * Records whether the newest async conversation is open. For a closed one, when
     * displayOpenerTextInAsync is on, the opener is fetched without adding a bubble; an open one
     * clears the stored opener.
     */
    private void setAsyncOpenerStatus(ConversationResponse conversationResponse) {
        isConActive = conversationResponse.getActive();
        isLastConActive = conversationResponse.getActive();
        if (nuanMessaging.getMessagingInstance() != null) {
            if (!conversationResponse.getActive() && getResources().getBoolean(AppResources.bool.displayOpenerTextInAsync)) {
                getOpener(false);
            } else {
                nuanMessaging.getMessagingInstance().setOpenerMsg(null);
            }
        }
    }

    /**
     * When the second message of a conversation comes from a virtual assistant, the first one, the
     * opener, is rewritten as a VA message in a div so it renders in the same style.
     */
    private void setOpenerType(ConversationResponse conversationResponse) {
        if (conversationResponse.getMessages().size() > 1) {
            Object agentIdObject = conversationResponse.getMessages().get(1).getProperty("agentID");
            if (agentIdObject != null) {
                String agentId = (String) agentIdObject;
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

    /**
     * Any connection failure or disconnect from the speech service brings back the typing row. A
     * successful connect needs no action.
     */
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

    /**
     * The start of speech is moved to the main thread, where onRecordingInit changes views.
     */
    private void setEndpointingListener() {
        endpointingListener = new EndpointingListener() {
            public void onStartOfSpeech() {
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

    /**
     * Restores the input wrapper's enabled drawable; used only in the mode where the send button
     * follows the input.
     */
    private void setInputBackground() {
        inputWrappedParent.setResourceIdentifier("messaging_input_drawable");
    }

    /**
     * Reads the limit and threshold from resources. The counter starts as "0/limit", for example
     * "0/250", and is visible from the start only when the threshold is 0.
     */
    private void setInputLimitView() {
        charLimit = getResources().getInteger(AppResources.integer.inputCharLimt);
        charThreshold = getResources().getInteger(AppResources.integer.vaCounterDisplayThreshold);
        if (charThreshold == 0)
            txtProgress.setVisibility(View.VISIBLE);
        txtProgress.setText("0/" + charLimit);
    }

    /**
     * Handles recognition results. A null result restores the typing row; partial results are
     * ignored here and a final result is typed in and sent.
     */
    private void setInterpretationListener() {
        interpretationListener = new InterpretationListener() {
            public void onInterpretation(final RecognitionResult recognitionResult) {
                if (recognitionResult == null) {
                    showSendContainer();
                    return;
                }
                // For a final result the text is placed in the input, the input slides away and is
                // sent when the animation ends. Meanwhile the bubble is added at once through
                // addCustomerMessage.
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
                            addCustomerMessage(recognitionResult.getBestResult());
                            if (getResources().getBoolean(AppResources.bool.playASRSuccessChime)) {
                                getNinaMC().playPrompt(AppResources.raw.successful_recognition);
                            }
                        }
                    });
                }
            }

            // A cancelled recognition restores the typing row and clears any partial text.
            public void onInterpretationCancel() {
                showSendContainer();
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        txtChat.setText("");
                    }
                });
            }

            // Errors while the survey is showing are ignored. Otherwise the optional no-input
            // chime plays and the typing row comes back.
            public void onInterpretationError(com.ixnotec.translator.result.Error error) {
                NLog.d("error" + (error != null ? error.getMessage() : ""));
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

    /**
     * Prepares the opener. A running non-async chat gets its bubble rebuilt from persisted text
     * and timestamp; a new chat fetches the opener unless it is async or being recreated.
     */
    private void setOpener(Bundle savedInstanceState) {
        if (nuanMessaging.isChatInProgress()) {
            // Async chats rebuild their opener from history, and the "##EmptyAnswer" marker means
            // no opener bubble is wanted.
            if (isAsyncChat || openerText.contains("##EmptyAnswer")) return;
            Message opener = null;
            if (ChatData.isIsVA()) {
                opener = new Message(BubbleType.VIRTUAL_AGENT_MESSAGE, true, "<div>" + openerText + "</div>");
            } else {
                opener = new Message(BubbleType.AGENT_MESSAGE, openerText);
            }
            opener.setTimeStamp(ChatData.getPersistedData("openerts"));
            messages.addMessage(opener);
            // Only a fresh screen speaks the restored opener; a rotation does not repeat it.
            if (savedInstanceState == null) {
                playPrompt(openerText, openerText, true);
            }
        } else {
            if (engageParams == null) return;
            // The engagement parameter can switch async on or off for a new chat, replacing the
            // persisted flag.
            if (engageParams.containsKey("isAsyncEngagement")) {
                isAsyncChat = Boolean.valueOf(engageParams.get("isAsyncEngagement"));
            }
            if (!isAsyncChat && savedInstanceState == null) {
                getOpener(true);
            }
        }
    }

    /**
     * Playback errors or the end of the queue restore the typing row, and playback start stops the
     * processing animation.
     */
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

    /**
     * Shows each partial recognition in the input through inputText.
     */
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

    /**
     * A recording error puts the speech animation to sleep and brings back typing; a successful
     * start shows the recording animation.
     */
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

    /**
     * Starts a new engagement from the engagement parameters: it reads the IDs, creates the
     * engagement, then loads async history or starts an agent-outcome chat, and finally reports
     * the exposure.
     */
    private void setUpEngagement() {
        NLog.d("before setting engagement");
        // Missing parameters, or a non-async chat where the customer has already sent messages,
        // are treated as an ended session. The AL text (the inActivity_TO_Text string) is shown
        // and input is disabled.
        if (engageParams == null || (customerMsgCount > 0 && !isAsyncChat)) {
            agentLeftMessage(AL, null);
            disableBottomContainer(MessagingErrorState.AGENT_LEFT);
            return;
        }
        // Nothing is set up while the post-chat survey is showing.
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
            if (custName == null) {
                custName = getStringResource("defaultCustomerName", AppResources.string.defaultCustomerName);
            }
            if (emailSpecID != null) {
                ChatData.persistToShared("esid", emailSpecID);
            }
            nuanMessaging.setCustomerName(custName);
            ChatData.persistToShared("brid", brID);
            // The engagement request runs in the background while the async history is fetched
            // below; createEngageInstance cancels any poll started meanwhile.
            createEngageInstance();
            if (isAsyncChat) {
                // After a rotation or a return from the background the history is already on
                // screen, so only the poll is restarted if the conversation is active.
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
                // An "asyncMode" of "all" (in any case) enables paging through every conversation.
                // Any other value, or none, shows only the newest one.
                if (engageParams.get("asyncMode") != null) {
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
                ChatData.persistToShared("isAsync", "1");
                ChatData.setEngagementParameters(engageParams);
                ChatData.setAgentAttributes(agentAttrs);
                nuanMessaging.setSiteID(engageParams.get("siteID"));
                asyncPrev = true;
                showSpinner();
                getPrevConversation(false);
            } else {
                NLog.d("agent outcome");
                // An "agentOutcome" parameter starts a fresh engagement with that text as the
                // initial message. The persisted flag makes the history listener skip the first
                // restored customer line.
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

    /**
     * Asks for an address and emails the transcript, hiding the email icon on success. Without a
     * network only a toast is shown.
     */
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
                    // Dialog ID 1011 moves focus back to the chat input and announces it to
                    // accessibility services when the dialog closes.
                    if (dialogId == 1011) {
                        View viewWithSelectedFocus = getActivity().getCurrentFocus();
                        if (viewWithSelectedFocus != null) viewWithSelectedFocus.clearFocus();
                        chatMessageInput.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                        chatMessageInput.announceForAccessibility(chatMessageInput.getContentDescription());
                    }
                }
            };
            // An already-added dialog is found by tag so the same instance is shown again.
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


  /**
   * Confirmation dialog shared by back and close. A null action minimizes and closes the screen;
   * the negative button only dismisses.
   */
  private void showChatInProgressDialog(final Runnable action, String message) {
    AlertDialog.Builder confirm = new AlertDialog.Builder(getContext(), R.style.NuanceAlertDialogTheme_AlertDialogTheme);
    confirm.setMessage(message);
    DialogInterface.OnClickListener dialogClickListener =
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (action != null) {
              action.run();
            } else {
              nuanMessaging.onMinimized();
              NuanceMessagingFragment.this.finish();
            }
          }
        };
    confirm.setPositiveButton(getStringResource("back_press_dialog_positive_button_text", R.string.back_press_dialog_positive_button_text), dialogClickListener);
    confirm.setNegativeButton(
        getStringResource("back_press_dialog_negative_button_text", R.string.back_press_dialog_negative_button_text),
        null);
    confirm.create().show();
  }


  /**
   * Called when a pushed form, switch or upload fragment is detached; clears all three flags so
   * back presses reach the chat again.
   */
  @Override
  public void fragmentDetached() {
    switchFragmentDisplayed = false;
    pushformdisplayed = false;
    fileFragmentDisplayed = false;
  }

  /**
   * The host activity receives every message only if it implements MessageListener; otherwise the
   * cast failure is logged and the listener stays null.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      messageListener = (MessageListener) context;
    } catch (ClassCastException cce) {
      NLog.e(cce.getMessage());
    }
  }

  @Override
  public void onDetach() {
    messageListener = null;
    super.onDetach();
  }



  /**
   * Returns the view inflated in onCreateView. Helpers called during onCreateView use getView()
   * before the framework has stored the view.
   */
  @Override
  public View getView() {
    return view;
  }


  /**
   * Builds a sample virtual-agent message from the bundled JSON asset and runs it through the
   * rich-media path with a response object.
   */
  private void stubRichMessage() {
    Message message = new Message(BubbleType.VIRTUAL_AGENT_MESSAGE, true, "");
    message.setTimeStamp(null);
    message.setName("Nina");
    String nuanText = "<div>This is a test message</div>";
    message.setMessageText(nuanText);
    if (RICH_JSON == null) {
      WidgetUtil.loadJSONFromAsset(getContext(), RICH_JSON_FILE_NAME);
    }
    String json_str = WidgetUtil.loadJSONFromAsset(getContext(), RICH_JSON_FILE_NAME);
    GetMessageResponse getMessageResponse = new GetMessageResponse();
    getMessageResponse.addAdditionalProperty("messageData", json_str);
    getMessageResponse.addAdditionalProperty("messageText", nuanText);
    getMessageResponse.addAdditionalProperty("lastItem", false);
    Boolean isEventEnd = false;
    Boolean shouldBlockingTalkBack = true;
    displayDataMessage(message, json_str, shouldBlockingTalkBack, getMessageResponse, isEventEnd, shouldBlockingTalkBack);
  }


  /**
   * Same as stubRichMessage, but passes no response object, so the overload that ignores the data
   * string is used.
   */
  private void tempRichMessage(int hash) {
    Message message = new Message(BubbleType.VIRTUAL_AGENT_MESSAGE, true, "");
    message.setTimeStamp(null);
    message.setName("Nina");
    String nuanText = "<div>This is a testing message" + "</div>";
    message.setMessageText(nuanText);
    if (RICH_JSON == null) {
      WidgetUtil.loadJSONFromAsset(getContext(), RICH_JSON_FILE_NAME);
    }
    String json_str = WidgetUtil.loadJSONFromAsset(getContext(), RICH_JSON_FILE_NAME);
    Boolean isRestore = true;
    Boolean isEventEnd = false;
    displayDataMessage(message, json_str, isRestore, isEventEnd, isEventEnd, isEventEnd);
  }

  /**
   * True only when both flags are true and the message has no additional rich text; callers pass
   * showAvatarForRichWidget and useSpeechChatLine as the two flags.
   */
  private boolean showAvatarForInline(Message message, boolean inlineRich, boolean isCustomerAction) {
    return isCustomerAction && inlineRich && !message.gotAdditionalRichText();
  }

  /**
   * Opens a push form when the text carries a form URL. Returning true tells the listener to skip
   * all other handling of the message.
   */
  private boolean showForm(String actionUri) {
    String formUrl = Util.getPushFormUrl(actionUri);
    if (formUrl != null) {
      launchForm(formUrl);
      return true;
    }
    return false;
  }


  /**
   * Opens an agent link through the link manager and logs failures.
   */
  @Override
  public void onAgentLinkMovementMethod(String callUri) {
    LinkMovementManager agentLinkMovement = getLinkMovementManager();
    try {
      agentLinkMovement.openUrl(callUri);
    } catch (LinkMovementException exception) {
      NLog.e(exception.getMessage());
    }
  }


  @Override
  public void handleEmail() {
    shareTranscriptInEmail();
  }

  /**
   * The activity's support fragment manager is used for every child transaction in this class, so
   * transcripts, forms and dialogs live beside this fragment rather than inside it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fgmr = getActivity().getSupportFragmentManager();
    setHasOptionsMenu(true);
  }

  /**
   * Inflates the layout and builds the screen. The order matters: messages, the input and the
   * progress label exist before the buttons, the translator and initActivity use them.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // A new list per view creation; setOpener may add to it before the transcript fragment
    // receives it.
    messages = new Messages();
    view = inflater.inflate(R.layout.messaging_fragment, container, false);

      typingMsg = getStringResource("msg_typing", R.string.msg_typing);
      stoppedTypingMsg = getStringResource("msg_stopped_typing", R.string.msg_stopped_typing);
      webTranscript = getResources().getBoolean(R.bool.webTranscript);
      chatMessageInput = view.findViewById(R.id.customer_input_editText);
      customerMessageListener = new CustomerMessageListener();

    dataPasses = ChatData.getDataPass();

    txtProgress = view.findViewById(R.id.txtLength);

    // This no-argument version reads the buttons through getView(), which returns the view just
    // inflated.
    renderButtonToFullHeight();

    // Runs before initActivity so that the po and readAllMsg settings are in place when setOpener
    // plays the opener.
    initTranslatorFragment();

    initActivity(savedInstanceState);

      initNewMessageArrivedButton(view);
      handleKeyboardChangeListener();
    EngineManager.getEngineManager().setWebViewLinkMovementMethod(AgentLinkMovementMethod.getInstance());
    EngineManager.getEngineManager().setLinkMovementMethod(NinaLinkMovementMethod.getInstance());

    return view;
  }

  /**
   * Tears down the view. A running chat is handed to background polling, and every listener and
   * receiver registered during setup is released.
   */
  @Override
  public void onDestroyView() {
    NLog.d("onDestroyView");
    // The poll listener is removed first so a late poll response cannot update views that are
    // going away.
    getMessageAPI.setPoolingRequestListener(null);
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    chatMessageInput.clear();
    if (postChatSurveyManager != null) {
      postChatSurveyManager.destroy();
    }
    if (simpleButton != null) {
      simpleButton.clear();
    }
    if (gradientButton != null) {
      gradientButton.clear();
    }
    if (arrowButton != null) {
      arrowButton.clear();
    }
    if (nuanMessaging.getTokenService() != null) {
      nuanMessaging.getTokenService().clearSuccessListeners();
      nuanMessaging.getTokenService().clearErrorListeners();
    }
    // The chat goes on without this view, so keep fetching messages in the background
    if (nuanMessaging.isChatInProgress() && !getActivity().isChangingConfigurations() && !switchFragmentDisplayed) {
      getMessageAPI.clear();
      // A queued chat or one marked for resending stores its data pass, so background polling can
      // send it when an agent connects.
      if (isEngagementQueued || reSentDp) {
        ChatData.setDataPass(dataPasses);
      }
      try {
        getMessageAPI.getMessageInBackground(ChatData.getDataPass());
      } catch (IllegalStateException e) {
        // ignored
      }
    }
    // Observers are unregistered only if the translator was enabled and the controller
    // initialized, which matches when initTranslatorFragment registered them.
    if (getResources().getBoolean(R.bool.translator)) {
      NinaMobileController ninaMC = getNinaMC();
      if (ninaMC.isInitialized()) {
        ninaMC.getObserver().unregisterInterpretationListener((InterpretationListener) interpretationListener);
        ninaMC.getObserver()
            .unregisterRecognitionUpdateListener((RecognitionUpdateListener) recognitionUpdateListener);
        ninaMC.getObserver().unregisterRecordingListener((RecordingListener) recordingListener);
        ninaMC.getObserver().unregisterPlaybackListener((PlaybackListener) playbackListener);
        ninaMC.getObserver().unregisterConnectionListener((ConnectionListener) connectionListener);
        ninaMC.getObserver().unregisterEndpointingListener((EndpointingListener) endpointingListener);
      }
    }
    getMessageListener = null;
    if (NuanMessaging.getInstance().getMessagingInstance() != null) {
      NuanMessaging.getInstance().getMessagingInstance().clear();
    }
    if (transcriptFragment != null) {
      transcriptFragment.setNewMessageArrivedListener(null);
      transcriptFragment.setTranscriptScrollListener(null);
    }
    if (refConvHandler != null) {
      refConvHandler.removeCallbacksAndMessages(null);
    }
    // The base context is used to match the context the receiver was registered with in
    // initActivity.
    unRegisterConnectivityStateBR(getActivity().getBaseContext());
    GlobalBus.getBus().unregister(this);
    super.onDestroyView();
  }


  /**
   * Back first closes an open form, switch or upload screen, then a visible guide. After that it
   * asks for confirmation when an engagement exists and the resource requires it; otherwise it
   * minimizes.
   */
  public void onBackPressed() {
    if (pushformdisplayed || switchFragmentDisplayed || fileFragmentDisplayed) {
      pushformdisplayed = false;
      switchFragmentDisplayed = false;
      fileFragmentDisplayed = false;
      fgmr.popBackStack();
      return;
    }
    if (messagingGuideFragment != null && messagingGuideFragment.isVisible()) {
      finish();
      return;
    }
    String engageID = NuanMessaging.getInstance().getEngagementID();
    if ((engageID != null) && getResources().getBoolean(R.bool.showBackPressConfirmation)) {
        String confirmationMsg = getStringResource("back_press_confirmation_msg", R.string.back_press_confirmation_msg);
      showChatInProgressDialog(null, confirmationMsg);
    } else {
      nuanMessaging.onMinimized();
      finish();
    }
  }

  /**
   * The three fire methods forward lifecycle events to the window-state listener when one is set.
   */
  void fireConversationResolved() {
    WindowStateListener windowStateListener = NuanMessaging.getInstance().getWindowStateListener();
    if (windowStateListener != null) {
      windowStateListener.onConversationResolved();
    }
  }

  void fireEngageEnded() {
    WindowStateListener windowStateListener = NuanMessaging.getInstance().getWindowStateListener();
    if (windowStateListener != null) {
      windowStateListener.onEngagementEnded();
    }
  }

  void fireEngageCreated() {
    WindowStateListener windowStateListener = NuanMessaging.getInstance().getWindowStateListener();
    if (windowStateListener != null) {
      windowStateListener.onEngagementCreated();
    }
  }

  /**
   * Reports an error state to the window-state listener; used by disableBottomContainer and the
   * polling error path.
   */
  void fireErrorLis(MessagingErrorState errorState) {
    if (NuanMessaging.getInstance()
        .getWindowStateListener() != null) {
      NuanMessaging.getInstance()
          .getWindowStateListener()
          .onError(errorState);
    }
  }

  /**
   * The new-message button scrolls to the bottom and hides itself when tapped.
   */
  void initNewMessageArrivedButton(View view){
    btnNewMessage = (Button) view.findViewById(R.id.btn_new_message);
    btnNewMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        btnNewMessage.setVisibility(View.GONE);
        transcriptFragment.scroll();
      }
    });
  }


  /**
   * When chat scrolling is disabled during the soft keyboard, auto-scroll is turned off while the
   * keyboard is up and back on, with a refresh, when it closes.
   */
  void handleKeyboardChangeListener(){
    if(getResources().getBoolean(R.bool.disableChatScrollOnSoftKeyBoard)) {
      keyboardChangeListener = new KeyboardChangeListener(getActivity());
      keyboardChangeListener.setOnKeyboardVisibilityListener(new KeyboardChangeListener.OnKeyboardVisibilityListener() {
        @Override
        public void onKeyboardVisibilityChanged(boolean isShown) {
          if(NuanceMessagingFragment.this.transcriptFragment != null) {
            NLog.d("isShown:" + isShown);
            if(isShown){
              NuanceMessagingFragment.this.transcriptFragment.shouldScroll = false;
            }else{
              NuanceMessagingFragment.this.transcriptFragment.shouldScroll = true;
              NuanceMessagingFragment.this.transcriptFragment.refresh();
            }
          }
        }
      });
    }

  }

  public boolean hasAgentLeft() {
    return agentLeft;
  }

  public boolean isChatInProgress() {
    return nuanMessaging.isChatInProgress();
  }

  public boolean isPostChatSurveyDisplayed() {
    return postChatSurveyManager != null && postChatSurveyManager.isSurveyDisplayed();
  }

  /**
   * Typing notices are shown only during a running chat.
   */
  public void displayTypingMessage(String typingText) {
    if (NuanMessaging.getInstance().isChatInProgress()) {
      displayMessage(new Message(BubbleType.TYPING_MESSAGE, typingText));
    }
  }

  /**
   * Sends a video-call event to the agent as an "#EmptyAnswer" text carrying the JSON data;
   * results are only logged.
   */
  public void actionVideoCall(final String messageData) {
    nuanMessaging.sendCustomerText("#EmptyAnswer", messageData, new OnSuccessListener<Response>() {
      @Override
      public void onResponse(Response response) {
        NLog.d("Video call action success-" + messageData);
      }
    }, new OnErrorListener() {
      @Override
      public void onErrorResponse(Response response) {
        NLog.d("Video call action failure-" + messageData);
      }
    });
  }

  /**
   * Creates or recovers the transcript fragment. Guide engagements skip it because onEvent calls
   * this again after the guide finishes.
   */
  private void showListFragment(Bundle savedInstanceState, Messages messages) {
    NLog.d("entering showListFragment");
    if (engageParams != null && engageParams.get("guideID") != null) {
      return;
    }
    // On recreation the fragment is recovered under the keys written by onSaveInstanceState, and
    // isRotated tells the restore code to only resume polling.
    if (savedInstanceState != null) {
      isRotated = true;
      if (webTranscript) {
        webTranscriptFragment = (WebTranscriptFragment) fgmr.getFragment(savedInstanceState, WebTranscriptFragment.TAG);
      } else {
        transcriptFragment = (TranscriptFragment) fgmr.getFragment(savedInstanceState, "messageListFrag");
      }
      // No transcript was restored, so the post-chat survey was on screen
      if ((!webTranscript && transcriptFragment == null) || (webTranscript && webTranscriptFragment == null)) {
        if (postChatSurveyManager != null) {
          postChatSurveyManager.onSurveyFragmentRestored(savedInstanceState);
        }
        getView().findViewById(R.id.messaging_footer).setVisibility(View.GONE);
      }
    } else if (webTranscript) {
      webTranscriptFragment = WebTranscriptFragment.newInstance(messages);
      fgmr.beginTransaction().add(R.id.messaging_trascript_container, webTranscriptFragment).commit();
    } else {
      transcriptFragment = TranscriptFragment.newInstance(messages);
      fgmr.beginTransaction().add(R.id.messaging_trascript_container, transcriptFragment).commit();
    }
    if (transcriptFragment != null) {
      transcriptFragment.setEmailDialogListener(this);
      transcriptFragment.setLinkClickListener(this);
      transcriptFragment.setNewMessageArrivedListener(this);
      transcriptFragment.setTranscriptScrollListener(this);
    }
    // Non-async chats get the disclaimer at position 0; async ones insert it after the history.
    if (!isAsyncChat) {
      processChatHeader(0);
    }
  }

  /**
   * Posts showSpinner to the main thread; the boolean is passed on as the cancel-on-touch-outside
   * flag.
   */
  private void showSpinnerInUiThread(String messageText, boolean spinnerLabel) {
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        NuanceMessagingFragment.this.showSpinner(messageText, spinnerLabel);
      }
    });
  }

  private void showInputContainer() {
    lblProgress.setVisibility(View.GONE);
    txtChat.setVisibility(View.VISIBLE);
    btnSend.setVisibility(View.VISIBLE);
    inputContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Ends the speech processing animation and brings back typing, only when a translator fragment
   * exists.
   */
  private void stopAnimation() {
    if (ninaTranslatorFragment != null) {
      ((NinaTranslatorFragment) ninaTranslatorFragment).processingCompleteAnimation();
      showSendContainer();
    }
  }

  /**
   * Restores the typing row after speech, on the main thread.
   */
  private void showSendContainer() {
    NLog.d("");
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        // txtChat is set only when the translator was initialized, so without speech this does
        // nothing.
        if (txtChat == null) return;
        txtChat.clearAnimation();
        btnSend.clearAnimation();
        // The slide-up animation plays only if the row or button was hidden, which avoids a
        // visible jump when it is already shown.
        if (inputContainer.getVisibility() == View.GONE || inputContainer.getVisibility() == View.INVISIBLE
            || btnSend.getVisibility() == View.GONE || btnSend.getVisibility() == View.INVISIBLE) {
          showInputContainer();
          Animation bottomUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up);
          inputContainer.startAnimation(bottomUp);
        }
      }
    });
  }

  /**
   * Shows the spinner with the history-download text; the cancel behaviour comes from
   * cancelLoaderOnRestore.
   */
  private void showSpinner() {

    String messageText = getStringResource("previousMessageDownloadText", R.string.previousMessageDownloadText);

    showSpinner(messageText);
  }


  /**
   * Close entry point for the host; asks for confirmation when hasExitConfirmation holds.
   */
  public void onClose() {
    if (hasExitConfirmation()) {
      showChatInProgressDialog(new Runnable() {
        @Override
        public void run() {
          NuanceMessagingFragment.this.onChatClose();
        }
      }, getStringResource("close_confirmation_msg", R.string.close_confirmation_msg));
    } else {
      onChatClose();
    }
  }

  /**
   * Disables typing, then reports the error state to the window-state listener.
   */
  void disableBottomContainer(MessagingErrorState errorState) {
    disableBottomLayout();
    fireErrorLis(errorState);
  }

  /**
   * Turns off the text box, all send buttons and speech input.
   */
  void disableBottomLayout() {
    chatMessageInput.setEnabled(false);
    disableSendButton();
    disableTrans(true);
  }

  /**
   * Re-enables the text box and buttons; speech input is left as it is.
   */
  void enableBottomContainer() {
    NLog.d("");
    chatMessageInput.setEnabled(true);
    enableSendButton();
  }

  /**
   * The flag is cleared before unregistering, and an IllegalArgumentException for a receiver that
   * is not registered is only logged.
   */
  private void unRegisterConnectivityStateBR(Context applicationContext) {
    try {
      if (isConnectivityRecReg) {
        isConnectivityRecReg = false;
        applicationContext.unregisterReceiver(monitorNetwork);
      }
    } catch (IllegalArgumentException e) {
      NLog.e(e.getMessage());
    }
  }

  /**
   * Shares the dialog with showSpinner but always shows it, ignoring showSpinnerInRestore, and
   * updates the label each time.
   */
  private void showNuanceProgressDialog(String message, boolean cancelable){
    if (progressDialog == null) {
      progressDialog = new NuanceProgressDialog(this.getContext(),message);
    }
    progressDialog.setLabelMessage(message);
    if(!cancelable) {
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.setCancelable(false);
    }
    progressDialog.show();
  }

    //***** Event listener *****
    @Subscribe
    public void onEvent(EngageChatEvent event) {
        // Handles the end of a guide: its values are merged into the engagement parameters, the
        // data pass, the customer name and the agent attributes, and then the chat is started.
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
        fgmr.popBackStack();
        // Removing "guideID" is what lets setOpener's getOpener, showListFragment and
        // setUpEngagement run the normal chat path, since those return early while it is present.
        engageParams.remove("guideID");
        setOpener(null);
        showListFragment(null, messages);
        setUpEngagement();
    }

    /**
     * Same restart as a finished guide, but with no extra data from the guide.
     */
    public void onGuideError() {
        fgmr.popBackStack();
        engageParams.remove("guideID");
        setOpener(null);
        showListFragment(null, messages);
        setUpEngagement();
    }

    /**
     * Tells the server and the messaging layer the window was minimized, then closes the screen
     * while the engagement continues.
     */
    public void onMinimize() {
        nuanMessaging.sendCustomerActivity(CustomerActivity.MINIMIZED, null, null);
        nuanMessaging.onMinimized();
        finish();
    }

    /**
     * Resumes after a network loss. It acts only when the last recorded state is 1999;
     * MonitorNetwork sets the new status only after calling this, so the check sees the previous
     * state.
     */
    public void onNetworkConnected() {
        NLog.d("NuanMessaging.getInstance().getEngagementID() "+ NuanMessaging.getInstance().getEngagementID());

        NLog.d("currentNetworkStatus "+ currentNetworkStatus);
        if(currentNetworkStatus == 1999) {
            NLog.d("running directly on network reconnect");
           NuanMessaging.getInstance().sendInfoText("NETWORK_RESTORED", new OnSuccessListener<Response>() {
               @Override
               public void onResponse(Response response) {
                   // Polling restarts and the UI updates whether or not the notice reached the
                   // server.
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

    /**
     * The new-message button appears only while the native transcript is visible.
     */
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

    /**
     * Removes the keyboard listener and stores the conversation index so the position can be
     * restored later.
     */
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
     * Removes the child fragments and resets the restore flags, so a later display of this
     * fragment starts clean.
     */
    public void onPoped() {
        FragmentTransaction transaction = fgmr.beginTransaction();
        if(ninaTranslatorFragment != null) {
            transaction.remove((NinaTranslatorFragment) ninaTranslatorFragment);
            ninaTranslatorFragment = null;
        }
        if(transcriptFragment != null) {
            transaction.remove(transcriptFragment);
            transcriptFragment = null;
        }
        if(webTranscriptFragment != null) {
            transaction.remove(webTranscriptFragment);
            webTranscriptFragment = null;
        }

        isRestoring = false;
        agentLeft = false;
        reSentDp = false;
        didPaused = false;

        transaction.commit();
    }

    /**
     * An agent-outcome chat that has ended drops its parameters so the next start does not begin a
     * second outcome chat.
     */
    public void onRestart() {
        NLog.d("NuanMessaging.getInstance().isChatInProgress()- "+NuanMessaging.getInstance().isChatInProgress());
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

    /**
     * The survey takes precedence over the transcript; showListFragment reads the same keys, and a
     * missing transcript means the survey is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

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

    /**
     * Loading older history when the user scrolls up; the new items are inserted at the top.
     */
    @Override
    public void onScrollUp(int visibleItemCount, int totalItemCount) {
        NLog.d("on scroll up called");
        int count = loadConversation();
        transcriptFragment.notifyNewItemAdded(0, count);
    }

    /**
     * Starts or restores the chat when online. Offline, the action is stored in noInternetStatus
     * (110 start, 109 restore) for processEngagementOnInternet.
     */
    @Override
    public void onStart() {
        super.onStart();
        NLog.d("NuanMessaging.getInstance().isChatInProgress()- "+NuanMessaging.getInstance().isChatInProgress());
        pushformdisplayed = false;
        switchFragmentDisplayed = false;

        // A running chat, or a return from the upload screen, restores; otherwise a guide or a new
        // engagement starts.
        if(isNetworkAvailable()){
            noInternetStatus = -1;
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

    /**
     * Polling stops here unless a video call is active. didPaused makes the next restoreEngagement
     * only restart polling.
     */
    @Override
    public void onStop() {
        super.onStop();
        NLog.d("");

        hideSpinner();
        Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());

        NLog.d("NuanMessaging.getInstance().isChatInProgress()- " + NuanMessaging.getInstance().isChatInProgress());
        if(!isDvvActive){
            getMessageAPI.cancelGetMessages();
        }

        didPaused = true;
    }

    /**
     * Restarts polling with a listener that, on the first poll after the network is recorded as
     * up, refreshes the UI and removes itself.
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

    /**
     * The listener is passed to the survey manager too, if it already exists, so it works whether
     * set before or after initActivity.
     */
    public void setNuanceMessagingFragmentActionListener(NuanceMessagingFragmentActionListener actionListener) {
        this.actionListener = actionListener;

        if (postChatSurveyManager != null) {
            postChatSurveyManager.setNuanceMessagingFragmentActionListener(actionListener);
        }
    }

    public void setTitleUpdateListener(TitleUpdateListener titleUpdateListener) {
        this.titleUpdateListener = titleUpdateListener;

    }

    /**
     * Posted to the main thread because the probe runs in the background; shown only with the
     * native transcript.
     */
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
    /**
     * Runs once per drop: it acts only when the last state was unknown or connected, and
     * MonitorNetwork records 1999 after this call.
     */
    public void showNetworkDisconnected() {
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

    /**
     * Adds the reconnected notice and re-enables typing.
     */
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

    /**
     * Restores the UI after reconnecting and then runs any start or restore deferred in onStart.
     */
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
     * Renders one page of history from currentConversation, moving to the next older conversation
     * when needed. It returns the number of indices covered, or -1 when loading is in progress or
     * nothing is left.
     */
    private int loadConversation(int itemPerPage) {
        int count = -1;
        if(isConversationLoading){
            return count;
        }

        // At -1 the next older conversation is opened at its last message, and its active flag is
        // read for the counters.
        if(start == -1){
            if(hasReadAllPreviousConversations()){
                return count;
            }
             NLog.d( " loading new data: "+ currentConversationIndex);
            currentConversation = conversations.get(currentConversationIndex);
            setOpenerType(currentConversation);
            isConActive = currentConversation.getActive();
            currentConversationIndex = currentConversationIndex - 1;
            start = currentConversation.getMessages().size() - 1;
        }

        NLog.d( "loading...");
        int end = start - itemPerPage;

        // Example with 25 messages and a page of 10: start 24 gives end 14 and renders 24 to 15,
        // then 14 to 5. Then start 4 gives end -6, clamped to -1, rendering 4 to 0, and start
        // returns to -1. An end of exactly 0 also becomes -1 so index 0 is included.
        if(end <= 0 || start == end){
            end = -1;
        }

        count = start - end;
        NLog.d( "loading... start: "+ start +"end: "+ end +"count: " + count);
        isConversationLoading = true;
        transcriptFragment.isNowLoading(true);
        Message newMessage = null;
        // Walking downward with top insertion keeps chronological order, and newMessage ends as
        // the oldest rendered message of the page.
        for(int i = start; i > end ; i--){
            GetMessageResponse message = (GetMessageResponse)currentConversation.getMessages().get(i);
            Message checkMessage = renderConversation(message);
            if(checkMessage != null){
                newMessage = checkMessage;
            }
        }
        transcriptFragment.isNowLoading(false);
        isConversationLoading = false;
        start = end;

        // When the conversation's first message was reached, that message gets the conversation
        // header.
        if(end == -1 && newMessage != null && showHeader){
            newMessage.setHeaderType();
        }
        return count;
    }

    /**
     * Variant of sendSystemMessageToAgent that lets the caller handle both outcomes.
     */
    private void sendSystemMessageToAgent(String msg, OnSuccessListener<Response> successListener, OnErrorListener errorListener){
        NuanMessaging.getInstance().sendSystemMessage(msg, successListener, errorListener);
    }

    /**
     * Uses cancelLoaderOnRestore to decide whether the spinner can be dismissed by touching
     * outside.
     */
    private void showSpinner(String msg) {
        showSpinner(msg, getResources().getBoolean(R.bool.cancelLoaderOnRestore));
    }

    /**
     * Overload for messages without a response object. Only the message, displayUnSupported and
     * isSystem are passed on, together with the current isRestoring() state.
     */
    private boolean displayDataMessage(Message systemMessage, String dataPass, Boolean displayInList, boolean isFeedBack, Boolean displayUnSupported, Boolean isSystem) {
        return displayDataMessage(systemMessage, dataPass, isRestoring(), null, displayUnSupported, isSystem);
    }

    /**
     * Shows the shared dialog only when showSpinnerInRestore is on. The text is used only when the
     * dialog is first created.
     */
    private void showSpinner(String msg, boolean cancelOnTouchOutSide) {
        if(getResources().getBoolean(R.bool.showSpinnerInRestore)) {
            if (progressDialog == null) {
                progressDialog = new NuanceProgressDialog(getContext(), msg);
            }
            if (!cancelOnTouchOutSide) {
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        }
    }

    /**
     * Lets the rich-media processor decide what to show. It returns true when the message was
     * handled here, including when nothing is to be shown, and false when the caller should show
     * the plain message.
     */
    private boolean displayDataMessage(Message message, String dataPassString, Boolean displayInList, GetMessageResponse response, Boolean displayUnSupported, Boolean isSystemMessage) {
        RichMediaMessageBuilder builder = new RichMediaMessageBuilder(message, response, displayInList,displayUnSupported);
        if(richMediaMessageProcessor == null){
            richMediaMessageProcessor = new RichMediaMessageProcessor(getContext());
        }
        richMediaMessageProcessor.process(builder, richMediaMessageListener);
        switch (builder.getState()) {
            case "DISPLAY_RICH_MEDIA":
                // Restored system-path items go to the top: the rich part first, then the text, so
                // the text ends up above the widget, in the same order as a live display.
                if(isSystemMessage && isRestoring()) {
                    addAsyncToView(builder.getRichMediaMessage());
                } else {
                    displayMessage(builder.getRichMediaMessage());
                }
                return true;
            case "DISPLAY_MESSAGE_TEXT_AND_RICH_MEDIA":
                if(isSystemMessage && isRestoring() ) {
                    addAsyncToView(builder.getRichMediaMessage());
                    addAsyncToView(builder.getMessage());
                }
                else {
                    displayMessage(builder.getMessage());
                    displayMessage(builder.getRichMediaMessage());
                }
                return true;
            // DISPLAY_NONE counts as handled, so the caller does not add the plain message.
            case "DISPLAY_NONE":
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Element links from agent messages use the same path as virtual-assistant links.
     */
    @Override
    public void onAgentLinkMovementMethod(Element element) {
        onNinaLinkMovementMethod(element);
    }

    /**
     * Chooses the send-button style: gradient beats arrow, and the simple button is the default.
     * The full footer height is applied to the simple or gradient button, never the arrow.
     */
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
        if (useFullFooterHeight && arrowButton == null) {
            ViewGroup.LayoutParams layoutParam = button.getLayoutParams();
            layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            button.setLayoutParams(layoutParam);
        }
    }

    /**
     * Handles widget actions. "sendMessage" shows the customer's answer and sends it with the
     * widget values, "deepLink" opens or broadcasts a link, and typing is re-enabled in every
     * case.
     */
    @Subscribe
    public void onEvent(CustomActionEvent event) {
        if(event.getCustomObjectName().equals("sendMessage")){
           final String display = event.getDisplayMessage();
           if(display != null && !display.isEmpty() && !display.startsWith("#EmptyAnswer")){
               addCustomerMessage(display);
           }else{
               // With no visible text, a non-empty "receipt" object is shown as a receipt bubble,
               // with any "constants" array added to it and to the values sent.
               if(event.getParsedValues().containsKey("receipt")) { // checking for receipt
                   try {
                       JSONObject receipt = new JSONObject((String) event.getParsedValues().get("receipt"));
                       if (receipt.length() != 0) {
                           if (event.getParsedValues().containsKey("constants")) {
                               receipt.put("constants", new JSONArray((String) event.getParsedValues().get("constants")));
                               event.getParsedValues().put("receipt", receipt.toString());
                           }
                           Message temp = new Message(BubbleType.CUSTOMER_MESSAGE, display != null ? display : "");
                           temp.setName(custName);
                           displayDataMessage(temp, receipt.toString(), true, false, true, false);
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
               }
           }

            // The text is sent 100 ms later, after the local display, with the parsed values as
            // JSON when present.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NuanMessaging.getInstance().sendCustomerText(display, event.getParsedValues() != null ? new JSONObject(event.getParsedValues()).toString() : null);
                }
            }, 100);
        } else if(event.getCustomObjectName().equals("deepLink")) {
            // Web links are opened by the link manager; any other scheme goes to the host's click
            // listener.
            if(event.getCustomValues().containsKey("href")) {
                String linkUrl =  (String) event.getCustomValues().get("href");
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
        // Undoes the disable applied when a widget needed an answer.
        enableBottomContainer();
    }

    /**
     * True only for an async restore whose arguments carried no data pass.
     */
    private boolean isEmptyDataPassInRestoringAndInAsync(Map dataPass, boolean isRestored, boolean isAsync) {
        return dataPass == null && isRestored && isAsync;
    }

    /**
     * Bridges the input box and send buttons to this fragment. Messages go to addCustomerMessage,
     * and the info command shows the engagement IDs.
     */
    class CustomerMessageListener implements OnCustomerMessage {
        @Override
        public void onNewMessage(String message) {
            addCustomerMessage(message);
        }
        @Override
        public void onInfoCmd() {

            if (engageParams == null) {
                return;
            }
            // The agent is told that the customer asked for chat info, unless a data pass is still
            // waiting to be sent.
            if (!reSentDp) {
                NuanMessaging.getInstance().sendInfoText("Customer requested Chat Info");
            }
            // Lists the five engagement keys, empty when missing, followed by the chat ID, in a
            // dismissible dialog.
            String[] keys = {"agID","buID","brID","autoID","pageID"};
            final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                String key = keys[i];
                sb.append(key).append(":").append(engageParams.get(key) == null ? "" : engageParams.get(key)).append("\n");
            }
            dialog.setMessage(sb.append("ChatID:").append(NuanMessaging.getInstance().getEngagementID()).append("\n").toString());
            dialog.setCancelable(true);
            dialog.setButton(-1, "Dismiss",
                    (dialogInterface, which) -> dialog.dismiss());
            dialog.show();

        }
    }


    /**
     * Reacts to connectivity broadcasts. The status is stored after the handler runs, so each
     * handler compares against the previous state.
     */
    class MonitorNetwork extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            NLog.d("MonitorNetwork isMobileOrWifiConnectivityAvailable(getContext())"+ isMobileOrWifiConnectivityAvailable(getContext()));
            NetworkInfo info = (NetworkInfo) bundle.getParcelable("networkInfo");
            NetworkInfo.State state = info.getState();

            NLog.d("NetworkInfo info " + info.toString());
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

    /**
     * Central handler for polled and replayed messages. It dispatches on message type to build
     * bubbles, switch chat state, send data passes and handle transfers, queues and video calls.
     */
    class GetMessageListener implements com.ixnotec.Listener.GetMessageListener<GetMessageResponse>, OnErrorListener {

        /**
         * A failed poll restores the input, hides the spinner and ends the async history state
         * before reporting AGENT_MSG_FAILED.
         */
        @Override
        public void onErrorResponse(Response error) {
            showSendContainer();
            hideSpinner();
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
            // The host's listener sees every response, including null, before any filtering.
            broadcastMessage(response);

            if (response == null)
                return;

            if (keyboardChangeListener != null) {
                transcriptFragment.shouldScroll = true;
            }

            // preChat is true while history is being replayed. It routes agent lines to the
            // display-only formatting and prevents live side effects such as forms, notices and
            // video calls.
            boolean preChat = getMessageAPI.isRequestFullTranscript() || asyncPrev;
            if (response.getMessageType() == MessageTypes.TYPE_CHATLINE || response.getMessageType() == MessageTypes.TYPE_CHAT_COMMUNICATION_SURVEY) {
                final String displayText = response.getMessageText();
                if (getResources().getBoolean(R.bool.dvv)) {
                    enableDvv(response, preChat);
                }
                final String receiptTime = getTimeStamp(response);
                // A message that opens a push form is not shown as text.
                if (showForm(displayText)) {
                    return;
                }
                Object agentId = response.getProperty("agentID");

                if (checkMessageInExcludedItemList(displayText, (String) agentId)) return;

                if (agentId != null) {
                    // An agent line from an external app is treated as a virtual-assistant message
                    // and switches the session to VA mode.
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
                        // A live agent line ends VA mode and counts toward the assisted threshold;
                        // a rich payload replaces the plain bubble.
                        agentMsgCount++;
                        String title = (String) response.getProperty("agent.alias");
                        final Message message = addAgentMessage(displayText, receiptTime, title, false, null);
                        if (!displayDataMessage(response, message, false, false)) {
                            displayMessage(message);
                            ChatData.setAsyncResponse(null);
                        }
                        lastConMsgCount += 1;
                    }
                } else if (preChat) {
                    // Outside history loading, customer chat lines are not rendered here. In
                    // history, the first one of an agent-outcome chat is skipped once while no
                    // customer message has been counted.
                    hideSpinner();
                    if (isAgentOutcome) {
                        if (customerMsgCount == 0) {
                            isAgentOutcome = false;
                            return;
                        }
                    }
                    Message message = new Message(BubbleType.CUSTOMER_MESSAGE, displayText);
                    message.setTimeStamp(receiptTime);
                    message.setName(custName);
                    // "#EmptyAnswer" lines are shown only through their receipt payload; when it
                    // is missing or invalid, the fallback still hides the empty line.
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

                    customerMsgCount++;

                    sendAssistedEvent();

                }
            } else if (response.getMessageType() == MessageTypes.TYPE_STATECHANGE) {
                // A closed chat is ignored when the fragment is detached or offline, so a network
                // drop does not read as the agent leaving.
                if (response.getProperty("state").equals("closed")) {

                    if (getActivity() == null || currentNetworkStatus == 1999) return;

                    final String displayText = (String) response.getProperty("display.text");
                    String agentNowLeft = getStringResource("agentNowLeft", R.string.agentNowLeft);

                    checkDvvDialogVisible();


                    // Async chats continue after an agent leaves: VA mode is reset and a new
                    // engagement is created at once.
                    if (isAsyncChat && engageParams != null) {

                        if (getResources().getBoolean(R.bool.showAsyncAgentExit)) {
                            addSystemMessage(agentNowLeft == null || agentNowLeft.isEmpty() ? displayText : agentNowLeft, R.drawable.ic_action_agent_disconnect);
                        }

                        resetVa();

                        createEngageInstance();

                        // An unresolved conversation keeps polling for new messages. A resolved
                        // one resets the counters, adds the header and may show a new opener.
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
                        // Normal closes show the agent-left notice. Status 401 or 500 is treated
                        // as a lost connection, and the survey URL is requested.
                        agentLeftMessage(displayText, agentNowLeft);
                        disableBottomContainer(MessagingErrorState.AGENT_LEFT);
                        fireEngageEnded();
                    } else {
                        getMessageAPI.getSurveyUrl();
                        agentLeftMessage(CL, null);
                        disableBottomContainer(MessagingErrorState.CONNECTION_LOST);
                        fireEngageEnded();
                    }

                    // Speech input is cancelled and disabled after any close.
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
                    // A queued chat that gets assigned shows the agent-available notice once.
                    if (isEngagementQueued) {
                        isEngagementQueued = false;
                        addSystemMessage(agentAvailable, R.drawable.ic_action_agent_enter);

                    }
                    ChatData.persistToShared("openerts", String.valueOf(System.currentTimeMillis()));

                    // The data pass is sent for new chats, and for restores only when a stored
                    // copy exists.
                    if (!isRestoring || ChatData.getDataPass() != null) {
                        sendDataPass();
                    }
                } else if (response.getProperty("state").equals("transfer")) {
                    if (getResources().getBoolean(R.bool.displayTransferInitiateMessage)) {
                        final String displayText = getStringResource("agent_transfer", R.string.agent_transfer);
                        // Transfer notices are shown only for live events, either as a persistent
                        // transfer bubble or as a system message.
                        if (!preChat) {
                            if (getResources().getBoolean(R.bool.persistTransferStartMessage)) {
                                addAgentTransferSystemMessage(displayText.isEmpty() ? (String) response.getProperty("client.display.text") : displayText, BubbleType.TRANSFER_START_MESSAGE);

                            } else {
                                addSystemMessage(displayText.isEmpty() ? (String) response.getProperty("client.display.text") : displayText, R.drawable.ic_action_transfer);

                            }
                        }
                    }

                } else if (response.getProperty("state").equals("queued")) {
                    // Queued state is tracked so the later member-connected or assigned event can
                    // announce the agent and re-enable input.
                    isEngagementQueued = true;
                    if (queuedMsgInAsync || !isAsyncChat) {
                        addSystemMessage(serviceQueued, R.drawable.ic_action_queued);
                    }
                }
            } else if (response.getMessageType() == MessageTypes.TYPE_AUTOMATION_REQUEST) {
                // Automation responses are formatted and marked as virtual-assistant messages, and
                // their rich payload replaces the bubble when present.
                Message message = renderVAMessageUtil(response, preChat);
                ChatData.setIsVA(true);
                if (!displayDataMessage(response, message, false, false)) {
                    if (message != null) {
                        displayMessage(message);
                    }
                }
                ChatData.setAsyncResponse(null);
            } else if (response.getMessageType() == MessageTypes.TYPE_MEMBER_CONNECTED || response.getMessageType() == MessageTypes.TYPE_NINA_COUCH_TAKEOVER) {
                // The connect text falls back from "client.display.text" to "display.text".
                // Conference mode counts as screening, and it blocks the data pass and the VA
                // exit.
                String displayTxt = (String) response.getProperty("client.display.text");
                if (displayTxt == null) {
                    displayTxt = (String) response.getProperty("display.text");
                }
                String tcMode = (String) response.getProperty("tc.mode");
                nuanMessaging.setAgentID(response.getProperty("chatroom.member.id"), response.getProperty("agent.alias"));
                if (tcMode != null && tcMode.equals("conference")) {
                    isScreening = true;

                } else {
                    isScreening = false;
                }
                agID = (String) response.getProperty("agentGroupID");
                buID = (String) response.getProperty("business_unit.id");
                // A pending or stored data pass is sent once a real agent, not a screener,
                // connects.
                if (reSentDp || ChatData.getDataPass() != null) {
                    if (!isScreening) {
                        sendDataPass();
                        reSentDp = false;
                    }
                }

                // Leaving VA mode turns off escaped input and either removes the counter or
                // applies the plain length limit.
                if (!isScreening && ChatData.isIsVA()) {
                    ChatData.setIsVA(false);
                    formatInputText(false, -1);
                    if (!getResources().getBoolean(R.bool.limitCustomerInput)) {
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
                // absent it stays null and no status message is shown.
                if (displayText != null && !displayText.isEmpty() && !preChat && getResources().getBoolean(R.bool.displayTransferStatusMessage)) {
                    if (!isScreening) {
                        final String displayTextTransfer = getStringResource("agent_transfer_connected", R.string.agent_transfer_connected);
                        if (getResources().getBoolean(R.bool.persistTransferConnectedMessage)) {
                            addAgentTransferSystemMessage(displayTextTransfer.isEmpty() ? displayText : displayTextTransfer, BubbleType.TRANSFER_CONNECTED_MESSAGE);
                        } else {

                            addSystemMessage(displayTextTransfer.isEmpty() ? displayText : displayTextTransfer, R.drawable.ic_action_agent_enter);
                        }

                    }
                }

                // A queued chat re-enables typing when an agent connects.
                if (isEngagementQueued) {
                    isEngagementQueued = false;

                    enableBottomContainer();

                }

            } else if (response.getMessageType() == MessageTypes.TYPE_COMMAND && !preChat) {
                String variable = (String) response.getProperty("chat.cmd");

                String messageText = (String) response.getProperty("messageText");
                // "Show File Upload" opens the upload screen. Other commands are passed to the
                // click listener when sent by the automaton and not a switch-to-call; the check
                // means a null chat.cmd, or one containing neither spelling.
                if (messageText != null && messageText.equals("Show File Upload")) {
                    openFileUploadFragment();
                } else if (variable == null || !variable.contains("SWITCH_TO_CALL") && !variable.contains("SWITCHTOCALL")) {
                    String initiator = (String) response.getProperty("initiator");
                    if (messageText != null && initiator != null && initiator.equals("automaton")) {
                        NuanMessaging.getInstance().broadcastNinaClickListener(messageText);
                    }
                }
            } else if (response.getMessageType() == MessageTypes.TYPE_CHAT_COMMUNICATION_QUEUE) {
                // Queue updates are shown only for live messages and follow
                // displayQueuedMessagesInAsync for async chats.
                if (queuedMsgInAsync || !isAsyncChat) {
                    final String displayText = response.getMessageText();
                    if (displayText != null && !preChat) {
                        addSystemMessage(displayText, R.drawable.ic_action_queued);
                    }
                }
            } else if (response.getMessageType() == MessageTypes.TYPE_MEMBER_LOST && !preChat) {
                // The loss that follows a screening or transfer only clears the flags; other
                // losses show the agent-lost notice.
                if (isScreening || autoTransfer) {
                    isScreening = false;
                    autoTransfer = false;
                    return;
                }
                final String displayText = (String) response.getProperty("display.text");
                final String agentLost = getStringResource("agent_Lost", R.string.agent_Lost);
                if (displayText != null)
                    addSystemMessage(agentLost.isEmpty() ? displayText : agentLost, R.drawable.ic_action_agent_disconnect);

            }
        }
    }
}
