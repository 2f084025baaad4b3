/*
 * Connects a LargeItemQuantityEditorView to its inflated children. The constructor finds each
 * required id, casts it into the target's fields and attaches click listeners that call five of
 * the target's handler methods. It also loads four drawables. The five clickable views are kept
 * here so unbind can detach their listeners after nulling the target's view fields; a second
 * unbind throws. The increase and decrease buttons get no click listener here, because the target
 * drives them with its own Rx click streams.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class LargeItemQuantityEditorView_ViewBinding implements Unbinder {
  private LargeItemQuantityEditorView target;

  private View addToCartView;

  private View notifyMeView;

  private View removeItemView;

  private View removeView;

  private View scanGoContainerView;

  @UiThread
  public LargeItemQuantityEditorView_ViewBinding(LargeItemQuantityEditorView target) {
    // Uses the target itself as the search root, so every id must lie inside the target's own view
    // tree.
    this(target, target);
  }

  @UiThread
  public LargeItemQuantityEditorView_ViewBinding(final LargeItemQuantityEditorView target,
      View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up untyped first, so the same View can be cast into a field
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'addToCartBtn' and method 'onClickAddToCart'");
    target.addToCartBtn = Utils.castView(view, R.id.btn_add, "field 'addToCartBtn'", Button.class);
    addToCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddToCart();
      }
    });
    view = Utils.findRequiredView(source, R.id.notify_me, "field 'notifyMeButton' and method 'onClickNotifyMe'");
    target.notifyMeButton = Utils.castView(view, R.id.notify_me, "field 'notifyMeButton'", Button.class);
    notifyMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotifyMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_item, "field 'removeItemButton' and method 'onRemoveItem'");
    target.removeItemButton = Utils.castView(view, R.id.remove_item, "field 'removeItemButton'", Button.class);
    removeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveItem();
      }
    });
    target.quantityEditContainer = Utils.findRequiredView(source, R.id.quantity_edit_container, "field 'quantityEditContainer'");
    // These buttons are only assigned here; their taps are handled by the target's Rx streams and
    // touch listener.
    target.increaseButton = Utils.findRequiredViewAsType(source, R.id.increase, "field 'increaseButton'", ImageButton.class);
    target.decreaseButton = Utils.findRequiredViewAsType(source, R.id.decrease, "field 'decreaseButton'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.remove, "field 'removeButton' and method 'onClickRemoveBtn'");
    target.removeButton = Utils.castView(view, R.id.remove, "field 'removeButton'", ImageButton.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemoveBtn();
      }
    });
    target.quantityEditTextView = Utils.findRequiredViewAsType(source, R.id.quantity_text, "field 'quantityEditTextView'", TextView.class);
    target.regularContainer = Utils.findRequiredViewAsType(source, R.id.regular_container, "field 'regularContainer'", ViewGroup.class);
    target.scanGoItemContainer = Utils.findRequiredViewAsType(source, R.id.scan_go_item_container, "field 'scanGoItemContainer'", ViewGroup.class);
    target.scanGoItemQuantityEditContainer = Utils.findRequiredViewAsType(source, R.id.scan_go_item_quantity_edit_container, "field 'scanGoItemQuantityEditContainer'", ViewGroup.class);
    target.scanGoItemQuantity = Utils.findRequiredViewAsType(source, R.id.scan_go_item_quantity, "field 'scanGoItemQuantity'", TextView.class);
    target.scanGoItemIncrease = Utils.findRequiredViewAsType(source, R.id.scan_go_item_increase, "field 'scanGoItemIncrease'", ImageView.class);
    target.scanGoItemDecrease = Utils.findRequiredViewAsType(source, R.id.scan_go_item_decrease, "field 'scanGoItemDecrease'", ImageView.class);
    target.addToBagTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'addToBagTextView'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'priceTextView'", TextView.class);
    // view_container has no field on the target and is kept only in scanGoContainerView so its
    // listener can be removed; its handler needs the scan-and-go controller type.
    view = Utils.findRequiredView(source, R.id.view_container, "method 'onClickScanGoItemAddToCart'");
    scanGoContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScanGoItemAddToCart();
      }
    });

    Context context = source.getContext();
    target.addDrawable = ContextCompat.getDrawable(context, R.drawable.ic_plus_green);
    target.addDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.ic_add_disabled);
    // Unlike the smaller editor's int colors, green and gray are background drawables here, and
    // setIncreaseEnabled swaps between them.
    target.green = ContextCompat.getDrawable(context, R.drawable.bg_btn_rounded_corners_green);
    target.gray = ContextCompat.getDrawable(context, R.drawable.bg_btn_rounded_corners_grey);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeItemQuantityEditorView target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the four drawable fields keep their values.
    target.addToCartBtn = null;
    target.notifyMeButton = null;
    target.removeItemButton = null;
    target.quantityEditContainer = null;
    target.increaseButton = null;
    target.decreaseButton = null;
    target.removeButton = null;
    target.quantityEditTextView = null;
    target.regularContainer = null;
    target.scanGoItemContainer = null;
    target.scanGoItemQuantityEditContainer = null;
    target.scanGoItemQuantity = null;
    target.scanGoItemIncrease = null;
    target.scanGoItemDecrease = null;
    target.addToBagTextView = null;
    target.priceTextView = null;

    // The saved views are non-null here because the constructor either assigned all five or threw.
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    notifyMeView.setOnClickListener(null);
    notifyMeView = null;
    removeItemView.setOnClickListener(null);
    removeItemView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    scanGoContainerView.setOnClickListener(null);
    scanGoContainerView = null;
  }
}
