package com.welvador.passivesdk.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.passivesdk.service.SdkLogger;

/**
 * The last known location, refreshed from the fused location provider.
 */
public class LocationProvider {

    private static final String TAG = LocationProvider.class.getSimpleName();
    private static LocationProvider instance;
    private final Context context;
    /**
     * Keeps the previous location when a refresh fails or returns nothing.
     */
    private Location lastLocation;

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    /**
     * Asynchronous: the result arrives later, so a caller only sees it on a later read.
     */
    public void refreshLocation(Context context) {
        try {
            LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        lastLocation = task.getResult();
                    }
                }
            });
        } catch (SecurityException e) {
            SdkLogger.error(TAG, "refreshLocation() Location permission missing : " + e.getMessage());
        }
    }

    public Location getLastLocation() {
        // Returns the location known before this refresh. Null until a refresh has completed with
        // a result.
        refreshLocation(context);
        return lastLocation;
    }
}
