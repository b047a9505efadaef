// Stand-in for androidx.activity.result.ActivityResultCallback (an AAR, not served as a jar).
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
