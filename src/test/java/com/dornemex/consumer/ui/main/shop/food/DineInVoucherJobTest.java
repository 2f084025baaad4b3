/*
 * Drives the dine-in voucher screens against the test backend. It checks the restaurant list, a
 * voucher's terms, that a non-member cannot redeem, and that a member's redemption shows in the
 * used-voucher history. The member test sets up state step by step: programmes into
 * MembershipManager, paid card charges, then a membership subscribed on the backend and stored
 * locally. Its finally block undoes each of these so later tests start from a non-member. The
 * helpers walk screens in order, and before each step they wait for the screen that tap or click
 * has started to be ready.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.hbmembership.DashboardFragment;
import com.dornemex.consumer.ui.hbmembership.OnboardingActivity;
import com.dornemex.consumer.ui.main.MainActivity;
import com.dornemex.consumer.ui.main.profile.ProfileTabFragment;
import com.dornemex.consumer.view.food.DiningVoucherAvailableRecyclerViewHolder;
import com.dornemex.core.data.model.DiningVoucher;
import com.dornemex.core.data.model.DiningVoucherRedemption;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.data.enums.ServiceType;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The dine-in restaurants list the server's vouchers; a voucher's page shows its terms, only a member may redeem it,
 * and the member's used vouchers (membership dashboard) list the redemption.
 */
public class DineInVoucherJobTest extends FoodJobTestCase {

    @Test
    public void vouchersAreListedAndANonMemberCannotRedeem() {
        // No items are given, so the run starts from an empty food cart.
        CartFixture.fill(ServiceType.FOOD);
        AllDineInRestaurantsActivity all = launch(AllDineInRestaurantsActivity.class,
                AllDineInRestaurantsActivity.createIntent(RuntimeEnvironment.getApplication()));
        View list = all.getWindow().getDecorView();
        // Both restaurants must appear before one is opened, so the list has finished loading.
        waitUntil("the dine-in restaurants", () -> find(list, "Noodle House") != null && find(list, "Green Bowl") != null);
        FoodVoucherInfoActivity voucher = openVoucher(list, "Noodle House");
        TextView restaurant = voucher.findViewById(R.id.restaurant_title);
        assertEquals("Noodle House", restaurant.getText().toString());
        assertEquals("10 Bayfront Avenue", ((TextView) voucher.findViewById(R.id.restaurant_address)).getText().toString());
        // This is the non-member wording; once a membership exists, the same view reads "2
        // vouchers available" instead.
        assertEquals("Join to get 2 vouchers", ((TextView) voucher.findViewById(R.id.voucher_desc)).getText().toString());
        assertFalse("only members redeem", voucher.findViewById(R.id.button_redeem).isEnabled());
    }

