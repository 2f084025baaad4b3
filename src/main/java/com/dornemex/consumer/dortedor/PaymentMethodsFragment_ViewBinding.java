/*
 * Binds the fragment's view fields by resource id and wires click listeners and an amount text
 * watcher to the fragment's handler methods. The constructor does all lookups and wiring in one
 * pass, and it fails on any required view that is missing or of the wrong type. unbind reverses
 * this: it nulls the fragment fields, detaches every listener, and then lets the parent binding
 * clear its own part. A second unbind throws.
 */
package com.dornemex.consumer.dortedor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

public class PaymentMethodsFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private PaymentMethodsFragment target;

  /**
   * The clicked views are kept here so that unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View amountEditTextView;

  private TextWatcher amountTextWatcher;

  private View payButtonView;

  private View helpImageViewView;

  private View fastView;

  private View changeView;

  private View minusTenView;

  private View plusTenView;

  @UiThread
  public PaymentMethodsFragment_ViewBinding(final PaymentMethodsFragment target, View source) {
    // The parent binding runs first and binds the fields it owns in the base fragment.
    super(target, source);

    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.currency_textview, "field 'currencyTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    // One lookup serves the field, the click handler and the text watcher, so the same view gets
    // both listeners.
    view = Utils.findRequiredView(source, R.id.amount_edittext, "field 'amountEditText', method 'onAmountEditTextClicked', and method 'onAmountValueChanged'");
    target.amountEditText = Utils.castView(view, R.id.amount_edittext, "field 'amountEditText'", EditText.class);
    amountEditTextView = view;
    // The debouncing listener drops repeated taps that come in quick succession, so the handler
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAmountEditTextClicked();
      }
    });
    // Only onTextChanged forwards anything. It also fires for text set from code, so
    // onAmountValueChanged sees the fragment's own setText calls too.
    amountTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The CharSequence is cast to Editable to match the handler's parameter type.
        target.onAmountValueChanged(Utils.castParam(s, "onTextChanged", 0, "onAmountValueChanged", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(amountTextWatcher);
    target.limitAlertTextView = Utils.findRequiredViewAsType(source, R.id.limit_alert_textview, "field 'limitAlertTextView'", TextView.class);
    target.autoDebitCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'autoDebitCheckBox'", CheckBox.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.info_textview, "field 'infoTextView'", TextView.class);
    target.enableView = Utils.findRequiredView(source, R.id.auto_debit_enable_view, "field 'enableView'");
    target.disableView = Utils.findRequiredView(source, R.id.auto_debit_disable_view, "field 'disableView'");
    // Debouncing here keeps a fast double tap from sending confirmTopUp twice.
    view = Utils.findRequiredView(source, R.id.pay_button, "field 'payButton' and method 'confirmTopUp'");
    target.payButton = Utils.castView(view, R.id.pay_button, "field 'payButton'", Button.class);
    payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmTopUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.help_imageview, "field 'helpImageView' and method 'showHelpPopupMenu'");
    target.helpImageView = Utils.castView(view, R.id.help_imageview, "field 'helpImageView'", ImageView.class);
    helpImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpPopupMenu();
      }
    });
    // Only a click handler is bound for this view; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.fast_textview, "method 'fastClicked'");
    fastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fastClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_btn, "method 'change'");
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
    view = Utils.findRequiredView(source, R.id.minus_ten_textview, "method 'minusTen'");
    minusTenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusTen();
      }
    });
    view = Utils.findRequiredView(source, R.id.plus_ten_textview, "method 'plusTen'");
    plusTenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusTen();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentMethodsFragment target = this.target;
    // Throws if unbind is called a second time, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.currencyTextView = null;
    target.amountTextView = null;
    target.amountEditText = null;
    target.limitAlertTextView = null;
    target.autoDebitCheckBox = null;
    target.infoTextView = null;
    target.enableView = null;
    target.disableView = null;
    target.payButton = null;
    target.helpImageView = null;

    // The watcher is removed through the stored view, because the fragment's field was nulled
    // above.
    amountEditTextView.setOnClickListener(null);
    ((TextView) amountEditTextView).removeTextChangedListener(amountTextWatcher);
    amountTextWatcher = null;
    amountEditTextView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    helpImageViewView.setOnClickListener(null);
    helpImageViewView = null;
    fastView.setOnClickListener(null);
    fastView = null;
    changeView.setOnClickListener(null);
    changeView = null;
    minusTenView.setOnClickListener(null);
    minusTenView = null;
    plusTenView.setOnClickListener(null);
    plusTenView = null;

    // Called last so that the parent binding clears its own fields and listeners after this class
    // is done.
    super.unbind();
  }
}
