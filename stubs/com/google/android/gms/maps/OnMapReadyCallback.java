// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Play services Maps is an AAR).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
