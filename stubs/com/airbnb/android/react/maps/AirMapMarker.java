// Stand-in for react-native-maps' com.airbnb.android.react.maps.AirMapMarker (an npm AAR, not served
// as a jar): a map marker view; the map itself is not rendered here.
package com.airbnb.android.react.maps;

import android.content.Context;
import com.facebook.react.views.view.ReactViewGroup;

public class AirMapMarker extends ReactViewGroup {
    public AirMapMarker(Context context, AirMapMarkerManager markerManager) {
        super(context);
    }
}
