/*
 * A Robolectric job test of product search in two places: from the groceries home, across all
 * stores, and inside one store. Each test opens the search row, finds the resumed search fragment
 * of the expected type, types into its toolbar field, taps a result row, and checks the product
 * page that opens. searchField waits for the screen and then a further second before returning the
 * field, so the typed text is not dropped. resumed walks the fragment tree to find that screen,
 * however deeply it is nested.
 */
package com.dornemex.consumer.ui.search.groceries;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.BaseFragment;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching products from the groceries home (all stores) and inside a store; a result opens the product. */
public class ProductSearchJobTest extends AppTestCase {

    @Test
    public void globalSearchFindsAProductAndOpensIt() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        View root = main.getWindow().getDecorView();
        // The search row is part of the loaded home, so it is polled for before being tapped.
        waitUntil("the search row", () -> ShopFixture.find(root, v -> v.getId() == R.id.grocery_search) != null);
        tap(ShopFixture.find(root, v -> v.getId() == R.id.grocery_search));
        // The text is set only after searchField has waited, so the change counts as typing.
        searchField(main, GroceriesSearchFragment.class).setText("apple");
        ShopFixture.tapRow(root, "Fuji Apples");
        Activity details = follow(main);
        assertEquals(ProductDetailsActivity.class, details.getClass());
        View page = details.getWindow().getDecorView();
        ShopFixture.waitForText(page, "Orchard Best Fuji Apples");
        assertTrue(visibleTexts(page).contains("$4.50"));
        // The deal is found further down the product's list by its exact text. Only a TextView
        // whose text is exactly this string matches.
        ShopFixture.seek(page, details.findViewById(R.id.recycler_view), "the deal",
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals("Buy 2 packs of apples and save 10%"));
    }

    @Test
    public void storeSearchFindsAProductOfThatStoreAndOpensIt() {
        MainActivity main = ShopFixture.openHome(ServiceType.GROCERIES);
        ShopFixture.openStore(main, "FreshMart");
        View root = main.getWindow().getDecorView();
        waitUntil("the store's search field", () -> ShopFixture.find(root, v -> v.getId() == R.id.grocery_search) != null);
        tap(ShopFixture.find(root, v -> v.getId() == R.id.grocery_search));
        // Inside a store, the store-scoped search fragment must be the resumed screen, not the
        // global one.
        searchField(main, GroceriesStoreSearchFragment.class).setText("milk");
        ShopFixture.tapRow(root, "Fresh Milk");
        Activity details = follow(main);
        assertEquals(ProductDetailsActivity.class, details.getClass());
        ShopFixture.waitForText(details.getWindow().getDecorView(), "Meiji Fresh Milk");
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains("$3.85"));
    }

    /**
     * The search screen's own search field, in its toolbar, once the screen is up and a moment has passed, as before a
     * user types: the toolbar passes on only text changes made after the first half second of its text stream.
     */
    private static EditText searchField(MainActivity main, Class<? extends BaseFragment> screen) {
        // A one-element array lets the lambda below store the fragment it found, since captured
        // locals must be effectively final.
        BaseFragment[] shown = {null};
        waitUntil("the search screen", () -> (shown[0] = resumed(main.getSupportFragmentManager().getFragments(), screen)) != null);
        // The pause of 1000 ms leaves a margin over the half second before text changes pass
        // through.
        OrderFixture.pause(1000);
        return shown[0].toolbarView.toolbarEditText;
    }

    /**
     * A depth-first search that returns the first resumed fragment of the given type. A fragment
     * is checked before its children, and earlier siblings come before later ones. It returns null
     * when none matches. Only added fragments are searched inside, since a fragment's child
     * fragment manager needs its host.
     */
    private static BaseFragment resumed(List<Fragment> fragments, Class<? extends BaseFragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.isResumed()) return (BaseFragment) f;
            BaseFragment inner = f.isAdded() ? resumed(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
