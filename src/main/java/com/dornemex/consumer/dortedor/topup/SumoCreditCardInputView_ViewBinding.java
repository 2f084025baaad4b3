/*
 * Wires SumoCreditCardInputView to its child views. Each field and input layout is looked up in
 * the source view and cast, failing with a message naming the field if it is absent or of the
 * wrong type. Text watchers and a focus listener forward events to the view's annotated handlers.
 * The views and watchers are kept here so unbind can detach them after the target's fields are
 * cleared.
 */
package com.dornemex.consumer.dortedor.topup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class SumoCreditCardInputView_ViewBinding implements Unbinder {

    private SumoCreditCardInputView target;
    private View cardNumberView;
    private TextWatcher cardNumberWatcher;
    private View expiryDateView;
    private TextWatcher expiryDateWatcher;
    private View cvcView;
    private TextWatcher cvcWatcher;

    @UiThread
    public SumoCreditCardInputView_ViewBinding(SumoCreditCardInputView target) {
        // A custom view is bound against itself, because its layout is inflated into the view as
        // children.
        this(target, target);
    }

    @UiThread
    public SumoCreditCardInputView_ViewBinding(final SumoCreditCardInputView target, View source) {
        this.target = target;

        View view;
        // The view is fetched and cast in two steps so the uncast reference can be kept for
        // attaching, and later removing, the watcher.
        view = Utils.findRequiredView(source, R.id.card_number_edittext, "field 'cardNumberEditText' and method 'onCardNumberTextChanged'");
        target.cardNumberEditText = Utils.castView(view, R.id.card_number_edittext, "field 'cardNumberEditText'", EditText.class);
        cardNumberView = view;
        // Only afterTextChanged forwards; the card number and CVC fields have no before or during
        // handlers.
        cardNumberWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onCardNumberTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(cardNumberWatcher);
        // The expiry field carries three hooks: focus for the hint, beforeTextChanged for
        // textGrowing, and afterTextChanged for formatting and validation.
        view = Utils.findRequiredView(source, R.id.expiry_date_edittext, "field 'expiryDateEditText', method 'onFocusChange', method 'onTextChanged', and method 'onCardDateTextChanged'");
        target.expiryDateEditText = Utils.castView(view, R.id.expiry_date_edittext, "field 'expiryDateEditText'", EditText.class);
        expiryDateView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p1);
            }
        });
        expiryDateWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Arguments pass by position: this callback's count and after land in the target's
                // before and count, giving the replaced and inserted lengths.
                target.onTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onCardDateTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(expiryDateWatcher);
        view = Utils.findRequiredView(source, R.id.cvc_edittext, "field 'cvcEditText' and method 'onCVVTextChanged'");
        target.cvcEditText = Utils.castView(view, R.id.cvc_edittext, "field 'cvcEditText'", EditText.class);
        cvcView = view;
        cvcWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onCVVTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(cvcWatcher);
        // The input layouts are assigned only after the watchers are attached, and the handlers
        // write errors to them. Field text is therefore expected to change only after this
        // constructor returns.
        target.cardNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.card_number_textinput_layout, "field 'cardNumberTextInputLayout'", TextInputLayout.class);
        target.expiryDateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.expiry_date_texinput_layout, "field 'expiryDateTextInputLayout'", TextInputLayout.class);
        target.cvcTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cvc_textinput_layout, "field 'cvcTextInputLayout'", TextInputLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled on the first call, so a repeated unbind throws instead of clearing
        // twice.
        SumoCreditCardInputView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Target fields are cleared first, and the listeners are then removed through the view
        // references kept in this binding, which is why those references are stored separately.
        target.cardNumberEditText = null;
        target.expiryDateEditText = null;
        target.cvcEditText = null;
        target.cardNumberTextInputLayout = null;
        target.expiryDateTextInputLayout = null;
        target.cvcTextInputLayout = null;

        ((TextView) cardNumberView).removeTextChangedListener(cardNumberWatcher);
        cardNumberWatcher = null;
        cardNumberView = null;
        // The expiry field also loses its focus listener, matching the extra hook set on it in the
        // constructor.
        expiryDateView.setOnFocusChangeListener(null);
        ((TextView) expiryDateView).removeTextChangedListener(expiryDateWatcher);
        expiryDateWatcher = null;
        expiryDateView = null;
        ((TextView) cvcView).removeTextChangedListener(cvcWatcher);
        cvcWatcher = null;
        cvcView = null;
    }
}
