/*
 * Connects ProductDetailsFragment's view fields to the views of its layout and attaches click
 * handlers to three of them, then undoes both in unbind. Each lookup fails at once, naming the
 * quoted field, if the layout lacks the id. The clickable views are also kept in this object's own
 * fields, because unbind clears the fragment's fields before it removes the listeners.
 */
package com.dornemex.consumer.ui.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.LargeItemQuantityEditorView;
import com.dornemex.consumer.view.PullToDismissRecyclerView;

/**
 * Binds the product detail list, its sticky title, the quantity editor and the onboarding overlay,
 * and wires the close, share and onboarding buttons.
 */
public class ProductDetailsFragment_ViewBinding implements Unbinder {
  private ProductDetailsFragment target;

  private View closeImageView;
  private View shareBtnView;
  private View onboardingShowCaseIconView;

  /**
   * Must run on the main thread, like any view access; source is the root view in which the ids
   * are looked up.
   */
  @UiThread
  public ProductDetailsFragment_ViewBinding(final ProductDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.pullToDismissRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'pullToDismissRecyclerView'", PullToDismissRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.close_imageview, "field 'closeBtn' and method 'onDismiss'");
    target.closeBtn = view;
    closeImageView = view;
    // The debouncing listener drops further clicks until the main thread runs the reset it posts
    // after the first one, so a double tap calls onDismiss once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "field 'shareBtn' and method 'onShareButtonClicked'");
    target.shareBtn = view;
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareButtonClicked();
      }
    });
    target.largeItemQuantityEditorView = Utils.findRequiredViewAsType(source, R.id.item_quantity_editor_view, "field 'largeItemQuantityEditorView'", LargeItemQuantityEditorView.class);
    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", ViewGroup.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.onBoardingView = Utils.findRequiredView(source, R.id.onboarding_view, "field 'onBoardingView'");
    view = Utils.findRequiredView(source, R.id.onboarding_show_case_icon, "field 'onShowCaseIcon' and method 'onOnBoardingOkClick'");
    target.onShowCaseIcon = view;
    onboardingShowCaseIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnBoardingOkClick();
      }
    });
    target.separator = Utils.findRequiredView(source, R.id.title_separator, "field 'separator'");
  }

  /**
   * unbind may run only once per binding; a second call finds target null and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call fails at the check above instead of
    // touching the views again.
    this.target = null;

    target.pullToDismissRecyclerView = null;
    target.closeBtn = null;
    target.shareBtn = null;
    target.largeItemQuantityEditorView = null;
    target.titleContainer = null;
    target.titleTextView = null;
    target.onBoardingView = null;
    target.onShowCaseIcon = null;
    target.separator = null;

    // Removing the listeners stops a late click from reaching a fragment whose views are gone, and
    // it drops the listeners' reference to that fragment.
    closeImageView.setOnClickListener(null);
    closeImageView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    onboardingShowCaseIconView.setOnClickListener(null);
    onboardingShowCaseIconView = null;
  }
}
