/*
 * Runs the grocery flow end to end in a fixed order. It fills a cart session, opens FreshMart and
 * its Bananas product, and checks the product page's texts. It then adds the product, picks Fuji
 * Apples as its replacement, and polls Firebase for both writes. Each screen is reached from the
 * one before through follow, and the session's cart token keys every Firebase path that is polled.
 * A second test writes TrackingData to a Parcel and reads it back to check that the deal survives.
 */
package com.dornemex.consumer.ui.product;

import android.app.Activity;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.replacement.ChooseReplacementActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Deal;
import com.dornemex.core.data.model.StoreDeal;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A product's page from its store card (price, saving, limit, recommendations), and the replacement the shopper
 * should buy if it is out of stock.
 */
public class ProductDetailsJobTest extends AppTestCase {

    @Test
    public void productPageShowsDetailsAndSavesTheChosenReplacement() {
        Session session = CartFixture.fill(ServiceType.GROCERIES);
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "FreshMart");
        ShopFixture.openProduct(main, "Bananas");
        Activity details = follow(main);
        assertEquals(ProductDetailsActivity.class, details.getClass());
        View root = details.getWindow().getDecorView();
        RecyclerView page = details.findViewById(R.id.recycler_view);
        // Waiting for the last recommendation first means the single snapshot taken next already
        // holds the whole page.
        waitUntil("the recommendations", () -> ShopFixture.listTexts(page).contains("Orchard Best Fuji Apples"));
        List<String> texts = ShopFixture.listTexts(page);
        // The saving is the gap between the two prices shown: $3.50 minus $2.95 gives $0.55.
        // containsAll ignores order, and the list is printed as the failure message.
        assertTrue(texts.toString(), texts.containsAll(List.of("Del Monte Bananas", "$2.95", "$3.50", "Save $0.55", "Limit of 50 per order")));

        tap(details.findViewById(R.id.btn_add));
        String token = session.getServiceCartToken();
        waitUntil("the bananas in the cart", () -> CartFixture.itemsInFirebase(token) == 1);
        // The replacement is chosen only after the bananas are recorded in the cart's Firebase
        // items.
        tap(ShopFixture.seek(root, page, "the replacement choices", v -> v.getId() == R.id.choose_substitute_container));

        Activity replacement = follow(details);
        assertEquals(ChooseReplacementActivity.class, replacement.getClass());
        EditText search = replacement.findViewById(R.id.search_edittext);
        search.setText("apples");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShopFixture.tapRow(replacement.getWindow().getDecorView(), "Fuji Apples");
        // This passes if the text 10002 appears anywhere in the string form of the
        // customerReplacements node.
        waitUntil("the replacement in the cart", () -> String.valueOf(firebase.get("carts/" + token + "/customerReplacements")).contains("10002"));
        waitUntil("the replacement screen closed", replacement::isFinishing);
    }

    /**
     * The tracking payload of a product's deal, handed to another screen as the product page's is, arrives with its
     * deal (a direct call: no screen hands a deal on today).
     */
    @Test
    public void trackingDataKeepsItsDealThroughAParcel() {
        StoreDeal deal = new StoreDeal(new Deal.Tag("", "", "", "Buy 2 save 10%"), 7, "SingleDeal", new HashMap<>(), null,
                "2026-01-01T00:00:00.000+0800", "2099-01-01T00:00:00.000+0800", 0, 20f);
        Parcel parcel = Parcel.obtain();
        new TrackingData.TrackingDataBuilder().setDeal(deal).build().writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end of the data, so it is rewound to let
        // createFromParcel read from the start.
        parcel.setDataPosition(0);
        StoreDeal arrived = TrackingData.CREATOR.createFromParcel(parcel).getDeal();
        assertNotNull("the deal after the parcel", arrived);
        assertEquals("Buy 2 save 10%", arrived.getTag().getDescription());
        // A delta of 0 means the minimum cart size of 20 given to the constructor must come back
        // exactly.
        assertEquals(20f, arrived.getMinimumCartSizeValue(), 0f);
    }
}
