// Stand-in for Segment's Appboy integration (com.segment.analytics.android.integrations:appboy, not served by any registry here): a Segment integration keyed "Appboy" whose underlying instance is the Appboy stand-in.
package com.segment.analytics.android.integrations.appboy;

import com.appboy.Appboy;
import com.segment.analytics.Analytics;
import com.segment.analytics.ValueMap;
import com.segment.analytics.integrations.Integration;

public class AppboyIntegration extends Integration<Appboy> {

    private static final String APPBOY_KEY = "Appboy";

    /** Segment calls create only when the project settings it fetched enable this integration. */
    public static final Factory FACTORY = new Factory() {
        @Override
        public Integration<?> create(ValueMap settings, Analytics analytics) {
            // Ignores settings; Segment's Appboy integration configures Appboy from them.
            return new AppboyIntegration(Appboy.getInstance(analytics.getApplication()));
        }

        @Override
        public String key() {
            return APPBOY_KEY;
        }
    };

    private final Appboy appboy;

    AppboyIntegration(Appboy appboy) {
        this.appboy = appboy;
    }

    @Override
    public Appboy getUnderlyingInstance() {
        return appboy;
    }
}
