package r10.one.auth.internal.coroutines

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * This global scope is used for non-critical operations that run in the background.
 * Failures of its jobs are only logged as warnings and do not cancel the other jobs.
 */
internal object BackgroundJobScope : CoroutineScope {
    /**
     * SupervisorJob keeps one failed job from cancelling its siblings or the scope, and the
     * handler catches uncaught exceptions from launched jobs so they are logged instead of
     * crashing the process.
     */
    override val coroutineContext: CoroutineContext =
        Dispatchers.Default +
                SupervisorJob() +
                CoroutineExceptionHandler { _, e ->
                    Log.w("r10.one.auth.core", "Non-critical background job failed with exception", e)
                }
}
