/*
 * Wires a FoodCartItemView to its layout. The constructor looks up each required child view by id
 * and stores it in the target's fields. It attaches debounced click listeners that forward to
 * removeItem and clickCartItem, and resolves two colors from the source view's context. The views
 * that carry listeners are kept in this object so unbind can detach them later. unbind may run
 * only once; it clears the target's view fields and both listeners.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class FoodCartItemView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private FoodCartItemView target;

  private View removeView;

  private View cartItemLayoutView;

  @UiThread
  public FoodCartItemView_ViewBinding(FoodCartItemView target) {
    // Uses the item view itself as the root for every child lookup.
    this(target, target);
  }

  @UiThread
  public FoodCartItemView_ViewBinding(final FoodCartItemView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type; the quoted string
    // names the field in that error message.
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantityTextView'", TextView.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.product_name, "field 'productNameTextView'", TextView.class);
    target.addOnTextView = Utils.findRequiredViewAsType(source, R.id.add_on_info, "field 'addOnTextView'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'priceTextView'", TextView.class);
    target.normalPriceTextView = Utils.findRequiredViewAsType(source, R.id.total_normal_price, "field 'normalPriceTextView'", TextView.class);
    target.statusOverlay = Utils.findRequiredView(source, R.id.status_overlay, "field 'statusOverlay'");
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
    target.editAddOnItems = Utils.findRequiredViewAsType(source, R.id.edit_add_on_items, "field 'editAddOnItems'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove, "method 'removeItem'");
    removeView = view;
    // The debounced listener makes a quick double tap run removeItem once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.removeItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.cart_item_layout, "method 'clickCartItem'");
    cartItemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCartItem();
      }
    });
    Context context = source.getContext();
    // Colors are resolved once here as ints, so the item can switch text colors without reading
    // resources again.
    target.greyDarkColor = ContextCompat.getColor(context, R.color.grey_dark);
    target.blackColor = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  @CallSuper
  public void unbind() {
    FoodCartItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call fails the check above and throws.
    this.target = null;

    target.quantityTextView = null;
    target.productNameTextView = null;
    target.addOnTextView = null;
    target.separator = null;
    target.priceTextView = null;
    target.normalPriceTextView = null;
    target.statusOverlay = null;
    target.statusTextView = null;
    target.editAddOnItems = null;

    // Removing the listeners stops taps from calling into a target whose view fields are now null.
    removeView.setOnClickListener(null);
    removeView = null;
    cartItemLayoutView.setOnClickListener(null);
    cartItemLayoutView = null;
  }
}
