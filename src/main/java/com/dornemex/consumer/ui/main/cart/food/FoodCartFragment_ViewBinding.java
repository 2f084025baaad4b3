/*
 * Connects a FoodCartFragment to the views of its inflated layout. The constructor looks up each
 * view by id, writes it into the fragment's field and gives the three clickable views debounced
 * listeners that call next or clickShopButton. unbind nulls those fields and removes the
 * listeners. The binding keeps its own references to the clickable views so it can still detach
 * their listeners after the fragment's fields are cleared. It is built on the UI thread once the
 * layout exists, and unbind runs when that view goes away.
 */
package com.dornemex.consumer.ui.main.cart.food;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.CartFooterView;
import com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart.FoodCartBrandView;
import com.dornemex.consumer.view.DeliveryDetailsView;

/**
 * Binds the views of the food cart and wires its click handlers; unbind() undoes both and can run
 * only once per instance. Place order and the Google Pay container both call next(View), which
 * tells them apart by the view.
 */
public class FoodCartFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks a cleared binding, so a second unbind throws.
   */
  private FoodCartFragment target;

  private View androidPayContainerView;
  private View placeOrderView;
  private View shoppingView;

  @UiThread
  public FoodCartFragment_ViewBinding(final FoodCartFragment target, View source) {
    this.target = target;

    View view;
    // Throws with the quoted description when the layout lacks this id, so a layout change that
    // drops a view fails here rather than later.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.androidpay_container, "field 'androidPayContainer' and method 'next'");
    target.androidPayContainer = view;
    // Kept apart from the fragment's field so unbind can still reach the view after nulling that
    // field.
    androidPayContainerView = view;
    // Debouncing drops further clicks on any debounced view until the main thread has handled the
    // first, so a double tap on Google Pay or place order reaches next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
    // Also casts the view to the given class, throwing if the layout's view is of another type.
    target.foodCartBrandView = Utils.findRequiredViewAsType(source, R.id.brand_view, "field 'foodCartBrandView'", FoodCartBrandView.class);
    target.recommendationContainer = Utils.findRequiredViewAsType(source, R.id.cart_recommendation_container, "field 'recommendationContainer'", ViewGroup.class);
    target.outOfStockItemContainer = Utils.findRequiredViewAsType(source, R.id.cart_out_of_stock_item_container, "field 'outOfStockItemContainer'", ViewGroup.class);
    target.outOfStockContainer = Utils.findRequiredViewAsType(source, R.id.out_of_stock_container, "field 'outOfStockContainer'", ViewGroup.class);
    target.cartItemContainer = Utils.findRequiredViewAsType(source, R.id.cart_item_container, "field 'cartItemContainer'", ViewGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", ScrollView.class);
    target.checkoutContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'checkoutContainer'", ViewGroup.class);
    target.subtotalTextView = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotalTextView'", TextView.class);
    target.checkoutTotalTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'checkoutTotalTextView'", TextView.class);
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTextView'", TextView.class);
    target.checkoutTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'checkoutTitleTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.place_order, "field 'placeOrderButton' and method 'next'");
    target.placeOrderButton = view;
    placeOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
    target.cartFooterView = Utils.findRequiredViewAsType(source, R.id.cart_item_footer, "field 'cartFooterView'", CartFooterView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recommendationRecyclerView = Utils.findRequiredViewAsType(source, R.id.recommendation_recycler_view, "field 'recommendationRecyclerView'", RecyclerView.class);
    target.deliveryDetailsView = Utils.findRequiredViewAsType(source, R.id.delivery_details_view, "field 'deliveryDetailsView'", DeliveryDetailsView.class);
    // The shop button has a handler but no field in the fragment, so this binding holds its only
    // reference.
    view = Utils.findRequiredView(source, R.id.shopping, "method 'clickShopButton'");
    shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShopButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the remaining steps still reach the
    // fragment.
    FoodCartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment must not touch these views, and they no longer keep the old view
    // hierarchy reachable from the fragment.
    target.root = null;
    target.emptyView = null;
    target.androidPayContainer = null;
    target.foodCartBrandView = null;
    target.recommendationContainer = null;
    target.outOfStockItemContainer = null;
    target.outOfStockContainer = null;
    target.cartItemContainer = null;
    target.scrollView = null;
    target.checkoutContainer = null;
    target.subtotalTextView = null;
    target.checkoutTotalTextView = null;
    target.totalTextView = null;
    target.checkoutTitleTextView = null;
    target.placeOrderButton = null;
    target.cartFooterView = null;
    target.progressBar = null;
    target.recommendationRecyclerView = null;
    target.deliveryDetailsView = null;

    // The listeners capture the fragment; removing them stops the views from keeping it reachable
    // and from calling into it after unbind.
    androidPayContainerView.setOnClickListener(null);
    androidPayContainerView = null;
    placeOrderView.setOnClickListener(null);
    placeOrderView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
  }
}
