package com.dornemex.consumer.ui.help;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.SumoHelpActivity;
import com.dornemex.consumer.ui.MessageActivity;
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

/** J47: the help topics, a sub-topic's "get in touch" form sent and thanked; the search; the form's checks. */
public class LegacyHelpJobTest extends AppTestCase {

    @Before
    public void signedIn() {
        OrderFixture.signIn();
    }

    @Test
    public void getInTouchFormIsSentAndThanked() {
        SumoHelpActivity help = launch(SumoHelpActivity.class, SumoHelpActivity.newInstance(RuntimeEnvironment.getApplication()));
        RecyclerView topics = help.findViewById(R.id.recycler_view);
        waitUntil("the help topics", () -> texts(topics).contains("About us"));
        tapRow(topics, "About us");
        HelpSubTopicActivity about = (HelpSubTopicActivity) follow(help);
        tapRow(about.findViewById(R.id.recycler_view), "Get in touch");
        HelpArticleActivity form = (HelpArticleActivity) follow(about);

        RecyclerView rows = questions(form);
        assertEquals("Jane Tan", field(rows, "Your name").getText().toString());
        assertEquals("jane@example.com", field(rows, "Email address").getText().toString());
        field(rows, "Message").setText("Please deliver to the side gate.");
        waitUntil("the typing", () -> true);
        tap(form.findViewById(R.id.submit_btn));

        waitUntil("the thank-you screen", () -> shadowOf(form).peekNextStartedActivity() != null);
        MessageActivity thanks = (MessageActivity) follow(form);
        assertTrue(texts(thanks.getWindow().getDecorView()).contains(thanks.getString(R.string.weve_received_your_message)));
        assertTrue(form.isFinishing());
    }

    @Test
    public void searchedFormRefusesAnEmptyMessageAndABadEmail() {
        HelpSearchActivity search = launch(HelpSearchActivity.class, HelpSearchActivity.newIntent(RuntimeEnvironment.getApplication()));
        EditText query = search.findViewById(R.id.toolbarEditText);
        query.setText("touch");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        waitUntil("the search results", () -> texts(results).contains("Get in touch"));
        tapRow(results, "Get in touch");
        HelpArticleActivity form = (HelpArticleActivity) follow(search);

        RecyclerView rows = questions(form);
        field(rows, "Email address").setText("jane-at-example");
        waitUntil("the typing", () -> true);
        tap(form.findViewById(R.id.submit_btn));
        waitUntil("the errors", () -> layout(rows, "Message").getError() != null);
        assertEquals(form.getString(R.string.error_empty_input, "Message"), String.valueOf(layout(rows, "Message").getError()));
        assertEquals(form.getString(R.string.error_email_is_not_valid), String.valueOf(layout(rows, "Email address").getError()));
        assertFalse(form.isFinishing());
        assertEquals(null, shadowOf(form).peekNextStartedActivity());
    }

    private static RecyclerView questions(Activity form) {
        RecyclerView rows = form.findViewById(R.id.recycler_view);
        waitUntil("the form", () -> form.findViewById(R.id.submit_btn).getVisibility() == View.VISIBLE && rows.getChildCount() > 1);
        return rows;
    }

    private static TextInputLayout layout(RecyclerView rows, String hint) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextInputLayout layout = rows.getChildAt(i).findViewById(R.id.input_edit_text_textlayout);
            if (layout != null && hint.equals(String.valueOf(layout.getHint()))) return layout;
        }
        throw new AssertionError("no field " + hint + " in " + texts(rows));
    }

    private static EditText field(RecyclerView rows, String hint) {
        return layout(rows, hint).findViewById(R.id.input_edit_text);
    }
}
