// Stand-in for the Maps SDK's OnMapReadyCallback (play-services-maps is stood in as a whole because its map needs the Play services app): told on the main thread when the stand-in map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
