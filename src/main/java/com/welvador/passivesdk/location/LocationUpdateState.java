package com.welvador.passivesdk.location;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether location updates are requested, kept where PassiveService reads it on unbind.
 */
public final class LocationUpdateState {

    private LocationUpdateState() {
    }

    public static void setLocationUpdatesState(Context context, boolean requestingLocationUpdates) {
        // The key's spelling must stay exactly as it is, since readers look it up by this string.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("requesting_locaction_updates", requestingLocationUpdates).apply();
    }
}
