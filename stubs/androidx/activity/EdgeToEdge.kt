// Stand-in for androidx.activity.enableEdgeToEdge (an AAR): lets the window draw behind the system bars.
@file:JvmName("EdgeToEdge")

package androidx.activity

/**
 * Bar colours are left alone, unlike androidx.
 */
fun ComponentActivity.enableEdgeToEdge() {
    window.setDecorFitsSystemWindows(false)
}
