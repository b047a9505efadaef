// Stand-in for androidx.activity.result.ActivityResultLauncher (an AAR, not served as a jar).
package androidx.activity.result;

/**
 * No unregister() here, unlike androidx.
 */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
