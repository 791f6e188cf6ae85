// Stand-in for Google Maps' Marker, which can't be had here: it logs each change under the tag
// GoogleMap, naming the marker by the id that the map gave it.
package com.google.android.gms.maps.model;

import android.util.Log;

public final class Marker {
    private static final String TAG = "GoogleMap";
    private final String id;
    private LatLng position;
    private String title;
    private boolean visible = true;
    BitmapDescriptor icon;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        Log.i(TAG, "add " + id + " title=" + title + " at " + position + " icon=" + options.icon);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        Log.i(TAG, "move " + id + " to " + position);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        Log.i(TAG, "title " + id + " " + title);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        Log.i(TAG, "icon " + id + " " + icon);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        Log.i(TAG, (visible ? "show " : "hide ") + id);
    }
}