    @Test
    public void aMemberRedeemsWithTheStorePin() {
        CartFixture.fill(ServiceType.FOOD);
        MembershipService service = network().getMembershipService();
        MembershipManager members = MembershipManager.getInstance();
        // The programmes are stored first, as the subscription below takes its programme id from
        // the manager's HB programme.
        members.setMembershipProgramList(await("the programmes", service.getMembershipProgramsOfCountry("SG")));
        // This stays on only inside the try; the finally turns it off whatever the outcome.
        backend.setCardChargesPaid(true);
        // This stays null if subscribing fails, so the finally deletes a membership only when one
        // was created.
        Membership membership = null;
        try {
            membership = await("the paid membership", service.subscribeMembership(members.getHBMembershipProgram().getId(), "801", "credit_card", "SG", null));
            // This records the new membership locally, alongside the one now on the backend.
            members.putNewMembership(membership);
            AllDineInRestaurantsActivity all = launch(AllDineInRestaurantsActivity.class,
                    AllDineInRestaurantsActivity.createIntent(RuntimeEnvironment.getApplication()));
            View list = all.getWindow().getDecorView();
            waitUntil("the dine-in restaurants", () -> find(list, "Noodle House") != null);
            FoodVoucherInfoActivity voucher = openVoucher(list, "Noodle House");
            waitUntil("the member's vouchers", () -> ((TextView) voucher.findViewById(R.id.voucher_desc)).getText().toString().contains("2 vouchers available"));

            tap(voucher.findViewById(R.id.button_redeem));
            // This is the PIN dialog opened by the redeem tap.
            Dialog pin = ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.edit_token)).setText("2010");
            // The voucher page finishing is taken as the sign the redemption went through.
            waitUntil("the redemption", voucher::isFinishing);
            String id = String.valueOf(membership.getId());
            // The redemptions are read straight from the backend, keyed by the membership id as a
            // string.
            List<DiningVoucherRedemption> redemptions = await("the redemptions", network().getDiningVoucherService().getDiningVoucherRedemptionList(id));
            assertEquals(1, redemptions.size());
            // The redeemed date is parsed with an offset (Z) pattern and reformatted in Locale.US,
            // so the month abbreviation matches the app's English "Used on" text.
            String day = ZonedDateTime.parse(redemptions.get(0).getRedeemedDate(), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
                    .format(DateTimeFormatter.ofPattern("d MMM yyyy", Locale.US));
            // The order matters: name, address, voucher type, then the used-on line, as the
            // history row shows them.
            assertEquals(Arrays.asList("Noodle House", "10 Bayfront Avenue", "one_for_one", "Used on " + day), visibleTexts(openHistoryFromTheYouTab()));
        } finally {
            backend.setCardChargesPaid(false);
            if (membership != null) {
                // The membership is removed from the backend first and then from the manager,
                // mirroring how it was added.
                await("the membership's end", service.deleteMembership(membership.getId()));
                members.removeMembershipById(membership.getId());
            }
        }
    }

    /**
     * The You tab (which refreshes the signed-in user, now a member) -> its membership row -> the dashboard's used
     * vouchers -> the history list, once it shows a row.
     */
    private static View openHistoryFromTheYouTab() {
        MainActivity main = launch(MainActivity.class, BaseActivity.getHomeScreenIntent(RuntimeEnvironment.getApplication(), MainActivity.TAB_YOU));
        // This is a one-element array so the lambda below can store the view it finds.
        View[] you = {null};
        waitUntil("the You tab of a member", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a visible profile fragment counts, so a profile tab that is added but
                // hidden is not picked up.
                if (f instanceof ProfileTabFragment && f.isVisible()) you[0] = f.getView();
            }
            // The member badge being shown is how the test knows the refreshed user is now a
            // member.
            return you[0] != null && you[0].findViewById(R.id.dornemex_member).isShown();
        });
        tap(you[0].findViewById(R.id.hb_membership));
        OnboardingActivity onboarding = started(OnboardingActivity.class);
        // The fragment's view must exist before the used-vouchers action can be found and tapped.
        waitUntil("the dashboard", () -> onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment
                && onboarding.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null);
        tap(onboarding.findViewById(R.id.used_vouchers_action));
        FoodVoucherHistoryActivity history = started(FoodVoucherHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // The history loads asynchronously, so the test waits until at least one row is laid out.
        waitUntil("the used vouchers", () -> list.getChildCount() > 0);
        return list;
    }

    private static FoodVoucherInfoActivity openVoucher(View list, String restaurant) {
        click(list, restaurant);
        FoodVoucherInfoActivity voucher = started(FoodVoucherInfoActivity.class);
        TextView title = voucher.findViewById(R.id.restaurant_title);
        // An empty title means the voucher's details have not arrived yet.
        waitUntil("the voucher", () -> title.getText().length() > 0);
        return voucher;
    }

    /**
     * A member's voucher row on a restaurant's menu reads the voucher's restaurant (no run shows it: the backend sends
     * no vouchers with a restaurant).
     */
    @Test
    public void theMenusVoucherRowReadsItsRestaurant() {
        // The voucher is built in code; 601 is only its id.
        DiningVoucher voucher = new DiningVoucher(601);
        voucher.setBrandName("Noodle House");
        voucher.setVoucherType("one_for_one");
        voucher.setAvailableUsageCount(2);
        DiningVoucherAvailableRecyclerViewHolder row =
                new DiningVoucherAvailableRecyclerViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        row.bind(voucher);
        // "X 2" comes from the available usage count of 2 set above.
        assertEquals(Arrays.asList("Noodle House", "one_for_one", "X 2"), visibleTexts(row.itemView));
    }
}
