// Stand-in for androidx.transition.Transition (an AAR, not served as a jar): animations are not run.
package androidx.transition;

import android.view.View;

public abstract class Transition {
    public Transition excludeChildren(View target, boolean exclude) {
        return this;
    }
}
