/*
 * Both tests start the app from the package's launch intent and then advance step by step through
 * the base test case's helpers. Each step waits on a condition, then uses follow to move to the
 * activity that the previous screen started. The work behind each screen finishes asynchronously,
 * so every check is a waitUntil poll rather than a direct read. The first test leaves the backend
 * and the firebase field as they are and checks the full path plus the stored cart. The second
 * raises the backend's minimum version before launching and checks where the upgrade prompt leads.
 */
package com.dornemex.consumer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.ui.address.ServiceableCountriesActivity;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dornemex.consumer.ListFixture.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts as Android starts it - the manifest's launcher activity, which checks the version (an app older
 * than the backend serves is asked to upgrade) and starts the cart against the replacement servers - and a
 * first-time user picks a country and a service and reaches the home screen: its tabs, the services the backend offers
 * in that country and the country's grocery stores down its list. Prints the activities passed and the home screen's
 * texts (the README's start command runs this test).
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherReachesHomeScreen() throws Exception {
        List<String> passed = new ArrayList<>();
        // The activity is resolved through the package manager, so the test starts whatever the
        // manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = launch((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        passed.add(splash.getClass().getSimpleName());
        // Waiting for a started activity first gives follow an intent to read.
        waitUntil("the splash to open the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);

        ServiceableCountriesActivity countries = (ServiceableCountriesActivity) follow(splash);
        passed.add(countries.getClass().getSimpleName());
        RecyclerView list = countries.findViewById(R.id.recycler_view_countries);
        waitUntil("the countries", () -> list.getChildCount() > 0);
        // The row is picked by its visible text; the cart check at the end expects the matching
        // country code.
        tapRow(list, "Singapore");
        waitUntil("the service selector", () -> shadowOf(countries).peekNextStartedActivity() != null);

        ServiceSelectorActivity selector = (ServiceSelectorActivity) follow(countries);
        passed.add(selector.getClass().getSimpleName());
        ViewGroup section = selector.findViewById(R.id.service_section);
        waitUntil("the services", () -> section.getChildCount() > 0);
        View groceries = null;
        // The services are laid out as rows of tiles. Each tile's title is compared with the
        // localized string, so the tile order does not matter.
        for (int r = 0; r < section.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) section.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView title = row.getChildAt(i).findViewById(R.id.service_title);
                if (title.getText().toString().equals(selector.getString(R.string.groceries))) groceries = row.getChildAt(i);
            }
        }
        tap(groceries);

        Activity home = follow(selector);
        passed.add(home.getClass().getSimpleName());
        // the stores are read down the home's list, as a user scrolls it
        waitUntil("the home screen's tabs, services and stores", () -> {
            RecyclerView stores = home.findViewById(R.id.curated_recycler_view);
            return stores != null && ShopFixture.listTexts(stores).containsAll(List.of("FreshMart", "Value Grocer"))
                    && visibleTexts(home.getWindow().getDecorView())
                    .containsAll(List.of("Home", "Cart", "Orders", "Me", "Groceries", "Food", "Laundry"));
        });
        List<String> texts = visibleTexts(home.getWindow().getDecorView());
        // The results are printed before the assertions, so the output appears even when an
        // assertion fails.
        System.out.println("Activities passed: " + String.join(" -> ", passed));
        System.out.println("Home screen texts: " + texts);
        assertEquals("SplashActivity", passed.get(0));
        assertTrue(home instanceof MainActivity);
        // the splash started the guest's cart: the Firebase replacement holds it, with the chosen country
        String cart = "carts/" + Session.getInstance().getServiceCartToken();
        waitUntil("the guest cart in Firebase", () -> "SG".equals(firebase.get(cart + "/countryCode")));
    }

    @Test
    public void anAppOlderThanTheBackendServesAsksForTheUpgrade() throws Exception {
        // Set before launch, so the version check at startup already sees the raised minimum.
        backend.setMinimumAppVersion("3.6.0.0");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = launch((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        // The prompt is recognized by its localized title.
        waitUntil("the upgrade prompt", () -> OrderFixture.dialogTexts().contains(splash.getString(R.string.update_required_title)));

        // The positive button is the upgrade action.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the store page", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent store = shadowOf(splash).getNextStartedActivity();
        // The store intent targets this package's own page, and the splash is finishing once it
        // has sent the user there.
        assertEquals("market://details?id=" + splash.getPackageName(), store.getDataString());
        assertTrue(splash.isFinishing());
    }
}
