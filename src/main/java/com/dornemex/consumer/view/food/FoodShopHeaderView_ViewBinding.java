/*
 * Connects FoodShopHeaderView's annotated fields to its inflated layout. The constructor looks up
 * each required view by id, routes taps on the invite friends view to the header's inviteFriends
 * method, and copies eight string resources into the header's string fields. unbind reverses the
 * view part: it nulls the view fields and removes the click handler, but the copied strings stay.
 * Each binding instance can be released only once.
 */
package com.dornemex.consumer.view.food;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodShopHeaderView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as released.
   */
  private FoodShopHeaderView target;

  /**
   * Kept so that unbind can remove the click listener installed below.
   */
  private View inviteFriendsView;

  @UiThread
  public FoodShopHeaderView_ViewBinding(FoodShopHeaderView target) {
    // Uses the header itself as the lookup root, because its layout is inflated directly into it.
    this(target, target);
  }

  @UiThread
  public FoodShopHeaderView_ViewBinding(final FoodShopHeaderView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails immediately if the id is missing or the view has the wrong type, so the
    // layout must contain every one of these views.
    target.groupOrderContainer = Utils.findRequiredViewAsType(source, R.id.group_order_container, "field 'groupOrderContainer'", ViewGroup.class);
    target.foodShopImage = Utils.findRequiredViewAsType(source, R.id.food_shop_image, "field 'foodShopImage'", ImageView.class);
    target.foodShopInfoLayout = Utils.findRequiredViewAsType(source, R.id.food_shop_info_layout, "field 'foodShopInfoLayout'", LinearLayout.class);
    target.foodShopName = Utils.findRequiredViewAsType(source, R.id.food_shop_name, "field 'foodShopName'", TextView.class);
    target.foodShopDescription = Utils.findRequiredViewAsType(source, R.id.food_shop_description, "field 'foodShopDescription'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.foodShopDeliveryInfoSection = Utils.findRequiredViewAsType(source, R.id.food_shop_delivery_info_section, "field 'foodShopDeliveryInfoSection'", ViewGroup.class);
    target.getFoodShopDeliveryInfoProgressBar = Utils.findRequiredViewAsType(source, R.id.food_shop_delivery_info_progress_bar, "field 'getFoodShopDeliveryInfoProgressBar'", ProgressBar.class);
    target.foodShopDeliveryInfo = Utils.findRequiredViewAsType(source, R.id.food_shop_delivery_info, "field 'foodShopDeliveryInfo'", TextView.class);
    // The arrow and mask are only shown, hidden or faded, so plain View lookups without a type
    // check are enough.
    target.foodShopDeliveryInfoArrow = Utils.findRequiredView(source, R.id.food_shop_delivery_info_arrow, "field 'foodShopDeliveryInfoArrow'");
    target.mask = Utils.findRequiredView(source, R.id.mask, "field 'mask'");
    view = Utils.findRequiredView(source, R.id.invite_friends, "method 'inviteFriends'");
    inviteFriendsView = view;
    // The debouncing listener drops taps that come in quick succession before it calls
    // inviteFriends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.inviteFriends();
      }
    });

    // The strings come from the source view's context resources and are copied once here, so they
    // reflect the configuration at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.closedString = res.getString(R.string.store_status_closed);
    target.rangeInMin = res.getString(R.string.range_min);
    target.opens = res.getString(R.string.opens);
    target.setDeliveryTimeslotBtnTitle = res.getString(R.string.set_delivery_timeslot_btn_title);
    target.setPickupTimeBtnTitle = res.getString(R.string.food_pickup_set_time);
    target.textPickupIn = res.getString(R.string.food_pickup_time_opened);
    target.textPickupDayTime = res.getString(R.string.food_pickup_restaurant_daytime);
    target.textPickupDateTime = res.getString(R.string.food_pickup_restaurant_datetime);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodShopHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw at the check above.
    this.target = null;

    target.groupOrderContainer = null;
    target.foodShopImage = null;
    target.foodShopInfoLayout = null;
    target.foodShopName = null;
    target.foodShopDescription = null;
    target.description = null;
    target.foodShopDeliveryInfoSection = null;
    target.getFoodShopDeliveryInfoProgressBar = null;
    target.foodShopDeliveryInfo = null;
    target.foodShopDeliveryInfoArrow = null;
    target.mask = null;

    // Removing the listener stops the invite friends view from calling into the released header.
    inviteFriendsView.setOnClickListener(null);
    inviteFriendsView = null;
  }
}
