package payload

/**
 * A shown rich notification, kept to draw it again when the dark mode changes.
 */
data class NotificationPayload(
    val notificationId: Int,
    val smallIconId: Int,
    val isDarkMode: Boolean,
    val data: Map<String, String>?,
    val timestamp: Long
)
