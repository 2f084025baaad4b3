package com.dornemex.consumer.ui;

import android.content.Intent;
import android.net.Uri;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.app.DeeplinkHandler;
import com.dornemex.consumer.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J67: the news feed link (as a push or banner opens it) puts the news feed over the home screen. */
public class NewsFeedJobTest extends AppTestCase {

    @Test
    public void newsFeedLinkOpensTheNewsFeedOverHome() {
        OrderFixture.signIn();
        assertTrue(DeeplinkHandler.getInstance().handle(RuntimeEnvironment.getApplication(), Uri.parse("marketapp://newsfeed")));
        Intent feed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        NewsFeedActivity news = launch(NewsFeedActivity.class, feed);
        assertTrue(texts(news.findViewById(R.id.toolbar)).contains(news.getString(R.string.news_feed).toUpperCase()));
    }
}
