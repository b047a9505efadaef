/*
 * Sends debug and warning logs to Log under one fixed tag, passing message lambdas on without
 * evaluating them.
 */
package r10.one.auth.providers

import r10.one.auth.internal.Log

internal object LocalLog {
    private const val LOG_TAG = "r10.one.auth.providers"

    fun d(thr: Throwable? = null, message: () -> String) = Log.d(LOG_TAG, thr, message)

    fun w(thr: Throwable? = null, message: () -> String) = Log.w(LOG_TAG, thr, message)
}
