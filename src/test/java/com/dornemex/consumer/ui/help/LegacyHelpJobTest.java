/*
 * Covers the older contact form reached from the serviceable-countries flow. A country row opens a
 * map screen whose city list ends in a delivery-area card, and that card opens HelpArticleActivity
 * with its question form. openDeliveryAreaForm performs that navigation, questions waits for the
 * form's rows and submit button, and layout, field and typeIn find inputs by their hint. One test
 * sends a valid form and expects the thank-you screen while the form finishes; the other sends bad
 * input and expects field errors with no screen started.
 */
package com.dornemex.consumer.ui.help;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.ShopFixture;
import com.dornemex.consumer.ui.MessageActivity;
import com.dornemex.consumer.ui.address.ServiceableCountriesActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.ListFixture.tapRow;
import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy help's contact form, as the map's city list offers it (a user asks about delivery to an area): sent
 * and thanked; the form's checks.
 */
public class LegacyHelpJobTest extends AppTestCase {

    @Before
    public void signedIn() {
        // The first test expects the email field to be prefilled with the signed-in account's
        // address, so every test starts signed in.
        OrderFixture.signIn();
    }

    @Test
    public void deliveryAreaFormIsSentAndThanked() {
        HelpArticleActivity form = openDeliveryAreaForm();
        RecyclerView rows = questions(form);
        assertEquals("jane@example.com", field(rows, "Email address").getText().toString());
        typeIn(rows, "My address", "12 Jalan Ampang, Kuala Lumpur");
        tap(form.findViewById(R.id.submit_btn));

        // The thank-you screen is checked only once the form has started another activity.
        waitUntil("the thank-you screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        MessageActivity thanks = (MessageActivity) follow(form);
        assertTrue(texts(thanks.getWindow().getDecorView()).containsAll(java.util.List.of("Thanks, Jane Tan!",
                thanks.getString(R.string.youll_receive_email))));
        assertTrue(form.isFinishing());
    }

    @Test
    public void theFormRefusesAnEmptyAddressAndABadEmail() {
        HelpArticleActivity form = openDeliveryAreaForm();
        RecyclerView rows = questions(form);
        typeIn(rows, "Email address", "jane-at-example");
        tap(form.findViewById(R.id.submit_btn));
        // Errors sit on the TextInputLayouts, not on the edit texts. The wait is on the address
        // error, and the email error is then checked without waiting.
        waitUntil("the errors", () -> layout(rows, "My address").getError() != null);
        assertEquals(form.getString(R.string.error_empty_input, "My address"), String.valueOf(layout(rows, "My address").getError()));
        assertEquals(form.getString(R.string.error_email_is_not_valid), String.valueOf(layout(rows, "Email address").getError()));
        assertFalse(form.isFinishing());
        // No started activity means the form went nowhere after the refused submit.
        assertEquals(null, shadowOf(form).peekNextStartedActivity());
    }

    /** The country list, Malaysia, and on the map's city list the card about delivery area updates. */
    private static HelpArticleActivity openDeliveryAreaForm() {
        ServiceableCountriesActivity countries = launch(ServiceableCountriesActivity.class,
                ServiceableCountriesActivity.newIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = countries.findViewById(R.id.recycler_view_countries);
        waitUntil("the countries", () -> texts(list).contains("Malaysia"));
        tapRow(list, "Malaysia");
        waitUntil("the map", () -> shadowOf(countries).peekNextStartedActivity() != null);
        Activity map = follow(countries);
        RecyclerView cities = map.findViewById(R.id.rv_cities);
        // Scrolling waits for the adapter to report more than one item, so the last position below
        // is a real city row list end.
        waitUntil("the city list", () -> cities.getAdapter() != null && cities.getAdapter().getItemCount() > 1);
        // RecyclerView only creates views for rows on screen, so the last position is scrolled
        // into view before the card is searched for among the children.
        cities.scrollToPosition(cities.getAdapter().getItemCount() - 1);
        String action = map.getString(R.string.contact_us_delivery_areas_updates);
        // contentEquals compares the expected string with the view's CharSequence text, which need
        // not be a plain String.
        waitUntil("the delivery areas card", () -> ShopFixture.find(cities, v -> v instanceof TextView
                && action.contentEquals(((TextView) v).getText())) != null);
        tap(ShopFixture.find(cities, v -> v instanceof TextView && action.contentEquals(((TextView) v).getText())));
        // The card tap must have started HelpArticleActivity; any other activity fails this cast.
        return (HelpArticleActivity) follow(map);
    }

    private static RecyclerView questions(Activity form) {
        RecyclerView rows = form.findViewById(R.id.recycler_view);
        // The form counts as ready once submit is visible and more than one row is attached.
        waitUntil("the form", () -> form.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE && rows.getChildCount() > 1);
        return rows;
    }

    /**
     * Only attached rows are searched, so a field scrolled out of view is not found, and the
     * assertion message lists the texts that were present.
     */
    private static TextInputLayout layout(RecyclerView rows, String hint) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextInputLayout layout = rows.getChildAt(i).findViewById(R.id.input_edit_text_textlayout);
            if (layout != null && hint.equals(String.valueOf(layout.getHint()))) return layout;
        }
        throw new AssertionError("no field " + hint + " in " + texts(rows));
    }

    /** Types into the field; the form takes the text through the main looper. */
    private static void typeIn(RecyclerView rows, String hint, String text) {
        EditText field = field(rows, hint);
        field.setText(text);
        // The form keeps each answer in the HelpListItem set as the field's tag. The wait ends
        // when that item holds the typed text, so a submit right after sees the answer.
        waitUntil("the form to take " + text, () -> text.equals(((HelpArticleActivity.HelpListItem) field.getTag()).getText()));
    }

    private static EditText field(RecyclerView rows, String hint) {
        return layout(rows, hint).findViewById(R.id.input_edit_text);
    }
}
