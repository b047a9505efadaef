package com.ixnotec.chatui;

import android.widget.EditText;

import com.ixnotec.Listener.OnErrorListener;
import com.ixnotec.Listener.OnSuccessListener;
import com.ixnotec.chat.NuanMessaging;
import com.ixnotec.chat.Responses.Response;
import com.ixnotec.chatui.bubble.OnCustomerMessage;

/**
 * What the send buttons do with the text of the chat input, as the input itself does on Enter.
 */
public class UIElementUtil {

    /**
     * Sends the trimmed text (or opens the engagement with it when none is running), clears the
     * input and tells the listener; empty text does nothing, and "/chatinfo" is the info command.
     */
    public static void sendCustomerMessage(EditText input, final OnErrorListener errorListener, OnCustomerMessage customerMessage) {
        // The text is trimmed first, so a line of blanks counts as empty; then nothing is sent and
        // the input is not cleared.
        String message = input.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        // Any text containing "/chatinfo" anywhere, not only the bare command, goes to onInfoCmd
        // and is never sent.
        if (message.contains("/chatinfo")) {
            input.setText("");
            if (customerMessage != null) {
                customerMessage.onInfoCmd();
            }
            return;
        }
        NuanMessaging instance = NuanMessaging.getInstance();
        // With an engagement ID the text goes into the running engagement. Without one, it becomes
        // the opening text of a new engagement.
        if (instance.getEngagementID() != null) {
            instance.sendCustomerText(message, new OnSuccessListener<Response>() {
                // Success needs no action here.
                @Override
                public void onResponse(Response response) {
                }
            }, new OnErrorListener() {
                @Override
                public void onErrorResponse(Response response) {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(response);
                    }
                }
            });
        } else if (instance.getMessagingInstance() != null) {
            instance.getMessagingInstance().setInitialText(message);
            instance.getMessagingInstance().startNewEngagement();
        }
        // The input is cleared and the listener is told even when neither an engagement nor a
        // messaging instance exists and nothing was sent.
        input.setText("");
        if (customerMessage != null) {
            customerMessage.onNewMessage(message);
        }
    }
}
