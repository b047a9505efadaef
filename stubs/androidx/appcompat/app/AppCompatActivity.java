// Stand-in for androidx.appcompat.app.AppCompatActivity (an AAR, not served as a jar).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
