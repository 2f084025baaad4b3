// Stand-in for the Maps SDK's CameraUpdateFactory (needs the Play services app, so it is left out of the served play-services-maps): camera moves to a point and zoom, to a camera position, or to fit bounds in a size (Web Mercator, 256 dp world at zoom 0, as the SDK).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, density) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate((current, density) -> cameraPosition);
    }

    /** The largest zoom at which the bounds fit in width x height pixels less padding on each side, centred on them. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, density) -> {
            double west = GoogleMap.worldX(bounds.southwest.longitude);
            double east = GoogleMap.worldX(bounds.northeast.longitude);
            if (east < west) {
                east += 1;
            }
            double north = GoogleMap.worldY(bounds.northeast.latitude);
            double south = GoogleMap.worldY(bounds.southwest.latitude);
            double worldAtZoom0 = GoogleMap.TILE_DP * density;
            double zoomX = log2(Math.max(width - 2 * padding, 1) / ((east - west) * worldAtZoom0));
            double zoomY = log2(Math.max(height - 2 * padding, 1) / ((south - north) * worldAtZoom0));
            LatLng centre = GoogleMap.fromWorld((west + east) / 2, (north + south) / 2);
            return new CameraPosition(centre, (float) Math.min(zoomX, zoomY), 0f, 0f);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
