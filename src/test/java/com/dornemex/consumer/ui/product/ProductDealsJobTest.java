/*
 * A Robolectric job test that goes from the groceries home through a store and a department to a
 * product's page, then taps one of the product's deals. It checks that the deal's sheet lists that
 * product with the deal's short label, and that adding the product from the sheet puts it in the
 * cart. The session returned by CartFixture.fill supplies the cart token that the last wait reads.
 * The add is confirmed by the item count stored under that token in Firebase, not by anything on
 * screen.
 */
package com.dornemex.consumer.ui.product;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.deals.DealProductListBottomSheetDialog;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** A product's deal opens the deal's sheet with the products it needs; adding one there puts it in the cart. */
@Config(qualifiers = "w411dp-h900dp")
public class ProductDealsJobTest extends AppTestCase {

    @Test
    public void dealSheetListsTheDealProductsAndAddsThem() {
        Session session = CartFixture.fill(ServiceType.GROCERIES);
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "FreshMart");
        ShopFixture.openDepartment(main, "Fruits & Vegetables");
        ShopFixture.waitForText(main.getWindow().getDecorView(), "Fuji Apples");
        View onboarding = main.findViewById(R.id.onboarding_container);
        if (onboarding.isShown()) tap(onboarding); // the first product list's hint covers the list until tapped away
        ShopFixture.tapRow(main.getWindow().getDecorView(), "Fuji Apples");
        Activity details = follow(main);

        ShopFixture.tapRow(details.getWindow().getDecorView(), "Buy 2 packs of apples and save 10%");
        // The sheet is a dialog that appears after the tap, so the test polls the latest dialog
        // until it has the deal sheet's type. Only then is it read on the next line.
        waitUntil("the deal sheet", () -> ShadowDialog.getLatestDialog() instanceof DealProductListBottomSheetDialog);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View root = sheet.getWindow().getDecorView();
        // The row is looked up before tapping so that the add button found below belongs to this
        // product's row and not to another product in the sheet.
        View row = ShopFixture.row(root, "Fuji Apples");
        // The visible texts are passed as the failure message, so a miss shows everything the
        // sheet displayed.
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains("Buy 2 save 10%"));

        tap(row.findViewById(R.id.add_to_cart));
        // The wait needs exactly one item under the session's cart token. A second add, or none,
        // keeps it waiting.
        waitUntil("the apples in the cart", () -> CartFixture.itemsInFirebase(session.getServiceCartToken()) == 1);
    }
}
