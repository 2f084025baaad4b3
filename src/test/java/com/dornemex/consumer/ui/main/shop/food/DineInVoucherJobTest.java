package com.dornemex.consumer.ui.main.shop.food;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.consumer.CartFixture;
import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.service.MembershipService;
import com.dornemex.core.data.enums.ServiceType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.dornemex.consumer.OrderFixture.await;
import static com.dornemex.consumer.OrderFixture.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J35: the dine-in restaurants list the server's vouchers; a voucher's page shows its terms, and only a member may redeem it. */
@Config(qualifiers = "w400dp-h2400dp")
public class DineInVoucherJobTest extends FoodJobTestCase {

    @Test
    public void vouchersAreListedAndANonMemberCannotRedeem() {
        CartFixture.fill(ServiceType.FOOD);
        AllDineInRestaurantsActivity all = launch(AllDineInRestaurantsActivity.class,
                AllDineInRestaurantsActivity.createIntent(RuntimeEnvironment.getApplication()));
        View list = all.getWindow().getDecorView();
        waitUntil("the dine-in restaurants", () -> find(list, "Noodle House") != null && find(list, "Green Bowl") != null);
        FoodVoucherInfoActivity voucher = openVoucher(list, "Noodle House");
        TextView restaurant = voucher.findViewById(R.id.restaurant_title);
        assertEquals("Noodle House", restaurant.getText().toString());
        assertEquals("10 Bayfront Avenue", ((TextView) voucher.findViewById(R.id.restaurant_address)).getText().toString());
        assertEquals("Join to get 2 vouchers", ((TextView) voucher.findViewById(R.id.voucher_desc)).getText().toString());
        assertFalse("only members redeem", voucher.findViewById(R.id.button_redeem).isEnabled());
    }

    @Test
    public void aMemberRedeemsWithTheStorePin() {
        CartFixture.fill(ServiceType.FOOD);
        MembershipService service = network().getMembershipService();
        MembershipManager members = MembershipManager.getInstance();
        members.setMembershipProgramList(await("the programmes", service.getMembershipProgramsOfCountry("SG")));
        backend.setCardChargesPaid(true);
        Membership membership = null;
        try {
            membership = await("the paid membership", service.subscribeMembership(members.getHBMembershipProgram().getId(), "801", "credit_card", "SG", null));
            members.putNewMembership(membership);
            AllDineInRestaurantsActivity all = launch(AllDineInRestaurantsActivity.class,
                    AllDineInRestaurantsActivity.createIntent(RuntimeEnvironment.getApplication()));
            View list = all.getWindow().getDecorView();
            waitUntil("the dine-in restaurants", () -> find(list, "Noodle House") != null);
            FoodVoucherInfoActivity voucher = openVoucher(list, "Noodle House");
            waitUntil("the member's vouchers", () -> ((TextView) voucher.findViewById(R.id.voucher_desc)).getText().toString().contains("2 vouchers available"));

            tap(voucher.findViewById(R.id.button_redeem));
            Dialog pin = ShadowDialog.getLatestDialog();
            ((EditText) pin.findViewById(R.id.edit_token)).setText("2010");
            waitUntil("the redemption", voucher::isFinishing);
            String id = String.valueOf(membership.getId());
            List<?> redemptions = await("the redemptions", network().getDiningVoucherService().getDiningVoucherRedemptionList(id));
            assertEquals(1, redemptions.size());
        } finally {
            backend.setCardChargesPaid(false);
            if (membership != null) {
                await("the membership's end", service.deleteMembership(membership.getId()));
                members.removeMembershipById(membership.getId());
            }
        }
    }

    private static FoodVoucherInfoActivity openVoucher(View list, String restaurant) {
        click(list, restaurant);
        FoodVoucherInfoActivity voucher = started(FoodVoucherInfoActivity.class);
        TextView title = voucher.findViewById(R.id.restaurant_title);
        waitUntil("the voucher", () -> title.getText().length() > 0);
        return voucher;
    }
}
