/*
 * Plays audio inside rich push notifications and frees their resources when a notification is
 * dismissed. Audio parameters and players live in companion maps keyed by notification id, so
 * every receiver instance shares them. The current id, icon and context are kept per instance. An
 * "AudioCreate" intent passed to handleIntent stores the parameters and registers a new
 * RichPushAudioPlayer. Later "AudioPlay<id>" and "AudioPause<id>" broadcasts set the current id,
 * play, then resume or pause. "DeleteNotification<id>" drops the payload, bitmaps, parameters and
 * player.
 */
package com.valvilio.tech.mobile.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.valvilio.tech.mobile.push.model.richcomponent.AudioContentParam

internal open class RichPushAudioReceiver : BroadcastReceiver() {
    /**
     * This is set by handleIntent from the parsed parameters and by handleAction from the action
     * suffix. handleNotificationAction reads it afterwards.
     */
    private var notificationId: String? = null
    /**
     * Only onReceive sets this; until then, releasePlayer and removeNotification skip deleting
     * channels.
     */
    private var context: Context? = null

    /**
     * This holds a new player only between createPlayer and its registration in activePlayers;
     * handleIntent then resets it so the next create builds a fresh one.
     */
    private var audioPlayer: RichPushAudioPlayer? = null

    private var iconId = 0

    private var lastIntent: Intent? = null

    companion object {
        private var activePlayers = mutableMapOf<String, RichPushAudioPlayer>()
        private var audioParams = mutableMapOf<String, AudioContentParam>()
    }

    private fun createPlayer(context: Context?, audioContentParam: AudioContentParam) {
        // Nothing is built while a player is pending, or when context or notificationId is null.
        if (audioPlayer == null) {
            val intent =
                Intent("AudioPlay")
            intent.putExtra(
                "AudioPlay",
                Gson().toJson(audioContentParam.messageData)
            )
            audioPlayer = context?.let {
                notificationId?.let { nId ->
                    RichPushAudioPlayer(
                        context = it,
                        notificationId = nId,
                        intent = intent,
                        channelId = "MutedChannelId",
                        notifId = iconId,
                        audioUrl = audioContentParam.url,
                        startTime = audioContentParam.timestamp
                    )
                }
            }
        }
    }

    private fun extractAudioId(action: String): String {
        return if (action.startsWith("AudioPlay")) {
            // Strips the 9-character "AudioPlay" prefix or otherwise the 10-character "AudioPause"
            // prefix, so "AudioPause42" gives "42".
            action.substring(9)
        } else {
            action.substring(10)
        }
    }

    /**
     * onReceive calls this after handleAction, so for "AudioPlay42" notificationId is already
     * "42". The case-insensitive exact match then resumes that player, or pauses it for
     * "AudioPause42". Nothing happens when no player is registered under that id.
     */
    private fun handleNotificationAction(action: String, notificationId: String?) {
        // resume
        if (action.equals(
                "AudioPlay" + notificationId,
                ignoreCase = true
            ) && notificationId?.let { activePlayers[it] } != null
        ) {
            notificationId?.let { activePlayers[it]?.resume() }
        } else if (action.equals(
                "AudioPause" + notificationId,
                ignoreCase = true
            ) && notificationId?.let { activePlayers[it] } != null
        ) { // pause
            notificationId?.let { activePlayers[it]?.pause() }
        } else if (action.contains("DeleteNotification")) {
            // dismissed
            val cancelId = action.substring(18)
            removeNotification(cancelId)
            cancelNotification(cancelId)
        }
    }

    private fun removeAudioParam(notId: String) {
        if (audioParams.isNotEmpty()) {
            if (audioParams[notId] != null) {
                audioParams.remove(notId)
            }
        }
    }

    private fun releasePlayer(notId: String) {
        if (activePlayers.isNotEmpty()) {
            if (activePlayers[notId] != null) {
                activePlayers[notId]?.release()
                activePlayers.remove(notId)
                // Once the last player is released, the shared muted channel is deleted.
                if (activePlayers.isEmpty()) {
                    context?.let { RichPushComponentUtil.deleteChannel(it, "MutedChannelId") }
                }
            }
        }
    }

    private fun removeNotification(notId: String) {
        val notificationMap = RichPushNotification.richPayloadMap
        if (notificationMap.isNotEmpty()) {
            if (notificationMap[notId] != null) {
                notificationMap.remove(notId)
                // Once no rich payload remains, the dark-mode channel is deleted.
                if (notificationMap.isEmpty()) {
                    context?.let { RichPushComponentUtil.deleteChannel(it, "DarkModeChannelId") }
                }
            }
        }
    }

    private fun handleAction(action: String) {
        if (action.equals("AudioCreate", ignoreCase = true)) {
            // Plays the parameters just stored for the current notification on its registered
            // player.
            val param = notificationId?.let { audioParams[it] }
            param?.let {
                notificationId?.let { nId ->
                    activePlayers[nId]?.play(param)
                }
            }
        } else if (action.contains("AudioPlay") || action.contains(
                "AudioPause"
            )
        ) {
            // extracting action id from intent action
            val audioId = extractAudioId(action)
            notificationId = audioId
            if (audioParams[audioId] != null) {
                // now play corresponding audio content
                val param = audioParams[audioId]
                param?.let {
                    // Playback is requested for pause actions too; handleNotificationAction then
                    // pauses the player.
                    activePlayers[audioId]?.play(param)
                }
            }
        }
    }

    /**
     * Frees everything kept for one notification: both cached bitmaps, the stored parameters and
     * the player.
     */
    fun cancelNotification(nId: String) {
        BitmapCache.removeBitmap(bitmapKey = "banner" + nId)
        BitmapCache.removeBitmap(bitmapKey = "extended" + nId)
        removeAudioParam(notId = nId)
        releasePlayer(notId = nId)
    }

    fun handleIntent(context: Context?, intent: Intent?) {
        if (intent != null) {
            intent.action?.let { action ->
                when (action) {
                    "AudioCreate" -> {
                        val param = Gson().fromJson(
                            intent.getStringExtra("AudioContentParam"),
                            AudioContentParam::class.java
                        )
                        // The parsed object is used directly, so the "AudioContentParam" extra
                        // must hold valid JSON for that type.
                        notificationId = param.notificationId.toString()
                        param.iconId?.let { iconId = it }
                        notificationId?.let { nId ->
                            audioParams[nId] = param
                            createPlayer(context, param)
                            audioPlayer?.let { audioPlayer ->
                                activePlayers[nId] = audioPlayer
                            }
                        }
                        audioPlayer = null
                    }
                }
                // Runs for every action, so a create plays the new player at once.
                handleAction(action)
            }
        }
    }

    fun setIntent(intent: Intent?) {
        lastIntent = intent
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        this.context = context
        if (intent != null) {
            intent.action?.let {
                handleAction(it)
                setIntent(intent)
                handleNotificationAction(it, notificationId)
            }
        }
    }
}
