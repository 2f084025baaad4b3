/*
 * Connects DashboardFragment's fields and click handlers to the views of one inflated layout, and
 * undoes those links. The constructor looks up each required view, stores it in the fragment's
 * field, and attaches debouncing click listeners that call the matching fragment method. Views
 * that only handle clicks are also kept here, because unbind needs them to remove their listeners.
 * unbind can succeed only once: it clears the fragment's view fields, detaches every listener, and
 * throws on a second call.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * fragment_dashboard, {@link DashboardFragment} view binding
 */
public class DashboardFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private DashboardFragment target;

    /**
     * These eight view references exist only so unbind can detach the listeners set in the
     * constructor.
     */
    private View commoditiesStoreAction;
    private View usedVouchersAction;
    private View restaurantsAction;
    private View seeAllRestaurantsAction;
    private View groceryShopNowAction;
    private View groceryDetailsAction;
    private View foodOrderNowAction;
    private View foodDetailsAction;

    @UiThread
    public DashboardFragment_ViewBinding(final DashboardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type. The
        // quoted description goes into that error message.
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
        // The commodities store card is both a bound field and a click target, so it is looked up
        // once and then cast for the field.
        View view = Utils.findRequiredView(source, R.id.commodities_store_card, "field 'commoditiesStoreCard' and method 'showCommoditiesStore'");
        target.commoditiesStoreCard = Utils.castView(view, R.id.commodities_store_card, "field 'commoditiesStoreCard'", CardView.class);
        commoditiesStoreAction = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so a
        // double tap does not start two navigations.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showCommoditiesStore();
            }
        });
        target.dineInVouchersCard = Utils.findRequiredViewAsType(source, R.id.dinein_vouchers_card, "field 'dineInVouchersCard'", CardView.class);
        target.groceryWaivePerkCard = Utils.findRequiredViewAsType(source, R.id.grocery_waive_perk_card, "field 'groceryWaivePerkCard'", CardView.class);
        target.foodWaivePerkCard = Utils.findRequiredViewAsType(source, R.id.food_waive_perk_card, "field 'foodWaivePerkCard'", CardView.class);
        target.membershipDateTextView = Utils.findRequiredViewAsType(source, R.id.membership_date, "field 'membershipDateTextView'", TextView.class);
        target.creditCardTextView = Utils.findRequiredViewAsType(source, R.id.credit_card_label, "field 'creditCardTextView'", TextView.class);
        target.groceryWaivePerkUsage = Utils.findRequiredViewAsType(source, R.id.grocery_waive_perk_usage, "field 'groceryWaivePerkUsage'", TextView.class);
        target.groceryWaivePerkUsageDescription = Utils.findRequiredViewAsType(source, R.id.grocery_waive_perk_description, "field 'groceryWaivePerkUsageDescription'", TextView.class);
        target.foodWaivePerkUsage = Utils.findRequiredViewAsType(source, R.id.food_waive_perk_usage, "field 'foodWaivePerkUsage'", TextView.class);
        target.foodWaivePerkUsageDescription = Utils.findRequiredViewAsType(source, R.id.food_waive_perk_description, "field 'foodWaivePerkUsageDescription'", TextView.class);

        // The local view variable is reused for each view that only handles clicks and has no
        // field in the fragment.
        view = Utils.findRequiredView(source, R.id.used_vouchers_action, "method 'onVoucherHistoryClick'");
        usedVouchersAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVoucherHistoryClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.restaurants_action, "method 'showRestaurants'");
        restaurantsAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showRestaurants();
            }
        });

        view = Utils.findRequiredView(source, R.id.see_all_restaurants, "method 'onSeeAllRestaurantsClick'");
        seeAllRestaurantsAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSeeAllRestaurantsClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.grocery_waive_perk_action, "method 'onGroceriesShopNow'");
        groceryShopNowAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGroceriesShopNow();
            }
        });

        view = Utils.findRequiredView(source, R.id.grocery_waive_perk_details, "method 'onGroceriesDetailClick'");
        groceryDetailsAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGroceriesDetailClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.food_waive_perk_action, "method 'onFoodOrderNow'");
        foodOrderNowAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFoodOrderNow();
            }
        });

        view = Utils.findRequiredView(source, R.id.food_waive_perk_details, "method 'onFoodDetailClick'");
        foodDetailsAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFoodDetailClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        DashboardFragment target = this.target;
        // Calling unbind twice fails here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first, so a failure partway through still leaves this binding marked as cleared.
        this.target = null;

        // Dropping these references keeps the fragment from holding onto views of a destroyed
        // layout.
        target.nameTextView = null;
        target.commoditiesStoreCard = null;
        target.dineInVouchersCard = null;
        target.groceryWaivePerkCard = null;
        target.foodWaivePerkCard = null;
        target.membershipDateTextView = null;
        target.creditCardTextView = null;
        target.groceryWaivePerkUsage = null;
        target.groceryWaivePerkUsageDescription = null;
        target.foodWaivePerkUsage = null;
        target.foodWaivePerkUsageDescription = null;

        // Removing listeners stops the views from calling back into the fragment after unbinding.
        commoditiesStoreAction.setOnClickListener(null);
        commoditiesStoreAction = null;
        usedVouchersAction.setOnClickListener(null);
        usedVouchersAction = null;
        restaurantsAction.setOnClickListener(null);
        restaurantsAction = null;
        seeAllRestaurantsAction.setOnClickListener(null);
        seeAllRestaurantsAction = null;
        groceryShopNowAction.setOnClickListener(null);
        groceryShopNowAction = null;
        groceryDetailsAction.setOnClickListener(null);
        groceryDetailsAction = null;
        foodOrderNowAction.setOnClickListener(null);
        foodOrderNowAction = null;
        foodDetailsAction.setOnClickListener(null);
        foodDetailsAction = null;
    }
}
