/*
 * Holds a process-wide tracker singleton and builds the default one. init wires a database-backed
 * delivery, a ten-thread pool and a network client for the configured endpoint into a RatTracker,
 * stores it and returns it. getInstance returns null until init or setInstance has run.
 */
package analytics

import android.content.Context
import com.valvilio.tech.mobile.analytics.Event
import com.valvilio.tech.mobile.analytics.rat.RatTracker
import java.util.concurrent.Executors

abstract class EventTracker(eventDelivery: EventDelivery) : BaseTracker() {

    var eventDelivery: EventDelivery = eventDelivery
        private set

    abstract fun setEnabled(enabled: Boolean)

    abstract fun setLoggingEnabled(enabled: Boolean)

    companion object {
        private var tracker: EventTracker? = null

        fun getInstance(): EventTracker? {
            return tracker
        }

        fun setInstance(t: EventTracker?) {
            tracker = t
        }

        @JvmStatic
        fun createEvent(type: String, parameters: Map<String, Any>?): Event {
            // Prefixes the type, so "click" becomes "rat.click"; parameters pass through
            // unchanged, null included.
            return Event("rat.$type", parameters)
        }

        fun init(context: Context, config: RatTracker.RatConfig): EventTracker {
            val delivery = DefaultEventDelivery.create(
                AnalyticsDatabase.getInstance(context, "database_analytics"),
                Executors.newFixedThreadPool(10),
                NetworkClient.create(config.endpoint, false, -1),
                null,
                context
            )
            setInstance(RatTracker(context, config, delivery))
            return getInstance() as EventTracker
        }
    }
}
