package jp.co.valvilio.sdtd.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The {@link EventBroadcaster} is used to communicate analytics events with
 * external clients of the Analytics module through local broadcasts.
 */
public class EventBroadcaster {

    /**
     * The {@link Intent} action associated with external events that will
     * be sent by the {@link EventBroadcaster}. This is what external
     * clients should register a BroadcastReceiver to listen for.
     */
    static final String ACTION = "jp.co.valvilio.sdtd.analytics.ExternalEvent";

    /**
     * Held weakly so the broadcaster does not keep the Context alive.
     */
    private WeakReference<Context> context;

    /**
     * Broadcast the given external event. This is a static version of the
     * {@link #sendEvent(String, Map)} method, usable without an
     * {@link EventBroadcaster} instance.
     *
     * @param context A Context which is used to send the event.
     * @param eventName The name of the event.
     * @param eventData A map of data to send with the event.
     */
    public static void sendEvent(Context context, String eventName, Map<String, ?> eventData) {
        // Null or empty event names are dropped silently and no broadcast is sent.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        // Intent.putExtra only takes a Serializable HashMap here, so any other Map type is copied
        // into one first. A null map passes through and is sent as a null extra.
        if (eventData != null && !(eventData instanceof HashMap)) {
            eventData = new HashMap<>(eventData);
        }

        // Receivers must match this action string and read the "event-name" and "event-data"
        // extras.
        final Intent intent = new Intent(EventBroadcaster.ACTION);
        intent.putExtra("event-name", eventName);
        intent.putExtra("event-data", (HashMap)eventData);

        // A local broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public EventBroadcaster(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Broadcast the given external event.
     *
     * @param eventName The name of the event.
     * @param eventData A map of data to send with the event.
     */
    public void sendEvent(String eventName, Map<String, ?> eventData) {
        // If the Context has been collected, the event is dropped without any error.
        final Context context = this.context.get();
        if (context != null) {
            sendEvent(context, eventName, eventData);
        }
    }

}
