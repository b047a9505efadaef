// Stand-in for androidx.work.ExistingPeriodicWorkPolicy (an AAR).
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    KEEP, UPDATE
}
