/*
 * Drives membership onboarding for signed-in users: the perks page, the terms tick, the join sheet
 * and payment with a saved card whose bank page returns to the app through a link. Charges are
 * declined until one test sets them paid. That test reopens onboarding to see the member dashboard
 * and a perk detail, then ends the membership in finally so later tests start without one. shown
 * and sheet find fragments in the activity's container, and joinWithSavedCard holds the shared
 * join steps.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dornemex.consumer.AppTestCase;
import com.dornemex.consumer.OrderFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.consumer.ui.main.profile.membership.MembershipActivity;
import com.dornemex.core.service.MembershipService;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dornemex.consumer.AccountFixture.dialogTexts;
import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;
import static com.dornemex.consumer.ListFixture.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A non-member opens the membership (as the Profile card and the membership link open it), sees the perks, ticks
 * the terms and joins with her saved card through its bank page. The billing stand-in declines the charge until the
 * test itself sets charges paid; then she is a member and sees the dashboard with her perks.
 */
public class MembershipJobTest extends AppTestCase {

    @Before
    public void signedIn() {
        // Each test runs signed in; the third signs another user in on top.
        OrderFixture.signIn();
    }

    @Test
    public void joiningIsDeclinedWhileTheChargeIsUnpaid() {
        ActivityController<OnboardingActivity> controller = openOnboarding();
        OnboardingActivity onboarding = controller.get();
        View perks = shown(onboarding, PerksFragment.class).getView();
        Button join = perks.findViewById(R.id.join_membership);
        // A price on the join button means the programme has loaded.
        waitUntil("the perks", () -> join.getText().toString().contains("9.99"));
        assertTrue(texts(perks.findViewById(R.id.grocery_free_info_description)).get(0).startsWith("4 free grocery deliveries"));
        // Join stays disabled until the terms box is ticked.
        assertFalse("the terms are not ticked yet", join.isEnabled());

        joinWithSavedCard(controller, perks);
        waitUntil("the declined charge", () -> dialogTexts().contains("Your card was declined."));
        // A declined charge leaves onboarding open on the perks page.
        assertFalse(onboarding.isFinishing());
        assertTrue(shown(onboarding, PerksFragment.class) != null);
    }

    @Test
    public void aPaidJoinOpensTheDashboardWithItsPerks() {
        backend.setCardChargesPaid(true);
        try {
            ActivityController<OnboardingActivity> controller = openOnboarding();
            OnboardingActivity onboarding = controller.get();
            View perks = shown(onboarding, PerksFragment.class).getView();
            waitUntil("the perks", () -> ((Button) perks.findViewById(R.id.join_membership)).getText().toString().contains("9.99"));
            joinWithSavedCard(controller, perks);
            // Onboarding finishing is the sign that the join went through.
            waitUntil("the joined membership", onboarding::isFinishing);

            // A fresh onboarding for a member opens on the dashboard instead of the perks.
            OnboardingActivity member = openOnboarding().get();
            View dashboard = shown(member, DashboardFragment.class).getView();
            // The usage text of the waived-delivery perk holds 4, matching the four free
            // deliveries on the perks page.
            waitUntil("the member's perks", () -> texts(dashboard.findViewById(R.id.grocery_waive_perk_usage)).contains("4"));
            assertTrue(dashboard.findViewById(R.id.grocery_waive_perk_card).isShown());
            assertTrue(texts(dashboard).toString(), texts(dashboard.findViewById(R.id.name)).contains("Jane Tan"));

            tap(dashboard.findViewById(R.id.grocery_waive_perk_details));
            PerksDetailActivity detail = (PerksDetailActivity) follow(member);
            // The perk detail is its own activity, started from the dashboard; its minimum spend
            // is checked.
            waitUntil("the perk detail", () -> texts(detail.findViewById(R.id.minimum_spend_amount)).contains("$30.00"));
        } finally {
            backend.setCardChargesPaid(false);
            // Ends the paid membership even when an assertion failed.
            endMembership();
        }
    }

