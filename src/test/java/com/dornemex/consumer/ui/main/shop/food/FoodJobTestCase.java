/*
 * Base class for the food and laundry job tests, built on AppTestCase. openHome stores a fixed
 * address in the session, then drives the service selector into MainActivity. The lookup helpers
 * search the visible view tree through ShopFixture.find, tap moves up to the nearest clickable
 * view, started drains the intents the app asked for and launches the last one of a type, and tab
 * and openRestaurant find the food home's fragments. Each test also sends Robolectric's log to
 * standard output.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowLog;
import org.junit.Before;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.utils.json.JsonUtils;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the food and laundry job tests: opens a service's home screen the way a user does (the service icon), with the
 * country and the delivery address the user had already chosen.
 */
public abstract class FoodJobTestCase extends AppTestCase {

    @Before
    public void logToStdout() {
        // Robolectric's log goes to standard output, so the app's log lines appear in the test
        // output.
        ShadowLog.stream = System.out;
    }

    /** 10 Bayfront Avenue, inside the seeded Central Singapore zone. */
    protected static final String ADDRESS = "{\"postalCode\":\"018956\",\"area1\":\"10 Bayfront Avenue\",\"latitude\":\"1.2834\","
            + "\"longitude\":\"103.8607\",\"countryCode\":\"SG\",\"countryName\":\"Singapore\",\"city\":\"Singapore\"}";

    /**
     * The service selector, as the app shows it once a country is chosen, then the service named by its label
     * -> home.
     */
    protected static MainActivity openHome(int serviceLabel) {
        // Must happen before the selector launches, so the home screen opened from it reads this
        // address.
        Session.getInstance().setCurrentAddressPostalCode(
                JsonUtils.getInstance().fromJson(ADDRESS, AddressFromPostalCode.class));
        Activity selector = launch(ServiceSelectorActivity.class,
                ServiceSelectorActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The label is resolved from the app's resources, so the test follows whatever text the
        // string holds.
        String label = selector.getString(serviceLabel);
        waitUntil("the services", () -> find(selector.getWindow().getDecorView(), label) != null);
        click(selector.getWindow().getDecorView(), label);
        // peekNextStartedActivity leaves the intent queued, so follow() can still take it.
        waitUntil("home", () -> shadowOf(selector).peekNextStartedActivity() != null);
        return (MainActivity) follow(selector);
    }

    /** The shown view whose text is the given one, or null. */
    protected static TextView find(View root, String text) {
        // contentEquals compares the CharSequence as it stands, so styled text matches on its
        // characters alone.
        return (TextView) com.dornemex.consumer.ShopFixture.find(root, v -> v instanceof TextView
                && text.contentEquals(((TextView) v).getText()));
    }

    /** The shown text view whose text starts with the given one (an add-on's title before its price), or null. */
    protected static TextView findStartingWith(View root, String text) {
        return (TextView) com.dornemex.consumer.ShopFixture.find(root, v -> v instanceof TextView
                && ((TextView) v).getText().toString().startsWith(text));
    }

    /** Clicks the text as a user's finger would: the nearest clickable view holding it. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        // The failure message lists every visible text, to show what was on screen instead.
        if (view == null) throw new AssertionError("no \"" + text + "\" on screen: " + visibleTexts(root));
        tap(view);
    }

    /** Taps the view as a user's finger would: the nearest clickable view holding it. */
    public static void tap(View view) {
        // Moves up the parents until a clickable view; for example, a plain TextView inside a
        // clickable row passes the tap to that row.
        while (!view.isClickable() && view.getParent() instanceof View) {
            ViewParent parent = view.getParent();
            // Stops below a RecyclerView, so a tap inside a list lands at most on the row and
            // never on the list itself.
            if (parent instanceof RecyclerView) break;
            view = (View) parent;
        }
        // Named through AppTestCase, since a bare tap(view) here would call this same method
        // again.
        AppTestCase.tap(view);
    }

    /** Starts, as Android would, the activity of that type the app asked for last, passing over others it asked for. */
    protected static <T extends Activity> T started(Class<T> type) {
        // A one-element array, so the polling lambda can keep the intent it found.
        Intent[] next = {null};
        waitUntil(type.getSimpleName(), () -> {
            Intent intent;
            // Each poll empties the queue and keeps the last match; with queued intents X, A1, Y,
            // A2 where A is the type, A2 is launched and the rest are dropped.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(type.getName())) next[0] = intent;
            }
            return next[0] != null;
        });
        return launch(type, next[0]);
    }

    /** The fragment the home screen shows. */
    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The food home's tab of that type (delivery FoodShopListFragment, pick-up FoodShopListCnCFragment), once shown. */
    protected static Fragment tab(MainActivity main, Class<? extends Fragment> type) {
        Fragment[] found = {null};
        waitUntil("the food tab", () -> {
            // The home container must hold the tabbed food fragment before its child fragments are
            // searched.
            if (!(shown(main) instanceof FoodTabbedFragment)) return false;
            for (Fragment f : shown(main).getChildFragmentManager().getFragments()) {
                // An exact class match, so a subclass of the type does not count, and the fragment
                // must already have a view.
                if (f.getClass() == type && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the food home's restaurant of that name from the delivery list. */
    protected static FoodShopFragment openRestaurant(MainActivity main, String name) {
        Fragment delivery = tab(main, FoodShopListFragment.class);
        RecyclerView list = delivery.getView().findViewById(R.id.food_shop_list);
        tap(com.dornemex.consumer.ShopFixture.seek(delivery.getView(), list, "the restaurant " + name,
                v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())));
        // The tap replaces the home container's fragment with the restaurant's menu; its view must
        // exist before callers use it.
        waitUntil(name, () -> shown(main) instanceof FoodShopFragment && shown(main).getView() != null);
        return (FoodShopFragment) shown(main);
    }

    /**
     * True when any visible text in the activity's window equals the given one.
     */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }
}
