/*
 * Binds the views of an inflated layout into the fields of a BeeRatingDialogBuilder and wires its
 * close control to that builder's onCloseButtonClick handler. The constructor looks up each
 * required view by id and fails at once if one is missing or has the wrong type. unbind reverses
 * every assignment and detaches the click listener, and it may run only once per binding.
 */
package com.dornemex.consumer.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRatingBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.BeeProfileView;

public class BeeRatingDialogBuilder_ViewBinding implements Unbinder {
  private BeeRatingDialogBuilder target;

  /**
   * Kept only so unbind can detach the click listener from the close view later.
   */
  private View closeButtonView;

  @UiThread
  public BeeRatingDialogBuilder_ViewBinding(BeeRatingDialogBuilder target, View source) {
    this.target = target;

    target.beeProfileView = Utils.findRequiredViewAsType(source, R.id.bee_profile_view, "field 'beeProfileView'", BeeProfileView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.storeNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'storeNameTextView'", TextView.class);
    target.orderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'orderDate'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.bee_rating_bar, "field 'ratingBar'", AppCompatRatingBar.class);
    closeButtonView = Utils.findRequiredView(source, R.id.close_img, "method 'onCloseButtonClick'");
    // ButterKnife's debouncing listener filters out rapid repeated clicks, so a double tap calls
    // onCloseButtonClick once.
    closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseButtonClick(clickedView);
      }
    });
    // Each of the three lookups is required, so none of them can be null. The filtered array
    // therefore always holds the check-item views in the order 1, 2, 3.
    target.checkItems = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tv_check_item_1, "field 'checkItems'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_check_item_2, "field 'checkItems'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tv_check_item_3, "field 'checkItems'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    BeeRatingDialogBuilder target = this.target;
    // Because the target is cleared on the next line, a second call to unbind fails here instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beeProfileView = null;
    target.title = null;
    target.storeNameTextView = null;
    target.orderDate = null;
    target.ratingBar = null;
    target.checkItems = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
