// Stand-in for android.os.Bundle.getString on the desktop SavedState (on Android, SavedState is Bundle),
// for the navigation arguments of a back stack entry.
package androidx.savedstate

fun SavedState.getString(key: String): String? = read { getStringOrNull(key) }
