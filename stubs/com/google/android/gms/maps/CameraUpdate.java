// Stand-in for com.google.android.gms.maps.CameraUpdate (Play services Maps is an AAR).
package com.google.android.gms.maps;

public final class CameraUpdate {
    final Object target;
    final float zoomOrPadding;

    CameraUpdate(Object target, float zoomOrPadding) {
        this.target = target;
        this.zoomOrPadding = zoomOrPadding;
    }
}
