package logging

import android.util.Log

/**
 * Logcat logger under one tag that writes only while [loggerEnabled] is set; messages may carry
 * String.format arguments.
 */
open class DebugLogger(private val tag: String) {
    /**
     * Off by default: nothing at all is written until it is set.
     */
    var loggerEnabled = false

    fun debug(message: String, vararg args: Any?) {
        if (loggerEnabled) Log.d(tag, format(message, args))
    }

    fun info(message: String, vararg args: Any?) {
        if (loggerEnabled) Log.i(tag, format(message, args))
    }

    fun error(throwable: Throwable?, message: String, vararg args: Any?) {
        if (loggerEnabled) Log.e(tag, format(message, args), throwable)
    }

    /**
     * Without args the message is logged as is, so a literal % in it is not read as a format
     * directive.
     */
    private fun format(message: String, args: Array<out Any?>) =
        if (args.isEmpty()) message else String.format(message, *args)
}
