/*
 * Wraps a single-origin, single-destination Google distance matrix query in an RxJava observable.
 * Each subscription runs the query synchronously on the subscribing thread, emits the result and
 * completes. A failed query is logged and emitted as null rather than as an error.
 */
package com.dornemex.consumer.network;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.DirectionsApi;
import com.google.maps.DistanceMatrixApi;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DistanceMatrix;
import com.google.maps.model.TravelMode;
import com.dornemex.core.utils.LogUtils;

import rx.Observable;
import rx.Subscriber;

public class DistanceMatrixService {
    private static final String TAG = DistanceMatrixService.class.getSimpleName();

    /**
     * Holds the API key for every query this instance makes.
     */
    private GeoApiContext geoApiContext;

    public DistanceMatrixService(String googleApiKey) {
        geoApiContext = new GeoApiContext().setApiKey(googleApiKey);
    }

    public Observable<DistanceMatrix> getDistanceMatrixObs(@NonNull final LatLng origin, @NonNull final LatLng destination) {

        return Observable.create(new Observable.OnSubscribe<DistanceMatrix>() {
            @Override
            public void call(Subscriber<? super DistanceMatrix> subscriber) {
                emitDistanceMatrix(subscriber);
            }

            public void emitDistanceMatrix(Subscriber<? super DistanceMatrix> subscriber) {
                // fetchDistanceMatrix blocks until the response arrives, so the caller picks the
                // thread through subscribeOn.
                subscriber.onNext(fetchDistanceMatrix(origin, destination));
                subscriber.onCompleted();
            }
        });
    }

    private DistanceMatrix fetchDistanceMatrix(@NonNull final LatLng origin, @NonNull final LatLng destination) {
        // Coordinates become "lat,lng" strings, e.g. 52.5 and 13.4 give "52.5,13.4".
        String originStr = origin.latitude + "," + origin.longitude;
        String destinationStr = destination.latitude + "," + destination.longitude;
        DistanceMatrix directions = null;

        try {
            // Asks for driving routes that avoid highways; await() waits for the reply on the
            // current thread.
            directions = DistanceMatrixApi.getDistanceMatrix(geoApiContext,
                    new String[]{
                            originStr
                    } ,
                    new String[]{
                            destinationStr
                    }).mode(TravelMode.DRIVING).avoid(DirectionsApi.RouteRestriction.HIGHWAYS).await();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        return directions;
    }
}
