/*
 * Robolectric tests that sign in, open the profile tab, follow its memberships row into
 * MembershipActivity and drive the card list and the add form as a user would. The open() step
 * leaves the memberships field holding that activity, and cardList, shown and visible all look
 * fragments up through its fragment manager, so a test that recreates the activity must reassign
 * the field. pickStore, type and save chain the form steps: pick a programme from the bottom
 * sheet, set the number, then save and close the sheet that follows. The list is always read back
 * through the texts fixture, by what its rows display.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AccountFixture;
import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.profile.ProfileTabFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.dornemex.consumer.ListFixture.tapRow;
import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store cards screen, opened from the Profile's "Memberships" row: a store card number added, edited and deleted; numbers the app or the backend refuse. */
public class MembershipCardsJobTest extends AppTestCase {

    /**
     * The programme name as both the bottom sheet and the card row display it; pickStore taps the
     * row with exactly this text and then checks the store field against it.
     */
    private static final String STORE = "FreshMart Rewards Card";

    /**
     * Set by open() and replaced in the rotation test; every fragment lookup goes through this
     * activity, so a stale one would point at fragments no longer on screen.
     */
    private MembershipActivity memberships;

    /** Profile "Memberships": the row shows once the profile has loaded the programmes of the country; it opens the cards. */
    @Before
    public void open() {
        AccountFixture.signIn("jane@example.com", "secret123");
        // Launches home straight on the You tab, so the profile fragment is the one shown without
        // a tap on the tab bar.
        MainActivity main = launch(MainActivity.class, BaseActivity.getHomeScreenIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_YOU));
        // profile(main) is called twice because it returns null until the fragment is attached,
        // visible and has a view; the second call reads that view.
        waitUntil("the memberships row", () -> profile(main) != null && profile(main).getView().findViewById(R.id.memberships).isShown());
        AccountFixture.click(profile(main).getView().findViewById(R.id.memberships));
        // The cast fails at once if the row opens any activity other than MembershipActivity.
        memberships = (MembershipActivity) follow(main);
    }

    /**
     * Returns the first profile tab fragment that is both visible and has a view, or null while
     * none does; fragments of the other tabs in the same manager are passed over.
     */
    private static Fragment profile(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileTabFragment && f.isVisible() && f.getView() != null) return f;
        }
        return null;
    }

    @Test
    public void cardIsAddedEditedAndDeleted() {
        // Captured once for the empty state only; later steps call cardList() again, since the
        // list fragment stops being visible while the form is in front.
        RecyclerView list = cardList();
        // With no card yet, the add_member_ship row appearing marks the list as loaded.
        waitUntil("the empty list", () -> list.findViewById(R.id.add_member_ship) != null);
        tap(list.findViewById(R.id.add_member_ship));
        View form = pickStore();
        type(form, "12345678");
        save(form);
        waitUntil("the new card", () -> texts(cardList()).contains("12345678"));
        assertTrue(texts(cardList()).contains(STORE));

        // findViewById gives the first matching view, which with one card is that card's edit
        // button.
        tap(cardList().findViewById(R.id.card_edit));
        View edit = shown(MembershipAddFragment.class).getView();
        // The edit form fills in the saved number after it opens; typing before that could be
        // overwritten by it.
        waitUntil("the card to edit", () -> "12345678".equals(((EditText) edit.findViewById(R.id.card_number_edittext)).getText().toString()));
        type(edit, "87654321");
        save(edit);
        waitUntil("the edited card", () -> texts(cardList()).contains("87654321"));

        tap(cardList().findViewById(R.id.card_delete));
        // The delete tap opens an alert dialog; it is the latest dialog, and its positive button
        // confirms the deletion.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both conditions together: the number has left the list and the add row is back, so the
        // list is empty again.
        waitUntil("the card gone", () -> !texts(cardList()).contains("87654321") && cardList().findViewById(R.id.add_member_ship) != null);
    }

    @Test
    public void lettersAndNumbersTheBackendRefusesAreNotSaved() {
        RecyclerView list = cardList();
        waitUntil("the list", () -> list.findViewById(R.id.add_member_ship) != null);
        tap(list.findViewById(R.id.add_member_ship));
        View form = pickStore();
        TextInputLayout card = form.findViewById(R.id.card_number_textinput_layout);

        // A number with letters is refused by the form itself: the input layout shows the
        // numbers-only error and save is disabled.
        type(form, "12AB");
        assertEquals(memberships.getString(R.string.membership_error_numberonly), String.valueOf(card.getError()));
        assertFalse(form.findViewById(R.id.save_button).isEnabled());

        // Digits with a dot are expected to pass the form, since save is tapped; the refusal must
        // then come from the backend, and the form stays in front.
        type(form, "1.5");
        tap(form.findViewById(R.id.save_button));
        // String.valueOf turns a null error into "null", so the comparison simply fails until the
        // message arrives.
        waitUntil("the backend's refusal", () -> "Please enter a valid card number.".equals(String.valueOf(card.getError())));
        assertTrue(shown(MembershipAddFragment.class).isVisible());
    }

    /** Turning the phone keeps one card list on the screen, and the form still takes its place. */
    @Test
    public void turningThePhoneKeepsOneCardList() {
        // A second activity is built from the first's intent and set up; recreate() then rebuilds
        // it with its saved state, as turning the phone does.
        ActivityController<MembershipActivity> turned = Robolectric.buildActivity(MembershipActivity.class, memberships.getIntent()).setup();
        turned.recreate();
        // Reassigned so that cardList, shown and visible read the rebuilt activity.
        memberships = turned.get();
        waitUntil("the list", () -> cardList().findViewById(R.id.add_member_ship) != null);
        // Exactly one: a restored list fragment plus a newly added one would count two.
        assertEquals(1, visible(MembershipStoreFragment.class));

        tap(cardList().findViewById(R.id.add_member_ship));
        shown(MembershipAddFragment.class);
        // Once the form is shown, no card list fragment may remain visible under it.
        assertEquals(0, visible(MembershipStoreFragment.class));
    }

    /**
     * Counts the visible fragments of the type, subclasses included through isInstance.
     */
    private int visible(Class<? extends Fragment> type) {
        int count = 0;
        for (Fragment f : memberships.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) count++;
        }
        return count;
    }

    /** Taps the store field and picks the store card programme from the sheet; gives the form. */
    private View pickStore() {
        View form = shown(MembershipAddFragment.class).getView();
        tap(form.findViewById(R.id.store_name_edittext));
        // The sheet's design_bottom_sheet container is expected to hold the programme list as its
        // first child; the cast fails otherwise.
        RecyclerView brands = (RecyclerView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(
                com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        waitUntil("the store programmes", () -> texts(brands).contains(STORE));
        tapRow(brands, STORE);
        // Confirms that picking the row wrote the name into the store field.
        assertEquals(STORE, ((EditText) form.findViewById(R.id.store_name_edittext)).getText().toString());
        return form;
    }

    /**
     * setText replaces the whole field, so a second call leaves only the new number.
     */
    private static void type(View form, String number) {
        ((EditText) form.findViewById(R.id.card_number_edittext)).setText(number);
    }

    /** Saves, and from the "saved" sheet goes back to the list. */
    private void save(View form) {
        tap(form.findViewById(R.id.save_button));
        // The saved sheet is the fragment tagged "dialog"; both it and its Dialog must exist,
        // since the dialog is created after the fragment is added.
        waitUntil("the saved sheet", () -> memberships.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && ((MembershipStateBottomPopUp) memberships.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog() != null);
        tap(((MembershipStateBottomPopUp) memberships.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .findViewById(R.id.ok_button));
    }

    private RecyclerView cardList() {
        // The store fragment's root view is expected to be the RecyclerView itself.
        return (RecyclerView) shown(MembershipStoreFragment.class).getView();
    }

    private Fragment shown(Class<? extends Fragment> type) {
        // Waits until a visible fragment of the type exists, then looks again to return it; the
        // AssertionError is reached only if it vanished between the two.
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : memberships.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) return true;
            }
            return false;
        });
        for (Fragment f : memberships.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return f;
        }
        throw new AssertionError(type.getSimpleName());
    }
}
