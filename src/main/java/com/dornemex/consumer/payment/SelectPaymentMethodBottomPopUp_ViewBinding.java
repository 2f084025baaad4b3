/*
 * Connects the sheet's views and click handlers to a SelectPaymentMethodBottomPopUp through
 * ButterKnife, and clears them on unbind. The constructor looks up each required view by id within
 * the source view and assigns it to the target's fields; a missing view fails with the given field
 * description. It also wires the add-card and DorteDor setup buttons to the target's handler
 * methods using debounced click listeners. unbind nulls the target's fields and removes both
 * listeners, and a second call throws.
 */
package com.dornemex.consumer.payment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class SelectPaymentMethodBottomPopUp_ViewBinding implements Unbinder {
  private SelectPaymentMethodBottomPopUp target;

  /**
   * Kept so unbind can detach the click listener after the target's field has been cleared.
   */
  private View addCreditCardBtnView;

  private View setupDortedorButtonView;

  @UiThread
  public SelectPaymentMethodBottomPopUp_ViewBinding(SelectPaymentMethodBottomPopUp target) {
    // With no explicit root, views are looked up under the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectPaymentMethodBottomPopUp_ViewBinding(final SelectPaymentMethodBottomPopUp target, View source) {
    this.target = target;

    View view;
    target.dorteDorTitle = Utils.findRequiredView(source, R.id.dortedor_title, "field 'dorteDorTitle'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_credit_card, "field 'addCreditCardBtn' and method 'onClickAddCreditCardBtn'");
    target.addCreditCardBtn = Utils.castView(view, R.id.btn_add_credit_card, "field 'addCreditCardBtn'", Button.class);
    addCreditCardBtnView = view;
    // DebouncingOnClickListener drops a tap that follows too closely on an earlier one, so a fast
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAddCreditCardBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setup_dortedor, "field 'setupDortedorButton' and method 'onClickSetupDortedorBtn'");
    target.setupDortedorButton = Utils.castView(view, R.id.btn_setup_dortedor, "field 'setupDortedorButton'", Button.class);
    setupDortedorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSetupDortedorBtn();
      }
    });
    target.setupTextView = Utils.findRequiredViewAsType(source, R.id.setup_text, "field 'setupTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPaymentMethodBottomPopUp target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dorteDorTitle = null;
    target.recyclerView = null;
    target.addCreditCardBtn = null;
    target.setupDortedorButton = null;
    target.setupTextView = null;

    // Listeners are removed so the buttons no longer hold a reference to the dialog.
    addCreditCardBtnView.setOnClickListener(null);
    addCreditCardBtnView = null;
    setupDortedorButtonView.setOnClickListener(null);
    setupDortedorButtonView = null;
  }
}
