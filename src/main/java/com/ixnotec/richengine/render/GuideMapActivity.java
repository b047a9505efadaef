package com.ixnotec.richengine.render;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnotec.richengine.store.nodestore.controls.GMapProps;

import java.util.ArrayList;

/**
 * The guide map full screen: a marker for each location the map widget hands over
 * (extra com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS), framed to show them all.
 */
public class GuideMapActivity extends Activity {
    public static final String MAP_LOCATIONS = "com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapView mapView = new MapView(this, new GoogleMapOptions());
        // The MapView must receive the activity's onCreate before the map is requested or shown.
        mapView.onCreate(savedInstanceState);
        setContentView(mapView);
        final ArrayList<GMapProps.MapLocation> locations = getIntent().getParcelableArrayListExtra(MAP_LOCATIONS);
        mapView.getMapAsync(map -> {
            // With no extra, or an empty list, the map stays blank. This return also keeps build()
            // from running on a builder with no points, which throws.
            if (locations == null || locations.isEmpty()) {
                return;
            }
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (GMapProps.MapLocation location : locations) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                map.addMarker(new MarkerOptions().position(latLng).title(location.getName()));
                bounds.include(latLng);
            }
            // A padding of 0 lets the outermost markers sit on the edges of the map.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 0));
        });
    }
}
