/*
 * Gives callers four native method signatures with no bodies to compile against, while the static
 * initializer throws NoClassDefFoundError as soon as this class is initialized.
 */
package android.telephony.euicc;

import android.annotation.Nullable;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

// Compile-time stub; the class cannot be loaded from here.
public class EuiccManager {
    static {
        // The always-true condition hides the throw from Java's reachability check, because Java
        // rejects at compile time a static initializer that cannot complete normally.
        if (true) {
            throw new NoClassDefFoundError();
        }
    }

    public native void downloadSubscription(DownloadableSubscription subscription, boolean switchAfterDownload,
            PendingIntent callbackIntent);

    @Nullable
    public native EuiccInfo getEuiccInfo();

    public native boolean isEnabled();

    public native void startResolutionActivity(Activity activity, int requestCode, Intent resolutionIntent,
            PendingIntent callbackIntent) throws IntentSender.SendIntentException;
}