    /** Neither a store card's form opened for the paid programme nor the wallet (Mei's join sheet, with Unity and money in her wallet) gives the paid membership while billing is unpaid. */
    @Test
    public void storeCardAndWalletWaysAreRefusedWhileBillingIsUnpaid() {
        // The second user is signed in through the service directly, not through the screens.
        await("Mei's sign-in", network().getUserService().loginUserObs("mei@example.com", "secret246"));
        // The programme is picked out of the country's programmes by the manager.
        MembershipProgram hb = MembershipManager.getInstance().getHBMembershipProgram(
                await("the programmes", network().getMembershipService().getMembershipProgramsOfCountry("SG")));
        MembershipActivity cards = launch(MembershipActivity.class, MembershipActivity.createAddMembershipIntent(RuntimeEnvironment.getApplication(), hb));
        ((EditText) cards.findViewById(R.id.card_number_edittext)).setText("1234");
        tap(cards.findViewById(R.id.save_button));
        TextInputLayout card = cards.findViewById(R.id.card_number_textinput_layout);
        // A short number typed into this programme's card form is refused with a field error.
        waitUntil("the store-card refusal", () -> "Only store cards can be added here.".equals(String.valueOf(card.getError())));

        ActivityController<OnboardingActivity> controller = openOnboarding();
        View perks = shown(controller.get(), PerksFragment.class).getView();
        waitUntil("the perks", () -> ((Button) perks.findViewById(R.id.join_membership)).getText().toString().contains("9.99"));
        tap(perks.findViewById(R.id.checkbox));
        tap(perks.findViewById(R.id.join_membership));
        waitUntil("the join sheet", () -> sheet(controller.get()) != null && sheet(controller.get()).getView() != null);
        View sheet = sheet(controller.get()).getView();
        // with money in her wallet, the sheet offers the wallet to pay with
        waitUntil("the wallet to pay with", () -> texts(sheet.findViewById(R.id.tv_pay_with)).toString().contains("DorteDor"));
        // The sheet's positive button pays with the method shown.
        tap(sheet.findViewById(R.id.btn_positive));
        waitUntil("the declined wallet payment", () -> dialogTexts().contains("Your wallet payment was declined."));
        // Nothing was joined: the user's memberships in the country are still empty.
        assertTrue(await("Mei's memberships", network().getMembershipService().getUserMemberships("SG")).isEmpty());
    }

    private static ActivityController<OnboardingActivity> openOnboarding() {
        // setup drives the activity through create, start and resume, so its fragments are added
        // before the test looks.
        return Robolectric.buildActivity(OnboardingActivity.class, OnboardingActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    }

    /**
     * Ticks the terms, opens the join sheet and pays with the saved card; the card's bank page (3-D Secure) is passed
     * as a user passes it in the browser, which returns to the app's link with the source.
     */
    private static void joinWithSavedCard(ActivityController<OnboardingActivity> controller, View perks) {
        OnboardingActivity onboarding = controller.get();
        // Ticking the box is what enables join, checked right after.
        tap(((CheckBox) perks.findViewById(R.id.checkbox)));
        Button join = perks.findViewById(R.id.join_membership);
        assertTrue(join.isEnabled());
        tap(join);
        waitUntil("the join sheet", () -> sheet(onboarding) != null && sheet(onboarding).getView() != null);
        View sheet = sheet(onboarding).getView();
        // The sheet names the saved card by its last digits once the payment methods have loaded.
        waitUntil("the saved card", () -> texts(sheet.findViewById(R.id.tv_pay_with)).toString().contains("4242"));
        assertTrue(texts(sheet.findViewById(R.id.membership_price)).toString().contains("9.99"));
        tap(sheet.findViewById(R.id.btn_positive));

        // Peeking first, then getNextStartedActivity takes the bank page intent off the queue.
        waitUntil("the bank's page", () -> shadowOf(onboarding).peekNextStartedActivity() != null);
        Uri bankPage = shadowOf(onboarding).getNextStartedActivity().getData();
        // The return link is the page's return_url plus a source parameter taken from the page's
        // last path segment, which a browser would open after the bank page.
        Uri back = Uri.parse(bankPage.getQueryParameter("return_url")).buildUpon()
                .appendQueryParameter("source", bankPage.getLastPathSegment()).build();
        openLinkIn(onboarding, back);
    }

    private static Fragment sheet(OnboardingActivity onboarding) {
        Fragment host = onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The join sheet is looked up by tag in the fragment manager of the hosted fragment; no
        // hosted fragment gives null, which the waits treat as not shown yet.
        return host == null ? null : host.getFragmentManager().findFragmentByTag(MembershipJoinFragment.TAG);
    }

    private static Fragment shown(OnboardingActivity onboarding, Class<? extends Fragment> type) {
        // The type and a created view must both hold at one check, so callers can use the
        // fragment's view right away.
        waitUntil(type.getSimpleName(), () -> type.isInstance(onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                && onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        return onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The membership this test paid for ends again, so that the user is no member for the tests after it. */
    private static void endMembership() {
        MembershipService service = network().getMembershipService();
        MembershipProgram hb = MembershipManager.getInstance().getHBMembershipProgram(
                await("the programmes", service.getMembershipProgramsOfCountry("SG")));
        for (Membership membership : await("the memberships", service.getUserMemberships("SG"))) {
            // Only memberships of the paid programme are deleted; others the user holds stay.
            if (membership.getMembershipProgram().getId() == hb.getId()) {
                await("the membership's end", service.deleteMembership(membership.getId()));
            }
        }
    }
}
