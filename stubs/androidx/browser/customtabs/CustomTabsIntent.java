// Stand-in for androidx.browser.customtabs.CustomTabsIntent (an AAR, not served as a jar): a VIEW
// intent for the page, addressed to the session's browser when there is one.
package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public Builder() {
            this(null);
        }

        public Builder(CustomTabsSession session) {
            // The key carries no session binder; androidx passes the session's binder.
            intent.putExtra(EXTRA_SESSION, (android.os.Bundle) null);
            if (session != null && session.componentName != null) {
                intent.setPackage(session.componentName.getPackageName());
            }
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(intent);
        }
    }
}
