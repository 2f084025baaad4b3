/*
 * Wires the activity's view fields and the redeem click. The constructor finds each view by id
 * under the activity's decor view and assigns it to the matching field. It also sends redeem
 * button clicks to onRedeemClick through a debouncing listener. unbind nulls every field and
 * removes the click listener, and a second unbind call throws.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.view.food.FoodShopHeaderView;

public class FoodVoucherInfoActivity_ViewBinding implements Unbinder {
  private FoodVoucherInfoActivity target;

  /**
   * Kept separately so unbind can clear the click listener even after the target's button field is
   * nulled.
   */
  private View redeemButtonView;

  @UiThread
  public FoodVoucherInfoActivity_ViewBinding(FoodVoucherInfoActivity target) {
    // Uses the window's decor view as the root, so every id must be in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodVoucherInfoActivity_ViewBinding(final FoodVoucherInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws here; the quoted text names the field in
    // that error.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.voucherInfoLayout = Utils.findRequiredViewAsType(source, R.id.voucher_info_layout, "field 'voucherInfoLayout'", LinearLayout.class);
    target.foodShopHeaderView = Utils.findRequiredViewAsType(source, R.id.food_shop_header, "field 'foodShopHeaderView'", FoodShopHeaderView.class);
    target.voucherDescView = Utils.findRequiredViewAsType(source, R.id.voucher_desc, "field 'voucherDescView'", TextView.class);
    target.redeemTitleView = Utils.findRequiredViewAsType(source, R.id.redeem_title, "field 'redeemTitleView'", TextView.class);
    target.restaurantTitleView = Utils.findRequiredViewAsType(source, R.id.restaurant_title, "field 'restaurantTitleView'", TextView.class);
    target.restaurantAddressView = Utils.findRequiredViewAsType(source, R.id.restaurant_address, "field 'restaurantAddressView'", TextView.class);
    target.voucherConditionView = Utils.findRequiredViewAsType(source, R.id.voucher_condition, "field 'voucherConditionView'", TextView.class);
    // One lookup serves both the redeemButton field and the click handler, so the two share one
    // view.
    view = Utils.findRequiredView(source, R.id.button_redeem, "field 'redeemButton' and method 'onRedeemClick'");
    target.redeemButton = Utils.castView(view, R.id.button_redeem, "field 'redeemButton'", Button.class);
    redeemButtonView = view;
    // DebouncingOnClickListener ignores clicks that come in rapid succession, so a fast double tap
    // opens only one redeem dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRedeemClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodVoucherInfoActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.voucherInfoLayout = null;
    target.foodShopHeaderView = null;
    target.voucherDescView = null;
    target.redeemTitleView = null;
    target.restaurantTitleView = null;
    target.restaurantAddressView = null;
    target.voucherConditionView = null;
    target.redeemButton = null;

    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
  }
}
