// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Play services Maps is an AAR).
package com.google.android.gms.maps;

public final class GoogleMapOptions {
    private boolean liteMode;

    public GoogleMapOptions liteMode(boolean enabled) {
        this.liteMode = enabled;
        return this;
    }
}
