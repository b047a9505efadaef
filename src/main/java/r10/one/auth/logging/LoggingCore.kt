/*
 * Turns finished OpenTelemetry spans into analytics events. oTelReceived reads the device context
 * once per batch: the local IPv4 address, the network type and the app label. For each span it
 * then builds a flat map of ids, microsecond timestamps, status, events and attributes, and tracks
 * it as an Event. Plain LoggingEvents are ignored. initializeIdSdkTracing registers an instance
 * with LoggingObserver, which passes OTelTracer's span batches to oTelReceived; if the analytics
 * Event class cannot load, every batch is dropped.
 */
package r10.one.auth.logging

import io.opentelemetry.api.common.Attributes
import io.opentelemetry.api.trace.StatusCode as SpanStatus
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.valvilio.tech.mobile.analytics.Event
import java.net.Inet4Address
import java.net.NetworkInterface
import io.opentelemetry.sdk.trace.data.SpanData as Span
import io.opentelemetry.sdk.trace.data.EventData as SpanEvent
import r10.one.auth.telemetry.InternalApi
import r10.one.auth.telemetry.SpanAttributes

internal class LoggingCore(
    private val version: String,
    private val clientId: String
) : LoggingExtension {
    /**
     * When null, the "acc" key is left out of every tracked event's data.
     */
    private val idSdkRatId: Int? = BuildConfig.RAT_IDSDK_ID

    /**
     * Plain logging events are ignored here; only spans are forwarded, see [oTelReceived].
     */
    override fun logReceived(loggingEvent: LoggingEvent) {
    }

    /**
     * Returns null when the package manager cannot find the app's own package; otherwise returns
     * the label as text.
     */
    private fun appName(context: Context): String? {
        val pm = context.packageManager
        val ai: ApplicationInfo = try {
            pm.getApplicationInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return null
        return pm.getApplicationLabel(ai).toString()
    }

    /**
     * Both keys and values go through toString, so a long attribute with value 42 becomes the
     * string "42".
     */
    private fun attributesToRATReadableFormat(attributes: Attributes) : Map<String, String> {
        val attrMap: MutableMap<String, String> = HashMap()
        for ((key, value) in attributes.asMap()) {
            attrMap[key.toString()] = value.toString()
        }

        return attrMap
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first address
     * that is IPv4 and not loopback; IPv6 addresses are skipped, and null comes back if none
     * match.
     */
    private fun currentIP(): String? {
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            val addresses = networkInterface.inetAddresses
            while (addresses.hasMoreElements()) {
                val address = addresses.nextElement()
                if (address.isLoopbackAddress) continue
                if (address is Inet4Address) {
                    return address.hostAddress
                }
            }
        }

        return null
    }

    private fun currentNetwork(
        context: Context
    ): String? {
        // Returns null when the service is missing or the active network has no capabilities.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
        val network = manager.activeNetwork
        val cap = manager.getNetworkCapabilities(network) ?: return null

        // The checks run in the order wifi, ethernet, cellular, so a network that reports both
        // wifi and cellular gives "wifi"; any other transport gives null.
        return  if (cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))               "wifi"
        else    if (cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))           "wired"
        else    if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))           "cellular"
        else                                                                            null
    }

    private fun eventsToRATReadableFormat(events: List<SpanEvent>) : Map<String, Any> {
        val eventsMap = HashMap<String, Map<String, Any>>()
        for (event in events) {
            val eventName = event.name
            val eventAttributes = event.attributes

            // Dividing nanoseconds by 1000 gives microseconds, so 1_500_000 ns becomes 1500; a
            // later event with the same name overwrites an earlier one in eventsMap.
            val eventToSend = mapOf(
                "time" to event.epochNanos / 1000L,
                "attributes" to attributesToRATReadableFormat(eventAttributes)
            )

            // Keyed by event name; each value holds
            // the event time and its attributes
            eventsMap[eventName] = eventToSend
        }

        return eventsMap
    }

    /**
     * Touching Event.Companion forces the analytics class to load. If that throws
     * ClassNotFoundException or NoClassDefFoundError, the library is taken to be absent and no
     * events are tracked.
     */
    private fun hasRATEventClass(): Boolean {
        return try {
            Event.Companion
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: NoClassDefFoundError) {
            false
        }
    }

    fun oTelReceived(spans: Collection<Span>, context: Context) {
        // IP and network are read once and shared by every span in the batch.
        val withSpanId = spanDebuggingEnabled(context)
        val ip = currentIP()
        val network = currentNetwork(context)

        // When the class is unavailable the whole batch is skipped without tracking.
        if(hasRATEventClass()) {
            for(span in spans) {
                // spanDebuggingEnabled always returns false here, so every event is named
                // "rat.async".
                val eventName = if(withSpanId) {
                    span.parentSpanId
                } else {
                    "async"
                }

                val attributes = span.attributes
                // An ERROR status uses its description, or "error" when that is blank; other
                // statuses give their lowercase name, such as "ok" or "unset".
                val errorMessage = if (span.status.statusCode == SpanStatus.ERROR) {
                    if (span.status.description.isNotBlank()) {
                        span.status.description
                    } else {
                        span.status.statusCode.name.lowercase()
                    }
                } else {
                    span.status.statusCode.name.lowercase()
                }

                // The string templates turn a missing api level or easy id into the text "null",
                // and span start and end are in microseconds.
                val map = mapOf(
                    "trace_id" to span.traceId,
                    "event_name" to span.name,
                    "api_level" to "${attributes.get(SpanAttributes.ID_SDK_LEVEL)}",
                    "easy_id" to "${span.attributes.get(SpanAttributes.EASY_ID)}",
                    "version_idsdk" to version,
                    "client_id" to clientId,
                    "app_name" to (appName(context) ?: "<unknown>"),
                    "ip_local" to (ip ?: "<unknown>"),
                    "network" to (network ?: "<unknown>"),
                    "span_id" to span.spanId,
                    "span_parent_id" to span.parentSpanId,
                    "span_start" to span.startEpochNanos / 1000L,
                    "span_end" to span.endEpochNanos / 1000L,
                    "span_events" to eventsToRATReadableFormat(span.events),
                    "span_attributes" to attributesToRATReadableFormat(span.attributes),
                    "span_status" to errorMessage,
                    "span_ended" to span.hasEnded()
                )

                // The span map sits under "cp", with "acc" beside it only when the id is set.
                Event(
                    "rat.$eventName",
                    buildMap {
                        idSdkRatId?.let { put("acc", it) }
                        put("cp", map)
                    }
                ).track()
            }
        }
    }

    /**
     * Ignores the context and always returns false.
     */
    private fun spanDebuggingEnabled(context: Context) : Boolean {
        return false
    }
}

@InternalApi
fun initializeIdSdkTracing(version: String, clientId: String) {
    // This must run before startListeningForOTel's callback can reach oTelReceived.
    LoggingObserver.register(LoggingCore(version, clientId))
}
