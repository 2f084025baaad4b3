/*
 * Opens the home shell on the groceries service and checks which fragment the bottom tabs put into
 * the shared container. shown returns the container's fragment only while it is visible, so each
 * wait passes only once the tapped tab has replaced the previous one. The guest test clears the
 * session's login first and expects the orders tab to start the sign-in screen instead of
 * switching tabs.
 */
package com.dornemex.consumer.ui.main;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.main.cart.CartTabbedFragment;
import com.dornemex.consumer.ui.main.profile.ProfileTabFragment;
import com.dornemex.consumer.ui.main.shop.groceries.GroceryShopTabFragment;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home shell loads its data and each bottom tab shows its fragment. */
public class HomeShellJobTest extends AppTestCase {

    @Test
    public void tabsShowTheirFragments() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        waitUntil("the shop tab", () -> shown(main) instanceof GroceryShopTabFragment);
        // Tabs are tapped only after the session holds the home page response, so the shell has
        // finished loading its data.
        waitUntil("the home page toggles", () -> Session.getInstance().getVerticalHomePagesResponse() != null);

        tap(main.findViewById(MainActivity.TAB_CART));
        waitUntil("the cart tab", () -> shown(main) instanceof CartTabbedFragment);
        tap(main.findViewById(MainActivity.TAB_YOU));
        waitUntil("the me tab", () -> shown(main) instanceof ProfileTabFragment);
        tap(main.findViewById(MainActivity.TAB_SHOP));
        waitUntil("the shop tab again", () -> shown(main) instanceof GroceryShopTabFragment);
    }

    /** The orders tab needs a signed-in user: a guest is sent to sign in and stays on the shop tab. */
    @Test
    public void ordersTabAsksAGuestToSignIn() {
        // Clearing the login response leaves the session as a guest before the home opens.
        Session.getInstance().clearLoginResponse();
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        waitUntil("the shop tab", () -> shown(main) instanceof GroceryShopTabFragment);

        tap(main.findViewById(MainActivity.TAB_ORDER));
        // peek waits for the start without consuming it, so the next line can still take and check
        // the intent.
        waitUntil("the sign-in screen", () -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(LoginSelectorActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The container still shows the shop tab after the sign-in screen has started.
        assertTrue(shown(main) instanceof GroceryShopTabFragment);
    }

    private static Fragment shown(MainActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Null for a fragment that is attached but hidden, as during a tab switch.
        return f != null && f.isVisible() ? f : null;
    }
}
