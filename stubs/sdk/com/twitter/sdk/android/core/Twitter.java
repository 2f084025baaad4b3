// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android:twitter-core, not served by any registry here): initialize keeps the first config as the process-wide one; the app makes no Twitter call.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        if (config == null) {
            config = twitterConfig;
        }
    }
}
