/*
 * Sends the three membership actions from a curated shop item to other screens: login, adding a
 * card for the brand's membership program, or editing the membership held for the brand. Each
 * method returns without doing anything when the context is null, because starting an activity
 * needs one.
 */
package com.dornemex.consumer.ui.main.shop.listener;

import android.content.Context;

import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.ui.login.LoginSelectorActivity;
import com.dornemex.consumer.ui.main.profile.membership.MembershipActivity;
import com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder.CuratedMembershipViewHolder;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.MembershipProgram;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MembershipActionListener implements CuratedMembershipViewHolder.Listener {

    @Override
    public void onLogin(@Nullable Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(LoginSelectorActivity.createIntent(context));
    }

    @Override
    public void onAddMembershipCard(@Nullable Context context, @Nonnull Brand brand) {
        if (context == null) {
            return;
        }
        context.startActivity(
                MembershipActivity.createAddMembershipIntent(context, brand.getMembershipProgram()));
    }

    @Override
    public void onEditMembershipCard(@Nullable Context context, @Nonnull Brand brand) {
        if (context == null) {
            return;
        }
        // The edit screen gets the membership that MembershipManager looks up by the brand's id in
        // MEMBER_ONLY mode, not the brand's program as in the add case.
        context.startActivity(MembershipActivity.createEditMembershipIntent(context,
                MembershipManager.getInstance().getMembership(brand.getId(),
                        MembershipProgram.ProgramMode.MEMBER_ONLY)));
    }
}
