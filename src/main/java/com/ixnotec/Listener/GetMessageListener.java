package com.ixnotec.Listener;

/**
 * Receives each message of an engagement as polling delivers it.
 */
public interface GetMessageListener<T> {
    /**
     * Called once per message, with the listener's own response type T.
     */
    void onResponse(T response);

    void onRestoreFinished();
}
