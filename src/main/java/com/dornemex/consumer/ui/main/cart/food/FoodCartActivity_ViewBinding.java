/*
 * Looks up the food cart screen's views in a source view and stores them in FoodCartActivity's
 * fields. A required id that is missing or has the wrong type fails with an exception naming the
 * field. Three views also get debounced click listeners: the place-order and pay-with-Android-Pay
 * buttons both call next, and the shop button calls clickShopButton. The binding keeps its own
 * references to those three views so unbind can detach their listeners after it clears every
 * activity field, and unbind works only once per binding.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartFooterView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.FoodCartBrandView;
import com.dornemex.consumer.view.DeliveryDetailsView;

public class FoodCartActivity_ViewBinding implements Unbinder {
  private FoodCartActivity target;

  /**
   * Held so unbind can remove the listener; placeOrderView is also copied to
   * target.placeOrderButton, while shopView and payWithAndroidPayView have no matching activity
   * field.
   */
  private View placeOrderView;

  private View shopView;

  private View payWithAndroidPayView;

  @UiThread
  public FoodCartActivity_ViewBinding(FoodCartActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's window
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FoodCartActivity_ViewBinding(final FoodCartActivity target, View source) {
    this.target = target;

    View view;
    // root, like emptyView and androidPayContainer, is bound as a plain View with no type check.
    view = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.root = view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.foodCartBrandView = Utils.findRequiredViewAsType(source, R.id.brand_view, "field 'foodCartBrandView'", FoodCartBrandView.class);
    target.cartItemContainer = Utils.findRequiredViewAsType(source, R.id.cart_item_container, "field 'cartItemContainer'", ViewGroup.class);
    target.outOfStockContainer = Utils.findRequiredViewAsType(source, R.id.out_of_stock_container, "field 'outOfStockContainer'", ViewGroup.class);
    target.outOfStockItemContainer = Utils.findRequiredViewAsType(source, R.id.cart_out_of_stock_item_container, "field 'outOfStockItemContainer'", ViewGroup.class);
    target.subtotalTextView = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotalTextView'", TextView.class);
    target.deliveryDetailsView = Utils.findRequiredViewAsType(source, R.id.delivery_details_view, "field 'deliveryDetailsView'", DeliveryDetailsView.class);
    target.cartFooterView = Utils.findRequiredViewAsType(source, R.id.cart_item_footer, "field 'cartFooterView'", CartFooterView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.checkoutTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'checkoutTitleTextView'", TextView.class);
    target.checkoutTotalTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'checkoutTotalTextView'", TextView.class);
    target.checkoutContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'checkoutContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.place_order, "field 'placeOrderButton' and method 'next'");
    target.placeOrderButton = view;
    placeOrderView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap does not
    // reach next twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // next is shared with the Android Pay button further down, and the view argument is what
        // tells the two click sources apart.
        target.next(v);
      }
    });
    target.androidPayContainer = Utils.findRequiredView(source, R.id.androidpay_container, "field 'androidPayContainer'");
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recommendationContainer = Utils.findRequiredViewAsType(source, R.id.cart_recommendation_container, "field 'recommendationContainer'", ViewGroup.class);
    target.recommendationRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommendation_recycler_view, "field 'recommendationRecyclerView'", RecyclerView.class);
    // Bound only for its click; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.shop, "method 'clickShopButton'");
    shopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShopButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.pay_with_androidpay, "method 'next'");
    payWithAndroidPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodCartActivity target = this.target;
    // Clearing this.target before anything else makes a second unbind call fail here instead of
    // touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.scrollView = null;
    target.foodCartBrandView = null;
    target.cartItemContainer = null;
    target.outOfStockContainer = null;
    target.outOfStockItemContainer = null;
    target.subtotalTextView = null;
    target.deliveryDetailsView = null;
    target.cartFooterView = null;
    target.emptyView = null;
    target.checkoutTitleTextView = null;
    target.checkoutTotalTextView = null;
    target.checkoutContainer = null;
    target.placeOrderButton = null;
    target.androidPayContainer = null;
    target.totalTextView = null;
    target.progressBar = null;
    target.recommendationContainer = null;
    target.recommendationRecyclerView = null;

    // The listeners are removed as well as the references, so these views no longer call back into
    // the unbound activity.
    placeOrderView.setOnClickListener(null);
    placeOrderView = null;
    shopView.setOnClickListener(null);
    shopView = null;
    payWithAndroidPayView.setOnClickListener(null);
    payWithAndroidPayView = null;
  }
}
