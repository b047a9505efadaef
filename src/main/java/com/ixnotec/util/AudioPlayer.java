package com.ixnotec.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource, such as the chime for a new agent message.
 */
public class AudioPlayer {
    private final Context context;
    private final int resId;

    public AudioPlayer(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public void playSound() {
        // create returns null when the resource cannot be played, and then nothing sounds.
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        // Each call makes a new player that releases itself when the sound ends, so overlapping
        // calls play at once.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
