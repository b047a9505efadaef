// Stand-in for androidx.activity.ComponentActivity (an AAR, not served as a jar); members are added as
// callers need them.
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
