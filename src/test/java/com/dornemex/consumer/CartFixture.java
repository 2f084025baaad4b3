package com.dornemex.consumer;

import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Product;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;

/**
 * The carts of the cart, checkout and payment jobs: the seed user signs in through the app's user service and delivers
 * to the saved home address, the services there come from the app's repository (as the service selector leaves them)
 * and products go into a cart emptied first, through the app's cart code, one of each, as a shopper adds them.
 */
public final class CartFixture {

    private CartFixture() {
    }

    /** Signs in, empties the cart of the service and puts the products ("storeSlug:productId") in it. */
    public static Session fill(ServiceType service, String... items) {
        return fill("jane@example.com", "secret123", "SG", service, items);
    }

    /** The same for that user in that country. */
    public static Session fill(String email, String password, String country, ServiceType service, String... items) {
        // a returning user's app starts a guest cart first; the user signs in once it is there, as on the start screens
        Session start = Session.getInstance();
        // A cart type without a signed-in user means the guest cart is still being set up.
        if (start.getCurrentCartType() != null && !start.isLoggedIn()) {
            AppTestCase.waitUntil("the start-up guest cart", () -> CartManager.getInstance().getCartData() != null);
        }
        // Signs in on groceries, then switches the session to the service asked for.
        Session session = OrderFixture.signIn(email, password, country, ServiceType.GROCERIES);
        session.setCurrentServiceType(service);
        session.setCartServiceType(service);
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(session.getUser().getDefaultAddress()));
        session.setAvailableServices(await("the services", Repository.getInstance().getAvailableServiceObs(country, session.getCurrentAddress(), true)));
        // Restarts the cart with the service's own cart type, so the token read below belongs to
        // that service's cart.
        await("the cart", CartManager.getInstance().restart(service.getCartType()));
        // The emptiness check reads the Firebase replacement, not the app's cart data. An empty
        // cart skips the clear.
        if (itemsInFirebase(session.getServiceCartToken()) > 0) await("an empty cart", CartManager.getInstance().clearCart());
        for (String item : items) {
            // An item with no colon throws ArrayIndexOutOfBoundsException at slugAndId[1]; text
            // after a second colon is ignored.
            String[] slugAndId = item.split(":");
            Brand brand = await("the store", network().getBrandService().getBrandByCountryObs(slugAndId[0], country));
            Product product = await("product " + slugAndId[1],
                    network().getProductService().getProductById(brand.getId(), slugAndId[1], service));
            CartItemInteractor.INSTANCE.addProductToCart(product, brand, CartManager.getInstance().getCartData(), null, new HashMap<>(), 1);
        }
        // The token is read once, so the wait watches this cart even if the session's cart changes
        // meanwhile.
        String token = session.getServiceCartToken();
        // Counts Firebase item entries against the number of arguments, so each argument must make
        // its own entry.
        AppTestCase.waitUntil("the cart items in Firebase", () -> itemsInFirebase(token) == items.length);
        return session;
    }

    /** How many items the cart holds in the Firebase replacement. */
    @SuppressWarnings("unchecked")
    public static int itemsInFirebase(String cartToken) {
        Object cart = AppTestCase.firebase.get("carts/" + cartToken);
        // The shape is carts/<token>/brand-carts/<brand>/items/<item>, and any missing level
        // counts 0. Two brands holding 2 and 1 items give 3.
        Object brandCarts = cart instanceof Map ? ((Map<String, Object>) cart).get("brand-carts") : null;
        int n = 0;
        if (brandCarts instanceof Map) {
            for (Object bc : ((Map<String, Object>) brandCarts).values()) {
                Object items = bc instanceof Map ? ((Map<String, Object>) bc).get("items") : null;
                if (items instanceof Map) n += ((Map<?, ?>) items).size();
            }
        }
        return n;
    }

    /** On the delivery details, opens the payment pop-up once the methods have loaded and taps the row whose title starts with the text. */
    public static void pickMethod(View root, String title) {
        // The edit mark only shows once the methods have loaded.
        AppTestCase.waitUntil("the methods to choose from", () -> root.findViewById(R.id.payment_edit).getVisibility() == View.VISIBLE);
        AppTestCase.tap(root.findViewById(R.id.payment_container));
        Dialog popUp = ShadowDialog.getLatestDialog();
        if (popUp == null || !popUp.isShowing()) throw new AssertionError("no payment pop-up");
        RecyclerView rows = popUp.findViewById(R.id.recycler_view);
        // With adapter updates pending, the laid-out rows may still show old data.
        AppTestCase.waitUntil("the payment methods", () -> rows.getChildCount() > 0 && !rows.hasPendingAdapterUpdates());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows laid out as the list's children are searched; a row scrolled out of the
            // pop-up is not found.
            TextView rowTitle = rows.getChildAt(i).findViewById(R.id.title);
            if (rowTitle.getText().toString().startsWith(title)) {
                AppTestCase.tap(rows.getChildAt(i));
                // Choosing a method closes the pop-up.
                AppTestCase.waitUntil("the method on the page", () -> !popUp.isShowing());
                return;
            }
        }
        throw new AssertionError("no payment method " + title + " in " + AppTestCase.visibleTexts(rows));
    }
}
