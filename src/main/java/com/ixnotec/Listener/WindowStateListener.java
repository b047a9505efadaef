package com.ixnotec.Listener;

import com.ixnotec.chat.constants.MessagingErrorState;

/**
 * Told of the chat window's and the engagement's state changes.
 */
public interface WindowStateListener {
    void onMinimized();

    void onAssigned(String agentName);

    void onClosed();

    void onConversationResolved();

    void onEngagementEnded();

    void onEngagementCreated();

    /**
     * The only callback that carries an error state.
     */
    void onError(MessagingErrorState state);
}
