package status

import android.app.Activity
import java.io.File

/** Refuses a rooted device: a su binary on the system paths ends the flow before any card is read. */
object SecurityCheck {
    /**
     * Only these fixed paths are probed. Any one of them existing is enough to refuse the device.
     */
    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
    )

    /** Null when the device may run the flow, else the status to end it with. */
    fun check(activity: Activity): StatusCode? =
        if (suPaths.any { File(it).exists() }) StatusCode.DEVICE_NOT_SECURE else null
}
