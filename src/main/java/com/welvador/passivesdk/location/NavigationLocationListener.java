package com.welvador.passivesdk.location;

import android.location.Location;

/**
 * Receives each new location while navigation tracking runs.
 */
public interface NavigationLocationListener {

    void onLocationChanged(Location location);
}
