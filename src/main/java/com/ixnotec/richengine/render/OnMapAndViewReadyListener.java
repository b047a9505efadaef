package com.ixnotec.richengine.render;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Waits until both the map is ready and its view has been laid out, then calls the listener
 * once, so that a camera update that needs the view size can run.
 */
public class OnMapAndViewReadyListener implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    /**
     * Called once the map is ready and its view has a size.
     */
    public interface OnGlobalLayoutAndMapReadyListener {
        void onMapReady(GoogleMap googleMap);
    }

    private final MapView mapView;
    private final OnGlobalLayoutAndMapReadyListener devCallback;
    private boolean isViewReady;
    private boolean isMapReady;
    private GoogleMap googleMap;

    public OnMapAndViewReadyListener(MapView mapView, OnGlobalLayoutAndMapReadyListener devCallback) {
        this.mapView = mapView;
        this.devCallback = devCallback;
        registerListeners();
    }

    private void registerListeners() {
        // A view that already has a size may never raise another layout pass. So it counts as
        // ready now, and only an unsized view waits for its first global layout.
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            isViewReady = true;
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        // The map can become ready before or after layout. Whichever event comes second fires the
        // callback.
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        isMapReady = true;
        fireCallbackIfReady();
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first layout so that later layouts don't fire the callback again.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        isViewReady = true;
        fireCallbackIfReady();
    }

    private void fireCallbackIfReady() {
        // Each flag is set once, so the callback runs exactly once, after both events.
        if (isViewReady && isMapReady) {
            devCallback.onMapReady(googleMap);
        }
    }
}
