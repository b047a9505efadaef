package com.ixnotec.chat.components;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.chat.AppResources;
import com.ixnotec.chat.AsyncTranscriptAPI;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chat.upload.FileUploadActivity;
import com.ixnotec.chat.upload.FileUploadFragment;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.InputContainer;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.translator.ConnectionListener;
import com.ixnotec.translator.NinaMobileController;
import com.ixnotec.translator.recognition.EndpointingListener;
import com.ixnotec.translator.recognition.InterpretationListener;
import com.ixnotec.translator.recognition.RecognitionUpdateListener;
import com.ixnotec.translator.recognition.RecordingListener;
import com.ixnotec.translator.synthesis.PlaybackListener;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.Util;

import g.a;
import java.util.HashMap;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class NuanceMessagingFragment extends NuanceFragment implements TranscriptFragment.EmailDialogListener, FragmentPopedListener, MessagingGuideFragment.LinkClickListener,
        TranscriptFragment.LinkClickListener, TranscriptFragment.TranscriptScrollListener, TranscriptFragment.NewMessageArrivedListener {

    public static final String TAG;
    NuanceMessagingFragmentActionListener actionListener;
    private TitleUpdateListener titleUpdateListener;
    private boolean isAssisted = false;
    private String AL;
    private String CL;
    boolean isAgentOutcome = false;
    private HashMap<String, String> engageParams;
    private String emailSpecID;
    private GetMessageListener getMessageListener;
    private MessagingGuideFragment messagingGuideFragment;
    FragmentManager fgmr;
    private PostChatSurveyManager postChatSurveyManager;

    boolean pushformdisplayed = false;
    private AsyncTranscriptAPI.Mode asyncMode;
    private boolean asyncPrev;
    private boolean isConversationLoading;
    private boolean isAsyncChat;
    private boolean isRestoring = false;
    private String serviceQueued, agentAvailable, serviceNotAvailable;
    private CustomerTextInput chatMessageInput;
    private boolean limitCustomerInput;
    private boolean mapSendButtonWithCustomerInput;
    private int buffer = 10;
    private int charLimit = -1;
    boolean queuedMsgInAsync = true;
    private boolean showHeader;

    private FileUploadFragment fileUploadFragment;
    boolean fileFragmentDisplayed = false;
    NuanMessaging nuanMessaging;
    GetMessageAPI getMessageAPI;
    Messages messages;
    private View view;
    private View btnSend;
    private View inputContainer;
    private View lblProgress;
    private EditText txtChat;
    private boolean readAllMsg = false;
    boolean showStoppedTyping;

    private boolean ttsOnlyOnASR = false;
    private boolean tbOnRestore = false;
    private boolean po = true;
    private Object ninaTranslatorFragment;

    private Object recognitionUpdateListener;
    private Object interpretationListener;
    private Object recordingListener;
    private Object playbackListener;
    private Object endpointingListener;
    private Object connectionListener;
    private String custName, openerText;
    private boolean webTranscript;
    private TranscriptFragment transcriptFragment;
    private WebTranscriptFragment webTranscriptFragment;
    private DVVCallDialog callDialog;
    private Boolean isDvvActive;
    private String networkDis, networkRecon;
    private InputContainer inputWrappedParent;
    private CustomerMessageListener customerMessageListener;
    private MonitorNetwork monitorNetwork;
    private HashMap<String, String> agentAttrs;
    private Set<String> taggedAgentMsgList;
    private Set<String> taggedCustomerMsgList;
    private GuideManager guideManager;
    private Thread ghostThread;


    @SuppressWarnings("unchecked")
    private void initActivity(Bundle bundle) {
        openerText = ChatData.getPersistedData("opener");
        isAssisted = Boolean.valueOf(ChatData.getPersistedData("asist"));
        // The opener persisted from an earlier session takes priority; the resource text is used
        // only when nothing was persisted.
        if (openerText == null) {
            openerText = getStringResource("messagingOpenerText", AppResources.string.messagingOpenerText);
        }
        serviceNotAvailable = getStringResource("messagingNotAvailable", AppResources.string.messagingNotAvailable);
        serviceQueued = getStringResource("serviceQueued", AppResources.string.serviceQueued);
        agentAvailable = getStringResource("agentNowAvailable", AppResources.string.agentNowAvailable);
        networkDis = getStringResource("networkNotAvailable", AppResources.string.networkNotAvailable);
        networkRecon = getStringResource("networkAvailable", AppResources.string.networkAvailable);
        String noAgentOutcome = ChatData.getPersistedData("noAgentOutcome");
        // Only the exact string "true" enables the no-agent outcome; null or any other value
        // leaves it false.
        isAgentOutcome = noAgentOutcome != null && noAgentOutcome.equals("true");
        AL = getStringResource("inActivity_TO_Text", AppResources.string.inActivity_TO_Text);
        CL = getStringResource("connection_lost", AppResources.string.connection_lost);
        queuedMsgInAsync = getResources().getBoolean(AppResources.bool.displayQueuedMessagesInAsync);
        String asyncFlag = ChatData.getPersistedData("isAsync");
        // Async mode is on only when the persisted flag is exactly "1".
        isAsyncChat = asyncFlag != null && asyncFlag.equals("1");
        showHeader = getResources().getBoolean(AppResources.bool.showConversationHeader);
        if (isAsyncChat) {
            String persistedMode = ChatData.getPersistedData("amode");
            // Any persisted mode other than "all" (case-insensitive), including null, maps to
            // NONE.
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
        // Virtual-agent input rules apply when an autoID engage parameter is present or a
        // virtual-agent chat is already flagged. Because of operator precedence, the autoID check
        // needs engageParams to be non-null, but the isIsVA check does not.
        if (engageParams != null && engageParams.get("autoID") != null || ChatData.isIsVA()) {
            if (getResources().getBoolean(AppResources.bool.limitVAChars)
                    || getResources().getBoolean(AppResources.bool.limitCustomerInput)) {
                limitCustomerInput = true;
                setInputLimitView();
            }
            // The VA flag stays set if it was already true. Otherwise it is set only when no chat
            // is in progress, so an agent chat that is being resumed does not turn into a VA chat.
            ChatData.setIsVA(!NuanMessaging.getInstance().isChatInProgress().booleanValue() || ChatData.isIsVA());
            formatInputText(true, charLimit);
        } else {
            // Without VA handling, the limit is still applied; charLimit stays -1 unless
            // setInputLimitView changed it.
            chatMessageInput.limitInput(charLimit);
        }
        mapSendButtonWithCustomerInput = getResources().getBoolean(AppResources.bool.toggleSendStateAfterMsgSend);
        if (mapSendButtonWithCustomerInput) {
            inputWrappedParent = (InputContainer) view.findViewById(AppResources.ViewIds.input_wrapper_container);
            disableSendButtonAfterInput();
        }
        chatMessageInput.setCustomerTextInputLengthListener(customerTextInputLengthListener);
        tbOnRestore = getResources().getBoolean(AppResources.bool.playTalkBackOnRestore);
        emailSpecID = ChatData.getPersistedData("esid");
        nuanMessaging = NuanMessaging.getInstance();
        getMessageAPI = nuanMessaging.getMessageAPIInstance();
        getMessageListener = new GetMessageListener();
        monitorNetwork = new MonitorNetwork();
        postChatSurveyManager = new PostChatSurveyManager((AppCompatActivity) getActivity(), nuanMessaging,
                AppResources.ViewIds.messaging_trascript_container);
        postChatSurveyManager.setNuanceMessagingFragmentActionListener(actionListener);
        chatMessageInput.setOnCustomerMessage(customerMessageListener);
        // The opener and list fragment are set up after nuanMessaging and getMessageAPI are
        // assigned, since restoring the conversation depends on them.
        setOpener(bundle);
        showListFragment(bundle, messages);
        custName = nuanMessaging.getCustomerName();
        setBackgroundColor();
        showStoppedTyping = getResources().getBoolean(AppResources.bool.showAgentStoppedMsg);
        registerConnectivityStateBR(getContext());
        guideManager = GuideManager.getInstance();
        // Guarded so a second initialisation does not register this fragment on the bus twice.
        if (!GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
        taggedAgentMsgList = NuanMessaging.getInstance().getAgentHiddenMessageHandler().getMessages();
        taggedCustomerMsgList = NuanMessaging.getInstance().getCustomerHiddenMessageHandler().getMessages();
    }

    private void initTranslatorFragment() {
        if (!getResources().getBoolean(AppResources.bool.translator)) {
            getView().findViewById(AppResources.ViewIds.translator_container).setVisibility(View.GONE);
            return;
        }
        if (getNinaMC().isInitialized()) {
            NinaMobileController ninaMC = getNinaMC();
            ninaMC.setListeningMode(911);
            txtChat = chatMessageInput;
            inputContainer = getView().findViewById(AppResources.ViewIds.input_container);
            lblProgress = getView().findViewById(AppResources.ViewIds.lbl_processing);
            btnSend = getView().findViewById(AppResources.ViewIds.messaging_simpleButton);
            readAllMsg = getResources().getBoolean(AppResources.bool.playTTSOnRestore);
            ttsOnlyOnASR = getResources().getBoolean(AppResources.bool.playTTSOnlyOnASRInput);
            po = getResources().getBoolean(AppResources.bool.playOpener);
            if (ttsOnlyOnASR) {
                // TTS restricted to speech input overrides replaying all messages on restore.
                readAllMsg = false;
            }
            // Reuses a translator fragment the manager still holds, for example after recreation,
            // so that a second copy is not added to the container.
            ninaTranslatorFragment = (NinaTranslatorFragment) fgmr.i0(NinaTranslatorFragment.TAG);
            if (ninaTranslatorFragment == null) {
                ninaTranslatorFragment = NinaTranslatorFragment.newInstance(null);
                fgmr.n().c(AppResources.ViewIds.translator_container, (NinaTranslatorFragment) ninaTranslatorFragment,
                        NinaTranslatorFragment.TAG).h();
            }
            setInterpretationListener();
            setRecordingListener();
            setRecognitionUpdateListener();
            setPlaybackListener();
            setEndpointingListener();
            setConnectionListener();
            // The listeners are created first and then registered with the controller's observer;
            // the casts depend on the set methods having assigned each field.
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
                    // Hidden height is the root view height minus the visible window frame height,
                    // which is the part covered by the soft keyboard or other system UI.
                    float hiddenHeight = view.getRootView().getHeight() - (rect.bottom - rect.top);
                    // Treats the keyboard as open when more than 128dp of the root view is hidden,
                    // e.g. at density 3.0 that is more than 384px. The portrait check (height
                    // greater than width) keeps landscape layouts from cancelling listening.
                    if (hiddenHeight > dm.density * 128.0F && dm.heightPixels > dm.widthPixels) {
                        ((NinaTranslatorFragment) ninaTranslatorFragment).cancelListening();
                    }
                }
            });
        }
    }

    private void inputText(String message) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Empty or null recognition text leaves the current input untouched.
                if (!TextUtils.isEmpty(message)) {
                    txtChat.setText(message);
                }
            }
        });
    }

    /**
     * Returns the messageData property as a String, or null when the response has none. A
     * non-string value would throw ClassCastException.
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
     * Reports true if any network named WIFI or MOBILE is connected. Any exception while querying
     * is logged and counted as no connectivity.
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

    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network (null info) counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean isResolveConversationText(String text) {
        // The resolve command is recognised only when the resource flag allows it; the prefix
        // match is case-sensitive.
        return getResources().getBoolean(AppResources.bool.sendResolveCommand) && text.startsWith("##resolve");
    }

    /**
     * A conversation counts as restoring while a full transcript is requested, an earlier async
     * page is loading, or a load is in progress.
     */
    private boolean isRestoring() {
        return getMessageAPI.isRequestFullTranscript() || asyncPrev || isConversationLoading;
    }

    private boolean isRichWidgetOfTypeInline(Message message) {
        return message.getType() == BubbleType.CARD_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.FORM_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.OTHER_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.QUICK_WIDGET_INLINE_MESSAGE
                || message.getType() == BubbleType.RECEIPT_WIDGET_INLINE_MESSAGE;
    }

    private void killGhostThread() {
        if (ghostThread != null && ghostThread.isAlive()) {
            NLog.d("Killing ghost task");
            // Interrupting only signals the thread; the thread has to check its interrupt status
            // to actually stop.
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
            // Sends the voice or video call request event, depending on the dialog type, then
            // shows a connecting progress dialog until the call is set up.
            actionVideoCall(isVoiceCall.booleanValue() ? "{\"webRTCEvent\":{\"name\":\"newVoiceCallRequest\"}}"
                    : "{\"webRTCEvent\":{\"name\":\"newCallRequest\"}}");
            showNuanceProgressDialog(getString(AppResources.string.state_connecting), false);
            callDialog.dismiss();
        } else if (action == 1112) {
            actionVideoCall("{\"webRTCEvent\":{\"name\":\"callRequestDeclined\"}}");
            callDialog.dismiss();
        }
    }

    private void onDvvCallResult(a result) {
        // Only a result code of -1 is handled; any other code produces no toast.
        if (result.b() == -1) {
            Intent intent = result.a();
            try {
                // A null intent skips event handling, but the "Call ended" toast is still shown.
                // Null extras would throw NullPointerException, which this JSONException catch
                // does not handle.
                if (intent != null && intent.getExtras().get("event") != null) {
                    String eventType = (String) intent.getExtras().get("event");
                    NLog.d("dvv eventType:" + eventType);
                    if (eventType.equals("CallHangup")) {
                        isDvvActive = Boolean.FALSE;
                        // Tells the conversation that the call ended; the #EmptyAnswer text
                        // carries the event as its data payload.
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

    private void launchForm(String from) {
        // Forms are not opened while an earlier transcript is being replayed, so restored history
        // does not pop up old forms.
        if (!getMessageAPI.isRequestFullTranscript() && !asyncPrev) {
            pushformdisplayed = true;
            openFormFragment(from);
        }
    }

    private void launchGuideFramework() {
        NLog.d("enter launchGuideFramework");
        if (!GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().register(this);
        }
        messagingGuideFragment = (MessagingGuideFragment) fgmr.i0(MessagingGuideFragment.TAG);
        // Builds the guide fragment only when none is attached yet. It needs engageParams to hold
        // a guideID entry; if engageParams is null, this throws NullPointerException.
        if (messagingGuideFragment == null) {
            NLog.d("messagingGuideFragment==null");
            Bundle guideBundle = new Bundle();
            GuideManager.getInstance().setEngageParams(engageParams);
            guideBundle.putString("guideID", engageParams.get("guideID"));
            messagingGuideFragment = MessagingGuideFragment.getInstance(guideBundle);
            messagingGuideFragment.setLinkClickListener(this);
            FragmentTransaction transaction = fgmr.n();
            transaction.p(AppResources.ViewIds.container_root, messagingGuideFragment, MessagingGuideFragment.TAG);
            // Adds the transaction to the back stack so Back returns to the conversation.
            transaction.g(null);
            transaction.h();
        }

        NLog.d("Leaving launchGuideFramework");
    }

    private int loadConversation() {
        // Loads the next page using the default buffer size of 10.
        return loadConversation(buffer);
    }


    private void loadConversationFromDown() {
        showSpinner("Populating messages...");
        int loadedIndex = loadConversation();
        // -1 means nothing was loaded, so the adapter is not notified.
        if (transcriptFragment != null && loadedIndex != -1) {
            transcriptFragment.notifyNewItemAdded(0, loadedIndex);
            transcriptFragment.scroll(scrollListener);
        }
    }


    private void onChatClose() {
        // Clears the persisted opener, async flag and opener timestamp so the next chat does not
        // restore this conversation's state.
        ChatData.persistToShared("opener", null);
        ChatData.persistToShared("isAsync", null);
        ChatData.persistToShared("openerts", null);
        ChatData.setAgentAttributes(null);
        ChatData.setEngagementParameters(null);
        int surveyAgentCount = getResources().getInteger(AppResources.integer.survey_fire_agent_count);
        int surveyCustomerCount = getResources().getInteger(AppResources.integer.survey_fire_customer_count);
        // The survey path is taken only for non-async chats. The transcript that is showing (web
        // or native) must be eligible for the configured agent and customer message counts; a
        // missing fragment counts as eligible.
        if (!isAsyncChat && (webTranscript || transcriptFragment == null || transcriptFragment.isPCEligible(surveyAgentCount, surveyCustomerCount)) && (!webTranscript || webTranscriptFragment == null || webTranscriptFragment.isPCEligible(surveyAgentCount, surveyCustomerCount))) {
            if (getActivity() != null)
                if (pushformdisplayed || fileFragmentDisplayed) {
                    // Pops the form or file-upload fragment first, so the survey is not opened
                    // underneath an overlay that is still on the back stack.
                    getActivity().getSupportFragmentManager().d1();
                }
            if (transcriptFragment != null) {
                // Hides the transcript list from accessibility services so screen readers focus on
                // the survey instead of the old conversation.
                transcriptFragment.recyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

            // When there is no survey manager, or openSurvey returns false, the chat closes at
            // once through closeUtil. Otherwise the onVisible callback hides the footer and stops
            // voice input and playback.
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


    private void onRecordingInit() {
        showInputContainer();
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), AppResources.anim.slide_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The send button is hidden only after the slide-down animation ends, so the
                // motion can be seen.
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

    private void openFileUploadFragment() {
        Util.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        fileUploadFragment = (FileUploadFragment) fgmr.i0(FileUploadFragment.TAG);
        if(fileUploadFragment == null)
            fileUploadFragment = FileUploadFragment.getInstance(null);
        // Adding the fragment again while it is visible would create a duplicate transaction, so
        // an open upload screen is left as it is.
        if (!fileUploadFragment.isVisible()) {
            fileFragmentDisplayed = true;
            FragmentTransaction transaction = fgmr.n();
            transaction.p(AppResources.ViewIds.container_root, fileUploadFragment, FileUploadFragment.TAG);
            transaction.g(null);
            transaction.h();
        }
    }

}
