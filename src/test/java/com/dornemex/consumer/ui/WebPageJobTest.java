/*
 * Launches the web page screen with a title, a site path and a country code. It checks that the
 * WebView loaded the backend's /_web page for that path with the country as a query parameter. It
 * then asks the WebViewClient how it routes two links: a /_web link must stay in the WebView, and
 * a mailto link must be handed to another app through an ACTION_VIEW intent.
 */
package com.dornemex.consumer.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terms of use, opened as the Profile and the membership perks open them, show the page the replacement
 * website serves for that path with the country and locale; web links stay in the page, other links go to another app.
 */
public class WebPageJobTest extends AppTestCase {

    @Test
    public void termsPageIsLoadedFromTheWebsiteAndItsLinksHandled() {
        OrderFixture.signIn();
        WebActivity web = launch(WebActivity.class, WebActivity.createIntent(RuntimeEnvironment.getApplication(),
                "Terms of use", "/mobile-terms-of-use", "SG"));
        assertTrue(texts(web.findViewById(R.id.toolbar)).contains("Terms of use"));

        WebView view = web.findViewById(R.id.webview);
        // The Robolectric shadow records the last URL given to the WebView.
        Uri loaded = Uri.parse(shadowOf(view).getLastLoadedUrl());
        // The query is cleared before comparing, so only the base URL from the
        // dornemex.backend.url property, "/_web" and the path must match.
        assertEquals(System.getProperty("dornemex.backend.url") + "/_web/mobile-terms-of-use", loaded.buildUpon().clearQuery().build().toString());
        assertEquals("SG", loaded.getQueryParameter("countryCode"));

        // false from shouldOverrideUrlLoading means the WebView loads the link itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, System.getProperty("dornemex.backend.url") + "/_web/privacy"));
        // true means the app handled the link, which here is done by starting an activity.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@example.com"));
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        // The mail intent carries the link unchanged as its data.
        assertEquals("mailto:help@example.com", mail.getDataString());
    }
}
