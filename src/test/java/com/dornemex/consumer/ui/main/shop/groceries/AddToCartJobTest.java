/*
 * Drives the groceries cart through the app's screens and checks what lands in the firebase cart.
 * One test taps a product card's add button and then its increase button, polling quantity for
 * product 10004 after each tap. The other opens the cart tab holding an alcohol item, goes through
 * the terms screen by hand and feeds its result back to the main screen. Robolectric only records
 * started activities, so each next screen is taken from the shadow and launched or answered
 * explicitly.
 */
package com.dornemex.consumer.ui.main.shop.groceries;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.checkout.CheckoutActivity;
import com.dornemex.consumer.ui.checkout.CheckoutTermsActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quantity editor on a product card puts the product in the cart and changes its quantity. */
public class AddToCartJobTest extends AppTestCase {

    @Test
    public void cardAddsTheProductAndChangesItsQuantity() {
        Session session = CartFixture.fill(ServiceType.GROCERIES);
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "FreshMart");
        ShopFixture.openDepartment(main, "Dairy & Eggs");
        View row = ShopFixture.product(main, "Fresh Milk");
        String token = session.getServiceCartToken();

        tap(row.findViewById(R.id.add_to_cart));
        waitUntil("one milk in the cart", () -> quantity(token, "10004") == 1);
        // The editor is sought in a row found again by its title rather than in row, and the wait
        // ends only once its increase button shows.
        waitUntil("the editor", () -> ShopFixture.row(main.getWindow().getDecorView(), "Fresh Milk").findViewById(R.id.increase).isShown());
        tap(ShopFixture.row(main.getWindow().getDecorView(), "Fresh Milk").findViewById(R.id.increase));
        waitUntil("two milks in the cart", () -> quantity(token, "10004") == 2);
    }

    /** A cart with alcohol asks for the alcohol terms before checkout; agreeing records it in the cart and goes on. */
    @Test
    public void alcoholInTheCartAsksForTheTermsFirst() {
        // The cart is filled with one item given as store and product id; this is the alcohol the
        // terms screen is asked for.
        Session session = CartFixture.fill(ServiceType.GROCERIES, "freshmart:10007");
        MainActivity main = launch(MainActivity.class, MainActivity.createIntent(RuntimeEnvironment.getApplication(),
                session.getCurrentAddress(), null, MainActivity.TAB_CART));
        // A one-element array lets the lambda keep the fragment it finds, since a captured local
        // must stay effectively final.
        CartTabFragment[] cart = {null};
        waitUntil("the groceries cart", () -> (cart[0] = cartTab(main.getSupportFragmentManager().getFragments())) != null
                && cart[0].getCartData() != null && !cart[0].getCartData().getBrandCarts().isEmpty());
        waitUntil("the total", () -> !cart[0].getView().findViewById(R.id.progressBar).isShown());

        tap(cart[0].getView().findViewById(R.id.view_container));
        // getNextStartedActivity takes the recorded intent off the queue, so the same intent can
        // be both launched and answered below.
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutTermsActivity.class.getName(), asked.getComponent().getClassName());
        Activity terms = launch(CheckoutTermsActivity.class, asked);
        List<String> texts = visibleTexts(terms.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Alcohol terms", "I am of legal age to buy alcohol")));
        // Continue stays disabled until the checkbox is ticked.
        assertTrue(!terms.findViewById(R.id.btn_continue).isEnabled());
        tap(terms.findViewById(R.id.checkbox));
        tap(terms.findViewById(R.id.btn_continue));
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());

        // Hands the terms screen's result back to main as the answer to the intent it asked with.
        // Main then records the agreement in the cart and starts checkout, which the next two
        // checks see.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(terms).getResultIntent());
        waitUntil("the agreement in the cart", () -> Boolean.TRUE.equals(firebase.get("carts/" + session.getServiceCartToken() + "/acceptedAlcoholAgreement")));
        assertEquals(CheckoutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The quantity of the product in the cart the Firebase replacement holds; 0 if it is not there. */
    @SuppressWarnings("unchecked")
    private static int quantity(String token, String productId) {
        // Walks every brand cart and its items and returns the first matching item's quantity. A
        // missing or non-map node counts as 0, so the waits above simply poll again.
        Object brandCarts = firebase.get("carts/" + token + "/brand-carts");
        if (!(brandCarts instanceof Map)) return 0;
        for (Object brandCart : ((Map<String, Object>) brandCarts).values()) {
            Object items = brandCart instanceof Map ? ((Map<String, Object>) brandCart).get("items") : null;
            if (!(items instanceof Map)) continue;
            for (Object item : ((Map<String, Object>) items).values()) {
                Map<String, Object> i = (Map<String, Object>) item;
                // productId may be stored as a number: 10004.0 becomes "10004.0", then "10004"
                // once ".0" is removed, so it matches the string id.
                if (productId.equals(String.valueOf(i.get("productId")).replace(".0", "")) && i.get("quantity") instanceof Number) {
                    return ((Number) i.get("quantity")).intValue();
                }
            }
        }
        return 0;
    }

    private static CartTabFragment cartTab(List<Fragment> fragments) {
        // Searches the fragment tree depth first. A resumed CartTabFragment whose serviceType is
        // "groceries" wins; otherwise each added fragment's children are searched. It returns null
        // when none is found, which keeps the wait going.
        for (Fragment f : fragments) {
            if (f instanceof CartTabFragment && f.isResumed() && "groceries".equals(f.getArguments().getString("serviceType"))) {
                return (CartTabFragment) f;
            }
            CartTabFragment inner = f.isAdded() ? cartTab(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
