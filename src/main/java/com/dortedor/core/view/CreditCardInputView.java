/*
 * Collects a card number, expiry and CVC in three text fields and reports after each edit whether
 * all three are valid together. Every change rebuilds a Card from the current text with getCard,
 * converts it to a Stripe card for validation, shows or clears that field's error, and calls the
 * listener with the combined result. Spacing in the number and the slash in the expiry are drawn
 * with SingleCharSpan instead of being inserted into the text, so getCard reads only the typed
 * characters. The expiry watcher records in beforeTextChanged whether the edit adds characters,
 * and afterTextChanged uses that to decide on zero-padding.
 */
package com.dortedor.core.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortedor.core.R;
import com.dortedor.core.models.Card;
import com.google.android.material.textfield.TextInputLayout;

public class CreditCardInputView extends LinearLayout {

    /**
     * Each value is a 1-based position after which a space is drawn: Amex shows as "3782 822463
     * 10005", other brands as "4242 4242 4242 4242".
     */
    private static final int[] amexGroupSizes = {4, 10};
    private static final int[] defaultGroupSizes = {4, 8, 12};


    private Listener listener;
    /**
     * True when the last expiry edit added more characters than it removed; set before each change
     * and read after it.
     */
    private boolean inserting;

    private EditText numberEdit;
    private EditText expiryEdit;
    private EditText cvcEdit;

    private TextInputLayout numberLayout;
    private TextInputLayout expiryLayout;
    private TextInputLayout cvcLayout;

    public CreditCardInputView(Context context) {
        this(context, null);
    }

    public CreditCardInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreditCardInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this view, so the fields found below are children of this layout.
        View root = LayoutInflater.from(context).inflate(R.layout.view_credit_card_input, this, true);
        numberEdit = root.findViewById(R.id.card_number_edittext);
        expiryEdit = root.findViewById(R.id.expiry_date_edittext);
        cvcEdit = root.findViewById(R.id.cvc_edittext);
        numberLayout = root.findViewById(R.id.card_number_textinput_layout);
        expiryLayout = root.findViewById(R.id.expiry_date_texinput_layout);
        cvcLayout = root.findViewById(R.id.cvc_textinput_layout);

        // Field initialisers run before this constructor body, so the watcher fields are already
        // set here.
        numberEdit.addTextChangedListener(numberWatcher);
        expiryEdit.addTextChangedListener(expiryWatcher);
        cvcEdit.addTextChangedListener(cvcWatcher);
        expiryEdit.setOnFocusChangeListener(focusListener);

        setOrientation(VERTICAL);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @NonNull
    public com.dortedor.core.models.Card getCard(){
        // The number holds no spaces because grouping is drawn by spans. Expiry "12/25" and "1225"
        // both give month 12 and year 25, "/25" gives month 0, "12/" gives year 0, and "7" gives
        // month 7; non-digits make parseInt throw.
        String number = numberEdit.getText().toString();
        String cvc = cvcEdit.getText().toString();
        String expiry = expiryEdit.getText().toString();
        int month = 0;
        int year = 0;
        if (expiry.contains("/")){
            String[] parts = expiry.split("/");
            month = !TextUtils.isEmpty(parts[0]) ? Integer.parseInt(parts[0]) : 0;
            year = parts.length > 1 && !TextUtils.isEmpty(parts[1])? Integer.parseInt(parts[1]) : 0;
        } else if (expiry.length() > 2){
            month = Integer.parseInt(expiry.substring(0, 2));
            year = Integer.parseInt(expiry.substring(2));
        } else if (!TextUtils.isEmpty(expiry)){
            month = Integer.parseInt(expiry);
        }
        return new com.dortedor.core.models.Card(number, month, year, cvc);
    }

    private void onNumberChanged(Editable s){
        // Validates all three fields on every number edit, so the listener always gets the state
        // of the whole form.
        com.stripe.android.model.Card stripeCard = toStripeCard(getCard());
        if (s.toString().isEmpty()) {
            setFieldError(true, getContext().getString(R.string.stripe_empty_card_error), numberLayout);
        } else {
            setFieldError(
                    !stripeCard.validateNumber(),
                    getContext().getString(R.string.stripe_invalid_card_error),
                    numberLayout);
        }

        // setListener must have been called before any field is edited, since notifyValidated
        // calls the listener unchecked.
        notifyValidated(stripeCard.validateNumber() && stripeCard.validateExpiryDate() && stripeCard.validateCVC());
        // Old spans are removed first so spaces from a previous length or brand don't pile up.
        clearSpans(s);
        addGroupSpans(s, groupSizesFor(stripeCard));
    }

