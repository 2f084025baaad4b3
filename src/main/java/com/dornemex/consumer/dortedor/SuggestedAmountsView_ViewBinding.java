/*
 * Routes clicks on each of the three tiles to toggle, passing the clicked view cast to
 * SuggestedAmountView. It also fills views with the three tiles in id order. Lookups use the given
 * root, or the view itself. unbind nulls the list and removes the three click listeners, and a
 * second call throws.
 */
package com.dornemex.consumer.dortedor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SuggestedAmountsView_ViewBinding implements Unbinder {
  private SuggestedAmountsView target;

  /**
   * The three click targets are kept only so unbind can remove their listeners.
   */
  private View viewSuggestedAmount1;

  private View viewSuggestedAmount2;

  private View viewSuggestedAmount3;

  @UiThread
  public SuggestedAmountsView_ViewBinding(SuggestedAmountsView target) {
    this(target, target);
  }

  @UiThread
  public SuggestedAmountsView_ViewBinding(final SuggestedAmountsView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.suggested_amount_1_view, "method 'toggle'");
    viewSuggestedAmount1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam throws if the clicked view is not a SuggestedAmountView, naming toggle's
        // parameter in the message.
        target.toggle(Utils.castParam(v, "doClick", 0, "toggle", 0, SuggestedAmountView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.suggested_amount_2_view, "method 'toggle'");
    viewSuggestedAmount2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggle(Utils.castParam(v, "doClick", 0, "toggle", 0, SuggestedAmountView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.suggested_amount_3_view, "method 'toggle'");
    viewSuggestedAmount3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggle(Utils.castParam(v, "doClick", 0, "toggle", 0, SuggestedAmountView.class));
      }
    });
    // listFilteringNull drops nulls, but each lookup here is required. So the list always holds
    // the three tiles in order 1, 2, 3, matching amountTiers rows 0 to 2.
    target.views = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.suggested_amount_1_view, "field 'views'", SuggestedAmountView.class), 
        Utils.findRequiredViewAsType(source, R.id.suggested_amount_2_view, "field 'views'", SuggestedAmountView.class), 
        Utils.findRequiredViewAsType(source, R.id.suggested_amount_3_view, "field 'views'", SuggestedAmountView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestedAmountsView target = this.target;
    // target is nulled on the first call, so a repeated unbind fails before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.views = null;

    // Removing each listener releases the tile's reference to the parent view.
    viewSuggestedAmount1.setOnClickListener(null);
    viewSuggestedAmount1 = null;
    viewSuggestedAmount2.setOnClickListener(null);
    viewSuggestedAmount2 = null;
    viewSuggestedAmount3.setOnClickListener(null);
    viewSuggestedAmount3 = null;
  }
}
