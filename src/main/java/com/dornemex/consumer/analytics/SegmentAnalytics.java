/*
 * Sends events, screens and user identities to Segment, configured with its Google Analytics and
 * Appboy integrations. The constructor builds the client from the analytics_write_key resource and
 * installs it as the Segment singleton. Every later Analytics.with(context) call in this class
 * therefore returns this configured instance. Event properties are copied key by key into Segment
 * Properties. trackEventExcludingGoogleAnalytics turns off the Google Analytics integration for a
 * single event.
 */
package com.dornemex.consumer.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.Tracker;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.LogUtils;
import com.segment.analytics.Analytics;
import com.segment.analytics.Options;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.segment.analytics.android.integrations.appboy.AppboyIntegration;
import com.segment.analytics.android.integrations.google.analytics.GoogleAnalyticsIntegration;
import com.segment.analytics.internal.Utils;

import java.util.Map;

public class SegmentAnalytics extends BaseAnalytics {

    private static final String TAG = "SegmentAnalytics";

    /**
     * Key of the Google Analytics integration. It is used both to wait for that integration's
     * tracker and to disable it for a single event.
     */
    private final String integrationKey;

    public SegmentAnalytics(Context context) {
        super(context);

        LogUtils.d(TAG, "====== Segment created ======");

        integrationKey = GoogleAnalyticsIntegration.FACTORY.key();

        String writeKey = Utils.getResourceString(context, "analytics_write_key");

        Analytics analytics = new Analytics.Builder(context, writeKey)
                .use(GoogleAnalyticsIntegration.FACTORY)
                .use(AppboyIntegration.FACTORY)
                .logLevel(Analytics.LogLevel.VERBOSE)
                .build();
        Analytics.setSingletonInstance(analytics);

        // Once the Google Analytics tracker is ready, advertising id collection is enabled on it.
        analytics.onIntegrationReady(integrationKey, new Analytics.Callback<Tracker>() {
            @Override
            public void onReady(Tracker tracker) {
                tracker.enableAdvertisingIdCollection(true);
            }
        });
    }

    public String getUUID() {
        // Reads the anonymous id that Segment keeps in its traits.
        return Analytics.with(context).getAnalyticsContext().traits().anonymousId();
    }

    public void trackEventExcludingGoogleAnalytics(@NonNull String eventName, @Nullable Map<String, Object> properties) {
        // With null or empty properties, the event is sent without Options. The Google Analytics
        // exclusion is applied only in the branch where properties are present.
        if (properties == null || properties.isEmpty()) {
            Analytics.with(context).track(eventName);
        } else {
            LogUtils.d(TAG, "====== Track event name: " + eventName + " ======");
            Properties segmentProperties = new Properties();
            Object value;
            for (String key : properties.keySet()) {
                value = properties.get(key);
                segmentProperties.put(key, value);
                LogUtils.d(TAG, key + " = " + value);
            }
            Analytics.with(context).track(eventName, segmentProperties, new Options().setIntegration(integrationKey, false));
        }
    }

    @Override
    public void trackEvent(@NonNull String eventName) {
        // Delegates with null properties, which sends a bare track call.
        trackEvent(eventName, null);
    }

    @Override
    public void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> properties) {
        if (properties == null || properties.isEmpty()) {
            Analytics.with(context).track(eventName);
        } else {
            LogUtils.d(TAG, "====== Track event name: " + eventName + " ======");
            Properties segmentProperties = new Properties();
            Object value;
            for (String key : properties.keySet()) {
                value = properties.get(key);
                segmentProperties.put(key, value);
                LogUtils.d(TAG, key + " = " + value);
            }
            Analytics.with(context).track(eventName, segmentProperties);
        }
    }

    @Override
    public void trackScreen(@NonNull String screenName, @Nullable Map<String, Object> properties) {
        // Properties are always passed, empty when none are given; the screen category is null.
        Properties segmentProperties = new Properties();
        if (properties != null) {
            LogUtils.d(TAG, "====== Track screen name: " + screenName + " ======");
            Object value;
            for (String key : properties.keySet()) {
                value = properties.get(key);
                segmentProperties.put(key, value);
                LogUtils.d(TAG, key + " = " + value);
            }
        }
        Analytics.with(context).screen(null, screenName, segmentProperties);
    }

    public void identify(Traits traits) {
        Analytics.with(context).identify(traits);
    }

    public void identify(String userId, String email, String firstName, String lastName, CampaignUri campaignUri) {
        Traits traits = new Traits();
        // The email doubles as the username, and null values become empty strings.
        traits.putUsername(Strings.nullToEmpty(email));
        traits.putEmail(Strings.nullToEmpty(email));
        traits.putFirstName(Strings.nullToEmpty(firstName));
        traits.putLastName(Strings.nullToEmpty(lastName));

        // Campaign traits are added only when a campaign link is given.
        if (campaignUri != null) {
            campaignUri.addToTraits(traits);
        }

        Analytics.with(context).identify(userId, traits, null);
    }
}
