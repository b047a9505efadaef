// Stand-in for the job that registers the FCM token with the second vendor's (EvdeDex) messaging
// SDK, which is not in the tree and can't be had: there is no live-chat server to register with.
package com.lorbevia.rktn.bss.livechat.push.fcm;

import android.content.Context;
import android.content.Intent;

public class FirebaseRegistrationIntentService {
    public static void enqueueJob(Context context, Intent work) {}
}
