// Stand-in for androidx.core.app.ActivityCompat (an AAR, not served as a jar): hands on to the
// platform Activity calls.
package androidx.core.app;

import android.app.Activity;
import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
