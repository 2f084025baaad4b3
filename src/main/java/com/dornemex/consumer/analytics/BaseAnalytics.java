/*
 * Defines the event and screen tracking calls shared by the AppsFlyer and Segment trackers. It
 * also keeps the Context that each subclass passes to its SDK calls.
 */
package com.dornemex.consumer.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public abstract class BaseAnalytics {
    protected final Context context;

    public BaseAnalytics(final Context context) {
        this.context = context;
    }

    public abstract void trackEvent(@NonNull final String eventName);

    public abstract void trackEvent(@NonNull final String eventName, @Nullable final Map<String, Object> attributes);

    public abstract void trackScreen(@NonNull final String screenName, @Nullable final Map<String, Object> attributes);
}
