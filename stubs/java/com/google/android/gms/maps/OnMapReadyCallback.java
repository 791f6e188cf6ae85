// Stand-in for Google Maps (com.google.android.gms.maps), which can't be had here: see GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
