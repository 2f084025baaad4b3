/*
 * Looks up the offline cart's views in the inflated layout, assigns them to the fragment's fields
 * and routes taps on the shop and checkout buttons through debounced listeners to clickShopButton
 * and next. Every lookup is required, so a layout missing any of these ids makes the constructor
 * throw an exception naming the field or method. The two clickable views are kept so unbind can
 * detach their listeners after nulling each bound field.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.viewstate.SumoBannerView;
import com.dornemex.consumer.ui.main.cart.BeePointsHintView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartFooterView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.FoodCartBrandView;

/**
 * Binds the views of the offline (habitat and Scan &amp; Go) cart and wires the shop and checkout
 * buttons; unbind() undoes both and can run only once per instance.
 */
public class OfflineCartFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its nulling also marks the bindings as cleared.
   */
  private OfflineCartFragment target;

  /**
   * Held only for unbind; the fragment gets shopButton as a field but has no field for the
   * checkout view.
   */
  private View shopView;
  private View checkoutView;

  @UiThread
  public OfflineCartFragment_ViewBinding(final OfflineCartFragment target, View source) {
    this.target = target;

    View view;
    // The description string ends up in the exception message if the id is absent; R.id.shop is
    // both a field and a click target, hence findRequiredView plus castView instead of
    // findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.shop, "field 'shopButton' and method 'clickShopButton'");
    target.shopButton = Utils.castView(view, R.id.shop, "field 'shopButton'", Button.class);
    shopView = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the main
    // thread has run, so rapid double taps do not call clickShopButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShopButton();
      }
    });
    // Field names and ids differ in places, such as dorteDorBannerView on R.id.sumo_banner_view
    // and checkoutContainer on R.id.view_container; the id decides which view is bound.
    target.dorteDorBannerView = Utils.findRequiredViewAsType(source, R.id.sumo_banner_view, "field 'dorteDorBannerView'", SumoBannerView.class);
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.cartFooterView = Utils.findRequiredViewAsType(source, R.id.cart_item_footer, "field 'cartFooterView'", CartFooterView.class);
    target.cartItemContainer = Utils.findRequiredViewAsType(source, R.id.cart_item_container, "field 'cartItemContainer'", ViewGroup.class);
    target.conciergeFeesSection = Utils.findRequiredViewAsType(source, R.id.fees_layout, "field 'conciergeFeesSection'", ViewGroup.class);
    target.deliveryFeesSection = Utils.findRequiredViewAsType(source, R.id.delivery_layout, "field 'deliveryFeesSection'", ViewGroup.class);
    target.checkoutContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'checkoutContainer'", ViewGroup.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.beePointsHintView = Utils.findRequiredViewAsType(source, R.id.bee_points_hint_view, "field 'beePointsHintView'", BeePointsHintView.class);
    target.outOfStockItemContainer = Utils.findRequiredViewAsType(source, R.id.cart_out_of_stock_item_container, "field 'outOfStockItemContainer'", ViewGroup.class);
    target.outOfStockContainer = Utils.findRequiredViewAsType(source, R.id.out_of_stock_container, "field 'outOfStockContainer'", ViewGroup.class);
    target.addressContainer = Utils.findRequiredViewAsType(source, R.id.address_container, "field 'addressContainer'", ViewGroup.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyCartIcon = Utils.findRequiredViewAsType(source, R.id.empty_cart_icon, "field 'emptyCartIcon'", ImageView.class);
    target.emptyCartTitle = Utils.findRequiredViewAsType(source, R.id.empty_cart_title, "field 'emptyCartTitle'", TextView.class);
    target.emptyCartSubTitle = Utils.findRequiredViewAsType(source, R.id.empty_cart_sub_title, "field 'emptyCartSubTitle'", TextView.class);
    target.paymentContainer = Utils.findRequiredViewAsType(source, R.id.payment_container, "field 'paymentContainer'", ViewGroup.class);
    target.foodCartBrandView = Utils.findRequiredViewAsType(source, R.id.brand_view, "field 'foodCartBrandView'", FoodCartBrandView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.paymentEdit = Utils.findRequiredViewAsType(source, R.id.payment_edit, "field 'paymentEdit'", TextView.class);
    target.paymentText = Utils.findRequiredViewAsType(source, R.id.payment_text, "field 'paymentText'", TextView.class);
    target.paymentLoading = Utils.findRequiredViewAsType(source, R.id.payment_loading, "field 'paymentLoading'", ProgressBar.class);
    target.checkoutTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'checkoutTitleTextView'", TextView.class);
    target.checkoutTotalTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'checkoutTotalTextView'", TextView.class);
    target.subtotalTextView = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotalTextView'", TextView.class);
    // The checkout view is bound only for its click, which calls the fragment's next.
    view = Utils.findRequiredView(source, R.id.checkout, "method 'next'");
    checkoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineCartFragment target = this.target;
    // The check and the nulling of target happen before any field is touched, so a second call
    // changes nothing before it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so they can be collected
    // once the view hierarchy is gone.
    target.shopButton = null;
    target.dorteDorBannerView = null;
    target.root = null;
    target.progressBar = null;
    target.cartFooterView = null;
    target.cartItemContainer = null;
    target.conciergeFeesSection = null;
    target.deliveryFeesSection = null;
    target.checkoutContainer = null;
    target.separator = null;
    target.beePointsHintView = null;
    target.outOfStockItemContainer = null;
    target.outOfStockContainer = null;
    target.addressContainer = null;
    target.emptyView = null;
    target.emptyCartIcon = null;
    target.emptyCartTitle = null;
    target.emptyCartSubTitle = null;
    target.paymentContainer = null;
    target.foodCartBrandView = null;
    target.address = null;
    target.paymentEdit = null;
    target.paymentText = null;
    target.paymentLoading = null;
    target.checkoutTitleTextView = null;
    target.checkoutTotalTextView = null;
    target.subtotalTextView = null;

    // Listeners are removed too, because each one holds the fragment and the view would otherwise
    // keep it reachable.
    shopView.setOnClickListener(null);
    shopView = null;
    checkoutView.setOnClickListener(null);
    checkoutView = null;
  }
}
