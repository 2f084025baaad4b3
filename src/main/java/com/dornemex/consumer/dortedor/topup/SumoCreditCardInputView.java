/*
 * Card entry form with three fields: card number, expiry date and CVC. After any field changes,
 * its handler rebuilds a Card from the raw text of all three fields and validates it with Stripe's
 * card model. The handler then shows or clears that field's error and reports to the Listener
 * whether all three fields are valid. Digit-group spaces and the expiry slash are shown with
 * SingleCharSpan marks, which never add characters to the text, so getCard parses only what the
 * user typed. Views and handlers are wired by ButterKnife.bind in the constructor.
 */
package com.dornemex.consumer.dortedor.topup;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.dornemex.consumer.R;
import com.dornemex.consumer.payment.Card;
import com.dornemex.consumer.view.SingleCharSpan;

public class SumoCreditCardInputView extends LinearLayout {

    /**
     * These are the positions that end a digit group: {4, 10} splits a 15-digit number 4-6-5, and
     * {4, 8, 12} splits 16 digits into fours.
     */
    private static final int[] amexSpacing = {4, 10};
    private static final int[] defaultSpacing = {4, 8, 12};
    @BindView(R.id.card_number_edittext)
    EditText cardNumberEditText;
    @BindView(R.id.expiry_date_edittext)
    EditText expiryDateEditText;
    @BindView(R.id.cvc_edittext)
    EditText cvcEditText;
    @BindView(R.id.card_number_textinput_layout)
    TextInputLayout cardNumberTextInputLayout;
    @BindView(R.id.expiry_date_texinput_layout)
    TextInputLayout expiryDateTextInputLayout;
    @BindView(R.id.cvc_textinput_layout)
    TextInputLayout cvcTextInputLayout;
    /**
     * Set in the expiry field's before-change callback and read in its after-change callback; it
     * is true when the edit inserts more characters than it replaces.
     */
    private boolean textGrowing;
    private Listener listener;

    public SumoCreditCardInputView(Context context) {
        this(context, null);
    }

