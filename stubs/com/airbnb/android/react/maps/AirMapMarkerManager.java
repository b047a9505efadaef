// Stand-in for react-native-maps' com.airbnb.android.react.maps.AirMapMarkerManager (an npm AAR, not
// served as a jar): the view manager of <Marker>.
package com.airbnb.android.react.maps;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

public class AirMapMarkerManager extends ViewGroupManager<AirMapMarker> {
    @Override
    public String getName() {
        return "AIRMapMarker";
    }

    @Override
    public AirMapMarker createViewInstance(ThemedReactContext context) {
        return new AirMapMarker(context, this);
    }
}
