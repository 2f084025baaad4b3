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

import java.util.ArrayList;
import java.util.List;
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
        Address address = address("SG", "1 Raffles Place", "048616", "1.2841", "103.8515");
        address.setCity("Singapore");
        Session session = Session.getInstance();
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
        session.setCurrentServiceType(service);
        session.setAvailableServices(await("the services", Repository.getInstance().getAvailableServiceObs("SG", address, true)));
        Intent intent = MainActivity.createIntent(RuntimeEnvironment.getApplication(), address, null, MainActivity.TAB_SHOP);
        return AppTestCase.launch(MainActivity.class, intent);
    }

    /** An address as the map picker makes it from a place: street, postal code and position in a country. */
    public static Address address(String countryCode, String street, String postalCode, String lat, String lng) {
        Address address = new Address();
        address.setCountryCode(countryCode);
        address.setAddress1(street);
        address.setPostalCode(postalCode);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** On the groceries home, scrolls down to the card of the store of that name and taps it, as a shopper opens a store. */
    public static void openStore(MainActivity main, String name) {
        View root = main.getWindow().getDecorView();
        View[] card = {null};
        // the home binds its rows anew when the cart comes in after its first load, which may take a card found before
        // off the screen: the card is then looked for again
        AppTestCase.waitUntil("the card of " + name + " on the screen", () -> AppTestCase.onScreen(card[0] = seek(root,
                homeList(main), "the card of " + name, v -> v.getId() == R.id.curated_small_card_selector
                        && v.getTag() instanceof Brand && name.equals(((Brand) v.getTag()).getName()))));
        AppTestCase.tap(card[0]);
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

    /** On a store's page, scrolls the product list down to the card showing the text, as a shopper does, and gives its row. */
    public static View product(MainActivity main, String text) {
        View root = main.getWindow().getDecorView();
        seek(root, storeList(root), "the card of " + text, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
        return row(root, text);
    }

    /** The groceries home's list, once the shop tab has put up its page. */
    public static RecyclerView homeList(MainActivity main) {
        AppTestCase.waitUntil("the home's list", () -> main.findViewById(R.id.curated_recycler_view) != null);
        return main.findViewById(R.id.curated_recycler_view);
    }

    /** The list of the store's page (under its header): its products, or its curated rows. */
    public static RecyclerView storeList(View root) {
        View[] list = {null};
        AppTestCase.waitUntil("the store's list", () -> {
            View header = find(root, v -> v.getId() == R.id.appbar);
            View page = header == null ? null : (View) header.getParent();
            View products = page == null ? null : find(page, v -> v.getId() == R.id.product_list);
            list[0] = products != null ? find(products, v -> v.getId() == R.id.recycler_view)
                    : page == null ? null : find(page, v -> v.getId() == R.id.curated_recycler_view);
            return list[0] != null;
        });
        return (RecyclerView) list[0];
    }

    /**
     * Waits until a shown view under root matches, scrolling the list down half a screen at a time as a user looks for
     * it (from its top again once at its end, as rows may still come), and gives that view.
     */
    public static View seek(View root, RecyclerView list, String what, Predicate<View> matches) {
        View[] found = {null};
        AppTestCase.waitUntil(what + ", scrolling down to it", () -> {
            if ((found[0] = find(root, matches)) != null) return true;
            if (list.canScrollVertically(1)) list.scrollBy(0, list.getHeight() / 2);
            else list.scrollToPosition(0);
            return false;
        });
        return found[0];
    }

    /** The texts of every row of the list, as a user reads them scrolling it down; the list is left at its top. */
    public static List<String> listTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int pos = 0; pos < count; pos++) {
            show(list, pos);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            if (holder != null) texts.addAll(AppTestCase.visibleTexts(holder.itemView));
        }
        show(list, 0);
        return texts;
    }

    /** Scrolls the list to that row and lays it out at once, so that the row's view stands in the list. */
    public static void show(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** On a store's page, picks the department in the department filter, as a shopper opens one. */
    public static void openDepartment(MainActivity main, String name) {
        pick(main, R.id.department_filter, R.id.department_list, name);
    }

    /**
     * On a store's page, opens the filter of that button (department, sort...) and picks the entry of that name,
     * scrolling the open filter's entries down to it.
     */
    public static void pick(MainActivity main, int buttonId, int listId, String name) {
        View root = main.getWindow().getDecorView();
        AppTestCase.waitUntil("the entry " + name + " of the filter", () -> {
            View list = find(root, v -> v.getId() == listId);
            if (list != null && text(list, name) != null) return true;
            View button = find(root, v -> v.getId() == buttonId);
            View entries = list == null ? null : find(list, v -> v.getId() == R.id.filter_list_recycler_view);
            if (entries != null) entries.scrollBy(0, entries.getHeight() / 2);
            else if (button != null) AppTestCase.tap(button);
            return false;
        });
        tapRow(find(root, v -> v.getId() == listId), name);
    }

    /** On a store's page, scrolls down to the card of the product of that title and taps it, as a shopper opens a product. */
    public static void openProduct(MainActivity main, String title) {
        View root = main.getWindow().getDecorView();
        Predicate<View> card = v -> v.getId() == R.id.product_details_container && v.getTag() instanceof Product
                && title.equals(((Product) v.getTag()).getTitle());
        AppTestCase.tap(seek(root, storeList(root), "the card of " + title, card));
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
