package com.valvilio.tech.mobile.push

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.PnpReservedParam
import com.valvilio.tech.mobile.sdkutils.ContextExtension
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

/**
 * Holds a single worker thread for the process, so tasks submitted through executeTask run one at
 * a time in submission order.
 */
internal object PushUtil {
    /**
     * Payload key whose JSON value carries the request identifier.
     */
    private const val PNP_RESERVED_KEY = "_pnp_reserved"
    /**
     * The thread is never shut down here and lives as long as the process.
     */
    private val EXECUTOR_SERVICE = Executors.newSingleThreadExecutor()

    /**
     *  Check the availability of Google Play Services, which is essential for
     *  push notification related functionalities.
     */
    fun checkPlayServices(context: Activity) = with(ContextExtension) { context.checkPlayServices() }

    /**
     * Execute task in background thread.
     * At first, it will request fetching data in background thread.
     * After that, success and error will be returned in main thread.
     */
    fun <T> executeTask(
        backgroundTask: Callable<T>,
        onSuccess: ((T) -> Unit)?,
        onError: ((Exception) -> Unit)?,
        task: FutureTask<T> = FutureTask<T>(backgroundTask),
        handler: Handler = Handler(Looper.getMainLooper())
    ): Future<T> {
        // Run in background
        EXECUTOR_SERVICE.submit {
            // The FutureTask is run here, not submitted itself, so the caller gets back the same
            // object it can cancel.
            try {
                // run() stores any exception inside the task instead of throwing it, so the
                // failure only shows up through get().
                task.run()
                // If the background task failed, get() throws ExecutionException, which wraps the
                // real cause and goes to onError.
                val result = task.get()
                // A caller that cancelled the task gets neither callback.
                if (onSuccess != null && !task.isCancelled) {
                    // Posted to the handler, which by default is on the main looper, so callbacks
                    // run on the UI thread.
                    handler.post { onSuccess(result) }
                }
            } catch (e: Exception) {
                // A cancelled task makes get() throw CancellationException; the isCancelled check
                // keeps it from reaching onError.
                if (onError != null && !task.isCancelled) {
                    handler.post { onError(e) }
                }
            }
        }

        // Immediately return
        return task
    }

    /**
     * Gets the value of the key in @meta-data from the
     * AndroidManifest.
     */
    fun metaBoolean(context: Context, key: String) = try {
        // Android 13 added the ApplicationInfoFlags overload of getApplicationInfo; older levels
        // only take the int flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of((PackageManager.GET_META_DATA).toLong())
            ).metaData
        } else {
            // Used before Android 13, where the int flag overload is the only one.
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData
        }?.getBoolean(key, false) ?: false
    } catch (e: PackageManager.NameNotFoundException) {
        // A missing package counts as false, the same result as an absent key or missing metadata.
        false
    }

    /**
     * Gets the value of the key in @meta-data from the
     * AndroidManifest.
     */
    fun metaString(context: Context, key: String) = try {
        // The API level branch is the same as in metaBoolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of((PackageManager.GET_META_DATA).toLong())
            ).metaData
        } else {
            // Used before Android 13, where the int flag overload is the only one.
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData
        }?.getString(key)?.trim { it <= ' ' }
    } catch (e: PackageManager.NameNotFoundException) {
        // Returns null when the package is not found, as well as when the metadata or the key is
        // absent.
        null
    }

    /**
     * Parse the requestIdentifier from the key _pnp_reserved of the push payload
     *
     */
    fun parseRequestIdentifier(payloadData: Map<String, String>): String? {
        // A payload with no reserved entry gives null rather than an error.
        val pnpReserved = payloadData[PNP_RESERVED_KEY]
        // An empty JSON object is treated as having no request identifier, so it is not parsed at
        // all.
        if (pnpReserved == null || pnpReserved.equals("{}", ignoreCase = true)) {
            return null
        } else {
            // Malformed JSON here throws from Gson; nothing catches it in this method.
            val reservedParam = Gson().fromJson(pnpReserved, PnpReservedParam::class.java)
            return reservedParam.requestId
        }
    }
}
