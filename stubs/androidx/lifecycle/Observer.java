// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core is an AAR, not served as a jar).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
