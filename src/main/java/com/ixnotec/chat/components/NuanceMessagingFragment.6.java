package com.ixnotec.chat.components;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.ixnotec.Listener.FragmentPopedListener;
import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.Listener.WindowStateListener;
import com.ixnotec.chat.GetMessageAPI;
import com.ixnotec.chat.NinaLinkMovementMethod;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.GetMessageResponse;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chat.constants.MessagingErrorState;
import com.ixnotec.chat.link.LinkMovementException;
import com.ixnotec.chat.link.LinkMovementManager;
import com.ixnotec.chat.persistence.ChatData;
import com.ixnotec.chat.persistence.Message;
import com.ixnotec.chat.persistence.Messages;
import com.ixnotec.chatui.AgentLinkMovementMethod;
import com.ixnotec.chatui.ArrowSendButton;
import com.ixnotec.chatui.CustomerTextInput;
import com.ixnotec.chatui.GradientSendButton;
import com.ixnotec.chatui.SimpleSendButton;
import com.ixnotec.chatui.bubble.BubbleType;
import com.ixnotec.logger.NLog;
import com.ixnotec.richengine.EngineManager;
import com.ixnotec.richengine.event.GlobalBus;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.translator.ConnectionListener;
import com.ixnotec.translator.NinaMobileController;
import com.ixnotec.translator.recognition.EndpointingListener;
import com.ixnotec.translator.recognition.InterpretationListener;
import com.ixnotec.translator.recognition.RecognitionUpdateListener;
import com.ixnotec.translator.recognition.RecordingListener;
import com.ixnotec.translator.synthesis.PlaybackListener;
import com.ixnotec.translatorpersona.NinaTranslatorFragment;
import com.ixnotec.util.Util;

import java.util.HashMap;

