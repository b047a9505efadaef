/*
 * Bridges an analytics rp cookie lookup to a registered RpCookieCallback and builds the set_tags
 * request body from tags and that cookie. setCallback must come before fetchRpCookie for the
 * result to be delivered.
 */
package com.valvilio.tech.mobile.push

import analytics.Analytics
import com.valvilio.tech.mobile.analytics.AnalyticsManager
import org.json.JSONException
import org.json.JSONObject

class PushDeviceTarget(
    private val analytics: Analytics? = Analytics.instance
) {

    private val logger = PushLogger(PushDeviceTarget::class.java.simpleName)
    private var callback: RpCookieCallback? = null

    /**
     * Receives rp_cookie values.
     */
    interface RpCookieCallback {

        /**
         * Callback method to get rp_cookie value on fetch
         * @param rpCookie rp_cookie value
         */
        fun onRpCookie(rpCookie: String?)
    }

    /**
     * Set callback to retrieve the rp_cookie value.
     * @param callback the callback object to receive the values
     */
    fun setCallback(callback: RpCookieCallback?) {
        this.callback = callback
    }

    /**
     * Does nothing, and the callback never fires, unless analytics is an AnalyticsManager; a
     * failed lookup is only logged.
     */
    internal fun fetchRpCookie() {
        (analytics as? AnalyticsManager)?.getRpCookie({
            callback?.onRpCookie(it?.value)
        }, { error ->
            logger.error(error, "Failed to fetch rpCookie from analytics")
        })
    }

    /**
     * Example: tags {a=1} and cookie "x" give
     * {"type":"set_tags","body":{"mode":"append|update|remove","tags":{"a":1,"_rpCookie":"x"}}};
     * null tags give mode "append|update".
     */
    fun buildSetTagsJson(tags: Map<String, Any>?, rpCookie: String?): String {
        val json = JSONObject()
        val body = JSONObject()
        val tagsJson = JSONObject()
        try {
            tags?.let { it ->
                it.keys.forEach { key ->
                    tagsJson.put(key, it[key])
                }
            }
            if (rpCookie != null) {
                // Added after the caller's tags, so it replaces a tag with the same key.
                tagsJson.put("_rpCookie", rpCookie)
            }
            body.put("mode", if (tags == null) { "append|update" } else { "append|update|remove" })
            body.put("tags", tagsJson)
            json.put("type", "set_tags")
            json.put("body", body)
        } catch (e: JSONException) {
            // The partly built object is still returned, and the error handler runs only if one is
            // set.
            logger.error(e, "Failed to create Json from options data")
            PushManager.findErrorHandler()?.invoke(
                PushManager.PushException("Failed to create Json from options data", e)
            )
        }
        return json.toString()
    }
}
