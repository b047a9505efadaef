package com.valvilio.tech.mobile.push

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.PnpReservedParam
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

internal object PushUtils {

    /**
     * One shared single-thread executor, so every submitted task runs one at a time in submission
     * order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Submits a produced object Callable to the background thread.
     * If result callback is supplied, the result of the callable will be returned on the main thread.
     * If error callback is supplied, the exception thrown by the callable will be returned on the main thread.
     *
     * @param backgroundTask callable to be invoked on a background thread
     * @param handleResult result callback
     * @param handleError error callback
     */
    fun <T> submitTask(
        workerFunction: Callable<T>,
        onSuccess: ((T) -> Unit)?,
        onFailed: ((Exception) -> Unit)?,
        task: FutureTask<T> = FutureTask(workerFunction),
        handler: Handler = Handler(Looper.getMainLooper())
    ): Future<T> {
        // The FutureTask is run inside the executor job rather than submitted directly, so the
        // caller gets a Future it can cancel, and callbacks can check cancellation after it
        // finishes.
        executor.submit { runTask(task, onSuccess, handler, onFailed) }
        return task
    }

    private fun <T> runTask(
        task: FutureTask<T>,
        handleResult: ((T) -> Unit)?,
        handler: Handler,
        handleError: ((Exception) -> Unit)?
    ) {
        try {
            // Running the task here and then calling get() rethrows any exception from the
            // callable wrapped in ExecutionException, which the catch below hands to the error
            // callback.
            task.run()
            val result = task.get()
            // A task cancelled while running produces no result callback; cancellation makes get()
            // throw CancellationException, and the catch below skips the error callback too.
            if (handleResult != null && !task.isCancelled) {
                // Callbacks are posted to the handler, the main looper by default, so they never
                // run on the executor thread.
                handler.post { invokeResult(handleResult, result) }
            }
        } catch (exception: Exception) {
            if (handleError != null && !task.isCancelled) {
                handler.post { invokeError(handleError, exception) }
            }
        }
    }

    private fun <T> invokeResult(handleResult: (T) -> Unit, result: T) {
        handleResult(result)
    }

    private fun invokeError(handleError: (Exception) -> Unit, error: Exception) {
        handleError(error)
    }

    /**
     * Retrieves a meta-data Boolean value specified in your manifest file.
     *
     * @param context [Context] used to access package manager.
     * @param key meta-data key.
     * @return true if the key exists and the value equals to 'true'; false otherwise.
     */
    fun getBooleanMetaData(context: Context, key: String): Boolean {
        return try {
            val applicationInfo: ApplicationInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    // API 33 replaced the int-flag overload with ApplicationInfoFlags; both
                    // branches request the same GET_META_DATA flag.
                    context.packageManager.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                else
                context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Missing metadata, a missing key or a non-boolean value all yield false.
            applicationInfo.metaData != null && applicationInfo.metaData.getBoolean(key, false)
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Retrieves a meta-data string specified in your manifest file.
     *
     * @param context [Context] used to access package manager.
     * @param key meta-data key.
     * @return String value if present, null otherwise.
     */
    fun getStringMetaData(context: Context, key: String): String? {
        return try {
            val applicationInfo: ApplicationInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    context.packageManager.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                else context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Trims ASCII control characters and spaces at both ends, so "  abc\n" becomes "abc";
            // a value that is only whitespace becomes an empty string, not null.
            applicationInfo.metaData?.getString(key)?.trim { it <= ' ' }
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Retrieves the message's request id.
     *
     * @param payloadData The data content of the received notification.
     * @return Request Id if present, null otherwise.
     */
    fun getRequestId(payloadData: Map<*, *>): String? {
        val reserved = payloadData["_pnp_reserved"] as String?
        return if (reserved == null || reserved.equals("{}", ignoreCase = true)) {
            null
        } else {
            val reservedParam: PnpReservedParam = Gson().fromJson(reserved, PnpReservedParam::class.java)
            reservedParam.requestId
        }
    }
}
