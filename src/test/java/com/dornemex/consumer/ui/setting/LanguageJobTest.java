/*
 * A Robolectric job test of the language picker in Settings. It signs in with the country set to
 * MY and opens the picker, which lists two languages with English first. Tapping English starts
 * nothing. Tapping the second language switches the default locale to Chinese, restarts home,
 * Settings and the picker, and finishes the picker. The account's locale on the server then
 * becomes "zh-MY". The JVM-wide default locale is saved when the test object is built and restored
 * after the test.
 */
package com.dornemex.consumer.ui.setting;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.reactnative.JsBridge;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick the app's language in Settings; the app switches to it, tells the server and rebuilds home and Settings. */
public class LanguageJobTest extends AppTestCase {

    private final Locale before = Locale.getDefault();

    /**
     * Locale.setDefault changes the whole JVM, so without this the Chinese locale would leak into
     * tests run later.
     */
    @After
    public void formerLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void choosingChineseSwitchesTheAppAndTheAccount() throws Exception {
        Session session = signIn("ali@example.com", "secret456");
        // The country code becomes the region part of the account's locale, so choosing Chinese is
        // expected to give "zh-MY".
        session.setCurrentCountryCode("MY");
        SettingsActivity settings = launch(SettingsActivity.class, SettingsActivity.newIntent(RuntimeEnvironment.getApplication()));
        click(settings.findViewById(R.id.language));
        LanguageActivity screen = (LanguageActivity) follow(settings);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitUntil("the languages", () -> list.getChildCount() == 2);
        assertEquals(screen.getString(R.string.english_in_english), visibleTexts(list.getChildAt(0)).get(0));

        click(list.getChildAt(0));
        // Tapping English, the first row, starts no activity.
        assertNull(shadowOf(screen).peekNextStartedActivity());

        click(list.getChildAt(1));
        // The default locale changes as soon as the row is tapped, before any wait.
        assertEquals("zh", Locale.getDefault().getLanguage());
        List<String> rebuilt = new ArrayList<>();
        // Every queued start is drained, since the rebuild starts several activities and their
        // order is not checked.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) rebuilt.add(next.getComponent().getClassName());
        assertTrue(rebuilt.toString(), rebuilt.containsAll(Arrays.asList(MainActivity.class.getName(),
                SettingsActivity.class.getName(), LanguageActivity.class.getName())));
        assertTrue(screen.isFinishing());
        String token = session.getAccessToken();
        // The server is polled until the signed-in user's locale reads "zh-MY".
        waitUntil("the account's language", () -> "zh-MY".equals(JsBridge.getJson("/api/me", token).optJSONObject("user").optString("locale")));
    }
}
