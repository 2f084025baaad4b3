/*
 * Fetches routes between two points and turns them into one drawable path. getRoutes maps the
 * directions reply to one encoded overview polyline per route. getRouteLatLngList decodes such a
 * list into a single point list. Both steps run inside RxJava map operators, so the work happens
 * when the returned Observable is subscribed, on the thread it is subscribed on.
 */
package com.dornemex.consumer.map;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.EncodedPolyline;
import com.dornemex.consumer.network.MapService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HBMapService implements IHBMapService {

    private MapService mapService;

    public HBMapService(@NonNull MapService mapService) {
        this.mapService = mapService;
    }

    @Override
    public Observable<List<EncodedPolyline>> getRoutes(@NonNull LatLng start, @NonNull LatLng end) {
        return mapService.getDirectionsObs(start, end)
                .map(HBMapService::extractPolylines);
    }

    @NonNull
    private static List<EncodedPolyline> extractPolylines(DirectionsRoute[] directionsRoutes) {
        List<EncodedPolyline> encodedPolylines = new ArrayList<>();
        // Keeps the routes' order; an empty route array yields an empty list.
        for (DirectionsRoute directionsRoute : directionsRoutes) {
            encodedPolylines.add(directionsRoute.overviewPolyline);
        }
        return encodedPolylines;
    }

    @Override
    public Observable<List<LatLng>> getRouteLatLngList(@NonNull List<EncodedPolyline> encodedPolylines) {
        return Observable.just(encodedPolylines).map(HBMapService::decodeToLatLngs);
    }


    @NonNull
    private static List<LatLng> decodeToLatLngs(List<EncodedPolyline> encodedPaths) {
        List<LatLng> path = new ArrayList<>();
        // All polylines are concatenated into one path, so two polylines of 3 and 4 points give 7
        // points; null entries are skipped.
        for (EncodedPolyline encodedPath : encodedPaths) {
            if (encodedPath == null) {
                continue;
            }
            for (com.google.maps.model.LatLng p : encodedPath.decodePath()) {
                // Converts each point from the directions library's LatLng to the Android maps
                // LatLng.
                path.add(new LatLng(p.lat, p.lng));
            }
        }
        return path;
    }
}
