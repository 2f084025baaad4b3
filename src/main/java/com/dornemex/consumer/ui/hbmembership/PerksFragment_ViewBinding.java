/*
 * Fills PerksFragment's card, text, checkbox and button fields from the given root view. It routes
 * clicks on five of those views, plus the see-all restaurants card, to the fragment's methods.
 * Each clickable view is also held in a field of this class so that unbind can detach its
 * listener. unbind first nulls the fragment's fields, then removes each listener. A second call
 * throws, because target was already cleared.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Binds the perk cards, the terms checkbox and the join button of PerksFragment and routes their
 * clicks to it; unbind removes the listeners and clears the fields.
 */
public class PerksFragment_ViewBinding implements Unbinder {
  private PerksFragment target;

  /**
   * One field per clickable view, held only so that unbind can clear its listener.
   */
  private View viewCommoditiesStoreCard;

  private View viewFoodFreeInfoCard;

  private View viewGroceryFreeInfoCard;

  private View viewJoinMembership;

  private View viewTermsLabel;

  private View viewSeeAllDineInRestaurants;

  @UiThread
  public PerksFragment_ViewBinding(final PerksFragment target, View source) {
    this.target = target;

    View view;
    target.dineInVouchersCard = Utils.findRequiredViewAsType(source, R.id.dinein_vouchers_card, "field 'dineInVouchersCard'", CardView.class);
    // Found once as a plain View, cast for the field, and then given the click listener. A view of
    // another type in the layout makes castView throw.
    view = Utils.findRequiredView(source, R.id.commodities_store_card, "field 'commoditiesStoreCard' and method 'goToCommoditiesStore'");
    target.commoditiesStoreCard = Utils.castView(view, R.id.commodities_store_card, "field 'commoditiesStoreCard'", CardView.class);
    viewCommoditiesStoreCard = view;
    // Debounced: a click that comes before the next frame after another one is dropped, so a
    // double tap calls goToCommoditiesStore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToCommoditiesStore();
      }
    });
    view = Utils.findRequiredView(source, R.id.food_free_info_card, "field 'foodFreeInfoCard' and method 'goToFoodDetail'");
    target.foodFreeInfoCard = Utils.castView(view, R.id.food_free_info_card, "field 'foodFreeInfoCard'", CardView.class);
    viewFoodFreeInfoCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFoodDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.grocery_free_info_card, "field 'groceryFreeInfoCard' and method 'goToGroceryDetail'");
    target.groceryFreeInfoCard = Utils.castView(view, R.id.grocery_free_info_card, "field 'groceryFreeInfoCard'", CardView.class);
    viewGroceryFreeInfoCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToGroceryDetail();
      }
    });
    target.foodDescription = Utils.findRequiredViewAsType(source, R.id.food_free_info_description, "field 'foodDescription'", TextView.class);
    target.groceryDescription = Utils.findRequiredViewAsType(source, R.id.grocery_free_info_description, "field 'groceryDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.join_membership, "field 'joinMembershipBtn' and method 'doJoinMembership'");
    target.joinMembershipBtn = Utils.castView(view, R.id.join_membership, "field 'joinMembershipBtn'", Button.class);
    viewJoinMembership = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doJoinMembership();
      }
    });
    // tncCheckBox gets a field but no click binding.
    target.tncCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'tncCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.terms_label, "field 'termsAndConditionsTextView' and method 'showTermsAndConditions'");
    target.termsAndConditionsTextView = Utils.castView(view, R.id.terms_label, "field 'termsAndConditionsTextView'", TextView.class);
    viewTermsLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTermsAndConditions();
      }
    });
    // Bound only for its click, and no fragment field is set for this card.
    view = Utils.findRequiredView(source, R.id.see_all_dinein_restaurants_card, "method 'onSeeAllRestaurantsClick'");
    viewSeeAllDineInRestaurants = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeAllRestaurantsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PerksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // dineInVouchersCard is cleared with the others, although it has no listener to remove.
    target.dineInVouchersCard = null;
    target.commoditiesStoreCard = null;
    target.foodFreeInfoCard = null;
    target.groceryFreeInfoCard = null;
    target.foodDescription = null;
    target.groceryDescription = null;
    target.joinMembershipBtn = null;
    target.tncCheckBox = null;
    target.termsAndConditionsTextView = null;

    // Each view stays held here until its own line, so removing the listeners after nulling the
    // fragment's fields still reaches every one.
    viewCommoditiesStoreCard.setOnClickListener(null);
    viewCommoditiesStoreCard = null;
    viewFoodFreeInfoCard.setOnClickListener(null);
    viewFoodFreeInfoCard = null;
    viewGroceryFreeInfoCard.setOnClickListener(null);
    viewGroceryFreeInfoCard = null;
    viewJoinMembership.setOnClickListener(null);
    viewJoinMembership = null;
    viewTermsLabel.setOnClickListener(null);
    viewTermsLabel = null;
    viewSeeAllDineInRestaurants.setOnClickListener(null);
    viewSeeAllDineInRestaurants = null;
  }
}
