// Stand-in for com.google.android.gms.common.GoogleApiAvailability (Play services, not served as a
// jar): this host has no Play services, so they are reported missing.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // This stub always reports Play services missing, whatever the device has.
        return ConnectionResult.SERVICE_MISSING;
    }
}
