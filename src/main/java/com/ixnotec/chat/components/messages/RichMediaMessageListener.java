package com.ixnotec.chat.components.messages;

import com.ixnotec.chat.Responses.Response;

/**
 * Told whether a rich media message waits for the customer's answer, or could not be loaded.
 */
public interface RichMediaMessageListener {
    void interactionRequired();

    void interactionNotRequired();

    /**
     * Receives the failed request's Response, with its status code.
     */
    void onError(Response response);
}
