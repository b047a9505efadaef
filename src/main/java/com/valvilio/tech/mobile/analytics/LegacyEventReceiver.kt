package com.valvilio.tech.mobile.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tracks the events that the user SDK sends as local broadcasts ("event-name", "event-data").
 */
internal class LegacyEventReceiver : BroadcastReceiver() {

    fun start(context: Context) {
        @Suppress("DEPRECATION")
        Util.registerBroadcastReceiver(context, this, IntentFilter(ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without an event name are ignored.
        val name = intent.getStringExtra("event-name") ?: return
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val data = intent.getSerializableExtra("event-data") as? Map<String, Any>
        Event(name, data).track()
    }

    companion object {
        const val ACTION = "jp.co.valvilio.sdtd.analytics.ExternalEvent"
    }
}
