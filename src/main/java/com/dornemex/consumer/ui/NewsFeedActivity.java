/*
 * Shows the news feed screen with its title and up button, and logs a news feed analytics event
 * for the current country each time it comes to the foreground.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;

public class NewsFeedActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, NewsFeedActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed);
        getToolbarView().setToolbarTitle(R.string.news_feed, true);
        getToolbarView().showUpButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so this event is logged each time, not
        // only on first creation.
        AnalyticsHandler.getInstance().trackNewsFeed(Session.getInstance().getCurrentCountryCode());
    }
}
