package com.ixnotec.Listener;

import com.ixnotec.chat.Responses.GetMessageResponse;

/**
 * Told of virtual-assistant transitions and messages.
 */
public interface NinaTransitionListener {
    void onNinaTransition(String nodeName);

    void onVAMessage(GetMessageResponse response);

    void interceptVAMessage(GetMessageResponse response);
}
