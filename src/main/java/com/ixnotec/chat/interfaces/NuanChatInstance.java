package com.ixnotec.chat.interfaces;

import com.ixnotec.chat.NuanMessaging;

/**
 * Base of the chat SDK's services: gives them the one NuanMessaging.
 */
public abstract class NuanChatInstance {
    /**
     * Looks the instance up on each call rather than keeping it.
     */
    protected NuanMessaging getNuanInst() {
        return NuanMessaging.getInstance();
    }
}
