package com.dornemex.consumer.map;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.EncodedPolyline;

import java.util.List;

import rx.Observable;

/**
 * Directions lookup and decoding are split into two calls, so encoded routes can be kept and
 * decoded later.
 */
public interface IHBMapService {

    /**
     * Get list of EncodedPolyline from a directions API. It can be converted to a polyline by [getRouteLatLngList]
     *
     * @param start start latlng
     * @param end   end latlng
     * @return observable list of [EncodedPolyline] routes from [start] to [end]
     */
    Observable<List<EncodedPolyline>> getRoutes(@NonNull LatLng start, @NonNull LatLng end);

    /**
     * Convert list of [EncodedPolyline] to list of LatLng.
     *
     * @param encodedPaths encoded route polylines; null entries are skipped
     * @return a route consists of a list of LatLng
     */
    Observable<List<LatLng>> getRouteLatLngList(@NonNull List<EncodedPolyline> encodedPaths);
}
