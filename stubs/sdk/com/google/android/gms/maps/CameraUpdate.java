// Stand-in for the Maps SDK's CameraUpdate (needs the Play services app, so it is left out of the served play-services-maps): a camera move, worked out against the camera it starts from.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        /** density: pixels per dp of the map's screen. */
        CameraPosition apply(CameraPosition current, float density);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
