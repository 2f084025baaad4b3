/*
 * Exercises checkout of a filled laundry cart from the cart tab through the delivery-details page.
 * startCheckout opens the cart and waits for the server's total before tapping checkout, then
 * launches the checkout activity. chooseSlot plays out the time-picker round trip, and
 * waitForSlotsInCart holds until both the in-memory cart and the Firebase cart show the slots.
 * Tests then fill the phone and note and tap next, checking either the stored fields and a move
 * off the details page, or an error with no move.
 */
package com.dornemex.consumer.ui.checkout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.cart.CartJobTest;
import com.dornemex.consumer.ui.main.cart.CartTabFragment;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.BrandCartData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the cart's checkout button, the delivery details of a laundry order (pick-up and drop-off slots, phone,
 * note) go into the cart and the order goes on to payment; an empty or wrong phone is refused.
 */
public class CheckoutJobTest extends AppTestCase {

    @Test
    public void deliveryDetailsGoIntoTheCart() {
        Session session = CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002");
        CheckoutActivity checkout = startCheckout(ServiceType.LAUNDRY, "19.50");

        chooseSlot(checkout, R.id.btn_pickup_time);
        chooseSlot(checkout, R.id.btn_delivery_time);
        waitForSlotsInCart();
        EditText phone = checkout.findViewById(R.id.phone);
        assertEquals("+65 91234567", phone.getText().toString());
        EditText note = checkout.findViewById(R.id.notes);
        note.setText("Ring twice");
        tap(checkout.findViewById(R.id.next));

        String cart = "carts/" + session.getServiceCartToken();
        // The note is the value the test typed, so its arrival marks the write of the details; the
        // other fields are read after it.
        waitUntil("the delivery details in the cart", () -> "Ring twice".equals(firebase.get(cart + "/customerNotes")));
        assertEquals("+65 91234567", firebase.get(cart + "/contactPhoneNumber"));
        assertEquals("238852", ((Map<?, ?>) firebase.get(cart + "/shippingAddress")).get("postalCode"));
        Map<?, ?> brandCart = (Map<?, ?>) firebase.get(cart + "/brand-carts/brand-cart-301");
        assertTrue(brandCart.toString(), brandCart.containsKey("pickup") && brandCart.containsKey("delivery"));
        // Leaving the details fragment in the container is the sign that the order went on to
        // payment.
        waitUntil("the payment page", () -> !(container(checkout) instanceof com.dornemex.consumer.ui.checkout.DeliveryDetails.DeliveryDetailsFragment));
    }

    @Test
    public void emptyOrWrongPhoneIsRefused() {
        Session session = CartFixture.fill(ServiceType.LAUNDRY, "clean-press:30001", "clean-press:30002");
        CheckoutActivity checkout = startCheckout(ServiceType.LAUNDRY, "19.50");
        chooseSlot(checkout, R.id.btn_pickup_time);
        chooseSlot(checkout, R.id.btn_delivery_time);
        waitForSlotsInCart();
        ((EditText) checkout.findViewById(R.id.notes)).setText("Wrong phone");
        TextInputLayout phoneLayout = checkout.findViewById(R.id.phone_input_layout);
        for (String phone : new String[]{"", "12"}) {
            ((EditText) checkout.findViewById(R.id.phone)).setText(phone);
            tap(checkout.findViewById(R.id.next));
            // String.valueOf turns a missing error into the text null, so the wait fails instead
            // of throwing.
            waitUntil("the refusal", () -> "Please enter a valid phone number".equals(String.valueOf(phoneLayout.getError())));
            assertTrue(container(checkout) instanceof com.dornemex.consumer.ui.checkout.DeliveryDetails.DeliveryDetailsFragment);
        }
        // The note typed before the refused taps must never reach Firebase; a null value also
        // passes.
        assertNotEquals("Wrong phone", firebase.get("carts/" + session.getServiceCartToken() + "/customerNotes"));
    }

    /** Opens the cart tab of the service, waits for the server's total and taps checkout. */
    public static CheckoutActivity startCheckout(ServiceType service, String total) {
        CartTabFragment cart = CartJobTest.openCartTab(service);
        TextView totalView = cart.getView().findViewById(R.id.sub_title);
        // the cart takes no tap while its progress bar shows (a recalculation under way)
        View progress = cart.getView().findViewById(R.id.progressBar);
        // Example: with total 19.50, the subtitle must contain that amount and the progress bar
        // must be hidden at the same check.
        waitUntil("the server's total", () -> totalView.getText().toString().contains(total) && !progress.isShown());
        tap(cart.getView().findViewById(R.id.view_container));
        CheckoutActivity checkout = started(CheckoutActivity.class);
        waitUntil("the delivery details", () -> {
            View next = checkout.findViewById(R.id.next);
            return next != null && ((TextView) checkout.findViewById(R.id.sub_title)).getText().length() > 0;
        });
        return checkout;
    }

    /** Taps a time slot button, picks the first open slot in the time picker and hands the pick back. */
    public static void chooseSlot(CheckoutActivity checkout, int button) {
        tap(checkout.findViewById(button));
        // The tap started the picker for a result; the recorded request holds the intent used both
        // to launch the picker and to match the result below.
        ShadowActivity.IntentForResult request = shadowOf(checkout).getNextStartedActivityForResult();
        ChooseDeliveryTimeActivity picker = launch(ChooseDeliveryTimeActivity.class, request.intent);
        TableLayout times = picker.findViewById(R.id.time_table);
        waitUntil("the time slots", () -> times.getChildCount() > 0);
        View slot = null;
        // Rows are scanned top to bottom and cells left to right, stopping at the first cell with
        // a click listener; if row 0 has none and row 1 has one in cell 2, slot is row 1 cell 2.
        for (int r = 0; r < times.getChildCount() && slot == null; r++) {
            ViewGroup row = (TableRow) times.getChildAt(r);
            for (int c = 0; c < row.getChildCount() && slot == null; c++) {
                if (row.getChildAt(c).hasOnClickListeners()) slot = row.getChildAt(c);
            }
        }
        tap(slot);
        assertTrue(picker.isFinishing());
        // The picker's result code and data reach checkout as the answer to the original request,
        // as Android would return them.
        shadowOf(checkout).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits until the cart the page checks holds the pick-up and drop-off slots, and the Firebase cart holds them too. */
    public static void waitForSlotsInCart() {
        String brandCarts = "carts/" + Session.getInstance().getServiceCartToken() + "/brand-carts";
        waitUntil("the slots in the cart", () -> {
            BrandCartData brandCart = CartManager.getInstance().getCartData().getFirstBrandCart();
            // The brand-carts map's toString writes entries as key=value, so pickup= and delivery=
            // test that those keys exist; a missing node gives the text null and fails.
            String stored = String.valueOf(firebase.get(brandCarts));
            return brandCart.getPickup() != null && brandCart.getDelivery() != null && stored.contains("pickup=") && stored.contains("delivery=");
        });
    }

    /** Starts, as Android would, the activity of that type the app asked for, passing over others it asked for before. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent[] next = {null};
        waitUntil(type.getSimpleName(), () -> {
            Intent intent;
            // Each poll drains the app's started-activity queue, dropping intents of other types
            // and stopping at the first one of the wanted type; a queue of some other activity
            // followed by CheckoutActivity leaves CheckoutActivity in next[0].
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(type.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return launch(type, next[0]);
    }

    static Fragment container(FragmentActivity activity) {
        // The fragment currently in the container view, which tells the details page from the
        // payment page.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