    private void clearSpans(Editable s){
        SingleCharSpan[] spans = s.getSpans(0, s.length(), SingleCharSpan.class);
        for (SingleCharSpan span : spans){
            s.removeSpan(span);
        }
    }

    private int[] groupSizesFor(com.stripe.android.model.Card card){
        // Brand comes from Stripe's detection; an unknown brand uses the four-group layout.
        if (card.getBrand() == null){
            return defaultGroupSizes;
        }
        if (card.getBrand().equalsIgnoreCase("American Express")){
            return amexGroupSizes;
        }else{
            return defaultGroupSizes;
        }
    }

    private TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onNumberChanged(s);
        }
    };

    private TextWatcher expiryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // For typing one character over nothing, count is 0 and after is 1, so this records an
            // insertion.
            trackInsertion(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onExpiryChanged(s);
        }
    };

    private TextWatcher cvcWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onCvcChanged(s);
        }
    };

    private View.OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            onExpiryFocusChanged(hasFocus);
        }
    };

    /**
     * A span covers the character at pos - 1 and draws it followed by a space; with six digits and
     * the default layout, only position 4 fits, so "424242" shows as "4242 42".
     */
    private void addGroupSpans(Editable s, int[] groups){
        int length = s.length();
        for (int pos : groups){
            if (pos <= length){
                s.setSpan(new SingleCharSpan(" "), pos - 1, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void notifyValidated(boolean validated){
        listener.onValidated(validated);
    }

    /**
     * start and s are not used; only the net change in length matters.
     */
    private void trackInsertion(CharSequence s, int start, int count, int after){
        inserting = after > count;
    }

    private void onExpiryChanged(Editable s){
        com.stripe.android.model.Card stripeCard = toStripeCard(getCard());

        setFieldError(
                !stripeCard.validateExpiryDate(),
                getContext().getString(R.string.stripe_expired_card_error),
                expiryLayout);
        notifyValidated(stripeCard.validateNumber() && stripeCard.validateExpiryDate() && stripeCard.validateCVC());

        // Once the user types a slash, the text is left exactly as typed and no spans are added.
        if (s.toString().contains("/")){
            return;
        }

        clearSpans(s);

        // A first digit of 2 to 9 can only be a single-digit month, so "5" becomes "05"; 0 and 1
        // wait for a second digit. The edits made by padding re-enter this watcher, but the
        // replace is not an insertion and the append leaves length 2, so padding runs once.
        if (inserting && s.length() == 1){
            int leading = Character.getNumericValue(s.charAt(0));
            if (leading >= 2){
                padLeadingDigit(s);
            }
        }

        addSlashSpan(s);
    }


    private void padLeadingDigit(Editable s){
        char value = s.charAt(0);
        // Replaces the digit with "0", then appends it: "5" becomes "0", then "05".
        s.replace(0, 1, "0").append(value);
    }

    /**
     * Draws a slash after the second character, so "0525" shows as "05/25".
     */
    private void addSlashSpan(Editable s){
        if (2 <= s.length()){
            s.setSpan(new SingleCharSpan("/"), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void onCvcChanged(Editable s){
        com.stripe.android.model.Card stripeCard = toStripeCard(getCard());

        setFieldError(
                !stripeCard.validateCVC(),
                getContext().getString(R.string.stripe_invalid_card_cvc_error),
                cvcLayout);

        notifyValidated(stripeCard.validateNumber() && stripeCard.validateExpiryDate() && stripeCard.validateCVC());
    }

    private com.stripe.android.model.Card toStripeCard(com.dortedor.core.models.Card card){
        // The year is passed as entered, for example 25, not expanded to four digits.
        return new com.stripe.android.model.Card(card.getNumber(),
                    card.getExpiryMonth(),
                    card.getExpiryYear(),
                    card.getCVC());
    }

    /**
     * The message is set only for an error; disabling the error hides any earlier message. Returns
     * the error flag it was given.
     */
    private boolean setFieldError(boolean error, String message, TextInputLayout layout) {
        if (error) {
            layout.setError(message);
        }
        layout.setErrorEnabled(error);

        return error;
    }

    private void onExpiryFocusChanged(boolean hasFocus) {
        // Use a different expiry hint while the field has focus.
        if (hasFocus) {
            expiryEdit.setHint(R.string.hint_expiry_date_focused);
        } else {
            expiryEdit.setHint(R.string.hint_expiry_date);
        }
    }

    /**
     * Called after every edit with whether number, expiry and CVC all pass validation.
     */
    public interface Listener {
        void onValidated(boolean valid);
    }
}
