// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served): the tracker of one property id as handed out by the Segment GA integration; it sends no hits, so neither the id nor the advertising-id setting is kept.
package com.google.android.gms.analytics;

public class Tracker {

    public Tracker(String trackingId) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
