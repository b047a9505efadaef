/*
 * Builds broadcast PendingIntents aimed at OpenCountReceiver and records push analytics events.
 * Both tracking entry points derive a tracking id from the payload, trying "rid" first, then the
 * notification id, then a SHA-256 hash of message or title text, and pass it to the private track
 * step. That step decides the event name and adds the request id for received events. Device
 * opt-in/out events are sent on their own with device and client ids.
 */
package com.valvilio.tech.mobile.push

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.valvilio.tech.mobile.analytics.Event
import com.valvilio.tech.mobile.push.model.richcomponent.Template
import com.valvilio.tech.mobile.sdkutils.StringExtension.getSha256HashData

import java.util.HashMap

internal object PushAnalytics {
    const val NOTIFICATION_ID = "notification_id"
    val PUSH_NOTIFY = "_rem_push_notify"
    val PUSH_RECEIVED = "_rem_push_received"
    val TRACKING_ID = "tracking_id"
    val PUSH_REQUEST_ID = "push_request_id"
    val PUSH_AUTO_REGISTER = "_rem_push_auto_register"
    val PUSH_AUTO_UN_REGISTER = "_rem_push_auto_unregister"
    val PNP_DEVICE_ID = "deviceId"
    val PNP_CLIENT_ID = "pnpClientId"

    fun getBroadcastPendingIntent(
        context: Context?,
        actionName: String,
        notificationId: String?,
        messageData: Map<String, String>?
    ): PendingIntent {
        val broadIntent = Intent(context, OpenCountReceiver::class.java)
        broadIntent.action = actionName
        // Both extras are keyed by the action name, so the receiver must read them with that same
        // action: the map as Gson JSON, and for action "open" the id under "opennotification_id".
        broadIntent.putExtra(
            actionName, Gson().toJson(messageData, MutableMap::class.java)
        )
        broadIntent.putExtra("$actionName$NOTIFICATION_ID", notificationId)

        // Request code is derived from the notification id (or the message data when there is no
        // id), so each notification keeps its own PendingIntent and its own extras.
        return PendingIntent.getBroadcast(
            context, (notificationId ?: messageData?.toString()).hashCode(), broadIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun trackPushNotification(data: Map<String, String>, eventType: String?) {
        // Sources are checked in order of preference, so {rid=7, notification_id=3} gives "rid:7".
        // The prefix records which field the id came from, so equal values from different fields
        // stay distinct.
        var trackingId: String? = null
        if (data["rid"] != null) {
            trackingId = "rid:${data["rid"]}"
        } else if (data[NOTIFICATION_ID] != null) {
            trackingId = "nid:${data[NOTIFICATION_ID]}"
        } else if (data["message"] != null) {
            trackingId = data["message"]?.getSha256HashData()
            if (trackingId != null) {
                trackingId = "msg:$trackingId"
            }
        } else {
            trackingId = data["title"]?.getSha256HashData()
            if (trackingId != null) {
                trackingId = "title:$trackingId"
            }
        }

        track(data, eventType, trackingId)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun trackRichPushNotification(data: Map<String, String>, eventType: String?) {
        // The banner text of the rich template, parsed from "_rich_template", takes the place of
        // the plain message and title fields.
        val json = Gson().fromJson(data["_rich_template"], Template::class.java)
        var trackingId: String? = null
        if (data["rid"] != null) {
            trackingId = "rid:${data["rid"]}"
        } else if (data[NOTIFICATION_ID] != null) {
            trackingId = "nid:${data[NOTIFICATION_ID]}"
        } else {
            // text02 is treated as the message and text01 as the title. If neither has content,
            // the tracking id stays null.
            trackingId = if (json.banner?.text02?.content != null) {
                json.banner?.text02?.content?.getSha256HashData()
            } else {
                json.banner?.text01?.content?.getSha256HashData()
            }
            if (trackingId != null) {
                trackingId = if (json.banner?.text02?.content != null) {
                    "msg:$trackingId"
                } else {
                    "title:$trackingId"
                }
            }
        }

        track(data, eventType, trackingId)
    }

    private fun track(data: Map<String, String>, eventType: String?, trackingId: String?) {
        val properties = HashMap<String, String?>()
        properties[TRACKING_ID] = trackingId
        // The push request id is attached only to received events.
        if (eventType == PUSH_RECEIVED) {
            properties[PUSH_REQUEST_ID] = PushUtil.parseRequestIdentifier(data)
        }
        // Any event type other than PUSH_RECEIVED, null included, is sent as PUSH_NOTIFY.
        Event(
            if (eventType == PUSH_RECEIVED)
                eventType
            else
                PUSH_NOTIFY,
            properties
        ).track()
    }

    fun trackDeviceOptInOutEvent(eventType: String, deviceId: String, pnpClientId: String) {
        val properties = HashMap<String, String>()
        properties[PNP_DEVICE_ID] = deviceId
        properties[PNP_CLIENT_ID] = pnpClientId

        Event(eventType, properties).track()
    }
}
