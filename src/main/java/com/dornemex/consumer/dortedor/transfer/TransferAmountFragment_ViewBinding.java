/*
 * Connects TransferAmountFragment's annotated fields and handlers to the inflated layout. The
 * amount edit text gets three listeners (click, focus and text); the order-number edit text gets a
 * text watcher; the pay and help views get debouncing click listeners. Each listener that needs
 * removing is kept in a field so that unbind can detach exactly the instance it added. Every
 * lookup fails with an exception naming the field or method if an id is missing or the view has
 * the wrong type. unbind reverses the constructor, then clears the base binding.
 */
package com.dornemex.consumer.dortedor.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.DortedorBaseFragment_ViewBinding;

public class TransferAmountFragment_ViewBinding extends DortedorBaseFragment_ViewBinding {
  private TransferAmountFragment target;

  /**
   * Kept only so that unbind can remove the help click listener; the fragment has no field for
   * this view.
   */
  private View helpImageView;

  private View amountEditTextView;

  /**
   * Text watchers are kept because removeTextChangedListener needs the same instance, whereas
   * click and focus listeners are cleared by passing null.
   */
  private TextWatcher amountEditTextWatcher;

  private View payButtonView;

  private View orderNumberEditTextView;

  private TextWatcher orderNumberEditTextWatcher;

  @UiThread
  public TransferAmountFragment_ViewBinding(final TransferAmountFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_textview, "field 'nameTextView'", TextView.class);
    target.receiverTextView = Utils.findRequiredViewAsType(source, R.id.receiver_textview, "field 'receiverTextView'", TextView.class);
    target.senderTextView = Utils.findRequiredViewAsType(source, R.id.sender_textview, "field 'senderTextView'", TextView.class);
    target.amountTextView = Utils.findRequiredViewAsType(source, R.id.amount_textview, "field 'amountTextView'", TextView.class);
    // One lookup serves the field and all three handlers; the description lists them all so that a
    // missing view is reported against each of them.
    view = Utils.findRequiredView(source, R.id.amount_edittext, "field 'amountEditText', method 'onAmountEditTextClicked', method 'focusAmount', and method 'onAmountValueChanged'");
    target.amountEditText = Utils.castView(view, R.id.amount_edittext, "field 'amountEditText'", EditText.class);
    amountEditTextView = view;
    // Clicking the field calls onAmountEditTextClicked, which moves the cursor to the end of the
    // amount.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAmountEditTextClicked();
      }
    });
    // Focus changes go straight to focusAmount, which opens or hides the soft keyboard.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusAmount(v, hasFocus);
      }
    });
    // Only onTextChanged forwards to the fragment, so the handler runs while the change is being
    // applied. castParam converts the CharSequence to the Editable the handler takes, and fails if
    // it is not one.
    amountEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onAmountValueChanged(Utils.castParam(s, "onTextChanged", 0, "onAmountValueChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(amountEditTextWatcher);
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_textview, "field 'errorTextView'", TextView.class);
    // The pay button's click is debounced, so rapid taps send a single pay request to the
    // presenter.
    view = Utils.findRequiredView(source, R.id.pay_button, "field 'payButton' and method 'pay'");
    target.payButton = Utils.castView(view, R.id.pay_button, "field 'payButton'", Button.class);
    payButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pay();
      }
    });
    target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.currency_textview, "field 'currencyTextView'", TextView.class);
    // The order-number section is bound as a plain View; the fragment only reads and sets its
    // visibility.
    target.hawkerView = Utils.findRequiredView(source, R.id.hawker_view, "field 'hawkerView'");
    view = Utils.findRequiredView(source, R.id.order_number_editText, "field 'orderNumberEditText' and method 'onOrderNumberChanged'");
    target.orderNumberEditText = Utils.castView(view, R.id.order_number_editText, "field 'orderNumberEditText'", EditText.class);
    orderNumberEditTextView = view;
    // Every keystroke in the order number calls onOrderNumberChanged, which asks the presenter to
    // check the pay button again.
    orderNumberEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onOrderNumberChanged(Utils.castParam(s, "onTextChanged", 0, "onOrderNumberChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(orderNumberEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.help_imageview, "method 'help'");
    helpImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
  }

  @Override
  public void unbind() {
    TransferAmountFragment target = this.target;
    // unbind can run only once: the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field drops the fragment's references to the old view hierarchy.
    target.nameTextView = null;
    target.receiverTextView = null;
    target.senderTextView = null;
    target.amountTextView = null;
    target.amountEditText = null;
    target.errorTextView = null;
    target.payButton = null;
    target.currencyTextView = null;
    target.hawkerView = null;
    target.orderNumberEditText = null;

    // The amount field had click, focus and text listeners, so all three are removed here; the
    // order-number field had only a watcher.
    amountEditTextView.setOnClickListener(null);
    amountEditTextView.setOnFocusChangeListener(null);
    ((TextView) amountEditTextView).removeTextChangedListener(amountEditTextWatcher);
    amountEditTextWatcher = null;
    amountEditTextView = null;
    payButtonView.setOnClickListener(null);
    payButtonView = null;
    ((TextView) orderNumberEditTextView).removeTextChangedListener(orderNumberEditTextWatcher);
    orderNumberEditTextWatcher = null;
    orderNumberEditTextView = null;
    helpImageView.setOnClickListener(null);
    helpImageView = null;

    // The base binding is cleared last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
