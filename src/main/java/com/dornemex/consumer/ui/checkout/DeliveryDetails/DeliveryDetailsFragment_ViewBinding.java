/*
 * Binds the delivery-details fragment's views into its fields and sends taps on two views to the
 * fragment's next method; unbind undoes all of it. The constructor looks up each required view by
 * id, casting it where a typed field needs it. It keeps its own references to the two clickable
 * views so unbind can detach their listeners. unbind may run only once per instance.
 */
package com.dornemex.consumer.ui.checkout.DeliveryDetails;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class DeliveryDetailsFragment_ViewBinding implements Unbinder {
  private DeliveryDetailsFragment target;

  private View nextView;

  /**
   * Held only so unbind can detach the click listener, because the fragment has no field for this
   * view.
   */
  private View payWithAndroidPayView;

  @UiThread
  public DeliveryDetailsFragment_ViewBinding(final DeliveryDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.deliveryDetailsView = Utils.findRequiredViewAsType(source, R.id.delivery_details_view, "field 'deliveryDetailsView'", com.dornemex.consumer.view.DeliveryDetailsView.class);
    target.checkoutTotalTextView = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'checkoutTotalTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    // One lookup serves both the nextButton field and the click handler, so the error text for a
    // missing view names both uses.
    view = Utils.findRequiredView(source, R.id.next, "field 'nextButton' and method 'next'");
    target.nextButton = Utils.castView(view, R.id.next, "field 'nextButton'", FrameLayout.class);
    nextView = view;
    // The debouncing listener drops repeated taps that arrive together, so one tap should reach
    // next only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
    target.androidPayContainer = Utils.findRequiredView(source, R.id.androidpay_container, "field 'androidPayContainer'");
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTextView'", TextView.class);
    // Only the click handler needs this view, so no fragment field is set, and taps here reach the
    // same next method as the next button.
    view = Utils.findRequiredView(source, R.id.pay_with_androidpay, "method 'next'");
    payWithAndroidPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // running again.
    this.target = null;

    target.deliveryDetailsView = null;
    target.checkoutTotalTextView = null;
    target.titleTextView = null;
    target.nextButton = null;
    target.androidPayContainer = null;
    target.totalTextView = null;

    nextView.setOnClickListener(null);
    nextView = null;
    payWithAndroidPayView.setOnClickListener(null);
    payWithAndroidPayView = null;
  }
}
