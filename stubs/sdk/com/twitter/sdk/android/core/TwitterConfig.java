// Stand-in for Twitter Kit's TwitterConfig (com.twitter.sdk.android:twitter-core, not served by any registry here): the config handed to Twitter.initialize; as the app makes no Twitter call, nothing reads it and the builder keeps nothing.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
