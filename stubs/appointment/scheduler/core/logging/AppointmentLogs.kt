// Stand-in for the EvdeDex appointment scheduler's AppointmentLogs (that SDK module is not in the
// tree and no registry serves it): writes to the Android log.
package appointment.scheduler.core.logging

import android.util.Log

object AppointmentLogs {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
