package com.dornemex.consumer.network;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DirectionsRoute;

import rx.Observable;

/**
 * Source of driving routes between two points.
 */
public interface MapService {
    /**
     * For getting a route from origin to destination
     * @param origin the starting point
     * @param destination the destination
     * @return an observable emitting the routes
     */
    Observable<DirectionsRoute[]> getDirectionsObs(@NonNull LatLng origin, @NonNull LatLng destination);
}
