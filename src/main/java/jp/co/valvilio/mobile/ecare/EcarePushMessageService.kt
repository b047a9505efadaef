/*
 * Turns incoming push messages into notifications whose tap opens MainActivity with a target
 * screen and a request id as extras. The parent service calls onPendingIntentReady with the
 * message, a channel id and its own pending intent. After passing those on, this class builds a
 * separate notification through showNotification, with a PendingIntent of its own. Chatbot events
 * get no body text and the CHAT_BOT screen, while other messages have their screen checked against
 * a fixed list and a request id taken from a JSON field.
 */
package jp.co.valvilio.mobile.ecare

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.valvilio.tech.mobile.push.PushMessagingService
import java.util.Locale
import kotlin.random.Random
import org.json.JSONObject

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class EcarePushMessageService : PushMessagingService() {


    private val TAG = EcarePushMessageService::class.java.canonicalName

    private fun showNotification(channelId: String, title: String, content: String, screen: String, requestId: String) {
        // Also used as the PendingIntent request code, so each notification keeps its own extras
        // instead of updating an earlier PendingIntent.
        val notificationId = Random.nextInt()
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.action = "NOTIFICATION_TAPPED"
        intent.putExtra("notificationScreen", screen)
        intent.putExtra("notificationRequestId", requestId)
        // With these flags, an existing MainActivity at the top receives the intent instead of a
        // new instance being started.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(applicationContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationBuilder = NotificationCompat.Builder(this@EcarePushMessageService, channelId)
            .setSmallIcon(R.drawable.ic_dashboard)
            .setContentTitle(title)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setContentText(content)
            .setAutoCancel(true)

        val notificationManager = NotificationManagerCompat.from(this@EcarePushMessageService)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onPendingIntentReady(
        message: RemoteMessage,
        channelID: String?,
        pendingIntent: PendingIntent
    ) {
        super.onPendingIntentReady(message, channelID, pendingIntent)
        val data = message.data

        if (data.containsKey("eventType") && data["eventType"].equals(
                "ecare_chatbot",
                ignoreCase = false
            )
        ) {
            // A missing key becomes the text "null" through toString.
            val title = data["title"].toString()
            val body = data["message"].toString()
            showNotification("$channelID", title, "", "CHAT_BOT", "")
        } else {
            val title = data["title"].toString()
            val body = data["message"].toString()
            val content = data["content"].toString()
            // Example: "usage" becomes USAGE and is kept, while "promo" or a missing value falls
            // back to NOTIFICATIONPAGE.
            var screen = data["screen"].toString().uppercase(Locale.ROOT)
            screen = if (!listOf("USAGE", "BILLING", "LINES", "HISTORY", "CARRIERBILLING", "DASHBOARD").contains(screen)) "NOTIFICATIONPAGE" else screen
            var requestId = ""
            try {
                data["_pnp_reserved"]?.let {
                    val json = JSONObject(it)
                    val strData = json.optString("request_id", "")
                    // Takes the third comma-separated part, so "a,b,c" gives "c". Fewer than three
                    // parts, a missing key or unparsable JSON leave it empty.
                    val splitData = strData.split(",")
                    requestId = splitData.getOrNull(2) ?: ""
                }
            } catch (_: Exception) {
            }
            showNotification("$channelID", title, content, screen, requestId)
        }
    }




}
