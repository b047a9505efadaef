package com.lorbevia.rktn.bss.mobileclient.components.map;

import android.content.Context;
import android.widget.TextView;

import com.airbnb.android.react.maps.AirMapMarker;
import com.airbnb.android.react.maps.AirMapMarkerManager;

/**
 * A map marker that stands for a cluster of markers and shows how many it groups.
 */
public class ClusterMarkerView extends AirMapMarker {

    private final TextView countLabel;

    public ClusterMarkerView(Context context, AirMapMarkerManager markerManager) {
        super(context, markerManager);
        // The label is made once and added as a child of the marker. setClusteredCountLabel only
        // changes its text; a count of 12 shows "12".
        countLabel = new TextView(context);
        addView(countLabel);
    }

    public void setClusteredCountLabel(int count) {
        countLabel.setText(String.valueOf(count));
    }
}
