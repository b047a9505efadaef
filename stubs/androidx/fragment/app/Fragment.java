// Stand-in for androidx.fragment.app.Fragment (an AAR, not served as a jar); members are added as
// callers need them.
package androidx.fragment.app;

public class Fragment {
}
