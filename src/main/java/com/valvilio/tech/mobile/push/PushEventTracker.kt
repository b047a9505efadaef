/*
 * Turns push payload maps into analytics events: the two public trackers derive a tracking id from
 * the payload, then trackEvent attaches it, adds a request id for received events and sends the
 * event as either the received or notify type. Device events carry the device id and client id,
 * and buildOpenCountIntent wraps payload data in a broadcast for OpenCountReceiver.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.valvilio.tech.mobile.analytics.Event
import com.valvilio.tech.mobile.push.model.richcomponent.Template
import encoding.StringEncoder

internal object PushEventTracker {

    private const val RECEIVED_EVENT_TYPE = "_rem_push_received"
    private const val NOTIFY_EVENT_TYPE = "_rem_push_notify"
    private const val AUTO_REGISTER_EVENT_TYPE = "_rem_push_auto_register"
    private const val AUTO_UNREGISTER_EVENT_TYPE = "_rem_push_auto_unregister"
    private const val TRACKING_ID_KEY = "tracking_id"
    private const val DEVICE_ID_KEY = "deviceId"
    private const val PNP_CLIENT_ID_KEY = "pnpClientId"
    private const val REQUEST_ID_KEY = "push_request_id"

    val receivedEventType = RECEIVED_EVENT_TYPE

    val notifyEventType = NOTIFY_EVENT_TYPE

    val autoRegisterEventType = AUTO_REGISTER_EVENT_TYPE

    val autoUnregisterEventType = AUTO_UNREGISTER_EVENT_TYPE

    fun trackPushEvent(data: Map<*, *>, eventType: String?) {
        // The first present key wins: rid, then notification_id, then encoded message, then
        // encoded title. Example: {rid=42, message=hi} gives "rid:42"; with none of these keys the
        // id is null.
        val trackingId = when {
            data["rid"] != null -> "rid:${data["rid"]}"
            data["notification_id"] != null -> "nid:${data["notification_id"]}"
            data["message"] != null -> (data["message"] as String?)?.
                let { StringEncoder.encode(it) }?.let { "msg:$it" }
            else -> (data["title"] as String?)?.
                let { StringEncoder.encode(it) }?.let { "title:$it" }
        }
        trackEvent(data, eventType, trackingId)
    }

    fun trackRichPushEvent(data: Map<*, *>, eventType: String?) {
        val gson = Gson()
        val template = gson.fromJson(data["_rich_template"] as String?, Template::class.java)
        // Same order as trackPushEvent, with the banner's text02 in the message slot and text01 in
        // the title slot, taken from the template parsed from "_rich_template".
        val trackingId = when {
            data["rid"] != null -> "rid:${data["rid"]}"
            data["notification_id"] != null -> "nid:${data["notification_id"]}"
            template.banner?.text02?.content != null ->
                template.banner?.text02?.content?.let { StringEncoder.encode(it) }?.let { "msg:$it" }
            else ->
                template.banner?.text01?.content?.let { StringEncoder.encode(it) }?.let { "title:$it" }
        }
        trackEvent(data, eventType, trackingId)
    }

    private fun trackEvent(data: Map<*, *>, eventType: String?, trackingId: String?) {
        val params = HashMap<String, String?>().apply {
            put(TRACKING_ID_KEY, trackingId)
            // Only received events carry the request id.
            if (eventType == RECEIVED_EVENT_TYPE) {
                put(REQUEST_ID_KEY, PushUtils.getRequestId(data))
            }
        }
        // Any other type, including null and the auto register types, is sent as the notify type.
        val type = when (eventType) {
            RECEIVED_EVENT_TYPE -> RECEIVED_EVENT_TYPE
            else -> NOTIFY_EVENT_TYPE
        }
        @Suppress("UNCHECKED_CAST")
        Event(type, params as Map<String, Any>).track()
    }

    fun trackDeviceEvent(
        eventType: String,
        deviceId: String,
        pnpClientId: String
    ) {
        val event = Event(
            eventType,
            mapOf(DEVICE_ID_KEY to deviceId, PNP_CLIENT_ID_KEY to pnpClientId)
        )
        event.track()
    }

    fun buildOpenCountIntent(
        context: Context?,
        actionName: String,
        notificationId: String?,
        eventData: Map<*, *>?
    ): PendingIntent {
        val countIntent = Intent(context, OpenCountReceiver::class.java).apply {
            action = actionName
            // Both extras are keyed by the action name, so the receiver must read them with that
            // same name.
            putExtra(actionName, Gson().toJson(eventData, Map::class.java))
            putExtra("${actionName}notification_id", notificationId)
        }
        // Request code 0 with FLAG_UPDATE_CURRENT: intents with the same action and receiver match
        // regardless of extras, so a newer call replaces the extras of an older pending one.
        return PendingIntent.getBroadcast(
            context,
            0,
            countIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
