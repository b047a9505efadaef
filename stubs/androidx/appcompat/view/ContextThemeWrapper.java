// Stand-in for androidx.appcompat.view.ContextThemeWrapper (an AAR, not served as a jar): the
// platform android.view.ContextThemeWrapper.
package androidx.appcompat.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
