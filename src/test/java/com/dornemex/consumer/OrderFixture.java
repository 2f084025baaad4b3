package com.dornemex.consumer;

import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.Product;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import org.robolectric.shadows.ShadowDialog;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * The orders the order jobs work on: the seed user signs in through the app's user service, puts products in the
 * groceries cart through the app's cart code and checks out with cash; the backend makes the order from that cart.
 */
public final class OrderFixture {

    private OrderFixture() {
    }

    /** Runs the observable on its own threads while the main looper turns, and gives its first value. */
    public static <T> T await(String what, Observable<T> observable) {
        // first() takes the first value and unsubscribes. An observable that completes empty fails
        // here with NoSuchElementException.
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // An array, because the lambdas may only capture effectively final locals.
        boolean[] done = {false};
        observable.first().subscribe(v -> {
            value.set(v);
            done[0] = true;
        }, e -> {
            error.set(e);
            done[0] = true;
        });
        AppTestCase.waitUntil(what, () -> done[0]);
        // Any error fails the test; an observable that emits null returns null.
        if (error.get() != null) throw new AssertionError(what + " failed", error.get());
        return value.get();
    }

    public static NetworkService network() {
        return ApplicationEx.getInstance().getNetworkService();
    }

    /** For each test of a class, the backend moves new orders on a step a second, as a shopper and driver would. */
    public static TestRule fastOrders() {
        return new ExternalResource() {
            @Override
            protected void before() {
                // Set before each test and cleared after it, so other classes keep the backend's
                // usual pace.
                System.setProperty("dornemex.backend.orderStepSeconds", "1");
            }

            @Override
            protected void after() {
                System.clearProperty("dornemex.backend.orderStepSeconds");
            }
        };
    }

    /** The seed user signed in to that service in Singapore, with a cart of it. */
    public static Session signIn(ServiceType service) {
        return signIn("jane@example.com", "secret123", "SG", service);
    }

    /** That user signed in to the service in that country, with a cart of it. */
    public static Session signIn(String email, String password, String country, ServiceType service) {
        Session session = Session.getInstance();
        // Country and service are set first, so the cart restarted below belongs to them.
        session.setCurrentCountryCode(country);
        session.setCurrentServiceType(service);
        // An already signed-in session skips the login, and the email and password given are then
        // not used.
        if (!session.isLoggedIn()) {
            await("sign-in", network().getUserService().loginUserObs(email, password));
        }
        await("the cart", CartManager.getInstance().restart());
        return session;
    }

    public static Session signIn() {
        return signIn(ServiceType.GROCERIES);
    }

    /** A groceries order of one each of these FreshMart products, paid cash. */
    public static Order placeOrder(String... productIds) {
        return placeOrder(ServiceType.GROCERIES, "freshmart", 1, productIds);
    }

    /** Puts the store's products in the cart (quantity of each) and pays cash; gives the new order as the history lists it. */
    public static Order placeOrder(ServiceType service, String storeSlug, int quantity, String... productIds) {
        Session session = signIn(service);
        Brand brand = await("the store", network().getBrandService().getBrandByCountryObs(storeSlug, "SG"));
        for (String productId : productIds) {
            Product product = await("product " + productId,
                    network().getProductService().getProductById(brand.getId(), productId, service));
            CartItemInteractor.INSTANCE.addProductToCart(product, brand, CartManager.getInstance().getCartData(), null, new java.util.HashMap<>(), quantity);
        }
        String cartToken = session.getServiceCartToken();
        // Counts entries, not quantities: three products at quantity 2 each wait for 3.
        AppTestCase.waitUntil("the cart items in Firebase", () -> cartItemCount(AppTestCase.firebase.get("carts/" + cartToken)) == productIds.length);
        await("checkout", network().getMultipleGatewayService().purchaseAsync(cartToken, null, null, null, "cash", null, null, null));
        // A new cart after checkout, so the next order does not start from the one just bought.
        await("a new cart", CartManager.getInstance().renew());
        List<Order> orders = await("the order history", network().getOrderService().getOrdersObs(service, Collections.emptyList()));
        // Takes the first entry of the history as the new order; an empty history throws
        // IndexOutOfBoundsException.
        return orders.get(0);
    }

    /** Waits until the backend has moved the order's first fulfilment to that status (as the app fetches it). */
    public static OrderFulfillmentConsumer waitForStatus(Order order, String status) {
        // A 30 second limit on the polling. Each await below may take its own 40 seconds on top of
        // that.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Only the first fulfilment is checked.
            OrderFulfillmentConsumer f = await("the fulfilment", network().getOrderService().getOrderFulfillmentDetails(order.getId())).get(0);
            if (status.equals(f.getFulfillmentStatus())) return f;
            if (System.currentTimeMillis() > end) throw new AssertionError("order still " + f.getFulfillmentStatus() + ", not " + status);
            AppTestCase.waitUntil("a moment", new Delay(500));
        }
    }

    /** Scrolls the screen's list until a row shows the view with that id, and gives that view. */
    public static View findInList(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        AppTestCase.waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        View[] found = {null};
        // Scrolls to every adapter position in turn until some laid-out row shows the view.
        for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
            int row = i;
            list.scrollToPosition(row);
            AppTestCase.waitUntil("row " + row, () -> list.findViewHolderForAdapterPosition(row) != null);
            // Every child is checked without stopping, so the last visible match in child order
            // wins.
            for (int c = 0; c < list.getChildCount(); c++) {
                View v = list.getChildAt(c).findViewById(id);
                if (v != null && v.getVisibility() == View.VISIBLE) found[0] = v;
            }
        }
        if (found[0] == null) throw new AssertionError("no row shows " + activity.getResources().getResourceEntryName(id));
        return found[0];
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no dialog shown yet, gives an empty list.
        return dialog == null ? new ArrayList<>() : AppTestCase.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Lets the app's threads and the servers work for a while, the main looper turning. */
    public static void pause(long millis) {
        AppTestCase.waitUntil("a moment", new Delay(millis));
    }

    private static final class Delay implements java.util.function.BooleanSupplier {
        private final long until;

        Delay(long millis) {
            // The deadline runs from construction, not from the first check.
            until = System.currentTimeMillis() + millis;
        }

        @Override
        public boolean getAsBoolean() {
            return System.currentTimeMillis() >= until;
        }
    }

    @SuppressWarnings("unchecked")
    public static int cartItemCount(Object cart) {
        // The same walk as CartFixture.itemsInFirebase: brand-carts, then the items of each brand.
        if (!(cart instanceof java.util.Map)) return 0;
        Object brandCarts = ((java.util.Map<String, Object>) cart).get("brand-carts");
        if (!(brandCarts instanceof java.util.Map)) return 0;
        int n = 0;
        for (Object bc : ((java.util.Map<String, Object>) brandCarts).values()) {
            Object items = bc instanceof java.util.Map ? ((java.util.Map<String, Object>) bc).get("items") : null;
            if (items instanceof java.util.Map) n += ((java.util.Map<?, ?>) items).size();
        }
        return n;
    }
}
