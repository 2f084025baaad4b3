/*
 * Fetches driving routes that avoid highways between two points through the Google directions API
 * and exposes them as an observable. Each subscription calls emitDirections, which runs the
 * blocking request on the subscribing thread, emits the route array and completes.
 */
package com.dornemex.consumer.network;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.TravelMode;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.Subscriber;

public class MapServiceImpl implements MapService {
    private static final String TAG = MapServiceImpl.class.getSimpleName();

    private GeoApiContext geoApiContext;

    public MapServiceImpl(String googleApiKey) {
        geoApiContext = new GeoApiContext().setApiKey(googleApiKey);
    }

    @Override
    public Observable<DirectionsRoute[]> getDirectionsObs(@NonNull final LatLng origin, @NonNull final LatLng destination) {

        return Observable.create(subscriber -> emitDirections(origin, destination, subscriber));
    }

    private void emitDirections(@NonNull final LatLng origin, @NonNull final LatLng destination, Subscriber subscriber) {
        subscriber.onNext(fetchDirections(origin, destination));
        subscriber.onCompleted();
    }

    /**
     * Any exception is logged and the method returns null, so subscribers receive a null array
     * instead of an error.
     */
    private DirectionsRoute[] fetchDirections(@NonNull final LatLng origin, @NonNull final LatLng destination) {
        String originStr = origin.latitude + "," + origin.longitude;
        String destinationStr = destination.latitude + "," + destination.longitude;
        DirectionsRoute[] directionsRoutes = null;
        try {
            directionsRoutes = DirectionsApi.getDirections(geoApiContext, originStr, destinationStr).avoid(DirectionsApi.RouteRestriction.HIGHWAYS).mode(TravelMode.DRIVING).await();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return directionsRoutes;
    }
}
