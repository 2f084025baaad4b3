// Stand-in for the Maps SDK's BitmapDescriptorFactory (needs the Play services app, so it is left out of the served play-services-maps): the marker images the app names by drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Ignores the id; the SDK's loads that image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
