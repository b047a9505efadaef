// Stand-in for androidx.core.content.res.ResourcesCompat (an AAR, not served as a jar): hands on to the
// platform Resources calls.
package androidx.core.content.res;

import android.content.Context;
import android.graphics.Typeface;

public final class ResourcesCompat {
    public static Typeface getFont(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
