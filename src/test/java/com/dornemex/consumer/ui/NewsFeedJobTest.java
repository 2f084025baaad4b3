package com.dornemex.consumer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news feed link (as a push or banner opens it), through the manifest's filter, puts the news feed over the home screen. */
public class NewsFeedJobTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void newsFeedLinkOpensTheNewsFeedOverHome() throws Exception {
        OrderFixture.signIn();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("marketapp://newsfeed"));
        // resolveActivity matches the implicit view intent against the manifest filters; a null
        // result would fail on the next line.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Making the intent explicit keeps launch on the resolved class, with the link data
        // intact.
        link.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        // The class is known only by name here, hence the unchecked cast that the annotation above
        // silences.
        Activity entry = launch((Class<Activity>) Class.forName(target.activityInfo.name), link);
        waitUntil("the linked screens", () -> shadowOf(entry).peekNextStartedActivity() != null);
        // Started intents come off in start order: the feed first, then home.
        Intent feed = shadowOf(entry).getNextStartedActivity();
        Intent home = shadowOf(entry).getNextStartedActivity();
        assertEquals(NewsFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        NewsFeedActivity news = launch(NewsFeedActivity.class, feed);
        // The toolbar shows the news feed title upper-cased.
        assertTrue(texts(news.findViewById(R.id.toolbar)).contains(news.getString(R.string.news_feed).toUpperCase()));
    }
}
