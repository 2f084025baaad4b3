// Stand-in for Segment's Google Analytics integration (the served 1.0.0 needs play-services-analytics, which is not served): a Segment integration keyed "Google Analytics" whose underlying instance is a Tracker for the project's mobileTrackingId.
package com.segment.analytics.android.integrations.google.analytics;

import com.google.android.gms.analytics.Tracker;
import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public class GoogleAnalyticsIntegration extends Integration<Tracker> {

    private static final String GOOGLE_ANALYTICS_KEY = "Google Analytics";

    /** Segment calls create only when the project settings it fetched enable this integration. */
    public static final Factory FACTORY = new Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            return new GoogleAnalyticsIntegration(new Tracker(settings.getString("mobileTrackingId")));
        }

        @Override
        public String key() {
            return GOOGLE_ANALYTICS_KEY;
        }
    };

    private final Tracker tracker;

    GoogleAnalyticsIntegration(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Tracker getUnderlyingInstance() {
        return tracker;
    }
}
