/*
 * Drives the service selector and home's service bar. openSelector puts the session at an address
 * in a country with no service chosen, launches the selector and waits until the backend's
 * services show. icons gathers the icons from the rows of the service section, and icon picks one
 * by its title. Choosing a service either starts the main screen with the session switched to that
 * service or, with no store at the address, starts the unavailable screen and leaves the session
 * as it was.
 */
package com.dornemex.consumer.ui.onboarding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.address.ServiceUnavailableActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.shop.food.FoodTabbedFragment;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a service among those the backend offers at the current address, or switch it from home's service bar. */
public class ServiceJobTest extends AppTestCase {

    /** The service icons on the selector, by their titles. */
    private static List<View> icons(ServiceSelectorActivity selector) {
        ViewGroup section = selector.findViewById(R.id.service_section);
        List<View> icons = new ArrayList<>();
        // The section holds rows of icons, so two nested loops flatten them in row order.
        for (int r = 0; r < section.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) section.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) icons.add(row.getChildAt(i));
        }
        return icons;
    }

    private static View icon(ServiceSelectorActivity selector, String title) {
        for (View icon : icons(selector)) {
            if (title.equals(((TextView) icon.findViewById(R.id.service_title)).getText().toString())) return icon;
        }
        // The failure lists the titles that are shown, so a missing service reports what the
        // backend offered instead.
        throw new AssertionError("no icon " + title + " in " + visibleTexts(selector.findViewById(R.id.service_section)));
    }

    /** A user in the country at the address, with no service chosen yet, opens the service selector. */
    private static ServiceSelectorActivity openSelector(String countryCode, String street, String postalCode, String lat, String lng) {
        Address address = ShopFixture.address(countryCode, street, postalCode, lat, lng);
        // The selector starts from this shared session, so country, address and service are set
        // before it is launched.
        Session session = Session.getInstance();
        session.setCurrentCountryCode(countryCode);
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
        // NONE marks that no service has been chosen yet.
        session.setCurrentServiceType(ServiceType.NONE);
        ServiceSelectorActivity selector = launch(ServiceSelectorActivity.class,
                ServiceSelectorActivity.createIntent(RuntimeEnvironment.getApplication()));
        waitUntil("the services", () -> icons(selector).size() > 0);
        return selector;
    }

    @Test
    public void choosingGroceriesOpensHome() {
        ServiceSelectorActivity selector = openSelector("MY", "Petronas Twin Towers", "50088", "3.1579", "101.7116");
        // The backend offers two services at this address.
        assertEquals(2, icons(selector).size());
        tap(icon(selector, selector.getString(R.string.groceries)));
        assertEquals(MainActivity.class.getName(), shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
        // Choosing sets the session's service as well as starting the main screen.
        assertEquals(ServiceType.GROCERIES, Session.getInstance().getCurrentServiceType());
    }

    @Test
    public void aServiceWithNoStoreAtTheAddressOpensTheUnavailableScreen() {
        ServiceSelectorActivity selector = openSelector("MY", "Lebuh Armenian", "10200", "5.4141", "100.3288");
        tap(icon(selector, selector.getString(R.string.food)));
        Activity unavailable = follow(selector);
        assertTrue(unavailable instanceof ServiceUnavailableActivity);
        assertTrue(visibleTexts(unavailable.getWindow().getDecorView()).toString().contains("Lebuh Armenian"));
        // Reaching the unavailable screen leaves the session's service unchanged.
        assertEquals(ServiceType.NONE, Session.getInstance().getCurrentServiceType());
    }

    @Test
    public void theHomeScreensServiceBarSwitchesToFood() {
        MainActivity home = ShopFixture.openHome(ServiceType.GROCERIES);
        View bar = home.findViewById(R.id.serviceSelectionList);
        ShopFixture.tapRow(bar, home.getString(R.string.food));
        // the home screen starts again, on the food home
        waitUntil("the food home", () -> shadowOf(home).peekNextStartedActivity() != null);
        MainActivity food = (MainActivity) follow(home);
        // The new main screen counts as the food home once its fragment container holds a
        // FoodTabbedFragment.
        waitUntil("the food home", () -> food.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof FoodTabbedFragment);
        assertEquals(ServiceType.FOOD, Session.getInstance().getCurrentServiceType());
    }
}
