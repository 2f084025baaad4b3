/*
 * Connects MembershipJoinFragment to its layout: the constructor looks up each view by id, stores
 * the ones that have fields on the fragment, and sends four button clicks to the fragment's
 * package-private handlers. unbind reverses this by clearing the fragment's view fields and the
 * listeners.
 */
package com.dornemex.consumer.ui.hbmembership;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class MembershipJoinFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used there to detect a repeated call.
   */
  private MembershipJoinFragment target;

  /**
   * Views kept only so unbind can remove their listeners.
   */
  private View addCCButtonView;
  private View payWithLayoutView;
  private View negativeButtonView;
  private View positiveButtonView;

  @UiThread
  public MembershipJoinFragment_ViewBinding(final MembershipJoinFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once with the quoted description when the id is missing from the
    // layout.
    target.paymentView = Utils.findRequiredView(source, R.id.layout_payment, "field 'paymentView'");
    view = Utils.findRequiredView(source, R.id.btn_add_credit_card, "field 'addCCButton' and method 'addCreditCardBtn'");
    target.addCCButton = Utils.castView(view, R.id.btn_add_credit_card, "field 'addCCButton'", Button.class);
    addCCButtonView = view;
    // DebouncingOnClickListener ignores further clicks that arrive right after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCreditCardBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay_with, "field 'payWithLayout' and method 'changePaymentMethod'");
    target.payWithLayout = view;
    payWithLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePaymentMethod();
      }
    });
    target.payWithTextView = Utils.findRequiredViewAsType(source, R.id.tv_pay_with, "field 'payWithTextView'", TextView.class);
    target.membershipPriceTextView = Utils.findRequiredViewAsType(source, R.id.membership_price, "field 'membershipPriceTextView'", TextView.class);
    target.paymentLoading = Utils.findRequiredViewAsType(source, R.id.payment_loading, "field 'paymentLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_negative, "method 'dismissFragment'");
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismissFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_positive, "method 'startJoinProcess'");
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startJoinProcess();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MembershipJoinFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentView = null;
    target.addCCButton = null;
    target.payWithLayout = null;
    target.payWithTextView = null;
    target.membershipPriceTextView = null;
    target.paymentLoading = null;

    addCCButtonView.setOnClickListener(null);
    addCCButtonView = null;
    payWithLayoutView.setOnClickListener(null);
    payWithLayoutView = null;
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
