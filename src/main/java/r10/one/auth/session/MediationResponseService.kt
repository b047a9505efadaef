/*
 * Delivers an authorization flow's outcome back to a waiting caller. listenForMediationResponse
 * cancels any earlier pending mediation, stores a fresh deferred in shared companion state,
 * observes the caller activity and returns a promise with a mutable PendingIntent that starts this
 * service. onStartCommand then completes that deferred with a failure or a success, based on the
 * intent's extras. If the activity stops and restarts while the authorization activity still
 * reports running, the pending deferred is cancelled and the observer detached.
 */
package r10.one.auth.session

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import r10.one.auth.error
import r10.one.auth.internal.openid.authorization.AuthorizationManagementActivity
import r10.one.auth.pendingSession

internal class MediationResponseService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no intent there is nothing to read, so the stored deferred stays pending.
        if (intent == null) {
            return START_REDELIVER_INTENT
        }

        // An error wins over a session: if both are present only the failure is delivered. When no
        // deferred is stored, the result is dropped.
        intent.error?.let {
            completable.get()?.complete(MediationFailed(it))
            return START_REDELIVER_INTENT
        }

        // An intent with neither extra leaves the deferred pending, and a deferred that is already
        // complete or cancelled ignores a further complete call.
        intent.pendingSession?.let {
            completable.get()?.complete(MediationSucceeded(it))
        }

        return START_REDELIVER_INTENT
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        // The shared atomic state is intentionally kept
    }

    companion object {
        /**
         * The one deferred that onStartCommand completes; each listenForMediationResponse call
         * replaces it.
         */
        private val completable = AtomicReference<CompletableDeferred<MediationResponse>>()
        /**
         * Held weakly so that waiting for a mediation does not keep the activity from being
         * collected.
         */
        private val atomicActivityWeakRef = AtomicReference<WeakReference<FragmentActivity>?>()
        private val atomicObserver = AtomicReference<ActivityLifecycleObserver?>()

        /**
         * Treats a stop followed by a start of the caller activity as the user returning while the
         * authorization flow may still be open.
         */
        private class ActivityLifecycleObserver(activity: FragmentActivity) : DefaultLifecycleObserver {
            private val activityWeakRef = WeakReference(activity)
            private var atomicWasStopped = AtomicReference(false)

            override fun onStart(owner: LifecycleOwner) {
                val wasStopped = atomicWasStopped.get()
                // The flag is reset only when cancellation runs, so if the flow is not running at
                // this start, a later start can still trigger the cancellation.
                if (wasStopped) {
                    if (AuthorizationManagementActivity.isOMNIAuthRunning()) {
                        // The activity has been restarted while the mediation was still running,
                        // so the pending session is cancelled
                        CoroutineScope(Dispatchers.Main).launch {
                            cancelActiveSession(activityWeakRef.get())
                        }
                        atomicWasStopped.set(false)
                    }
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                atomicWasStopped.set(true)
            }
        }

        private fun cancelActiveSession(activity: FragmentActivity?) {
            completable.get()?.run {
                // Only a still-pending deferred is cancelled, and callers awaiting it receive this
                // CancellationException.
                if (!isCompleted && !isCancelled) {
                    this.cancel(
                        CancellationException("Another mediation has been started")
                    )
                }
            }
            activity?.let {
                removeActivityLifecycleObserver(it, atomicObserver.get())
            }
        }

        private fun observeActivityLifecycle(activity: FragmentActivity): ActivityLifecycleObserver {
            val observer = ActivityLifecycleObserver(activity)
            // Lifecycle observers must be added on the main thread, so registration is posted and
            // may take effect after this method returns.
            Handler(Looper.getMainLooper()).post {
                activity.lifecycle.addObserver(observer)
            }
            return observer
        }

        private fun removeActivityLifecycleObserver(
            fragmentActivity: FragmentActivity?,
            observer: ActivityLifecycleObserver?
        ) {
            fragmentActivity?.let { nonNullActivity ->
                observer?.let {
                    Handler(Looper.getMainLooper()).post {
                        nonNullActivity.lifecycle.removeObserver(it)
                    }
                }
            }
            // The shared references are cleared at once, although the removal above is only
            // posted; they are cleared even when the activity is null.
            atomicObserver.set(null)
            atomicActivityWeakRef.set(null)
        }

        @SuppressLint("InlinedApi")
        fun listenForMediationResponse(activity: FragmentActivity): MediationResponsePromise {
            // The previously stored activity is preferred so that the observer is removed from the
            // activity it was added to; the new activity is only a fallback.
            cancelActiveSession(atomicActivityWeakRef.get()?.get() ?: activity)

            atomicActivityWeakRef.set(WeakReference(activity))
            CompletableDeferred<MediationResponse>().also {
                completable.set(it)
            }.let {
                atomicObserver.set(observeActivityLifecycle(activity))
                // Request code 0 with the same component intent gives a matching PendingIntent on
                // each call, and FLAG_MUTABLE lets the sender fill in the error or session extras.
                val pendingIntent = PendingIntent.getService(
                    activity,
                    0,
                    Intent(activity, MediationResponseService::class.java),
                    PendingIntent.FLAG_MUTABLE
                )
                return MediationResponsePromise(pendingIntent, it)
            }
        }
    }
}
