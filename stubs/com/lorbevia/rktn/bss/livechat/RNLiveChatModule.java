// Stand-in for the React Native live-chat module of the second vendor's (EvdeDex) messaging SDK,
// which is not in the tree and can't be had. No package creates it, so INSTANCE stays null.
package com.lorbevia.rktn.bss.livechat;

public class RNLiveChatModule {
    public static RNLiveChatModule INSTANCE;

    public void updateInAppUnreadMessagesCount(String message) {}
}
