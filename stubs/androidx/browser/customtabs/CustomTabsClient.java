// Stand-in for androidx.browser.customtabs.CustomTabsClient (an AAR, not served as a jar): binds the
// browser's Custom Tabs service; warm-up and sessions need no browser-side work here.
package androidx.browser.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class CustomTabsClient {
    private final ComponentName serviceComponent;

    CustomTabsClient(ComponentName serviceComponent) {
        this.serviceComponent = serviceComponent;
    }

    public static boolean bindCustomTabsService(Context context, String packageName, CustomTabsServiceConnection connection) {
        Intent intent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        if (packageName != null) intent.setPackage(packageName);
        // Only a browser that offers a Custom Tabs service can be bound.
        if (context.getPackageManager().resolveService(intent, 0) == null) return false;
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Always true here; androidx asks the browser service to warm up.
     */
    public boolean warmup(long flags) {
        return true;
    }

    public CustomTabsSession newSession(Object callback) {
        return new CustomTabsSession(serviceComponent);
    }
}
