/*
 * Handles Firebase data messages for the app. Messages carrying a payload key are parsed with the
 * stored brand id and passed to the live chat cleanup and unread-count update. All others go to
 * the base push service, which may call back into onPendingIntentReady. That callback shows a rich
 * notification where the library recognises one. Otherwise it builds a big-text notification whose
 * tap intent opens MainActivity with the serialized data. For chat pushes while a chat is open, it
 * forwards the text into the chat and shows no notification.
 */
package com.lorbevia.rktn.bss.mobileclient.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.evdedex.infra.i0.f_2;
import com.lorbevia.rktn.bss.livechat.RNLiveChatModule;
import com.lorbevia.rktn.bss.livechat.util.LiveChatCleaner;
import com.lorbevia.rktn.bss.livechat.push.fcm.FirebaseRegistrationIntentService;
import com.valvilio.ecaresdk.ECare;
import com.valvilio.tech.mobile.push.RichPushNotification;

import f.f.e.s0.b.c_2;

import java.util.Map;

import jp.co.valvilio.mobile.ecare.MainActivity;
import jp.co.valvilio.mobile.ecare.R;

import org.joda.time.Instant;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push service that routes EvdeDex payloads to the chat SDK and builds its own notifications
 * for other data messages.
 */
public class PushMessagingService extends com.valvilio.tech.mobile.push.PushMessagingService {

  /**
   * Keys read from a message's data map; _pnp_reserved holds a JSON string whose push_type field
   * picks the tap target.
   */
  private static String TITLE_KEY = "title";
  private static String CONTENT_KEY = "content";
  private static String DATETIME_KEY = "datetime";
  private static String RESERVED_KEY = "_pnp_reserved";
  private static String PUSH_TYPE_KEY = "push_type";

  /**
   * Using the message's hashCode as the request code keeps the intents of different messages
   * apart, and FLAG_UPDATE_CURRENT refreshes the extras if a code repeats.
   */
  private PendingIntent createPnpIntent(RemoteMessage message) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("notification_source", "pnp");
    intent.putExtra("notification_payload",
        PushPayloadSerializer.serialize(message.getData()));

    return PendingIntent.getActivity(this, message.hashCode(), intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Returns null when a chat is active, after passing the content text to the chat as an agent
   * message, and the caller then shows no notification; otherwise builds the same kind of intent
   * as createPnpIntent, tagged as chat.
   */
  private PendingIntent createChatIntent(RemoteMessage remoteMessage) {
    ECare chatHandler = ECare.INSTANCE;
    if (chatHandler.isChatActive()) {
      chatHandler.sendAgentMessage(remoteMessage.getData().get(CONTENT_KEY));
    } else {
      Intent intent = new Intent(this, MainActivity.class);
      intent.putExtra("notification_source", "chat");
      intent.putExtra("notification_payload",
          PushPayloadSerializer.serialize(remoteMessage.getData()));

      return PendingIntent.getActivity(this, remoteMessage.hashCode(), intent,
          PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return null;
  }

  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    // Messages without a "payload" key are not EvdeDex messages and go to the base handler,
    // which may call onPendingIntentReady below.
    if (remoteMessage.getData().isEmpty() || !remoteMessage.getData().containsKey("payload")) {
      super.onMessageReceived(remoteMessage);
      return;
    }

    SharedPreferences sharedPreferences = getSharedPreferences("EvdeDex", MODE_PRIVATE);
    // Without a stored brand id the EvdeDex message cannot be parsed, so it is dropped
    // silently.
    String brandId = sharedPreferences.getString("BRAND_ID", null);
    if (brandId == null) {
      return;
    }

    f_2 lpMessage = c_2.e(this, remoteMessage.getData(), brandId, false);
    // A null parse result ends handling with nothing shown, and the unread count is only pushed if
    // the live chat module instance exists.
    if (lpMessage != null) {
      LiveChatCleaner.clean(this, lpMessage);
      RNLiveChatModule liveChatModule = RNLiveChatModule.INSTANCE;
      if (liveChatModule != null) {
        liveChatModule.updateInAppUnreadMessagesCount(lpMessage.g());
      }
    }
  }

  @Override public void onNewToken(String token) {
    super.onNewToken(token);
    // After the base token handling, FirebaseRegistrationIntentService is queued as a job.
    Intent intent = new Intent(this, FirebaseRegistrationIntentService.class);
    FirebaseRegistrationIntentService.enqueueJob(this, intent);
  }


  @Override public void onPendingIntentReady(RemoteMessage remoteMessage, String channelId,
      PendingIntent pendingIntent) {
    Map<String, String> data = remoteMessage.getData();
    // A message with an empty data map shows nothing.
    if (!data.isEmpty()) {
      // Rich notifications are only tried on API 26 and up; older devices and non-rich data get
      // the plain notification built below.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        RichPushNotification richPushNotification = new RichPushNotification(this);
        boolean isRichPush = richPushNotification.isRichPushNotification(data);
        if (isRichPush) {
          richPushNotification.setSmallIconId(R.drawable.ic_stat_notification);
          richPushNotification.showRichPushNotification(data, channelId);
          return;
        }
      }

      Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
      bigTextStyle.bigText(data.get(CONTENT_KEY));

      String serializedPushData = data.get(RESERVED_KEY);
      // Defaults to empty, so a missing reserved field, malformed JSON or a missing push_type all
      // fall to the pnp branch; a reserved value of {"push_type":"chat"} selects the chat branch.
      String potentialPushType = "";
      if (serializedPushData != null) {
        try {
          potentialPushType = new JSONObject(serializedPushData).getString(PUSH_TYPE_KEY);
        } catch (JSONException ignored){ }
      }

      PendingIntent intent;
      if (potentialPushType.equals("chat")) {
        intent = createChatIntent(remoteMessage);

        // Null here means the text went into the open chat, so no notification is posted.
        if (intent == null) {
          return;
        }
      } else {
        intent = createPnpIntent(remoteMessage);
      }

      if (intent != null) {
        Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext()).setContentIntent(
            intent).setSmallIcon(R.drawable.ic_stat_notification).setStyle(bigTextStyle)
            .setContentTitle(data.get(TITLE_KEY))
            .setAutoCancel(true)
            .setNumber(1);

        // The datetime value is parsed as ISO-8601 text; any failure is logged and the
        // notification keeps its default time.
        String dateTimeValue = data.get(DATETIME_KEY);
        if (dateTimeValue != null) {
          try {
            Instant instant = Instant.parse(dateTimeValue);
            notificationBuilder.setWhen(instant.getMillis());
            notificationBuilder.setShowWhen(true);
          } catch (Throwable caught) {
            Log.w("PushMessagingService", "Can't set notification time", caught);
          }
        }

        // Notification channels only exist from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          notificationBuilder.setChannelId(channelId);
        }

        NotificationManager notificationManager =
            (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The notification id comes from the message id's hash, so a message arriving again with
        // the same id replaces its earlier notification.
        notificationManager.notify(remoteMessage.getMessageId().hashCode(), notificationBuilder.build());
      }
    }
  }
}
