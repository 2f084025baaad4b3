/*
 * Connects an OrderStatusHolder's annotated fields to views in its row and releases them later.
 * The constructor looks up each id in the source view, checks the view's type and assigns it to
 * the holder's field. It fails with the quoted field name if a view is missing or has the wrong
 * type. The browse-shop button also gets a click listener that calls the holder's clickBrowseShop.
 * unbind reverses all of this by clearing every field and the listener, and it may run only once
 * per binding.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class OrderStatusHolder_ViewBinding implements Unbinder {
  private OrderStatusHolder target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was attached to.
   */
  private View browseShopView;

  @UiThread
  public OrderStatusHolder_ViewBinding(final OrderStatusHolder target, View source) {
    this.target = target;

    View view;
    target.statusImageView = Utils.findRequiredViewAsType(source, R.id.status_image, "field 'statusImageView'", ImageView.class);
    target.orderStatusConfirmedTextView = Utils.findRequiredViewAsType(source, R.id.order_status_confirmed, "field 'orderStatusConfirmedTextView'", TextView.class);
    target.orderStatusOnTheWayTextView = Utils.findRequiredViewAsType(source, R.id.order_status_on_the_way, "field 'orderStatusOnTheWayTextView'", TextView.class);
    target.statusTrackerContainer = Utils.findRequiredViewAsType(source, R.id.status_tracker_container, "field 'statusTrackerContainer'", ViewGroup.class);
    target.cancelLayout = Utils.findRequiredViewAsType(source, R.id.cancel_layout, "field 'cancelLayout'", ViewGroup.class);
    target.cancelDescription = Utils.findRequiredViewAsType(source, R.id.cancel_on_date, "field 'cancelDescription'", TextView.class);
    target.preparingTextView = Utils.findRequiredViewAsType(source, R.id.preparing_textview, "field 'preparingTextView'", TextView.class);
    target.labelCompletedOrders = Utils.findRequiredViewAsType(source, R.id.label_completed_orders, "field 'labelCompletedOrders'", TextView.class);
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.cancelDetailTextview = Utils.findRequiredViewAsType(source, R.id.cancel_detail_textview, "field 'cancelDetailTextview'", TextView.class);
    // Looked up as a plain View first because one view serves both the field and the click
    // handler; it is cast to Button only for the field.
    view = Utils.findRequiredView(source, R.id.browse_shop_button, "field 'browseShopButton' and method 'clickBrowseShop'");
    target.browseShopButton = Utils.castView(view, R.id.browse_shop_button, "field 'browseShopButton'", Button.class);
    browseShopView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not run
    // clickBrowseShop twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBrowseShop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusHolder target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so any later call is caught by the check above.
    this.target = null;

    target.statusImageView = null;
    target.orderStatusConfirmedTextView = null;
    target.orderStatusOnTheWayTextView = null;
    target.statusTrackerContainer = null;
    target.cancelLayout = null;
    target.cancelDescription = null;
    target.preparingTextView = null;
    target.labelCompletedOrders = null;
    target.contentContainer = null;
    target.cancelDetailTextview = null;
    target.browseShopButton = null;

    // Removing the listener drops the anonymous class's captured reference to the holder.
    browseShopView.setOnClickListener(null);
    browseShopView = null;
  }
}
