// Stand-in for androidx.core.os.UserManagerCompat (androidx.core is an AAR, not served as a jar): hands
// on to the platform UserManager.
package androidx.core.os;

import android.content.Context;
import android.os.UserManager;

public class UserManagerCompat {
    public static boolean isUserUnlocked(Context context) {
        return context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
