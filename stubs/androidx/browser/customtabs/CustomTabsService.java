// Stand-in for androidx.browser.customtabs.CustomTabsService (androidx.browser is an AAR, not served as
// a jar): the names a browser's Custom Tabs service is found and addressed by.
package androidx.browser.customtabs;

public abstract class CustomTabsService {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    public static final String KEY_URL = "android.support.customtabs.otherurls.URL";
}
