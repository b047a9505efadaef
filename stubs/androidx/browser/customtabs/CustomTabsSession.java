// Stand-in for androidx.browser.customtabs.CustomTabsSession (an AAR, not served as a jar): the tab
// session of a bound browser; pre-loading hints are accepted and not acted on.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import java.util.List;

public final class CustomTabsSession {
    final ComponentName componentName;

    CustomTabsSession(ComponentName componentName) {
        this.componentName = componentName;
    }

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return true;
    }
}
