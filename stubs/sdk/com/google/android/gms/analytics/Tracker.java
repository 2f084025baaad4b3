// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served): the tracker of one property id as handed out by the Segment GA integration; it records the advertising-id setting and sends no hits.
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private boolean advertisingIdCollection;

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }
}
