// Stand-in for Twitter Kit's Twitter (com.twitter.sdk.android:twitter-core, not served by any registry here): the app initialises it and makes no Twitter call, so the config is not kept.
package com.twitter.sdk.android.core;

public class Twitter {

    public static void initialize(TwitterConfig twitterConfig) {
    }
}
