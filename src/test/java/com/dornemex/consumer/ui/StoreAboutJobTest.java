/*
 * Opens the groceries home and a store's page, finds the store banner in the store list and taps
 * it. It then follows the screen that starts, which must be the store description activity showing
 * the store's name and description as the backend serves them.
 */
package com.dornemex.consumer.ui;

import android.app.Activity;
import android.view.View;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The banner on a store's page opens the store's "about" page with what the backend says of the store. */
public class StoreAboutJobTest extends AppTestCase {

    @Test
    public void storeBannerOpensTheAboutPage() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "FreshMart");
        View root = main.getWindow().getDecorView();
        // seek is given the store list and a predicate on the banner action id; the tap goes to
        // the view it returns.
        tap(ShopFixture.seek(root, ShopFixture.storeList(root), "the store's banner", v -> v.getId() == R.id.store_banner_action));

        // follow launches the activity that the tap started from the home screen.
        Activity about = follow(main);
        assertEquals(StoreDescriptionActivity.class, about.getClass());
        List<String> texts = visibleTexts(about.getWindow().getDecorView());
        // Both the name and the description must be among the visible texts.
        assertTrue(texts.toString(), texts.containsAll(List.of("FreshMart", "FreshMart brings the market to your door.")));
    }
}
