/*
 * Drives the saved-address screens of a signed-in user through Robolectric. Addresses are saved by
 * asking the zone service for the zone of a built address, as the map picker does. The address
 * book and change-address screens are then launched and tapped as a user would. Each test signs in
 * first through the @Before method, and waitUntil holds each step until the lists fill once
 * network answers reach the main looper. Child screens are followed from the opening activity's
 * shadow, and their results are handed back by hand through receiveResult.
 */
package com.dornemex.consumer.ui.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.dornemex.consumer.AccountFixture;
import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.ApplicationEx;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.onboarding.ServiceSelectorActivity;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.service.AddressService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.dornemex.consumer.ListFixture.tapRow;
import static com.dornemex.consumer.OrderFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved addresses of the signed-in user: list, edit, delete, add on the map (address book) and pick as current. */
public class AddressJobTest extends AppTestCase {

    @Before
    public void signIn() {
        AccountFixture.signIn("jane@example.com", "secret123");
    }

    /**
     * Returns the index of the first laid-out child row whose visible texts contain the text. It
     * looks only at children on screen, not at adapter items, so the row must be showing. When
     * nothing matches, it fails the test with the list's texts.
     */
    private static int rowOf(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).toString().contains(text)) return i;
        }
        throw new AssertionError(text + " not in " + visibleTexts(list));
    }

    @Test
    public void addressBookEditsAndDeletesSavedAddresses() {
        // an address picked on a trip to Kuala Lumpur was saved too, but the book lists those of the current country
        pickOnTheMap("168 Jalan Bukit Bintang", "MY", "55100", "3.1466", "101.7115");
        pickOnTheMap("200 Orchard Road", "SG", "238852", "1.3006", "103.8455");
        AddressListActivity book = launch(AddressListActivity.class, AddressListActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = book.findViewById(R.id.recycler_view);
        waitUntil("the saved addresses", () -> list.getChildCount() == 2);
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).toString().contains("200 Orchard Road"));
        // The adapter count is checked as well as the child count, so an extra row kept off screen
        // would still fail: the Kuala Lumpur address must be left out of the list, not just
        // scrolled away.
        assertEquals("the saved addresses of Singapore", 2, list.getAdapter().getItemCount());

        // the current address (200 Orchard Road) shows no edit button: the other one is edited and removed
        tap(list.getChildAt(rowOf(list, "1 Raffles Place")).findViewById(R.id.editAddress));
        // The intent is kept before the details screen is followed, so that the same intent can
        // later go to receiveResult with the edit's result.
        Intent edit = shadowOf(book).peekNextStartedActivityForResult().intent;
        Activity details = follow(book);
        EditText unit = details.findViewById(R.id.et_full_address);
        assertEquals("Level 20", unit.getText().toString());
        // A single space counts as an empty unit number: the save is refused, and the screen stays
        // open showing the full-address error.
        unit.setText(" ");
        tap(details.findViewById(R.id.btn_save));
        assertFalse("an empty unit number is refused", details.isFinishing());
        assertTrue(visibleTexts(details.getWindow().getDecorView()).contains(details.getString(R.string.error_full_address_details)));
        unit.setText("Level 21");
        tap(details.findViewById(R.id.btn_save));
        waitUntil("the save", details::isFinishing);
        // The book is given the details screen's result code and data as the system would pass
        // them on a device; only after this does the wait look for Level 21 in the list.
        shadowOf(book).receiveResult(edit, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        waitUntil("the edited address", () -> visibleTexts(list).toString().contains("Level 21"));

        View row = list.getChildAt(rowOf(list, "1 Raffles Place"));
        ((SwipeLayout) row.findViewById(R.id.swipe)).open(false); // the user's swipe shows the remove button
        tap(row.findViewById(R.id.removeIconContainer));
        // Removing asks for confirmation first; the positive button is what deletes, and the list
        // then shrinks to one row.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the list without it", () -> list.getChildCount() == 1);
        assertFalse(visibleTexts(list).toString().contains("1 Raffles Place"));

        // The add-address control opens the map. Only the class of the started activity is
        // checked; the map itself is not launched.
        tap(book.findViewById(R.id.change_address));
        assertEquals(MapsActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingASavedAddressSetsItsZone() {
        Address current = ShopFixture.address("SG", "1 Raffles Place", "048616", "1.2841", "103.8515");
        // The current address is set to 1 Raffles Place before the screen opens, so picking 200
        // Orchard Road changes both the current address and its zone.
        Session.getInstance().setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(current));
        ChangeAddressActivity change = launch(ChangeAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChangeAddressActivity.class));
        RecyclerView list = change.findViewById(R.id.recycler_view);
        waitUntil("the saved addresses", () -> visibleTexts(list).toString().contains("200 Orchard Road"));
        tapRow(list, "200 Orchard Road");
        waitUntil("the service selector", () -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(ServiceSelectorActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // Zone id 1 and postal code 238852 show that the session now holds the picked address
        // together with its zone.
        assertEquals("1", Session.getInstance().getCurrentZone().getId());
        assertEquals("238852", Session.getInstance().getCurrentAddress().getPostalCode());
    }

    /** The user picks the address as the current one on the map, which saves it among the user's addresses (the map picker's call). */
    private static void pickOnTheMap(String street, String country, String postalCode, String lat, String lng) {
        Address address = ShopFixture.address(country, street, postalCode, lat, lng);
        // await blocks until the zone service answers for the address, so the address is saved
        // before any screen lists it.
        await("the picked address saved", ApplicationEx.getInstance().getNetworkService().getZoneService().fetchZoneFromAddress(address));
    }

    /**
     * After a saved address listed in the address book is edited and then removed there, the address service no
     * longer answers its id with the copy listed before.
     */
    @Test
    @Config(qualifiers = "w411dp-h900dp") // tall enough to show the three saved addresses
    public void addressServiceForgetsAnEditedThenRemovedAddress() {
        pickOnTheMap("10 Bayfront Avenue", "SG", "018956", "1.2834", "103.8607");
        pickOnTheMap("200 Orchard Road", "SG", "238852", "1.3006", "103.8455"); // the current one again, as before
        AddressService addresses = ApplicationEx.getInstance().getNetworkService().getAddressService();
        AddressListActivity book = launch(AddressListActivity.class, AddressListActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = book.findViewById(R.id.recycler_view);
        waitUntil("the saved addresses", () -> visibleTexts(list).toString().contains("10 Bayfront Avenue"));
        View row = list.getChildAt(rowOf(list, "10 Bayfront Avenue"));
        // The id is read from the adapter item at the row's adapter position, not from the child
        // index, so it names the address this row shows.
        int id = ((AddressAdapter) list.getAdapter()).getItem(list.getChildAdapterPosition(row)).getId();

        // the details screen saves its own copy, as on a device, where the intent that opens it is parcelled
        Address edited = ShopFixture.address("SG", "10 Bayfront Avenue", "018956", "1.2834", "103.8607");
        edited.setAddress2("Tower 2");
        await("the edit saved", addresses.updateAddressObs(id, edited));
        Address cached = addresses.getAddress(id);
        // Right after the update, the service's copy for the id may be gone or may already hold
        // Tower 2. Either is accepted, but the copy listed before the edit must not be returned.
        assertTrue("the copy listed before the edit", cached == null || "Tower 2".equals(cached.getAddress2()));
        // Listing Singapore's addresses again refills the service's copies, so the null check
        // after removal cannot pass just because nothing was listed since the edit.
        await("the addresses listed again", addresses.getAddressList("SG"));

        ((SwipeLayout) row.findViewById(R.id.swipe)).open(false);
        tap(row.findViewById(R.id.removeIconContainer));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the list without it", () -> !visibleTexts(list).toString().contains("10 Bayfront Avenue"));
        // Once removed, the id must answer null from the service rather than any copy listed
        // earlier.
        assertNull("the removed address", addresses.getAddress(id));
    }
}
