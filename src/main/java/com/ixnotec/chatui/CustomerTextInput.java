/*
 * Text field for the customer's chat message that reports typing status, reports length changes
 * and can send on the IME Done action. One internal TextWatcher is registered during construction,
 * and any watcher added later only fills a single slot that the internal watcher forwards to.
 * While an engagement ID exists, the first inserted text sends "typing", and each edit reschedules
 * a delayed check on the main looper that sends "not typing" once edits stop. The hint is cleared
 * on focus and restored when the text becomes empty. escapeEmoji and limitInput each replace the
 * whole set of input filters.
 */
package com.ixnotec.chatui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.R;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chatui.bubble.OnCustomerMessage;
import com.ixnotec.logger.NLog;
import com.ixnotec.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerTextInput extends AppCompatEditText {
    /**
     * Idle time in milliseconds after the last edit before typing is reported as stopped.
     */
    long delay = 2000;    // 2 sec.
    /**
     * Wall-clock time of the last edit, updated only while an engagement ID exists.
     */
    long last_text_edit = 0;
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * isTyping is true from a sent typing=true status until the next typing=false, so keystrokes
     * in between do not resend true.
     */
    boolean isTyping, sendMessageFromEnterKey;
    InputMethodManager imm;
    TextWatcher textWatcher;
    /**
     * Stays true only until the first addTextChangedListener call; see that override.
     */
    boolean isConstructor;
    private String hint;
    private CustomerTextInputLengthListener customerTextInputLengthListener;
    private OnCustomerMessage customerMessage;
    private OnErrorListener errorListener;
    private boolean removeLineBreak;

    /**
     * This constructor skips init, so hint, imm and send-on-Enter are left unset.
     */
    public CustomerTextInput(Context context) {
        super(context);
        addTextListener();
    }

    public CustomerTextInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextListener();
        init(attrs);
    }

    public CustomerTextInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextListener();
        init(attrs);
    }

    /**
     * Must run before any other addTextChangedListener call, because it sets isConstructor so that
     * its own watcher is the one registered with the superclass.
     */
    private void addTextListener() {
        isConstructor = true;
        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(customerTextInputLengthListener != null) {
                    customerTextInputLengthListener.onLengthChanged(s.length());
                }
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                // Each edit restarts the timer by removing the pending checker and posting it
                // again, delay milliseconds out.
                if( NuanMessaging.getInstance().getEngagementID()!= null) {
                    last_text_edit = System.currentTimeMillis();
                    handler.removeCallbacks(input_finish_checker);
                    handler.postDelayed(input_finish_checker, delay);
                }
                // Restores the stored hint whenever the text becomes empty, which undoes the
                // clearing done on focus.
                if (s.length() == 0) {
                    setHint(hint);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
                // count > 0 means characters were inserted, so deletions alone never start typing.
                if (!isTyping && count > 0 && NuanMessaging.getInstance().getEngagementID()!= null) {
                    isTyping = true;
                    sendTypingStatus(true);
                }

                // The pending check is cancelled here; afterTextChanged, which runs next, posts it
                // again only when an engagement exists.
                handler.removeCallbacks(input_finish_checker);
            }
        });
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomerTextInput);
        sendMessageFromEnterKey = typedArray.getBoolean(R.styleable.CustomerTextInput_sendMessageOnEnter, false);
        // The resolved hint is stored so it can be restored later when the field empties.
        hint = Util.getStringResource(getContext(), "messagingInputText", R.string.messagingInputText, typedArray.getString(R.styleable.CustomerTextInput_hintText));
        imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setHint(hint);

        // With send-on-Enter enabled, the field takes plain text and the IME shows Done, which
        // arrives in onEditorAction.
        if (sendMessageFromEnterKey) {
            setRawInputType(InputType.TYPE_CLASS_TEXT);
            setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    private Runnable input_finish_checker = new Runnable() {
         public void run() {
            // The 500 ms slack makes the check pass once at least 1.5 s have passed since the last
            // edit. For example, with the last edit at t=10000 and the run at t=12000, 12000 >
            // 11500, so typing=false is sent.
            if (System.currentTimeMillis() > (last_text_edit + delay - 500)) {
                isTyping = false;
                if( NuanMessaging.getInstance().getEngagementID()!= null) {
                    sendTypingStatus(isTyping);
                }
            }
        }
    };

    private void sendTypingStatus(boolean typingStatus) {
        NuanMessaging.getInstance().sendCustomerTypingStatus(typingStatus);
    }

    @Override
    protected void onFocusChanged(boolean focused,int direction,Rect previouslyFocusedRect){
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused){
            // The hint is removed only on gaining focus and comes back only when the text changes
            // to empty.
            setHint("");
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        if(actionCode == EditorInfo.IME_ACTION_DONE){
            String message = getText().toString().trim();
            // Both this return and the info-command return skip super.onEditorAction, so Done on
            // blank text does nothing.
            if (message.isEmpty()) return;          // ignore empty message

            // Any text containing "/chatinfo" is taken as a command and not sent; customerMessage
            // is told of it when set.
            if(isInfoCommandMessage(message)) {
                setText("");
                if(customerMessage != null) {
                    customerMessage.onInfoCmd();
                }
                return;
            }

            // Without send-on-Enter, Done falls through to the superclass's default action.
            if (sendMessageFromEnterKey) {
                sendMessageOnEnterKey(message);
            }
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    private boolean isInfoCommandMessage(String message) {
        return message.contains("/chatinfo");
    }

    /**
     * With escapeLineBreaks(true), each "\n" becomes a space; for example, "a\nb" becomes "a b".
     */
    protected String processText(String message){
        if(removeLineBreak) {
            message = removeLineBreak(message);
        }
        return message;
    }

    private String removeLineBreak(String message) {
        return message.replaceAll("\n"," ");
    }

    /**
     * Sends directly while an engagement exists and forwards errors to errorListener. Otherwise,
     * the text becomes the initial text of a new engagement. If there is no messaging instance,
     * nothing is sent, but the field is still cleared. customerMessage receives the unprocessed
     * text.
     */
    private void sendMessageOnEnterKey(String message){
        NuanMessaging instance = NuanMessaging.getInstance();
        boolean isEngagementStarted = instance.getEngagementID() != null;
        String processedMessage = processText(message);
        if(isEngagementStarted){
            NuanMessaging.getInstance().sendCustomerText(processedMessage, new OnSuccessListener<Response>() {
                @Override
                public void onResponse(Response response) {
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response response) {
                    if(errorListener != null) {
                        errorListener.onErrorResponse(response);
                    }
                }
            });
        }
        else if(instance.getMessagingInstance() != null) {
            instance.getMessagingInstance().setInitialText(processedMessage);
            instance.getMessagingInstance().startNewEngagement();
        }
        setText("");
        if(customerMessage != null) {
            customerMessage.onNewMessage(message);
        }
    }

    public void setCustomerTextInputLengthListener(CustomerTextInputLengthListener textInputListener) {
        this.customerTextInputLengthListener = textInputListener;
    }

    public void clear () {
        customerMessage = null;
    }

    /**
     * The first call, from addTextListener, registers with the superclass. Each later call
     * replaces textWatcher, so only the most recently added outside watcher receives callbacks.
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (isConstructor) {
            super.addTextChangedListener(watcher);
            isConstructor = false;
        } else {
            textWatcher = watcher;
        }
    }

    private String removeEmojis(String input) {
        String cleaned;
        try {
            cleaned = new String(input.getBytes("UTF-8"),"UTF-8");
        } catch(UnsupportedEncodingException e){
            NLog.e(e.getMessage());
            cleaned = "";
        }
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Matcher unicodeMatcher = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE).matcher(cleaned);
        return unicodeMatcher.replaceAll("");
    }

    /**
     * Rejects the whole inserted chunk if any char has type 19 (Character.SURROGATE) or 28
     * (Character.OTHER_SYMBOL). Returning "" drops the insertion, and null keeps it, so pasting
     * "hi" followed by an emoji inserts nothing.
     */
    private class EmojiExcludeFilter implements InputFilter
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == 19 || type == 28) {
                    return "";
                }
            }

            return null;
        }
    }

    /**
     * Replaces every filter; a maxLength of -1 means no length limit. Turning the option off
     * removes all filters, including any limit set by limitInput.
     */
    public void escapeEmoji(boolean isEscapeEmojiOn,int maxLength){
        if(isEscapeEmojiOn){
            InputFilter[] filters;
            if(maxLength!=-1) {
                filters = new InputFilter[2];
                filters[0] = new InputFilter.LengthFilter(maxLength);
                filters[1] = new EmojiExcludeFilter();
            }
            else{
                filters  = new InputFilter[1];
                filters[0] = new EmojiExcludeFilter();
            }
          this.setFilters(filters);
        }
        else{
            InputFilter[] emptyFilters = new InputFilter[0];
            this.setFilters(emptyFilters);
        }
    }
    public void escapeLineBreaks(boolean isEscapeLineBreakOn){
         removeLineBreak = isEscapeLineBreakOn;
    }

    /**
     * Replaces every filter, including the emoji filter, while -1 leaves the filters unchanged. To
     * combine both, pass the length to escapeEmoji instead.
     */
    public void limitInput(int maxLength) {
        if(maxLength != -1) {
            InputFilter[] filters =  new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            this.setFilters(filters);
        }
    }

    public void setOnCustomerMessage(OnCustomerMessage mOnCustomerMessage) {
        this.customerMessage = mOnCustomerMessage;
    }

    public void setOnErrorListener(OnErrorListener errorHandler) {
        this.errorListener = errorHandler;
    }

    /**
     * Called after each change with the new length, including 0 when cleared.
     */
    public interface CustomerTextInputLengthListener {
        void onLengthChanged(int length);
    }
}
