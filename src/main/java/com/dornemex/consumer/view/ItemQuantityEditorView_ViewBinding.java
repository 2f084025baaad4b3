/*
 * Connects an ItemQuantityEditorView to its layout. The constructor looks up each required child
 * by id and casts it into the target's fields. It also wires the add-to-cart, remove and notify-me
 * views to the target's handler methods, and loads two colors and two drawables from the source's
 * context. unbind reverses the view wiring by nulling the view fields and detaching the three
 * click listeners, and it may run only once.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class ItemQuantityEditorView_ViewBinding implements Unbinder {
  private ItemQuantityEditorView target;

  private View addToCartView;

  private View removeView;

  private View notifyMeView;

  @UiThread
  public ItemQuantityEditorView_ViewBinding(ItemQuantityEditorView target) {
    // Uses the target itself as the search root, so every id must be found inside the target's own
    // view tree.
    this(target, target);
  }

  @UiThread
  public ItemQuantityEditorView_ViewBinding(final ItemQuantityEditorView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the quoted description only feeds that
    // error message. The raw view is kept in addToCartView so unbind can later clear its listener.
    view = Utils.findRequiredView(source, R.id.add_to_cart, "field 'addToCartTextView' and method 'onClickAddToCart'");
    target.addToCartTextView = Utils.castView(view, R.id.add_to_cart, "field 'addToCartTextView'", TextView.class);
    addToCartView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing the click on to the
    // target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddToCart();
      }
    });
    target.quantityEditContainer = Utils.findRequiredView(source, R.id.quantity_edit_container, "field 'quantityEditContainer'");
    target.increaseButton = Utils.findRequiredViewAsType(source, R.id.increase, "field 'increaseButton'", ImageView.class);
    target.decreaseButton = Utils.findRequiredViewAsType(source, R.id.decrease, "field 'decreaseButton'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.remove, "field 'removeButton' and method 'onClickRemoveBtn'");
    target.removeButton = Utils.castView(view, R.id.remove, "field 'removeButton'", ImageView.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRemoveBtn();
      }
    });
    target.quantityEditTextView = Utils.findRequiredViewAsType(source, R.id.quantity_text, "field 'quantityEditTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notify_me, "field 'notifyMeTextView' and method 'onClickNotifyMe'");
    target.notifyMeTextView = Utils.castView(view, R.id.notify_me, "field 'notifyMeTextView'", TextView.class);
    notifyMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNotifyMe();
      }
    });

    Context context = source.getContext();
    // In this editor green and gray are resolved as int colors, not drawables.
    target.green = ContextCompat.getColor(context, R.color.green);
    target.gray = ContextCompat.getColor(context, R.color.gray);
    target.addDrawable = ContextCompat.getDrawable(context, R.drawable.ic_plus_green);
    target.addDisabledDrawable = ContextCompat.getDrawable(context, R.drawable.ic_add_disabled);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemQuantityEditorView target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; the color and drawable fields keep their values.
    target.addToCartTextView = null;
    target.quantityEditContainer = null;
    target.increaseButton = null;
    target.decreaseButton = null;
    target.removeButton = null;
    target.quantityEditTextView = null;
    target.notifyMeTextView = null;

    // The saved references are used here because the target's matching fields were already set to
    // null above.
    addToCartView.setOnClickListener(null);
    addToCartView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    notifyMeView.setOnClickListener(null);
    notifyMeView = null;
  }
}
