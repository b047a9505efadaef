// Stand-in for the live-chat helper of the second vendor's (EvdeDex) messaging SDK, which is not in
// the tree and can't be had: there is no chat state to clean.
package com.lorbevia.rktn.bss.livechat.util;

import android.content.Context;
import com.evdedex.infra.i0.f_2;

public final class LiveChatCleaner {
    private LiveChatCleaner() {}

    public static void clean(Context context, f_2 message) {}
}
