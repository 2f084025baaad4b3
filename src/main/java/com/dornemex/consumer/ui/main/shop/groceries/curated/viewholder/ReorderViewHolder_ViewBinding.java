/*
 * Connects ReorderViewHolder's row views to its toggle, repurchase and viewOrder methods through
 * debouncing click listeners. It keeps each wired view in a field so that unbind() can detach the
 * listeners and drop the references.
 */
package com.dornemex.consumer.ui.main.shop.groceries.curated.viewholder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ReorderViewHolder_ViewBinding implements Unbinder {
  private ReorderViewHolder target;

  /**
   * These view fields are kept only so unbind can remove the listeners it attached.
   */
  private View containerView;

  private View arrowImageView;

  private View repurchaseButton;

  private View viewOrderButton;

  @UiThread
  public ReorderViewHolder_ViewBinding(final ReorderViewHolder target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing; the debouncing listener drops a repeat tap made
    // before the previous one has been handled.
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.images_container, "method 'toggle'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggle();
      }
    });
    // The arrow and the images container both toggle, so tapping either one has the same effect.
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.arrow_image, "method 'toggle'");
    arrowImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggle();
      }
    });
    // Repurchase and view-order get their own debounced listeners, so each button calls just its
    // own method.
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.button_repurchase, "method 'repurchase'");
    repurchaseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.repurchase();
      }
    });
    view = Utils.findRequiredView(source, com.dornemex.consumer.R.id.button_view_order, "method 'viewOrder'");
    viewOrderButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewOrder();
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind twice throws; after it, the holder is no longer reachable from this binding
    // and none of the four views calls back into it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    containerView.setOnClickListener(null);
    containerView = null;
    arrowImageView.setOnClickListener(null);
    arrowImageView = null;
    repurchaseButton.setOnClickListener(null);
    repurchaseButton = null;
    viewOrderButton.setOnClickListener(null);
    viewOrderButton = null;
  }
}
