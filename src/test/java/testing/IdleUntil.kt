package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper until [condition] holds, for the tests that wait on a server, a thread or a
 * promise; 30 s at most (the suite runs two JVMs at once, and CI machines are slower than this one).
 */
fun idleUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        // Posted callbacks run on each idle. The sleep gives other threads time to answer.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
