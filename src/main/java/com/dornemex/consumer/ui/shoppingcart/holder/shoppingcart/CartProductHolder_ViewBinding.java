/*
 * Connects a cart product row's views, click handlers and resources to a CartProductHolder. The
 * constructor looks up each required view in the source layout by id and writes it into the
 * holder's fields. It wires five clickable views to holder methods through debounced listeners.
 * Last, it resolves colours, drawables and strings from the source view's context. unbind()
 * reverses this once: it nulls the view fields, detaches the five listeners and drops the holder
 * reference, so a second call throws.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class CartProductHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind() sets this to null, which is how a repeated unbind is detected.
   */
  private CartProductHolder target;

  /**
   * Views that received click listeners, kept so unbind() can remove each listener;
   * cart_item_container has no holder field, so its entry here is the only reference to it.
   */
  private View removeView;
  private View quantityRemoveView;
  private View quantityIncreaseView;
  private View quantityDecreaseView;
  private View cartItemContainerView;

  @UiThread
  public CartProductHolder_ViewBinding(final CartProductHolder target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws, naming the quoted field, if the id is missing from
    // the layout or the view is not of the given class, so a layout change that drops or retypes
    // one of these ids fails here rather than as a later null.
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.cart_item_layout, "field 'rootContainer'", FrameLayout.class);
    target.productImageView = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'productImageView'", ImageView.class);
    target.instructionsTextView = Utils.findRequiredViewAsType(source, R.id.instructions_label, "field 'instructionsTextView'", TextView.class);
    target.substituteTextView = Utils.findRequiredViewAsType(source, R.id.substitute_label, "field 'substituteTextView'", TextView.class);
    target.productNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'productNameTextView'", TextView.class);
    target.unitPriceTextView = Utils.findRequiredViewAsType(source, R.id.unit_price, "field 'unitPriceTextView'", TextView.class);
    target.tvTotalNormalPrice = Utils.findRequiredViewAsType(source, R.id.total_normal_price, "field 'tvTotalNormalPrice'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'tvQuantity'", TextView.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.status, "field 'statusTextView'", TextView.class);
    target.dealStatusTextView = Utils.findRequiredViewAsType(source, R.id.deal_status, "field 'dealStatusTextView'", TextView.class);
    target.overlayView = Utils.findRequiredView(source, R.id.overlay, "field 'overlayView'");
    // For a view that is both a field and a click target, the view is first found untyped, then
    // cast, remembered for unbind() and given a listener; the quoted text names both the field and
    // the method for the error message.
    view = Utils.findRequiredView(source, R.id.remove, "field 'removeImageView' and method 'onRemoveCartItem'");
    target.removeImageView = Utils.castView(view, R.id.remove, "field 'removeImageView'", ImageView.class);
    removeView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous debounced click has
    // finished dispatching, so one quick double tap calls onRemoveCartItem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveCartItem();
      }
    });
    target.substituteImageView = Utils.findRequiredViewAsType(source, R.id.substitute_img, "field 'substituteImageView'", ImageView.class);
    target.replacedImageView = Utils.findRequiredViewAsType(source, R.id.replaced_img, "field 'replacedImageView'", ImageView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.labelContainer = Utils.findRequiredView(source, R.id.label_container, "field 'labelContainer'");
    target.addToCartTextView = Utils.findRequiredViewAsType(source, R.id.add_to_cart, "field 'addToCartTextView'", TextView.class);
    target.addToCartDisabledTextView = Utils.findRequiredViewAsType(source, R.id.add_to_cart_disabled, "field 'addToCartDisabledTextView'", TextView.class);
    target.quantityEditContainer = Utils.findRequiredView(source, R.id.quantity_edit_container, "field 'quantityEditContainer'");
    view = Utils.findRequiredView(source, R.id.quantity_remove, "field 'quantityRemoveBtn' and method 'removeFromCart'");
    target.quantityRemoveBtn = Utils.castView(view, R.id.quantity_remove, "field 'quantityRemoveBtn'", ImageButton.class);
    quantityRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeFromCart();
      }
    });
    // increaseQuantity and decreaseQuantity receive the clicked view, while the other handlers
    // take no argument.
    view = Utils.findRequiredView(source, R.id.quantity_increase, "field 'quantityIncreaseBtn' and method 'increaseQuantity'");
    target.quantityIncreaseBtn = Utils.castView(view, R.id.quantity_increase, "field 'quantityIncreaseBtn'", ImageButton.class);
    quantityIncreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.increaseQuantity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quantity_decrease, "field 'quantityDecreaseBtn' and method 'decreaseQuantity'");
    target.quantityDecreaseBtn = Utils.castView(view, R.id.quantity_decrease, "field 'quantityDecreaseBtn'", ImageButton.class);
    quantityDecreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.decreaseQuantity(p0);
      }
    });
    // quantityTextView comes from quantity_edit, a different view from tvQuantity, which was bound
    // from quantity above.
    target.quantityTextView = Utils.findRequiredViewAsType(source, R.id.quantity_edit, "field 'quantityTextView'", TextView.class);
    target.viewMoreContainer = Utils.findRequiredView(source, R.id.view_more_container, "field 'viewMoreContainer'");
    target.viewMoreTextView = Utils.findRequiredViewAsType(source, R.id.view_more_text, "field 'viewMoreTextView'", TextView.class);
    // The outer item container gets only a click handler and no holder field.
    view = Utils.findRequiredView(source, R.id.cart_item_container, "method 'onClickCartItem'");
    cartItemContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCartItem();
      }
    });

    // Resources are resolved once per binding from the row view's context, so ContextCompat picks
    // colours and drawables for that context's theme and configuration; the holder then reads them
    // as plain fields.
    Context context = source.getContext();
    Resources resources = context.getResources();
    target.disableTextColor = ContextCompat.getColor(context, R.color.irish_coffee_with_alpha_30);
    target.beeBlackColor = ContextCompat.getColor(context, R.color.black);
    target.whiteColor = ContextCompat.getColor(context, R.color.white);
    target.greyBackgroundColor = ContextCompat.getColor(context, R.color.grey_light);
    target.green = ContextCompat.getDrawable(context, R.drawable.bg_btn_rounded_corners_green);
    target.gray = ContextCompat.getDrawable(context, R.drawable.bg_btn_rounded_corners_grey);
    target.priceAndSize = resources.getString(R.string.price_and_amount);
    target.quantityLabel = resources.getString(R.string.quantity_label);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartProductHolder target = this.target;
    // target is cleared before any field is touched, so any second call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are nulled; the colour, drawable and string fields set in the
    // constructor keep their values.
    target.rootContainer = null;
    target.productImageView = null;
    target.instructionsTextView = null;
    target.substituteTextView = null;
    target.productNameTextView = null;
    target.unitPriceTextView = null;
    target.tvTotalNormalPrice = null;
    target.tvTotalPrice = null;
    target.tvQuantity = null;
    target.statusTextView = null;
    target.dealStatusTextView = null;
    target.overlayView = null;
    target.removeImageView = null;
    target.substituteImageView = null;
    target.replacedImageView = null;
    target.separator = null;
    target.labelContainer = null;
    target.addToCartTextView = null;
    target.addToCartDisabledTextView = null;
    target.quantityEditContainer = null;
    target.quantityRemoveBtn = null;
    target.quantityIncreaseBtn = null;
    target.quantityDecreaseBtn = null;
    target.quantityTextView = null;
    target.viewMoreContainer = null;
    target.viewMoreTextView = null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // captures target.
    removeView.setOnClickListener(null);
    removeView = null;
    quantityRemoveView.setOnClickListener(null);
    quantityRemoveView = null;
    quantityIncreaseView.setOnClickListener(null);
    quantityIncreaseView = null;
    quantityDecreaseView.setOnClickListener(null);
    quantityDecreaseView = null;
    cartItemContainerView.setOnClickListener(null);
    cartItemContainerView = null;
  }
}