public class NuanceMessagingFragment extends NuanceFragment implements TranscriptFragment.EmailDialogListener,
    FragmentPopedListener, MessagingGuideFragment.LinkClickListener, TranscriptFragment.LinkClickListener,
    TranscriptFragment.TranscriptScrollListener, TranscriptFragment.NewMessageArrivedListener {
  FragmentManager fgmr;
  NuanMessaging nuanMessaging;
  GetMessageAPI getMessageAPI;
  Messages messages;
  private TranscriptFragment transcriptFragment;
  private WebTranscriptFragment webTranscriptFragment;
  private MonitorNetwork monitorNetwork;
  private View view;
  private CustomerTextInput chatMessageInput;
  private View lblProgress;
  private boolean agentLeft = false;
  private TextView txtProgress;
  private EditText txtChat;
  private PostChatSurveyManager postChatSurveyManager;
  private GradientSendButton gradientButton;
  private ArrowSendButton arrowButton;
  private SimpleSendButton simpleButton;
  private boolean isEngagementQueued;
  private boolean reSentDp = false;
  private boolean isRotated;
  private NuanceProgressDialog progressDialog;
  private Handler refConvHandler;
  private boolean isAsyncChat;
  private MessagingGuideFragment messagingGuideFragment;
  private HashMap<String, String> engageParams;
  private MessageListener messageListener;
  private HashMap<String, String> dataPasses;
  private GetMessageListener getMessageListener;
  private CustomerMessageListener customerMessageListener;
  private boolean isConnectivityRecReg;
  private View btnSend;
  private View inputContainer;
  private Object ninaTranslatorFragment;
  private Object interpretationListener;
  private Object recognitionUpdateListener;
  private Object recordingListener;
  private Object playbackListener;
  private Object connectionListener;
  private Object endpointingListener;
  private Button btnNewMessage;
  private boolean webTranscript;
  boolean pushformdisplayed = false;
  boolean switchFragmentDisplayed = false;
  boolean fileFragmentDisplayed = false;
  private KeyboardChangeListener keyboardChangeListener;
  private String typingMsg;
  private String stoppedTypingMsg;

  public static String RICH_JSON = null;

  public static String RICH_JSON_FILE_NAME = "rich_view/test.json";


  /**
   * Shows a two-button confirmation; the positive button runs the action, or minimizes and
   * finishes when the action is null. The negative button only dismisses.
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


  @Override
  public void fragmentDetached() {
    switchFragmentDisplayed = false;
    pushformdisplayed = false;
    fileFragmentDisplayed = false;
  }




  public interface MessageListener {
    void onMessageReceived(GetMessageResponse response);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity may not implement MessageListener; then the field stays null and the error
    // is only logged.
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



  @Override
  public View getView() {
    return view;
  }


  /**
   * Builds a test virtual-agent bubble from the rich JSON asset and displays it as a non-final
   * event.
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
    displayDataMessage1(message, json_str, isRestore, isEventEnd, isEventEnd, isEventEnd);
  }

  /**
   * An avatar is shown inline only for customer actions on inline rich content that has no extra
   * rich text.
   */
  private boolean showAvatarForInline(Message message, boolean inlineRich, boolean isCustomerAction) {
    return isCustomerAction && inlineRich && !message.gotAdditionalRichText();
  }

  /**
   * Returns true only when the URI yields a push form URL, which is then launched.
   */
  private boolean showForm(String actionUri) {
    String formUrl = Util.getPushFormUrl(actionUri);
    if (formUrl != null) {
      launchForm(formUrl);
      return true;
    }
    return false;
  }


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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fgmr = getActivity().getSupportFragmentManager();
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    messages = new Messages();
    view = inflater.inflate(R.layout.messaging_fragment, container, false);

      typingMsg = getStringResource("msg_typing", R.string.msg_typing);
      stoppedTypingMsg = getStringResource("msg_stopped_typing", R.string.msg_stopped_typing);
      webTranscript = getResources().getBoolean(R.bool.webTranscript);
      chatMessageInput = view.findViewById(R.id.customer_input_editText);
      customerMessageListener = new CustomerMessageListener();

    dataPasses = ChatData.getDataPass();

    txtProgress = view.findViewById(R.id.txtLength);

    // The translator fragment is set up before initActivity so the activity setup can use it.
    renderButtonToFullHeight();

    initTranslatorFragment();

    initActivity(savedInstanceState);

      initNewMessageArrivedButton(view);
      handleKeyboardChangeListener();
    EngineManager.getEngineManager().setWebViewLinkMovementMethod(AgentLinkMovementMethod.getInstance());
    EngineManager.getEngineManager().setLinkMovementMethod(NinaLinkMovementMethod.getInstance());

    return view;
  }

  @Override
  public void onDestroyView() {
    NLog.d("onDestroyView");
    // The polling listener is detached first so no response is delivered to this view while it is
    // torn down.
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
      // Data passes captured in onCreateView are pushed back into ChatData before polling, since
      // they may still need to be sent for a queued engagement or a resend.
      if (isEngagementQueued || reSentDp) {
        ChatData.setDataPass(dataPasses);
      }
      // An IllegalStateException from starting background polling is swallowed so teardown still
      // finishes the remaining cleanup below.
      try {
        getMessageAPI.getMessageInBackground(ChatData.getDataPass());
      } catch (IllegalStateException e) {
        // ignored
      }
    }
    // Translator listeners are unregistered only if the controller initialized; they were
    // registered against it, and the casts rely on the Object fields holding those listener types.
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
    // Pending callbacks are dropped so nothing posted earlier runs against a destroyed view.
    if (refConvHandler != null) {
      refConvHandler.removeCallbacksAndMessages(null);
    }
    // Unregistering the connectivity receiver is skipped when it was never registered, and the
    // flag is cleared before the call so a repeated teardown does not try again.
    unRegisterConnectivityStateBR(getActivity().getBaseContext());
    GlobalBus.getBus().unregister(this);
    super.onDestroyView();
  }


  public void onBackPressed() {
    // An overlay fragment (push form, switch or file screen) takes the back press first: it is
    // popped and every overlay flag is reset, because only one is expected on the back stack.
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
    // The confirmation appears only while an engagement ID exists; without one, back simply
    // minimizes and closes.
    if ((engageID != null) && getResources().getBoolean(R.bool.showBackPressConfirmation)) {
        String confirmationMsg = getStringResource("back_press_confirmation_msg", R.string.back_press_confirmation_msg);
      // A null action makes the dialog's positive button minimize and close the fragment.
      showChatInProgressDialog(null, confirmationMsg);
    } else {
      nuanMessaging.onMinimized();
      finish();
    }
  }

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

  void fireErrorLis(MessagingErrorState errorState) {
    if (NuanMessaging.getInstance()
        .getWindowStateListener() != null) {
      NuanMessaging.getInstance()
          .getWindowStateListener()
          .onError(errorState);
    }
  }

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
   * With the flag set, auto-scrolling stops while the soft keyboard is open, and the transcript
   * refreshes once it closes so missed messages are shown.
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
   * Typing bubbles are dropped once the chat is no longer in progress.
   */
  public void displayTypingMessage(String typingText) {
    if (NuanMessaging.getInstance().isChatInProgress()) {
      displayMessage(new Message(BubbleType.TYPING_MESSAGE, typingText));
    }
  }

  public void actionVideoCall(final String messageData) {
    // Sends the video call data with the "#EmptyAnswer" marker as the text; success and failure
    // are only logged.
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

  private void showListFragment(Bundle savedInstanceState, Messages messages) {
    NLog.d("entering showListFragment");
    // A guide engagement shows its own guide screen, so no transcript is created and listeners are
    // not wired.
    if (engageParams != null && engageParams.get("guideID") != null) {
      return;
    }
    // On recreation the fragment manager has already re-added the transcript, so it is looked up
    // by tag instead of being added a second time.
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
    // Listeners are reattached after rotation as well, because a restored fragment no longer holds
    // references to this instance.
    if (transcriptFragment != null) {
      transcriptFragment.setEmailDialogListener(this);
      transcriptFragment.setLinkClickListener(this);
      transcriptFragment.setNewMessageArrivedListener(this);
      transcriptFragment.setTranscriptScrollListener(this);
    }
    if (!isAsyncChat) {
      processChatHeader(0);
    }
  }

  /**
   * Lets spinner updates come from a background thread.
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

  private void stopAnimation() {
    if (ninaTranslatorFragment != null) {
      ((NinaTranslatorFragment) ninaTranslatorFragment).processingCompleteAnimation();
      showSendContainer();
    }
  }

  private void showSendContainer() {
    NLog.d("");
    runOnUIThread(new Runnable() {
      @Override
      public void run() {
        // The input may not be set up yet; then nothing is shown.
        if (txtChat == null) return;
        txtChat.clearAnimation();
        btnSend.clearAnimation();
        // Slides the input up only if the container or send button is hidden, so an already
        // visible input is not animated again.
        if (inputContainer.getVisibility() == View.GONE || inputContainer.getVisibility() == View.INVISIBLE
            || btnSend.getVisibility() == View.GONE || btnSend.getVisibility() == View.INVISIBLE) {
          showInputContainer();
          Animation bottomUp = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.slide_up);
          inputContainer.startAnimation(bottomUp);
        }
      }
    });
  }

  private void showSpinner() {

    String messageText = getStringResource("previousMessageDownloadText", R.string.previousMessageDownloadText);

    showSpinner(messageText);
  }


  public void onClose() {
    // With exit confirmation on, closing waits for the positive button; otherwise the chat closes
    // at once.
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
   * Disables input and also reports the error state to the window state listener.
   */
  void disableBottomContainer(MessagingErrorState errorState) {
    disableBottomLayout();
    fireErrorLis(errorState);
  }

  void disableBottomLayout() {
    chatMessageInput.setEnabled(false);
    disableSendButton();
    disableTrans(true);
  }

  void enableBottomContainer() {
    NLog.d("");
    chatMessageInput.setEnabled(true);
    enableSendButton();
  }

  /**
   * The IllegalArgumentException path covers a receiver the system no longer knows about; it is
   * only logged.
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
   * One dialog is reused and relabeled. Once made non-cancelable it stays that way, since a later
   * cancelable call does not reset it.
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

}
