// Stand-in for Google Maps' BitmapDescriptor, which can't be had here: an icon, named in the
// map's log by its identity.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "icon@" + Integer.toHexString(System.identityHashCode(this));
    }
}
