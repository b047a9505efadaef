package app.logging

import android.util.Log

/** Records that a step of the selfie capture failed; the flow itself goes on. */
object ErrorLogger {
    fun log() {
        // The Throwable is never thrown; it only puts the caller's stack trace into the log.
        Log.w("ErrorLogger", "Selfie capture step failed", Throwable())
    }
}
