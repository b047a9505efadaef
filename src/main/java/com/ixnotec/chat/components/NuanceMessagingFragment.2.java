package com.ixnotec.chat.components;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.AsyncTranscriptAPI;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Opener;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.ConversationResponse;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.link.LinkMovementManager;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.ArrowSendButton;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.GradientSendButton;
import com.ixnotec.chatui.InputContainer;
import com.ixnotec.chatui.SimpleSendButton;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.guide.GuideManager;
import com.ixnotec.guide.NuanceTransitionHandler;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.GuideInfo;
import com.ixnotec.richengine.RenderingEngine;
import com.ixnotec.richengine.store.WidgetData;
import com.ixnotec.translator.NinaMobileController;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.JsonUtil;
import com.ixnotec.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class NuanceMessagingFragment extends NuanceFragment implements TranscriptFragment.EmailDialogListener,
        FragmentPopedListener, MessagingGuideFragment.LinkClickListener, TranscriptFragment.LinkClickListener,
        TranscriptFragment.TranscriptScrollListener, TranscriptFragment.NewMessageArrivedListener {
    NuanceMessagingFragmentActionListener actionListener;
    private ArrowSendButton arrowButton;
    private AsyncTranscriptAPI.Mode asyncMode;
    private boolean asyncPrev;
    private String buID;
    private DVVCallDialog callDialog;
    private CustomerTextInput chatMessageInput;
    private CustomerMessageListener customerMessageListener;
    private HashMap<String, String> engageParams;
    GetMessageAPI getMessageAPI;
    private GetMessageListener getMessageListener;
    private GradientSendButton gradientButton;
    private InputContainer inputWrappedParent;
    private LinkMovementManager linkMovementManager;
    Messages messages;
    private Object ninaTranslatorFragment;
    NuanMessaging nuanMessaging;
    private String openerText;
    private PostChatSurveyManager postChatSurveyManager;
    private NuanceProgressDialog progressDialog;
    private SimpleSendButton simpleButton;
    private String siteID;
    private TranscriptFragment transcriptFragment;
    private boolean webTranscript;
    private WebTranscriptFragment webTranscriptFragment;
    private String asyncDay = null;
    private boolean isASRInputUsed = false;
    private boolean tbOnRestore = false;
    private boolean po = true;
    private boolean isRestoring = false;
    private int currentConversationIndex = -1;
    private int lastConMsgCount = 0;
    private Boolean isDvvActive;
    /**
     * The chained assignment sets both isDvvActive and isAudioCall to FALSE, so neither starts out
     * null.
     */
    private Boolean isAudioCall = isDvvActive = Boolean.FALSE;
    int i = 0;
    /**
     * registerForActivityResult must run before the fragment is created, so the launcher is a
     * field initializer and not set up in a lifecycle method.
     */
    ActivityResultLauncher<Intent> dvvActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onDvvActivityResult(this, result));

    public interface NuanceMessagingFragmentActionListener {
        void onFinish();

        void refreshMenu();
    }

    /**
     * Listeners are detached as well as the buttons disabled, so a tap cannot send while input is
     * locked.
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

    private void disableSendButtonAfterInput() {
        SimpleSendButton simpleSendButton = this.simpleButton;
        if (simpleSendButton != null) {
            simpleSendButton.disableAfterInput();
        }
        // Only the simple button has an after-input state, but the input drawable is switched for
        // every button style. inputWrappedParent must already be set.
        this.inputWrappedParent.setResourceIdentifier("messaging_input_drawable_disabled");
    }

    private void disableTrans(boolean z) {
        Object obj = this.ninaTranslatorFragment;
        if (obj != null) {
            ((NinaTranslatorFragment) obj).disable(z);
        }
    }

    private boolean displayDataMessage(final GetMessageResponse getMessageResponse, final Message message, Boolean bool, final Boolean bool2) {
        final String isDataMsg = isDataMsg(getMessageResponse);
        return displayDataMessage(message, isDataMsg, Boolean.valueOf(isRestoring()), getMessageResponse, bool, bool2);
    }

    private boolean displayGuideDataMessage(final Message message, final String data, final Boolean isRestore, final Boolean bool2, final Boolean customerAction, Boolean bool4) {
        if (data != null) {
            // Rich data is shown unless it is restored without being forced or triggered by the customer
            final Boolean showData = !isRestore.booleanValue() || bool2.booleanValue() || customerAction.booleanValue();
            final RenderingEngine renderingEngine = new RenderingEngine(new NuanceTransitionHandler());
            GuideManager.getInstance().getGuideConfigs(renderingEngine, data, new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response response) {
                    GuideInfo info = renderingEngine.getInfo();
                    // Hidden rich data with no restore display falls back to the plain message. It
                    // does so only during restore, and only if the guide allows message text.
                    // Otherwise nothing is shown.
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
                        if (!isRestore.booleanValue() && !customerAction.booleanValue()) {
                            // On live messages the customer did not trigger, any widget action
                            // other than "optional" locks the input area. "optional" only hides
                            // the keyboard.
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
                            // For inline widgets from a human or virtual agent that also show
                            // text, the text bubble goes first without a timestamp, then the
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
                    // If guide config loading fails, input is re-enabled and the raw message is
                    // shown so nothing is lost.
                    NuanceMessagingFragment.this.enableBottomContainer();
                    NuanceMessagingFragment.this.displayMessage(message);
                }
            }, Boolean.valueOf(!bool2.booleanValue() ? isRestore.booleanValue() : false), showData);
            return true;
        }
        return false;
    }

    /**
     * The web transcript takes precedence over the native one. During restore, items are appended
     * to the end rather than added as new arrivals.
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

    private void enableDvv(GetMessageResponse getMessageResponse, boolean z) {
        // DVV signals are read only when messageData is present and z is false.
        if (getMessageResponse.hasProperty("messageData") && !z) {
            NLog.d(getMessageResponse.getProperty("messageData").toString());
            String str = (String) getMessageResponse.getProperty("messageData");
            String dvvRoomDetails = JsonUtil.getDvvRoomDetails(str, (String) getMessageResponse.getProperty("agent.alias"), this.isAudioCall);
            if (dvvRoomDetails == null) {
                return;
            }
            // "callInvitation" and "callRequestDeclined" are control values. Any other non-null
            // result is treated as room details and handed to the call activity.
            if (dvvRoomDetails.equals("callInvitation")) {
                this.isAudioCall = Boolean.valueOf(JsonUtil.isAudioCall(str));
                handleDvvEvent(this.isAudioCall);
            } else if (dvvRoomDetails.equals("callRequestDeclined")) {
                hideSpinnerInUiThread();
                if (getMessageResponse.getProperty("agent.alias") != null) {
                    Toast.makeText(getActivity(), getStringResource("info_call_request_declined_by_agent", R.string.agent_transfer) + " " + getMessageResponse.getProperty("agent.alias"), 1).show();
                }
            } else {
                hideSpinnerInUiThread();
                try {
                    // The call activity is looked up by name, so the DVV module is only needed at
                    // runtime. If the class is absent, this becomes an unchecked RuntimeException.
                    Class<?> cls = Class.forName("com.ixnotec.dvv.NuanceDvvActivity");
                    Intent intent = new Intent(getActivity(), cls);
                    intent.putExtra("ENGAGEMENT_PARAM", dvvRoomDetails);
                    intent.putExtra("requestCode", 1001);
                    // isDvvActive is set before launching so the result callback sees an active
                    // call.
                    this.isDvvActive = Boolean.TRUE;
                    this.dvvActivityResultLauncher.launch(intent);
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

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

    private void finish() {
        NuanceMessagingFragmentActionListener nuanceMessagingFragmentActionListener = this.actionListener;
        if (nuanceMessagingFragmentActionListener != null) {
            nuanceMessagingFragmentActionListener.onFinish();
        }
    }

    /**
     * Emoji are escaped before line breaks, and both use the same z flag.
     */
    private void formatInputText(boolean z, int i) {
        this.chatMessageInput.escapeEmoji(z, i);
        this.chatMessageInput.escapeLineBreaks(z);
    }

    private Message getAgentMessage(String str, String str2, String str3, Boolean bool) {
        // A ".sendVA" marker in a non-VA message promotes it to a virtual agent bubble and strips
        // all backslashes from the text.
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
     * Arguments are mandatory. A null bundle fails fast instead of producing a fragment without
     * configuration.
     */
    public static NuanceMessagingFragment getInstance(Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("Arguments not set");
        }
        NuanceMessagingFragment nuanceMessagingFragment = new NuanceMessagingFragment();
        nuanceMessagingFragment.setArguments(bundle);
        return nuanceMessagingFragment;
    }

    private LinkMovementManager getLinkMovementManager() {
        LinkMovementManager linkMovementManager = this.linkMovementManager;
        // When no manager is cached, a fresh one is built on every call and not stored in the
        // field.
        return linkMovementManager == null ? new LinkMovementManager(getContext(), this.linkMovementListener) : linkMovementManager;
    }

    private NinaMobileController getNinaMC() {
        return NinaMobileController.getInstance();
    }

    private void getOpener(final boolean add) {
        HashMap<String, String> hashMap = this.engageParams;
        // A guide ID in the engage params skips opener loading entirely, and no spinner is shown.
        if (hashMap != null && hashMap.get("guideID") != null) {
            return;
        }
        showSpinnerInUiThread(getString(R.string.opener_loading_message), false);
        Opener.getOpener(this.engageParams, new Opener.OnOpenerReadyListener() {
            @Override
            public void onOpenerReady(String str) {
                // Opener text priority is the fetched text first, then the engage param
                // "openerText". Whichever is used is persisted under "opener".
                if (str != null) {
                    NuanceMessagingFragment.this.openerText = str;
                    ChatData.persistToShared("opener", NuanceMessagingFragment.this.openerText);
                } else if (NuanceMessagingFragment.this.engageParams != null && NuanceMessagingFragment.this.engageParams.get("openerText") != null) {
                    NuanceMessagingFragment nuanceMessagingFragment = NuanceMessagingFragment.this;
                    nuanceMessagingFragment.openerText = (String) nuanceMessagingFragment.engageParams.get("openerText");
                    ChatData.persistToShared("opener", NuanceMessagingFragment.this.openerText);
                }
                if (NuanceMessagingFragment.this.engageParams != null) {
                    NuanceMessagingFragment.this.engageParams.put("openerText", NuanceMessagingFragment.this.openerText);
                }
                if (NuanceMessagingFragment.this.nuanMessaging.getMessagingInstance() != null) {
                    NuanceMessagingFragment.this.nuanMessaging.getMessagingInstance().setOpenerMsg(NuanceMessagingFragment.this.openerText);
                }
                // Openers containing "##EmptyAnswer" are stored but neither spoken nor shown as a
                // bubble.
                if (add && !NuanceMessagingFragment.this.openerText.contains("##EmptyAnswer")) {
                    if (NuanceMessagingFragment.this.po) {
                        NuanceMessagingFragment.this.isASRInputUsed = true;
                        NuanceMessagingFragment nuanceMessagingFragment2 = NuanceMessagingFragment.this;
                        nuanceMessagingFragment2.playPrompt(nuanceMessagingFragment2.openerText, NuanceMessagingFragment.this.openerText, false);
                    } else {
                        NuanceMessagingFragment nuanceMessagingFragment3 = NuanceMessagingFragment.this;
                        nuanceMessagingFragment3.handleAccessibility(nuanceMessagingFragment3.openerText, false);
                    }
                    // Virtual agent openers are wrapped in a div and flagged as VA. Other openers
                    // become plain agent bubbles.
                    Message message = ChatData.isIsVA() ? new Message(BubbleType.VIRTUAL_AGENT_MESSAGE, Boolean.TRUE, "<div>" + NuanceMessagingFragment.this.openerText + "</div>") : new Message(BubbleType.AGENT_MESSAGE, NuanceMessagingFragment.this.openerText);
                    // The opener counts toward lastConMsgCount, just like a message from the last
                    // conversation.
                    NuanceMessagingFragment.this.lastConMsgCount += 1;
                    NuanceMessagingFragment.this.addOpener(message);
                }
                // The spinner is hidden on every path, including when the opener is not added.
                NuanceMessagingFragment.this.hideSpinnerInUiThread();
            }
        });
    }

    private void getPrevConversation(final boolean restart) {
        NLog.d("getPrevConversation: " + restart);
        new AsyncTranscriptAPI(this.asyncMode, this.asyncDay).getAsyncMessages(this.siteID, this.buID, new OnSuccessListener<ArrayList<ConversationResponse>>() {
            @Override
            public void onResponse(ArrayList<ConversationResponse> arrayList) {
                NuanceMessagingFragment.this.hideSpinner();
                NuanceMessagingFragment.this.handlePreConversationResp(arrayList, restart);
                // asyncPrev is cleared only after the previous conversations have been rendered.
                NuanceMessagingFragment.this.asyncPrev = false;
                if (restart) {
                    NuanceMessagingFragment nuanceMessagingFragment = NuanceMessagingFragment.this;
                    // On restart, polling resumes with the same listener serving both success and
                    // error callbacks.
                    nuanceMessagingFragment.getMessageAPI.restartGetMessages(false, nuanceMessagingFragment.getMessageListener, NuanceMessagingFragment.this.getMessageListener);
                }
            }
        });
    }

    /**
     * Timestamp lookup order is messageTimestamp, then timestamp, then time.log. The result is
     * null if all three are missing.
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

    private boolean handleAccessibility(String str, boolean z) {
        if (getActivity() != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getActivity().getSystemService("accessibility");
            // z marks a restore. Restored text is announced only when tbOnRestore is set, and live
            // text whenever accessibility is on.
            if (accessibilityManager != null && accessibilityManager.isEnabled() && (!z || this.tbOnRestore)) {
                AccessibilityEvent obtain = AccessibilityEvent.obtain();
                // 16384 is AccessibilityEvent.TYPE_ANNOUNCEMENT.
                obtain.setEventType(16384);
                obtain.setClassName(getClass().getName());
                obtain.setPackageName(getActivity().getPackageName());
                // HTML is stripped so the screen reader speaks plain text.
                obtain.getText().add(Html.fromHtml(str).toString());
                accessibilityManager.sendAccessibilityEvent(obtain);
                return true;
            }
            return false;
        }
        return false;
    }

    private void handleDvvEvent(Boolean bool) {
        if (isNetworkAvailable()) {
            // Any existing call dialog is checked before a new one replaces the callDialog
            // reference.
            checkDvvDialogVisible();
            this.callDialog = new DVVCallDialog(getActivity(), bool);
            this.callDialog.setOnActionListener(action -> onDvvCallAction(bool, action));
            this.callDialog.show();
            return;
        }
        // With no network, the user only gets a toast, and no dialog is created.
        Toast.makeText(getContext(), getStringResource("no_internet", R.string.no_internet), 1).show();
    }

    private void handlePreConversationResp(ArrayList<ConversationResponse> arrayList, boolean z) {
        // Only the last conversation drives counts and the opener state. For example, with 3
        // conversations, index 2 supplies lastConMsgCount.
        if (arrayList != null && arrayList.size() > 0) {
            ChatData.setAsyncResponse(arrayList);
            ConversationResponse conversationResponse = arrayList.get(arrayList.size() - 1);
            this.lastConMsgCount = conversationResponse.getMessages().size();
            // Mode NONE renders just the last conversation. Other modes enable lazy loading and
            // process the whole list.
            if (this.asyncMode == AsyncTranscriptAPI.Mode.NONE) {
                setOpenerType(conversationResponse);
                setAsyncOpenerStatus(conversationResponse);
                renderAsyncMsgs(conversationResponse.getMessages());
                if (!conversationResponse.getActive()) {
                    // A resolved last conversation gets a header sized by the current message
                    // count. It may also get a fresh opener, depending on
                    // showOpenerOnConversationResolved.
                    processChatHeader(this.messages.size());
                    if (getResources().getBoolean(R.bool.showOpenerOnConversationResolved)) {
                        getOpener(true);
                    }
                }
            } else {
                this.transcriptFragment.enableLazyLoad();
                processConversation(arrayList);
            }
            // The previous conversation is refreshed only on a first load, when the last
            // conversation is still active.
            if (!z && conversationResponse.getActive()) {
                refreshPrevCon();
                return;
            }
            return;
        }
        // A null or empty history gets a header for zero messages and a new opener.
        processChatHeader(0);
        getOpener(true);
    }

    private boolean hasExitConfirmation() {
        // Close confirmation needs an engagement ID, the showCloseConfirmation flag and no survey
        // on screen.
        return NuanMessaging.getInstance().getEngagementID() != null && getResources().getBoolean(R.bool.showCloseConfirmation) && !this.postChatSurveyManager.isSurveyDisplayed();
    }

    private boolean hasReadAllPreviousConversations() {
        // An index of -1 or below means there are no earlier conversations left to load.
        return this.currentConversationIndex < 0;
    }

    private void hideShowMinimize() {
        if (getActivity() == null) {
            return;
        }
        NuanceMessagingFragmentActionListener nuanceMessagingFragmentActionListener = this.actionListener;
        if (nuanceMessagingFragmentActionListener != null) {
            nuanceMessagingFragmentActionListener.refreshMenu();
        }
    }

    private void hideSpinner() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    private void hideSpinnerInUiThread() {
        // Dismissal is posted to the UI thread so this can be called from network callbacks.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                NuanceMessagingFragment.this.hideSpinner();
            }
        });
    }

}
