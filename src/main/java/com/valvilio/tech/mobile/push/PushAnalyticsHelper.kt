package com.valvilio.tech.mobile.push

object PushAnalyticsHelper {
    /**
     * Method which sends open count analytics event for resolved push notification based on template type.
     *
     * @param trackData map of key value pairs of data from the intent sent from notification.
     */
    fun sendOpenCountEvent(trackData: Map<String, String>) {
        // The presence of "_rich_template" alone selects the rich path, even if its value is
        // empty.
        if (trackData.containsKey("_rich_template")) {
            // A null event type makes the event be recorded as a notify (open) event rather than a
            // received one.
            PushEventTracker.trackRichPushEvent(trackData, null)
        } else {
            PushEventTracker.trackPushEvent(trackData, null)
        }
    }

    /**
     * Method to get the push request identifier from the payload data
     * This is the unique identifier for each push message request that is forwarded
     * to the devices by the delivery server.
     *
     * @param payloadData map of the data from the intent sent from notification
     */
    fun pushRequestIdentifier(payloadData: Map<String, String>): String? {
        return PushUtils.getRequestId(payloadData)
    }
}
