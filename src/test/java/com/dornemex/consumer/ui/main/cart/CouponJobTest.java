/*
 * Applies promo codes through the cart list's coupon footer and checks the result in the stored
 * cart, the shown total and any dialog. It reuses the cart tab helpers from CartJobTest. coupon
 * reads the coupon node under the session's cart token, and dialogTexts reads the texts of the
 * latest showing dialog. A redeemed code must be stored, lower the total and be removable from its
 * row. A wrong or empty code must bring the refusal dialogs and leave no coupon stored.
 */
package com.dornemex.consumer.ui.main.cart;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dornemex.consumer.ui.main.cart.CartJobTest.listTexts;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.openCartTab;
import static com.dornemex.consumer.ui.main.cart.CartJobTest.row;
import static org.junit.Assert.assertTrue;

/** A promo code typed in the cart is redeemed by the server and applied to the cart, then removed; a wrong or empty code is refused. */
public class CouponJobTest extends AppTestCase {

    @Test
    public void promoCodeIsRedeemedAppliedAndRemoved() {
        // Three items from one store, so a single 5.99 delivery fee is in play.
        Session session = CartFixture.fill(ServiceType.GROCERIES, "value-grocer:10101", "value-grocer:10103", "value-grocer:10104");
        View cart = openCartTab(ServiceType.GROCERIES).getView();
        RecyclerView list = cart.findViewById(R.id.recycler_view);
        TextView total = cart.findViewById(R.id.sub_title);
        // 22.85 + delivery 5.99 + concierge 1.00 + below-minimum fee 3.00
        waitUntil("the server's total", () -> total.getText().toString().contains("32.84"));

        applyCode(list, "FREEDEL");
        // the coupon waives the delivery fee, and the cart's coupon row names it
        waitUntil("the coupon in the cart", () -> coupon(session) != null && total.getText().toString().contains("26.85")
                && listTexts(list).contains("Free delivery"));

        // The coupon row is found by its button's label, and that same button is tapped.
        tap(row(list, R.id.coupon_btn, "Remove from cart").findViewById(R.id.coupon_btn));
        // Removing the coupon restores the full 32.84.
        waitUntil("the coupon removed", () -> coupon(session) == null && total.getText().toString().contains("32.84"));
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() {
        Session session = CartFixture.fill(ServiceType.GROCERIES, "freshmart:10001");
        View cart = openCartTab(ServiceType.GROCERIES).getView();
        RecyclerView list = cart.findViewById(R.id.recycler_view);
        TextView total = cart.findViewById(R.id.sub_title);
        // One item of 2.95 plus 4.99 delivery and the 5.00 fee gives 12.94.
        waitUntil("the server's total", () -> total.getText().toString().contains("12.94"));

        applyCode(list, "NOSUCHCODE");
        waitUntil("the server's refusal", () -> dialogTexts().contains("This promo code is not valid."));
        // The dialog's title and message both appear among its visible texts.
        assertTrue(dialogTexts().contains("Could not apply coupon"));

        // The empty code is expected to bring a different hint from the server's refusal.
        applyCode(list, "");
        waitUntil("the empty-code hint", () -> dialogTexts().contains("Please enter a coupon code."));
        // Neither attempt leaves a coupon stored.
        assertTrue(coupon(session) == null);
    }

    private static void applyCode(RecyclerView list, String code) {
        // Every text contains the empty string, so this finds the first row that has a
        // coupon_apply view at all, which is the coupon footer.
        View footer = row(list, R.id.coupon_apply, "");
        ((EditText) footer.findViewById(R.id.coupon_input)).setText(code);
        tap(footer.findViewById(R.id.coupon_apply));
    }

    private static Object coupon(Session session) {
        // Null while the cart has no coupon.
        return firebase.get("carts/" + session.getServiceCartToken() + "/coupon");
    }

    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty list when no dialog exists or the latest one has been dismissed, so waits never
        // read a closed dialog.
        return dialog == null || !dialog.isShowing() ? java.util.Collections.emptyList() : visibleTexts(dialog.getWindow().getDecorView());
    }
}
