package entity

import android.net.Uri

/**
 * A notification channel as declared in a string-array of the manifest meta-data.
 */
data class NotificationChannelConfig(
    val id: String,
    val name: String,
    val importance: Int,
    val lightsEnabled: Boolean,
    val vibrationEnabled: Boolean,
    val showBadge: Boolean,
    val lightColor: Int,
    val allowBubbles: Boolean,
    val vibrationPattern: String,
    val sound: Uri?
)
