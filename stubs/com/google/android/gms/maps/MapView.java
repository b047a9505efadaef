// Stand-in for com.google.android.gms.maps.MapView (Play services Maps is an AAR, not served as a
// jar, and a map renderer is not rebuilt): an empty frame that hands a GoogleMap to
// getMapAsync once created.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Draws nothing, unlike the Play services view, which renders a map.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        // nothing to restore
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }
}
