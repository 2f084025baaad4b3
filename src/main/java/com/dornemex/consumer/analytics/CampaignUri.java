/*
 * Wraps a campaign link and reads its campaign name and two sub-attributes from the query
 * parameters "campaign", "af_sub1" and "af_sub2". It records the construction time in
 * milliseconds. isValid lets callers check a link before wrapping it, and addToTraits copies the
 * values into Segment traits for SegmentAnalytics.identify.
 */
package com.dornemex.consumer.analytics;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.segment.analytics.Traits;

public class CampaignUri {

    private Uri uri;
    private long timestamp;

    public CampaignUri(String uriAsString) {
        this(Uri.parse(uriAsString));
    }

    public CampaignUri(@NonNull Uri uri) {
        this.uri = uri;
        this.timestamp = System.currentTimeMillis();
    }

    public String getName() {
        return uri.getQueryParameter("campaign");
    }
    public String getAttribute1() {
        return uri.getQueryParameter("af_sub1");
    }
    public String getAttribute2() {
        return uri.getQueryParameter("af_sub2");
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public static boolean isValid(String uriInString) {
        return isValid(Uri.parse(uriInString));
    }

    /**
     * A null Uri, or one whose campaign parameter is missing or empty, is invalid.
     */
    public static boolean isValid(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getQueryParameter("campaign"));
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * campaignName is always put, even when null; the two attributes are put only when non-empty.
     */
    public void addToTraits(Traits traits) {
        traits.put("campaignName", getName());

        String attribute1 = getAttribute1();
        if (!TextUtils.isEmpty(attribute1)) {
            traits.put("campaignAttribute1", attribute1);
        }

        String attribute2 = getAttribute2();
        if (!TextUtils.isEmpty(attribute2)) {
            traits.put("campaignAttribute2", attribute2);
        }
    }
}
