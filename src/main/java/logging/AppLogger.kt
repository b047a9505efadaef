package logging

import android.util.Log

/** The SDK's log: every call goes to android.util.Log under the caller's tag. */
object AppLogger {
    /** The same logger, for callers that reach it as `AppLogger.instance`. */
    val instance: AppLogger get() = this

    /**
     * Log.d, Log.i and the others accept a null throwable and then log the message alone.
     */
    fun debug(tag: String, msg: String, throwable: Throwable? = null) { Log.d(tag, msg, throwable) }
    fun info(tag: String, msg: String, throwable: Throwable? = null) { Log.i(tag, msg, throwable) }
    fun warn(tag: String, msg: String, throwable: Throwable? = null) { Log.w(tag, msg, throwable) }
    fun error(tag: String, msg: String, throwable: Throwable? = null) { Log.e(tag, msg, throwable) }
    /**
     * The same as debug, under another name.
     */
    fun log(tag: String, text: String, throwable: Throwable? = null) { Log.d(tag, text, throwable) }

    /**
     * Aliases of the four methods above; logError alone has no default for throwable, so callers
     * must pass one, even null.
     */
    fun warning(tag: String, msg: String, throwable: Throwable? = null) = warn(tag, msg, throwable)
    fun logDebug(tag: String, msg: String, throwable: Throwable? = null) = debug(tag, msg, throwable)
    fun logInfo(tag: String, msg: String, throwable: Throwable? = null) = info(tag, msg, throwable)
    fun logError(tag: String, msg: String, throwable: Throwable?) = error(tag, msg, throwable)
    fun i(tag: String, msg: String, throwable: Throwable? = null) = info(tag, msg, throwable)
    fun w(tag: String, msg: String, throwable: Throwable? = null) = warn(tag, msg, throwable)
    fun e(tag: String, msg: String, throwable: Throwable? = null) = error(tag, msg, throwable)
}