    public SumoCreditCardInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SumoCreditCardInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_sumo_credit_card_input, this, true);
        setOrientation(LinearLayout.VERTICAL);
        ButterKnife.bind(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    public Card getCard() {
        String cardNumber = cardNumberEditText.getText().toString();
        String cvc = cvcEditText.getText().toString();
        String expiryDate = expiryDateEditText.getText().toString();
        // Missing parts become 0: "12/25" gives 12 and 25, "12/" gives 12 and 0, "1225" gives 12
        // and 25, "1" gives 1 and 0, and empty gives 0 and 0. Any non-digit other than the slash
        // makes parseInt throw NumberFormatException.
        int expiryMonth = 0;
        int expiryYear = 0;

        if (expiryDate.contains("/")) {
            // The -1 limit keeps a trailing empty part, so "12/" splits into "12" and "".
            String[] array = expiryDate.split("/", -1);
            expiryMonth = TextUtils.isEmpty(array[0]) ? 0 : Integer.parseInt(array[0]);
            expiryYear = (array.length <= 1 || TextUtils.isEmpty(array[1])) ? 0 : Integer.parseInt(array[1]);
        } else if (expiryDate.length() > 2) {
            expiryMonth = Integer.parseInt(expiryDate.substring(0, 2));
            expiryYear = Integer.parseInt(expiryDate.substring(2));
        } else if (!TextUtils.isEmpty(expiryDate)) {
            expiryMonth = Integer.parseInt(expiryDate);
        }

        return new Card(cardNumber, expiryMonth, expiryYear, cvc);
    }

    @OnTextChanged(value = R.id.card_number_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCardNumberTextChanged(Editable editable) {
        // getCard reads all three fields, so the listener is told whether the whole card is valid,
        // not just this field. setListener must therefore be called before any text change reaches
        // these handlers.
        com.stripe.android.model.Card validCard = toStripeCard(getCard());

        if (editable.toString().isEmpty()) {
            setFieldError(true, getContext().getString(R.string.stripe_empty_card_error), cardNumberTextInputLayout);
        } else {
            setFieldError(!validCard.validateNumber(), getContext().getString(R.string.stripe_invalid_card_error), cardNumberTextInputLayout);
        }

        notifyValidated(validCard.validateNumber() && validCard.validateExpiryDate() && validCard.validateCVC());
        // Old spans are removed first because after an edit they sit on shifted characters and
        // would otherwise pile up.
        removeSpacingSpans(editable);
        addSpacingSpans(editable, getSpacingForBrand(validCard));
    }

    private void removeSpacingSpans(Editable editable) {
        SingleCharSpan[] toRemove = editable.getSpans(0, editable.length(), SingleCharSpan.class);
        for (SingleCharSpan item : toRemove) {
            editable.removeSpan(item);
        }
    }

    private int[] getSpacingForBrand(com.stripe.android.model.Card card) {
        if (card.getBrand() == null) {
            return defaultSpacing;
        } else {
            return card.getBrand().equalsIgnoreCase("American Express") ? amexSpacing : defaultSpacing;
        }
    }

    private void addSpacingSpans(Editable editable, int[] toSpaceAt) {
        int length = editable.length();

        for (int i : toSpaceAt) {
            // A span is placed only where its character exists; for example, a 6-digit entry with
            // default spacing gets a single span, on index 3.
            if (i <= length) {
                editable.setSpan(new SingleCharSpan(" "), i - 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void notifyValidated(boolean validate) {
        listener.onValidated(validate);
    }

    @OnTextChanged(value = R.id.expiry_date_edittext, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // before and count here receive the replaced and inserted lengths, because the binding
        // forwards beforeTextChanged's count and after. Typing a character gives 0 and 1, so
        // textGrowing is true; deleting one gives 1 and 0.
        textGrowing = count > before;
    }

    @OnTextChanged(value = R.id.expiry_date_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCardDateTextChanged(Editable editable) {
        com.stripe.android.model.Card validCard = toStripeCard(getCard());
        setFieldError(!validCard.validateExpiryDate(), getContext().getString(R.string.stripe_expired_card_error), expiryDateTextInputLayout);
        notifyValidated(validCard.validateNumber() && validCard.validateExpiryDate() && validCard.validateCVC());
        // With a typed slash the text is left as is; validation above has already run.
        if (editable.toString().contains("/")) {
            return;
        }

        removeSpacingSpans(editable);

        // Padding happens only on growing edits, so deleting back to one digit is not re-padded. A
        // 0 or 1 is left alone because a second digit may follow.
        if (textGrowing && editable.length() == 1) {
            Integer month = Character.getNumericValue(editable.charAt(0));
            if (month >= 2) {
                // Prefix a 0 to signify single month numbers
                padMonthWithZero(editable);
            }
        }

        addExpirySeparator(editable);
    }

    private void padMonthWithZero(Editable editable) {
        char c = editable.charAt(0);
        // "5" becomes "05". The edits made here re-run the text watchers attached to this field.
        editable.replace(0, 1, "0").append(c);
    }

    private void addExpirySeparator(Editable editable) {
        // Marks the second month digit with a slash span: "1225" shows a slash after 12 while the
        // text stays 1225, which getCard parses.
        if (2 <= editable.length()) {
            editable.setSpan(new SingleCharSpan("/"), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @OnTextChanged(value = R.id.cvc_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    protected void onCVVTextChanged(Editable editable) {

        com.stripe.android.model.Card validCard = toStripeCard(getCard());
        setFieldError(!validCard.validateCVC(), getContext().getString(R.string.stripe_invalid_card_cvc_error), cvcTextInputLayout);
        notifyValidated(validCard.validateNumber() && validCard.validateExpiryDate() && validCard.validateCVC());
    }

    private com.stripe.android.model.Card toStripeCard(Card card) {
        return new com.stripe.android.model.Card(card.getNumber(), card.getExpiryMonth(), card.getExpiryYear(), card.getCVC());
    }

    /**
     * The message is set only on error; clearing just disables the error display.
     */
    private boolean setFieldError(boolean isError, String message, TextInputLayout layout) {
        if (isError) {
            layout.setError(message);
        }
        layout.setErrorEnabled(isError);
        return isError;
    }

    @OnFocusChange(R.id.expiry_date_edittext)
    public void onFocusChange(boolean focused) {
        if (focused) {
            expiryDateEditText.setHint(R.string.hint_expiry_date_focused);
        } else {
            expiryDateEditText.setHint(R.string.hint_expiry_date);
        }
    }

    /**
     * Receives the combined validity of all three fields after every edit to any of them.
     */
    public interface Listener {

        void onValidated(boolean isValidated);
    }
}
