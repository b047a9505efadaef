package com.valvilio.tech.mobile.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Receives the user SDK's local login, logout and easy id broadcasts and keeps the member state in
 * the [LocalCache]; login and logout are tracked as events.
 */
internal class LegacySdkEventReceiver(private val cache: LocalCache) : BroadcastReceiver() {

    fun start(context: Context) {
        val filter = IntentFilter().apply {
            addAction(ACTION_LOGIN)
            addAction(ACTION_LOGOUT)
            addAction(ACTION_EASY_ID)
        }
        @Suppress("DEPRECATION")
        Util.registerBroadcastReceiver(context, this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_LOGIN -> {
                // A login clears the logout method, so the cache holds only the latest of the two.
                cache.edit().putLoggedIn(true).putLoginMethod(intent.getStringExtra("loginMethod"))
                    .putLogoutMethod(null).apply()
                Event("_rem_login", null).track()
            }
            ACTION_LOGOUT -> {
                // A logout also drops the easy id; a later easy id broadcast sets it again.
                cache.edit().putLoggedIn(false).putLogoutMethod(intent.getStringExtra("logoutMethod"))
                    .putLoginMethod(null).putEasyId(null).apply()
                Event("_rem_logout", null).track()
            }
            // Only the cache changes; no event is tracked for an easy id.
            ACTION_EASY_ID -> cache.edit().putEasyId(intent.getStringExtra("easyid")).apply()
        }
    }

    companion object {
        const val ACTION_LOGIN = "com.valvilio.esd.sdk.events.user.login"
        const val ACTION_LOGOUT = "com.valvilio.esd.sdk.events.user.logout"
        const val ACTION_EASY_ID = "com.valvilio.esd.sdk.events.user.easyid"
    }
}
