// Stand-in for androidx.transition.TransitionManager (an AAR, not served as a jar): the change after
// this call shows at once, without animation.
package androidx.transition;

import android.view.ViewGroup;

public class TransitionManager {
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
    }
}
