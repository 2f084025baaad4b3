/*
 * Walks the help center screen by screen through Robolectric. Each step waits until the fragment
 * in the container has the expected type and a view, then reads or taps its list. The @Before
 * method signs in and launches the activity into the help field that every test and helper uses.
 * Robolectric never finishes loading article web views, so pageOf reports the page finished itself
 * before the vote and form controls are read. Forms are filled by finding input layouts by their
 * hint, and late network answers are tested by leaving a screen early and expecting no crash.
 */
package com.dornemex.consumer.ui.help;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.dornemex.consumer.ListFixture.tapRow;
import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help center as Profile "Help" opens it: categories, sections, articles, a vote, the search and a ticket form. */
public class HelpCenterJobTest extends AppTestCase {

    /**
     * Set fresh before each test; shown, list and pageOf all read this activity's fragment
     * container.
     */
    private HelpCenterActivity help;

    @Before
    public void openHelp() {
        OrderFixture.signIn();
        help = launch(HelpCenterActivity.class, HelpCenterActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void browsesToAnArticleAndVotesItUp() {
        RecyclerView home = list(HelpCenterFragment.class);
        waitUntil("top articles and categories", () -> texts(home).contains("Orders"));
        // The home list loads asynchronously, so the full check of headings and entries comes only
        // after Orders has appeared.
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("Top articles", "When will my order arrive?", "Categories", "Payments")));

        tapRow(home, "Orders");
        RecyclerView sections = list(HelpSectionFragment.class);
        waitUntil("the sections", () -> texts(sections).contains("Delivery"));
        tapRow(sections, "Delivery");
        RecyclerView articles = list(HelpArticlesFragment.class);
        waitUntil("the articles", () -> texts(articles).contains("How are delivery fees calculated?"));
        tapRow(articles, "How are delivery fees calculated?");

        View article = pageOf(HelpArticleFragment.class);
        String before = texts(article.findViewById(R.id.textVoteHint)).get(0);
        // The regex keeps the number that stands between " of " and a space: a hint holding " of
        // 12 " gives 12, and the wait below then expects " of 13 ". A hint with no such number
        // makes parseInt throw.
        int count = Integer.parseInt(before.replaceAll(".* of (\\d+) .*", "$1"));
        tap(article.findViewById(R.id.btnVoteUp));
        waitUntil("the vote counted", () -> texts(article.findViewById(R.id.textVoteHint)).get(0).contains(" of " + (count + 1) + " "));
        // After an up vote the down button is disabled, so the same article cannot also be voted
        // down.
        assertFalse(article.findViewById(R.id.btnVoteDown).isEnabled());
    }

    @Test
    public void searchFindsTheTicketArticleWhoseFormNeedsEveryField() {
        waitUntil("the help center", () -> shown() instanceof HelpCenterFragment && shown().getView() != null);
        shadowOf(help).clickMenuItem(R.id.icon_search);
        waitUntil("the search screen", () -> shown() instanceof HelpSearchFragment);
        EditText query = help.findViewById(R.id.toolbarEditText);
        query.setText("wrong");
        // IME_ACTION_SEARCH plays the part of the keyboard's search key.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = list(HelpSearchFragment.class);
        waitUntil("the search results", () -> texts(results).contains("[Orders] Something wrong with your order?"));
        // Results show the category in brackets before the title, and the row is tapped by its
        // title text.
        tapRow(results, "Something wrong with your order?");

        View page = pageOf(HelpArticleFragment.class);
        View form = page.findViewById(R.id.container);
        View submit = form.findViewById(R.id.submit);
        // The submit button is checked after each field is filled: it is enabled only once both
        // the subject and the description hold text.
        assertFalse("an empty subject and description keep the form from being sent", submit.isEnabled());
        fill(form, "Subject", "Eggs missing");
        assertFalse("the description is still empty", submit.isEnabled());
        fill(form, "How can we help?", "Two trays were ordered, one came.");
        assertTrue(submit.isEnabled());
        tap(submit);
        waitUntil("the confirmation", () -> com.dornemex.consumer.AccountFixture.dialogTexts().contains(help.getString(R.string.help_center_completed_submission_title)));
    }

    /**
     * The user searches for something no article mentions and goes back out of the search at once, before the server
     * answers; the late answer leaves the closed search screen alone instead of crashing the app.
     */
    @Test
    public void leavingTheSearchBeforeItAnswersIsQuiet() {
        waitUntil("the help center", () -> shown() instanceof HelpCenterFragment && shown().getView() != null);
        shadowOf(help).clickMenuItem(R.id.icon_search);
        waitUntil("the search screen", () -> shown() instanceof HelpSearchFragment && shown().getView() != null);
        EditText query = help.findViewById(R.id.toolbarEditText);
        query.setText("parking");
        // The spinner is fetched before the search starts; its refreshing state is how the test
        // knows the request is in flight.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout loading = shown().getView().findViewById(R.id.swipeRefreshLayout);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the keyboard's action reaches the screen through the main looper, which then runs nothing more until the
        // user has left: the first back clears the query, the second leaves the search
        for (int task = 0; task < 10 && !loading.isRefreshing(); task++) shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertTrue("the search is running", loading.isRefreshing());
        help.onBack();
        help.onBack();
        assertFalse(shown() instanceof HelpSearchFragment);

        // An empty list text means the late answer raised no crash.
        assertEquals("[]", crashesAwaiting("the search's late answer"));
    }

    /**
     * Returns whichever fragment currently fills the container, or null before one is added.
     */
    private Fragment shown() {
        return help.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        // Waits for a fragment of the given type with a view, then returns its recyclerView. Call
        // it after each navigation, since the list belongs to the fragment shown at that moment.
        waitUntil(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
        return shown().getView().findViewById(R.id.recyclerView);
    }

    /** Waits for the article to be put in its web view and, as the web engine does, reports the page finished. */
    private View pageOf(Class<? extends Fragment> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
        View view = shown().getView();
        WebView web = view.findViewById(R.id.webView);
        // Both the loaded HTML and the web view client must be set before onPageFinished is called
        // by hand; the page's controls are waited on only after that call.
        waitUntil("the article page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getWebViewClient() != null);
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        waitUntil("the page's controls", () -> !texts(view.findViewById(R.id.textVoteHint)).isEmpty());
        return view;
    }

    private static void fill(View form, String hint, String text) {
        EditText field = field(form, hint);
        // A missing field throws, so a changed hint fails the test instead of leaving the form
        // silently unfilled.
        if (field == null) throw new AssertionError("no field " + hint);
        field.setText(text);
    }

    /**
     * Searches the view tree depth first for a TextInputLayout whose hint equals the text, and
     * returns its edit text, or null when none matches. String.valueOf turns a null hint into text
     * instead of throwing.
     */
    private static EditText field(View view, String hint) {
        if (view instanceof com.google.android.material.textfield.TextInputLayout
                && hint.equals(String.valueOf(((com.google.android.material.textfield.TextInputLayout) view).getHint()))) {
            return ((com.google.android.material.textfield.TextInputLayout) view).getEditText();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((android.view.ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }
}
