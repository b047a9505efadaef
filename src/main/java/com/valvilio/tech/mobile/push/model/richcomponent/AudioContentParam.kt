/*
 * Groups notification ids, channel, media URL, template parts and message data for audio content;
 * every field except timestamp is nullable.
 */
package com.valvilio.tech.mobile.push.model.richcomponent

data class AudioContentParam(val notificationId: Int?, val iconId: Int?, val channelId: String?,
                             val url: String?, val banner: Banner?, val extended: Extended?,
                             val messageData: Map<String, String>?, val timestamp: Long)
