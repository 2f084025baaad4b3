/*
 * Exercises the habitat shop through simulated GPS: gps grants location permissions and turns the
 * GPS provider on, and at builds a point. The waits resend that point on every poll until the app
 * reacts. One test puts an item in the offline cart directly, then places the user away from every
 * building and expects store 401's brand cart to vanish. The other places the user in a building
 * and walks from the banner to the store to the card, then returns the shop's result to main and
 * reads the cart screen.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a partner building the habitat shop lists its stores and its essentials store takes items into the offline
 * cart; away from every building there is no habitat and the offline cart goes. The backend keeps the building a user
 * was at, so each test has its own user.
 */
@Config(qualifiers = "w411dp-h900dp")
public class HabitatJobTest extends AppTestCase {

    @Test
    public void awayFromEveryBuildingTheOfflineCartGoes() {
        // Uses a user of its own, since the backend remembers the building a user was at and a
        // shared user would carry that building into the other test.
        Session session = OrderFixture.signIn("lin@example.com", "secret135", "SG", ServiceType.GROCERIES);
        Brand towerMart = await("the store", network().getBrandService().getBrandByCountryObs("tower-mart", "SG"));
        Product chips = await("the product", network().getProductService().getProductById(towerMart.getId(), "40001", ServiceType.GROCERIES));
        // Adds straight through the cart interactor with the offline shipping mode, so the cart
        // exists before the app is opened.
        CartItemInteractor.INSTANCE.addProductToCart(chips, towerMart, CartManager.getInstance().getCartData(),
                new DeliveryOption(ShippingMode.OFFLINE, ""), new HashMap<>(), 1);
        String token = session.getServiceCartToken();
        waitUntil("the offline cart", () -> brandCart(token, "401") != null);

        LocationManager gps = gps();
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        waitUntil("the offline cart removed", () -> {
            // Sending the location on each poll, not just once, keeps feeding updates until the
            // app has read one and dropped the offline cart.
            shadowOf(gps).simulateLocation(at(1.3644, 103.9915));
            return brandCart(token, "401") == null;
        });
        // With no building, the habitat banner is not shown.
        assertFalse(main.findViewById(R.id.retail_banner_container).isShown());
    }

    @Test
    public void essentialsStorePutsAnItemInTheOfflineCart() {
        Session session = OrderFixture.signIn();
        LocationManager gps = gps();
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        View banner = main.findViewById(R.id.retail_banner_container);
        waitUntil("the building's banner", () -> {
            shadowOf(gps).simulateLocation(at(1.2841, 103.8515));
            return banner.isShown();
        });
        tap(banner);
        View home = main.getWindow().getDecorView();
        ShopFixture.waitForText(home, "Tower Kitchen");
        ShopFixture.tapRow(home, "Tower Mart");
        // peek leaves the intent queued, so it can be kept in opened and still be followed to the
        // shop.
        waitUntil("the essentials store", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).peekNextStartedActivity();
        Activity shop = follow(main);
        assertEquals(EssentialShopActivity.class, shop.getClass());

        View page = shop.getWindow().getDecorView();
        // The loop below climbs from the product's name up its parents until it reaches a view
        // holding an add-to-cart button, which is the card.
        View card = ShopFixture.waitForText(page, "Potato Chips");
        while (ShopFixture.find(card, v -> v.getId() == R.id.add_to_cart) == null) card = (View) card.getParent();
        tap(ShopFixture.find(card, v -> v.getId() == R.id.add_to_cart));
        ShopFixture.waitForText(page, "Review cart");
        ShopFixture.waitForText(page, "$2.10");
        String token = session.getServiceCartToken();
        waitUntil("the offline cart", () -> brandCart(token, "401") != null);
        Map<String, Object> brandCart = brandCart(token, "401");
        assertEquals("offline", brandCart.get("shippingMode"));
        assertTrue(String.valueOf(brandCart.get("items")), String.valueOf(brandCart.get("items")).contains("40001"));

        tap(page.findViewById(R.id.view_container));
        assertTrue(shop.isFinishing());
        // Main is handed the shop's result code for the intent it opened the shop with, and then
        // opens the cart screen that follow reads.
        shadowOf(main).receiveResult(opened, shadowOf(shop).getResultCode(), null);
        View cart = follow(main).getWindow().getDecorView();
        ShopFixture.waitForText(cart, "Potato Chips");
        List<String> texts = visibleTexts(cart);
        assertTrue(texts.toString(), texts.containsAll(List.of("Tower Mart", "Qty: 1", "$2.10")));
    }

    /** The device's GPS, on, with the app allowed to read it. */
    private static LocationManager gps() {
        // The permissions are granted and the GPS provider enabled before any location is
        // simulated, so the app may read the simulated fixes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    private static Location at(double latitude, double longitude) {
        // The fix comes from the GPS provider, the only provider gps turns on.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        return here;
    }

    /** The store's brand cart, with items, in the cart the Firebase replacement holds; null if there is none. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> brandCart(String token, String storeId) {
        // Brand carts are matched by storeId through String.valueOf, so a stored string or number
        // both compare as text. A brand cart with no items yet is passed over.
        Object brandCarts = firebase.get("carts/" + token + "/brand-carts");
        if (!(brandCarts instanceof Map)) return null;
        for (Object brandCart : ((Map<String, Object>) brandCarts).values()) {
            Map<String, Object> b = (Map<String, Object>) brandCart;
            if (storeId.equals(String.valueOf(b.get("storeId"))) && b.get("items") != null) return b;
        }
        return null;
    }
}
