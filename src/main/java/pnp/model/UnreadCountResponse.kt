package pnp.model

import org.json.JSONObject

/**
 * Unread count response.
 */
class UnreadCountResponse(json: JSONObject) {
    /**
     * A missing or non-numeric unreadCount reads as 0.
     */
    val unreadCount: Int = json.optInt("unreadCount")
}
