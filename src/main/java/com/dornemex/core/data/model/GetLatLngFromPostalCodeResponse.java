/*
 * Holds a geocoding answer as a list of results, each with a geometry that holds a location of
 * latitude and longitude. Readers go getResults(), then a Result's getGeometry(), then
 * getLocation() for lat and lng; an object missing from the answer comes back as null.
 */
package com.dornemex.core.data.model;

import java.util.List;

/**
 * Geocoding answer for an address or postal code:
 * {"status": "OK", "results": [{"geometry": {"location": {"lat": 1.3, "lng": 103.8}}}]}.
 */
public class GetLatLngFromPostalCodeResponse {

    private String status;
    private List<Result> results;

    public String getStatus() {
        return status;
    }

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        /**
         * Primitive doubles, so a missing coordinate reads as 0.0 rather than null.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
