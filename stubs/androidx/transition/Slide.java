// Stand-in for androidx.transition.Slide (an AAR, not served as a jar): animations are not run.
package androidx.transition;

public class Slide extends Transition {
    public Slide(int slideEdge) {
    }
}
