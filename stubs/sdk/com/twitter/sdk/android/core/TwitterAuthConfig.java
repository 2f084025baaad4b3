// Stand-in for Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android:twitter-core, not served by any registry here): the consumer key and secret the app hands over; the app makes no Twitter call, so nothing reads them and they are not kept.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
