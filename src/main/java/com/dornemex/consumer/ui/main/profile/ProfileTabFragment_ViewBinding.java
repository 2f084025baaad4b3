/*
 * Finds the profile tab's views by id, assigns them to the fragment's fields and attaches
 * debounced click listeners that call the fragment's handlers. Eleven clickable views are kept in
 * private fields, one per listener, so unbind can detach them; the settings row has a listener but
 * no fragment field. Two views, the hb_membership row and hb_member_banner, call the same
 * showHBMembership and pass it the tapped view.
 */
package com.dornemex.consumer.ui.main.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.HBMemberBanner;
import com.dornemex.consumer.view.LoginSelectionsView;
import com.dornemex.consumer.view.MenuItemView;

/**
 * Binds the profile tab's rows, labels and banners and routes their clicks to the fragment; unbind
 * removes the listeners and clears the fields.
 */
public class ProfileTabFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used as the marker that the bindings are still live.
   */
  private ProfileTabFragment target;
  /**
   * Each view* field mirrors one clickable view and is held only for unbind.
   */
  private View viewRewardsLayout;
  private View viewBeePayLayout;
  private View viewCards;
  private View viewAddress;
  private View viewHbMembership;
  private View viewHelp;
  private View viewRefer;
  private View viewMemberships;
  private View viewHbMemberBanner;
  private View viewYourReward;
  private View viewSettings;

  @UiThread
  public ProfileTabFragment_ViewBinding(final ProfileTabFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id stops the constructor with an exception whose message
    // includes the description string.
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", View.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    // The rewards layout is both a field and a click target, so it is found untyped and cast
    // separately.
    view = Utils.findRequiredView(source, R.id.rewards_layout, "field 'rewardsView' and method 'enterLoyalty'");
    target.rewardsView = Utils.castView(view, R.id.rewards_layout, "field 'rewardsView'", View.class);
    viewRewardsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterLoyalty();
      }
    });
    target.rewardsTitle = Utils.findRequiredViewAsType(source, R.id.rewards_title, "field 'rewardsTitle'", TextView.class);
    target.pointsAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_bee_points, "field 'pointsAmountTextView'", TextView.class);
    target.rewardsIcon = Utils.findRequiredViewAsType(source, R.id.rewards_icon, "field 'rewardsIcon'", View.class);
    // sumoAmountTextView binds R.id.amount_bee_pay and sumoView binds R.id.bee_pay_layout; the
    // ids, not the field names, decide what is bound.
    target.sumoAmountTextView = Utils.findRequiredViewAsType(source, R.id.amount_bee_pay, "field 'sumoAmountTextView'", TextView.class);
    target.sumoTitle = Utils.findRequiredViewAsType(source, R.id.sumo_title, "field 'sumoTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bee_pay_layout, "field 'sumoView' and method 'showDortedor'");
    target.sumoView = Utils.castView(view, R.id.bee_pay_layout, "field 'sumoView'", View.class);
    viewBeePayLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDortedor();
      }
    });
    view = Utils.findRequiredView(source, R.id.cards, "field 'cardsMenuItem' and method 'showCreditCards'");
    target.cardsMenuItem = Utils.castView(view, R.id.cards, "field 'cardsMenuItem'", MenuItemView.class);
    viewCards = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCreditCards();
      }
    });
    // R.id.address resolves within this profile layout; the same id name in the offline cart
    // layout binds an unrelated TextView.
    view = Utils.findRequiredView(source, R.id.address, "field 'addressMenuItem' and method 'onAddAddressClick'");
    target.addressMenuItem = Utils.castView(view, R.id.address, "field 'addressMenuItem'", MenuItemView.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAddressClick();
      }
    });
    // Unlike the other handlers, showHBMembership receives the clicked view, and the banner
    // further down calls it the same way.
    view = Utils.findRequiredView(source, R.id.hb_membership, "field 'hbMembershipMenuItem' and method 'showHBMembership'");
    target.hbMembershipMenuItem = Utils.castView(view, R.id.hb_membership, "field 'hbMembershipMenuItem'", MenuItemView.class);
    viewHbMembership = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHBMembership(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.help, "field 'helpMenuItem' and method 'onHelpClick'");
    target.helpMenuItem = Utils.castView(view, R.id.help, "field 'helpMenuItem'", MenuItemView.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    // The login views are bound as fields only, with no click wiring here.
    target.loginSelectionsView = Utils.findRequiredViewAsType(source, R.id.login_selection_view, "field 'loginSelectionsView'", LoginSelectionsView.class);
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container_profile, "field 'loginContainer'", View.class);
    view = Utils.findRequiredView(source, R.id.refer, "field 'referralMenuItemView' and method 'showReferral'");
    target.referralMenuItemView = Utils.castView(view, R.id.refer, "field 'referralMenuItemView'", MenuItemView.class);
    viewRefer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReferral();
      }
    });
    view = Utils.findRequiredView(source, R.id.memberships, "field 'membershipsMenuItem' and method 'onMembershipsClick'");
    target.membershipsMenuItem = Utils.castView(view, R.id.memberships, "field 'membershipsMenuItem'", MenuItemView.class);
    viewMemberships = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMembershipsClick();
      }
    });
    target.hbMemberLabel = Utils.findRequiredViewAsType(source, R.id.dornemex_member, "field 'hbMemberLabel'", TextView.class);
    // Second route to showHBMembership; here p0 is the banner rather than the menu row.
    view = Utils.findRequiredView(source, R.id.hb_member_banner, "field 'hbMemberBanner' and method 'showHBMembership'");
    target.hbMemberBanner = Utils.castView(view, R.id.hb_member_banner, "field 'hbMemberBanner'", HBMemberBanner.class);
    viewHbMemberBanner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHBMembership(p0);
      }
    });
    target.tvTCsAgreement = Utils.findRequiredViewAsType(source, R.id.tv_tnc_agreement, "field 'tvTCsAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.your_reward, "field 'yourRewardsItem' and method 'showYourRewards'");
    target.yourRewardsItem = Utils.castView(view, R.id.your_reward, "field 'yourRewardsItem'", MenuItemView.class);
    viewYourReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showYourRewards();
      }
    });
    // The settings row is bound only for its click, so the fragment has no field for it and unbind
    // removes only the listener.
    view = Utils.findRequiredView(source, R.id.settings, "method 'onSettingClick'");
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileTabFragment target = this.target;
    // A second unbind throws because the first has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each assignment only writes null and none reads another field, so the order of the clearing
    // does not matter.
    target.headerLayout = null;
    target.nameTextView = null;
    target.rewardsView = null;
    target.rewardsTitle = null;
    target.pointsAmountTextView = null;
    target.rewardsIcon = null;
    target.sumoAmountTextView = null;
    target.sumoTitle = null;
    target.sumoView = null;
    target.cardsMenuItem = null;
    target.addressMenuItem = null;
    target.hbMembershipMenuItem = null;
    target.helpMenuItem = null;
    target.loginSelectionsView = null;
    target.loginContainer = null;
    target.referralMenuItemView = null;
    target.membershipsMenuItem = null;
    target.hbMemberLabel = null;
    target.hbMemberBanner = null;
    target.tvTCsAgreement = null;
    target.yourRewardsItem = null;

    // Each listener holds the fragment, so it is removed before the view reference is dropped.
    viewRewardsLayout.setOnClickListener(null);
    viewRewardsLayout = null;
    viewBeePayLayout.setOnClickListener(null);
    viewBeePayLayout = null;
    viewCards.setOnClickListener(null);
    viewCards = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewHbMembership.setOnClickListener(null);
    viewHbMembership = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewRefer.setOnClickListener(null);
    viewRefer = null;
    viewMemberships.setOnClickListener(null);
    viewMemberships = null;
    viewHbMemberBanner.setOnClickListener(null);
    viewHbMemberBanner = null;
    viewYourReward.setOnClickListener(null);
    viewYourReward = null;
    viewSettings.setOnClickListener(null);
    viewSettings = null;
  }
}
