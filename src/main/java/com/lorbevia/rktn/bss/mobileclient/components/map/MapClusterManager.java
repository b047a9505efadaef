/*
 * Registers a React Native map marker view manager, exposed to JS as RNMapClusterMarker, that
 * creates cluster marker views and hands each one its clustered count.
 */
package com.lorbevia.rktn.bss.mobileclient.components.map;

import com.airbnb.android.react.maps.AirMapMarkerManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class MapClusterManager extends AirMapMarkerManager {
    @Override
    public String getName() {
        return "RNMapClusterMarker";
    }

    /**
     * Each change of the count prop from JS updates the view's count label.
     */
    @ReactProp(name = "count")
    public void setCount(ClusterMarkerView view, int count){
        view.setClusteredCountLabel(count);
    }

    @Override
    public ClusterMarkerView createViewInstance(ThemedReactContext context) {
        return new ClusterMarkerView(context, this);
    }
}
