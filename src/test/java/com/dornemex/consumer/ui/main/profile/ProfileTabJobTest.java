/*
 * Opens the home on the You tab and checks the profile fragment for a signed-in user and for a
 * guest. openYouTab launches through the home screen intent and waits for the visible
 * ProfileTabFragment and its view. opens clicks one row and checks the class of the activity that
 * row started. The signed-in test reads the name, balance and points only after the wallet,
 * rewards and referral rows are all visible, then opens each row in turn.
 */
package com.dornemex.consumer.ui.main.profile;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorActivity;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.PaymentDeviceListActivity;
import com.dornemex.consumer.ui.ReferralActivity;
import com.dornemex.consumer.ui.address.AddressListActivity;
import com.dornemex.consumer.ui.help.HelpCenterActivity;
import com.dornemex.consumer.ui.loyalty.LoyaltyActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.setting.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.dornemex.consumer.AccountFixture.click;
import static com.dornemex.consumer.AccountFixture.guestInSingapore;
import static com.dornemex.consumer.AccountFixture.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "You" tab shows the signed-in account, its wallet balance and points, and each row opens its screen. */
public class ProfileTabJobTest extends AppTestCase {

    @Test
    public void youTabShowsTheAccountAndOpensEachRow() {
        signIn("jane@example.com", "secret123");
        MainActivity main = openYouTab();
        View profile = profile(main).getView();
        // Texts are read only after all three rows have become visible.
        waitUntil("the wallet balance and points", () -> profile.findViewById(R.id.bee_pay_layout).getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.rewards_layout).getVisibility() == View.VISIBLE
                && profile.findViewById(R.id.refer).getVisibility() == View.VISIBLE);
        List<String> texts = visibleTexts(profile);
        assertTrue(texts.contains("Jane Tan"));
        // A wallet balance of 50.00 must appear somewhere among the texts.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("50.00")));
        // Points are accepted with or without a thousands separator.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("1,200") || t.contains("1200")));

        // Each call consumes its started intent, so the next row's check sees only the start that
        // row caused.
        opens(main, profile, R.id.bee_pay_layout, DortedorActivity.class);
        opens(main, profile, R.id.cards, PaymentDeviceListActivity.class);
        opens(main, profile, R.id.address, AddressListActivity.class);
        opens(main, profile, R.id.refer, ReferralActivity.class);
        opens(main, profile, R.id.help, HelpCenterActivity.class);
        opens(main, profile, R.id.rewards_layout, LoyaltyActivity.class);
        opens(main, profile, R.id.settings, SettingsActivity.class);
    }

    @Test
    public void guestSeesTheSignInChoices() {
        // The session starts as a guest before the tab opens.
        guestInSingapore();
        View profile = profile(openYouTab()).getView();
        // A guest gets the sign-in choices in place of the account header, and no cards row.
        assertEquals(View.GONE, profile.findViewById(R.id.header_layout).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.login_container_profile).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.cards).getVisibility());
    }

    private static MainActivity openYouTab() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = launch(MainActivity.class, BaseActivity.getHomeScreenIntent(app, MainActivity.TAB_YOU));
        // Both the fragment and its view are awaited, because callers read views from it right
        // away.
        waitUntil("the You tab", () -> profile(main) != null && profile(main).getView() != null);
        return main;
    }

    private static Fragment profile(MainActivity main) {
        // Only a visible ProfileTabFragment counts; otherwise the result is null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof ProfileTabFragment && f.isVisible()) return f;
        return null;
    }

    private static void opens(MainActivity main, View profile, int row, Class<?> screen) {
        click(profile.findViewById(row));
        // peek waits without taking the intent, so the assertion below can take and check it.
        waitUntil(screen.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
