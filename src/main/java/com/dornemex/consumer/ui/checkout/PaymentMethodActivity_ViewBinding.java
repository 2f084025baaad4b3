/*
 * Binds PaymentMethodActivity's RecyclerView, loading container and cash-on-delivery card, and
 * wires the ok_got_it click to onOkGotItClick. unbind undoes all of this. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView, as onCreate
 * does through ButterKnife.bind. unbind nulls the fields, detaches the click listener and throws
 * if it is called a second time.
 */
package com.dornemex.consumer.ui.checkout;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentMethodActivity_ViewBinding implements Unbinder {
  private PaymentMethodActivity target;

  /**
   * Kept so that unbind can detach the listener it set.
   */
  private View okGotItView;

  @UiThread
  public PaymentMethodActivity_ViewBinding(PaymentMethodActivity target) {
    // The decor view contains the whole content layout, so every required id can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentMethodActivity_ViewBinding(final PaymentMethodActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loadingContainer1 = Utils.findRequiredView(source, R.id.loading_container_1, "field 'loadingContainer1'");
    target.cashOnDeliveryUnavailableCardView = Utils.findRequiredViewAsType(source, R.id.cash_on_delivery_unavailable_dialog, "field 'cashOnDeliveryUnavailableCardView'", CardView.class);
    view = Utils.findRequiredView(source, R.id.ok_got_it, "method 'onOkGotItClick'");
    okGotItView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables itself,
    // so rapid taps run onOkGotItClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkGotItClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingContainer1 = null;
    target.cashOnDeliveryUnavailableCardView = null;

    // The listener is detached before the reference is dropped, so it cannot call back into the
    // released activity.
    okGotItView.setOnClickListener(null);
    okGotItView = null;
  }
}
