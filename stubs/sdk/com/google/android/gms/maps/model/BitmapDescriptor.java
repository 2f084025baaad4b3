// Stand-in for the Maps SDK's BitmapDescriptor (needs the Play services app, so it is left out of the served play-services-maps): a marker image the app hands to the stand-in map, which draws every marker as a plain dot.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
