package r10.one.auth.internal

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

import r10.one.auth.annotations.InternalIdSdkApi

@InternalIdSdkApi
internal object Log {

    /**
     * Accepts the same arguments as the other levels but always discards them, so the message
     * lambda is never invoked.
     */
    fun v(
        tag: String,
        e: Throwable? = null,
        message: () -> String // lambda to avoid string concat if not required
    ) {
        // Verbose messages are not logged.
    }

    fun d(
        tag: String,
        e: Throwable? = null,
        message: () -> String // lambda to avoid string concat if not required
    ) = println(android.util.Log.DEBUG, tag, e, message)

    fun i(
        tag: String,
        e: Throwable? = null,
        message: () -> String // lambda to avoid string concat if not required
    ) = println(android.util.Log.INFO, tag, e, message)

    fun w(
        tag: String,
        e: Throwable? = null,
        message: () -> String // lambda to avoid string concat if not required
    ) = println(android.util.Log.WARN, tag, e, message)

    fun e(
        tag: String,
        e: Throwable? = null,
        message: () -> String // lambda to avoid string concat if not required
    ) = println(android.util.Log.ERROR, tag, e, message)

    /**
     * Inline, so the message lambda allocates no object at each call site.
     */
    inline fun println(priority: Int, tag: String, e: Throwable?, message: () -> String) {
        // The check runs before the message lambda, so a tag below the loggable level never builds
        // its string.
        if (!android.util.Log.isLoggable(tag, priority))
            return
        android.util.Log.println(priority, tag, message() + (e?.stackTraceAsString() ?: ""))
    }

    /**
     * Returns null when any exception in the cause chain is an UnknownHostException, so offline
     * failures log only the message. The loop stops when an exception is its own cause.
     */
    fun Throwable.stackTraceAsString(): String? {
        var exception: Throwable? = this
        while (exception != null) {
            if (exception is UnknownHostException)
                return null
            if (exception.cause == exception)
                break
            exception = exception.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // The leading newline puts the trace on its own line after the message it is appended to.
        pw.println()
        printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }
}
