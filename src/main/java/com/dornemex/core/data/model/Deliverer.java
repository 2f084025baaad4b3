/*
 * Read-only view of a deliverer: country, status, ids, partner flag and last known position, which
 * can be handed to Google Maps as a LatLng. Values are only read here, through getters.
 */
package com.dornemex.core.data.model;

import com.google.android.gms.maps.model.LatLng;

public class Deliverer {
    private String countryCode;
    private String currentStatus;
    private int id;
    private boolean partner;
    private int userId;
    private Location currentLocation;

    public String getCountryCode() {
        return countryCode;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public LatLng getLatLng() {
        // Returns null when no location is known, so callers must check before placing a marker.
        return currentLocation == null ? null : currentLocation.getLatLng();
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public int getId() {
        return id;
    }

    public boolean isPartner() {
        return partner;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing Deliverer. It builds a
     * new LatLng on each call.
     */
    public class Location {

        private double latitude;
        private double longitude;
        private boolean stale;
        private long timestamp;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public LatLng getLatLng() {
            return new LatLng(latitude, longitude);
        }

        public boolean isStale() {
            return stale;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
