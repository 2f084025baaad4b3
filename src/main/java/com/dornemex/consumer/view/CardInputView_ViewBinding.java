/*
 * Connects CardInputView's annotated fields to views looked up in a source view, and attaches
 * listeners that forward text and focus events to its handler methods. The card number and CVC
 * fields each get a TextWatcher that calls the view's after-change handler. The expiry field gets
 * a focus listener plus a watcher that calls both its before-change and after-change handlers.
 * Each field view and watcher is stored so unbind can remove exactly the listeners added here.
 * unbind may run only once, because a second call throws.
 */
package com.dornemex.consumer.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;

public class CardInputView_ViewBinding implements Unbinder {
    private CardInputView target;

    /**
     * Stored only so unbind can detach the watcher from the same view after the target's fields
     * are cleared.
     */
    private View cardNumberView;
    private TextWatcher cardNumberWatcher;
    private View expiryDateView;
    private TextWatcher expiryDateWatcher;
    private View cvcView;
    private TextWatcher cvcWatcher;

    @UiThread
    public CardInputView_ViewBinding(CardInputView target) {
        // The view itself is the source in which its child views are looked up.
        this(target, target);
    }

    @UiThread
    public CardInputView_ViewBinding(final CardInputView target, View source) {
        this.target = target;

        target.creditCardImageView = Utils.findRequiredViewAsType(source, R.id.card_brand_imageview, "field 'creditCardImageView'", ImageView.class);

        // Looked up as a plain View first because it is both cast into a field and given a
        // listener; the description string appears in the error if the view is missing.
        View cardNumberEditText = Utils.findRequiredView(source, R.id.card_number_edittext, "field 'cardNumberEditText' and method 'onCardNumberTextChanged'");
        target.cardNumberEditText = Utils.castView(cardNumberEditText, R.id.card_number_edittext, "field 'cardNumberEditText'", EditText.class);
        cardNumberView = cardNumberEditText;
        // Only afterTextChanged forwards to the view; the other two callbacks do nothing.
        cardNumberWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                target.onCardNumberTextChanged(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        ((TextView) cardNumberEditText).addTextChangedListener(cardNumberWatcher);

        View expiryDateEditText = Utils.findRequiredView(source, R.id.expiry_date_edittext, "field 'expiryDateEditText', method 'onFocusChange', method 'onTextChanged', and method 'onCardDateTextChanged'");
        target.expiryDateEditText = Utils.castView(expiryDateEditText, R.id.expiry_date_edittext, "field 'expiryDateEditText'", EditText.class);
        expiryDateView = expiryDateEditText;
        // Passes only the focus flag to the view's handler, which switches the expiry hint.
        expiryDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View p0, boolean p1) {
                target.onFocusChange(p1);
            }
        });
        expiryDateWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                target.onCardDateTextChanged(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Forwards count (characters about to be replaced) and after (characters replacing
                // them) into the handler's before and count parameters. The handler therefore
                // records after > count: typing one character over none gives true, and deleting
                // one gives false.
                target.onTextChanged(s, start, count, after);
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        ((TextView) expiryDateEditText).addTextChangedListener(expiryDateWatcher);

        View cvcEditText = Utils.findRequiredView(source, R.id.cvc_edittext, "field 'cvcEditText' and method 'onCVVTextChanged'");
        target.cvcEditText = Utils.castView(cvcEditText, R.id.cvc_edittext, "field 'cvcEditText'", EditText.class);
        cvcView = cvcEditText;
        cvcWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                target.onCVVTextChanged(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        ((TextView) cvcEditText).addTextChangedListener(cvcWatcher);

        // The text input layouts get only fields and no listeners, so unbind just nulls them.
        target.cardNumberTextInputLayout = Utils.findRequiredViewAsType(source, R.id.card_number_textinput_layout, "field 'cardNumberTextInputLayout'", TextInputLayout.class);
        target.expiryDateTextInputLayout = Utils.findRequiredViewAsType(source, R.id.expiry_date_texinput_layout, "field 'expiryDateTextInputLayout'", TextInputLayout.class);
        target.cvcTextInputLayout = Utils.findRequiredViewAsType(source, R.id.cvc_textinput_layout, "field 'cvcTextInputLayout'", TextInputLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CardInputView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first so that a repeated unbind reaches the null check and throws.
            this.target = null;

            target.creditCardImageView = null;
            target.cardNumberEditText = null;
            target.expiryDateEditText = null;
            target.cvcEditText = null;
            target.cardNumberTextInputLayout = null;
            target.expiryDateTextInputLayout = null;
            target.cvcTextInputLayout = null;

            ((TextView) cardNumberView).removeTextChangedListener(cardNumberWatcher);
            cardNumberWatcher = null;
            cardNumberView = null;

            // Listeners are removed through the stored views rather than the target's fields,
            // because those fields were nulled above.
            expiryDateView.setOnFocusChangeListener(null);
            ((TextView) expiryDateView).removeTextChangedListener(expiryDateWatcher);
            expiryDateWatcher = null;
            expiryDateView = null;

            ((TextView) cvcView).removeTextChangedListener(cvcWatcher);
            cvcWatcher = null;
            cvcView = null;
        }
    }
}
