package com.valvilio.tech.mobile.analytics

import android.content.Context
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker
import java.util.concurrent.Executors

/**
 * Tracks events via the Rakuten Analytics Tracker (RAT).
 */
@Suppress("UNUSED", "PropertyName")
public abstract class RatTracker(eventDelivery: EventDelivery) : InternalTracker() {
    /**
     * Device GUID (Globally Unique IDentifier).
     */
    public abstract val guid: String?

    public var eventDelivery: EventDelivery = eventDelivery

    /**
     * Adds a duplicate account.
     */
    public abstract fun addDuplicateAccount(accountId: Int, applicationId: Int): Boolean

    /**
     * Continues or stops tracking the advertising identifier.
     */
    public abstract fun trackAdvertisingIdentifier(trackAdvertisingIdentifier: Boolean)

    /**
     * Internal toggle, kept off the public API unlike the advertising identifier switch.
     */
    internal abstract fun trackMnoParams(trackMnoParams: Boolean)

    public companion object {
        internal var instance: RatTracker? = null
        private const val RAT_PREFIX = "rat."

        /** Returns the existing RAT tracker instance. */
        @JvmStatic
        public fun instance(): RatTracker {
            // Throws until initialize has run; there is no lazy creation here.
            return instance ?: throw TrackerNotInitializedException("RatTracker not initialized")
        }

        /** Sets the handler deciding whether an event is duplicated to an account. */
        @JvmStatic
        public fun shouldDuplicateRATEventHandler(handler: (event: String, accountId: Int) -> Boolean) {
            // Stored on RealRatTracker's companion, so the handler is process-wide and survives
            // re-initialization.
            RealRatTracker.trackEventHandler = handler
        }

        /**
         * Initializes the RAT tracker with a given [config] and a context associated with it.
         *
         * @param context the application context.
         * @param config the API details.
         */
        internal fun initialize(context: Context, config: RealRatTracker.RatConfig): RatTracker {
            // Each call builds a new executor, HTTP client and backend and replaces the shared
            // instance; the previous thread pool is not shut down here.
            RealRatTracker.let {
                // Executor used for scheduling RAT event tasks.
                // Tasks are the delivery of batched events to RAT backend.
                val executor = Executors.newFixedThreadPool(10)

                // Delivery runs on a fixed pool of up to 10 threads; the client is created with
                // false and -1 as passed.
                val httpClient = RatHttpClient.create(config.url, false, -1)

                // Events are queued in the on-disk "database_analytics" store, so undelivered
                // payloads outlive the process. A null strategy leaves scheduling to the backend.
                val backend: RatBackend = RatBackend.create(
                    eventPayloadQueue = SqlEventDatabase.create(context, "database_analytics"),
                    executor = executor,
                    client = httpClient,
                    schedulingStrategy = null,
                    context = context
                )

                instance = RealRatTracker(context, config, backend)

                return instance as RatTracker
            }
        }

        /**
         * Creates an event which will be sent to RAT.
         *
         * The [type] is prefixed with "rat.".
         */
        @JvmStatic public fun event(type: String, parameters: Map<String, Any>?): Event {
            // For example, type "pv" becomes "rat.pv"; callers must not add the prefix themselves
            // or it appears twice.
            return Event(RAT_PREFIX + type, parameters)
        }
    }
}
