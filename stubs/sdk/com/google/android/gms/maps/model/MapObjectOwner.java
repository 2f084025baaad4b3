// Part of the stand-in for play-services-maps (stood in as a whole because its map needs the Play services app): what a marker, polygon or polyline asks of the map that holds it.
package com.google.android.gms.maps.model;

public interface MapObjectOwner {

    void remove(Object mapObject);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);

    /** A drawn property changed. */
    void invalidate();
}
