package com.ixnotec.chatui.bubble;

/**
 * Told when the customer has sent a line, or typed the /chatinfo command.
 */
public interface OnCustomerMessage {
    /**
     * Receives the trimmed text, after the input has been cleared.
     */
    void onNewMessage(String message);

    /**
     * Called instead of onNewMessage, never both for one send.
     */
    void onInfoCmd();
}
