/*
 * Callbacks the hosting context must implement for the membership screens: navigation, the loading
 * indicator and the how-to action, plus toolbar menu item clicks.
 */
package com.dornemex.consumer.ui.main.profile.membership;

import androidx.appcompat.widget.Toolbar;

import com.dornemex.core.data.model.Membership;

public interface MembershipListener extends Toolbar.OnMenuItemClickListener {

    void gotoMembership();

    void gotoMembershipAdd();

    void editMembership(Membership membership);

    void goToShopping();

    void showLoadingView();

    void dismissLoadingView();

    void onHowtoClick();
}
