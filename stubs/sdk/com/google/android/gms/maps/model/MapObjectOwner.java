// Part of the stand-in for the Maps SDK's map (which needs the Play services app): what a marker asks of the map that holds it.
package com.google.android.gms.maps.model;

public interface MapObjectOwner {

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    /** A drawn property changed. */
    void invalidate();
}
