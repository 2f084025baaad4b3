package com.dornemex.consumer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Product;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import static com.dornemex.consumer.OrderFixture.await;

/**
 * The shopping jobs start on the home screen: a Singapore delivery address as the map picker leaves it, the country's
 * services as the service selector leaves them, the chosen service, and MainActivity opened on the shop tab.
 */
public final class ShopFixture {

    private ShopFixture() {
    }

    public static MainActivity openHome(ServiceType service) {
        Address address = new Address();
        address.setAddress1("1 Raffles Place");
        address.setPostalCode("048616");
        address.setCity("Singapore");
        address.setCountryCode("SG");
        address.setLatitude("1.2841");
        address.setLongitude("103.8515");
        Session session = Session.getInstance();
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
        session.setCurrentServiceType(service);
        session.setAvailableServices(await("the services", Repository.getInstance().getAvailableServiceObs("SG", address, true)));
        Intent intent = MainActivity.createIntent(RuntimeEnvironment.getApplication(), address, null, MainActivity.TAB_SHOP);
        return AppTestCase.launch(MainActivity.class, intent);
    }

    /** On the groceries home, taps the card of the store of that name, as a shopper opens a store. */
    public static void openStore(MainActivity main, String name) {
        View root = main.getWindow().getDecorView();
        AppTestCase.waitUntil("the card of " + name, () -> find(root, v -> v.getId() == R.id.curated_small_card_selector
                && v.getTag() instanceof Brand && name.equals(((Brand) v.getTag()).getName())) != null);
        AppTestCase.tap(find(root, v -> v.getId() == R.id.curated_small_card_selector && v.getTag() instanceof Brand
                && name.equals(((Brand) v.getTag()).getName())));
    }

    /** Waits until a shown text view under root shows that text (or a text containing it), and gives it. */
    public static View waitForText(View root, String text) {
        View[] found = {null};
        try {
            AppTestCase.waitUntil("the text " + text, () -> (found[0] = find(root, v -> v instanceof TextView
                    && ((TextView) v).getText().toString().contains(text))) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + AppTestCase.visibleTexts(root));
        }
        return found[0];
    }

    /** Taps the list row that shows the text, as a user taps a row of a list. */
    public static void tapRow(View root, String text) {
        AppTestCase.tap(row(root, text));
    }

    /** Waits until a list row shows the text and the list has laid out its latest items (rows take taps then), and gives the row. */
    public static View row(View root, String text) {
        View view = waitForText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        RecyclerView list = (RecyclerView) view.getParent();
        if (!list.hasPendingAdapterUpdates()) return view;
        AppTestCase.waitUntil("the list laid out", () -> !list.hasPendingAdapterUpdates());
        return row(root, text);
    }

    /** On a store's page, picks the department in the department filter, as a shopper opens one. */
    public static void openDepartment(MainActivity main, String name) {
        pick(main, R.id.department_filter, R.id.department_list, name);
    }

    /** On a store's page, opens the filter of that button (department, sort...) and picks the entry of that name. */
    public static void pick(MainActivity main, int buttonId, int listId, String name) {
        View root = main.getWindow().getDecorView();
        AppTestCase.waitUntil("the entry " + name + " of the filter", () -> {
            View list = find(root, v -> v.getId() == listId);
            if (list != null && text(list, name) != null) return true;
            View button = find(root, v -> v.getId() == buttonId);
            if (button != null && (list == null || find(list, v -> v.getId() == R.id.filter_list_recycler_view) == null)) AppTestCase.tap(button);
            return false;
        });
        tapRow(find(root, v -> v.getId() == listId), name);
    }

    /** On a store's page, taps the card of the product of that title, as a shopper opens a product. */
    public static void openProduct(MainActivity main, String title) {
        View root = main.getWindow().getDecorView();
        Predicate<View> card = v -> v.getId() == R.id.product_details_container && v.getTag() instanceof Product
                && title.equals(((Product) v.getTag()).getTitle());
        AppTestCase.waitUntil("the card of " + title, () -> find(root, card) != null);
        AppTestCase.tap(find(root, card));
    }

    /** The first shown view under root that matches. */
    public static View find(View root, Predicate<View> matches) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (matches.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), matches);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown text view under root with that text. */
    public static View text(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
