// Stand-in for Google Maps' GoogleMap, a renderer that can't be had here. It draws nothing: it
// logs each change under the tag GoogleMap, one line each, so that runs and tests can read what
// the map would show. Markers are named m0, m1, ... in the order they are added.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    public static final int MAP_TYPE_SATELLITE = 2;
    private static final String TAG = "GoogleMap";

    private int mapType = 1; // normal
    private CameraPosition cameraPosition;
    private int markers;

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        Log.i(TAG, "map type " + type);
    }

    public boolean setMapStyle(MapStyleOptions style) {
        Log.i(TAG, "style " + style);
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker("m" + markers++, options);
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        Log.i(TAG, "camera " + cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
