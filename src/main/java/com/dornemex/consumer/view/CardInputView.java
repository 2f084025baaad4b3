/*
 * A three-field payment card form (number, expiry, CVC) that validates input as the user types and
 * reports the result to a Listener. Each field's after-change handler rebuilds a Card from all
 * three fields through getCard, converts it to a Stripe card, marks that field's error, and
 * reports whether all fields pass and the brand is supported. The number field also picks the
 * brand icon and marks digit groups with spans. The expiry field pads a one-digit month and marks
 * a slash with a span. A tap on the number field's end icon asks the listener to scan, and the
 * brand allow and reject lists decide cardSupported.
 */
package com.dornemex.consumer.view;

import static butterknife.OnTextChanged.Callback.AFTER_TEXT_CHANGED;
import static butterknife.OnTextChanged.Callback.BEFORE_TEXT_CHANGED;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.UIUtils;
import com.stripe.android.util.StripeTextUtils;

import java.util.List;

public class CardInputView extends LinearLayout {
    private final String logTag = getClass().getSimpleName();

    @BindView(R.id.card_brand_imageview) ImageView creditCardImageView;
    @BindView(R.id.card_number_edittext) EditText cardNumberEditText;
    @BindView(R.id.expiry_date_edittext) EditText expiryDateEditText;
    @BindView(R.id.cvc_edittext) EditText cvcEditText;

    @BindView(R.id.card_number_textinput_layout) TextInputLayout cardNumberTextInputLayout;
    @BindView(R.id.expiry_date_texinput_layout) TextInputLayout expiryDateTextInputLayout;
    @BindView(R.id.cvc_textinput_layout) TextInputLayout cvcTextInputLayout;

    /**
     * Set just before each expiry edit: true when the edit inserts more characters than it
     * replaces, so padding happens only while typing, not while deleting.
     */
    private boolean textAdded;
    /**
     * Starts true and changes only when both brand lists are non-empty; otherwise it keeps its
     * last value.
     */
    private boolean cardSupported = true;
    /**
     * Compared against brand codes such as "visa", "amex" and "mastercard" or unmapped brand
     * names; a "*" entry matches every non-null brand.
     */
    private List<String> rejectTypes;
    private List<String> allowTypes;
    private Listener listener;

    /**
     * One-based end positions of digit groups: the character at each position gets a space span,
     * so groups of 4, 6 and 5 are marked for American Express and groups of 4 otherwise.
     */
    private static final int[] amexGroupSizes = new int[]{4, 10};
    private static final int[] defaultGroupSizes = new int[]{4, 8, 12};

    public interface Listener {
        void onValidated(boolean validated);
        void onClickScanner();
    }

    public CardInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_card_input, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Fields are bound before the touch listener is attached, because the listener needs
        // cardNumberEditText.
        ButterKnife.bind(this);
        cardNumberEditText.setOnTouchListener(scanIconTouchListener);
    }

    public CardInputView(Context context) {
        this(context, null);
    }

    private void focusAndShowKeyboard(Activity activity) {
        UIUtils.showKeyboard(cardNumberEditText, activity);
    }

    public void showKeyboard(Activity activity) {
        // Posted so the keyboard request runs after the UI work that is currently executing.
        post(() -> focusAndShowKeyboard(activity));
    }

    /**
     * Must be set before any field text changes, because validation results are passed to it
     * without a null check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    public Card getCard() {
        // Spans added by the handlers do not alter the text, so the number and expiry are read
        // without spaces or a slash unless the user typed them.
        String cardNumber = cardNumberEditText.getText().toString();
        String cvc = cvcEditText.getText().toString();
        String expiryDateText = expiryDateEditText.getText().toString();

        int month = 0;
        int year = 0;

        // Examples: "12/25" gives month 12 and year 25, "12/" gives 12 and 0, "1225" gives 12 and
        // 25, "1" gives 1 and 0, and empty text gives 0 and 0. A non-digit part makes
        // Integer.parseInt throw NumberFormatException.
        if (expiryDateText.contains("/")) {
            String[] expiryDate = expiryDateText.split("/");
            if (expiryDate.length > 0 && !TextUtils.isEmpty(expiryDate[0])) {
                month = Integer.parseInt(expiryDate[0]);
            }
            if (expiryDate.length > 1 && !TextUtils.isEmpty(expiryDate[1])) {
                year = Integer.parseInt(expiryDate[1]);
            }
        } else {
            if (expiryDateText.length() > 2) {
                month = Integer.parseInt(expiryDateText.substring(0, 2));
                year = Integer.parseInt(expiryDateText.substring(2));
            } else {
                if (!TextUtils.isEmpty(expiryDateText)) {
                    month = Integer.parseInt(expiryDateText.substring(0));
                }
            }
        }

        return new Card(cardNumber, month, year, cvc);
    }

    @OnTextChanged(value = R.id.card_number_edittext,
        callback = AFTER_TEXT_CHANGED)
    protected void onCardNumberTextChanged(Editable editable) {
        Card card = getCard();
        com.stripe.android.model.Card stripeCard = toStripeCard(card);

        // An empty number shows the empty-card error and leaves cardSupported unchanged.
        if (editable.toString().isEmpty()) {
            setFieldError(true, getContext().getString(R.string.stripe_empty_card_error), cardNumberTextInputLayout);
        } else {
            // With both lists set, a brand is unsupported when it is in the reject list or absent
            // from the allow list. setFieldError returns that flag, so cardSupported is its
            // negation. For example, with allow ["visa"] and reject ["amex"], a MasterCard number
            // gets the not-supported error and cardSupported becomes false.
            if (rejectTypes != null && !rejectTypes.isEmpty() && allowTypes != null && !allowTypes.isEmpty()) {
                cardSupported = !setFieldError(
                    isRejectType(stripeCard) || !isAllowType(stripeCard),
                    String.format(getContext().getString(R.string.stripe_not_supported_card), stripeCard.getBrand()),
                    cardNumberTextInputLayout);
            }
            // An unsupported brand keeps its not-supported error instead of having it replaced by
            // the invalid-number message.
            if (cardSupported) {
                setFieldError(!stripeCard.validateNumber(), getContext().getString(R.string.stripe_invalid_card_error), cardNumberTextInputLayout);
            }
        }

        // Overall validity needs all three fields to be valid, which is why every field's handler
        // reports it, not only this one.
        notifyValidated(cardSupported && stripeCard.validateNumber() && stripeCard.validateExpiryDate() && stripeCard.validateCVC());

        // Old spacer spans are removed before new ones are added, so the spans follow the new text
        // length.
        removeSpacers(editable);
        if (!editable.toString().isEmpty()) {
            updateBrandIcon(editable.toString());
        } else {
            // An empty number resets the image to the generic card icon.
            ImageHandlerV2.getInstance().with(getContext()).load(R.drawable.ic_cc_number).into(creditCardImageView);
        }
        applySpacing(editable, getGroupSizes(stripeCard));
    }

    private boolean isRejectType(com.stripe.android.model.Card card) {
        return containsBrand(rejectTypes, card.getBrand());
    }

    private boolean isAllowType(com.stripe.android.model.Card card) {
        return containsBrand(allowTypes, card.getBrand());
    }

    /**
     * A null list or a null brand counts as no match. Otherwise the brand is mapped to its code
     * and compared exactly, then ignoring case.
     */
    private boolean containsBrand(List<String> list, String brand) {
        if (list == null || brand == null) {
            return false;
        }
        if (list.contains("*")) { // case: non-restriction
            return true;
        }
        return list.contains(toBrandCode(brand)) || containsBrandIgnoreCase(list, toBrandCode(brand));
    }

    private boolean containsBrandIgnoreCase(List<String> list, String brand) {
        String brandCode = toBrandCode(brand);
        for (String brandItem : list) {
            if (brandItem.equalsIgnoreCase(brandCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps three brand display names to the codes used in the lists; any other name passes through
     * unchanged.
     */
    private String toBrandCode(String CCBrand) {
        switch (CCBrand) {
            case "Visa":
                return "visa";
            case "American Express":
                return "amex";
            case "MasterCard":
                return "mastercard";
            default:
                return CCBrand;
        }
    }

    private void removeSpacers(Editable s) {
        SingleCharSpan[] toRemove = s.getSpans(0, s.length(), SingleCharSpan.class);
        for (Object span : toRemove) {
            s.removeSpan(span);
        }
    }

    private int[] getGroupSizes(com.stripe.android.model.Card card) {
        // A null brand uses the default grouping.
        return card.getBrand() == null ? defaultGroupSizes : card.getBrand().equalsIgnoreCase("American Express") ? amexGroupSizes : defaultGroupSizes;
    }

    /**
     * Example: 10 characters with the default sizes get spans at indices 3 and 7; position 12 lies
     * past the end and is skipped.
     */
    private void applySpacing(Editable s, int[] sizes) {
        int sLen = s.length();
        for (int sizeIndex : sizes) {
            if (sizeIndex <= sLen) {
                s.setSpan(new SingleCharSpan(" "), sizeIndex - 1, sizeIndex, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void notifyValidated(boolean enable) {
        listener.onValidated(enable);
    }

    /**
     * Receives the length being replaced as before and the length being inserted as count, and
     * records only whether the edit adds characters.
     */
    @OnTextChanged(value = R.id.expiry_date_edittext,
        callback = BEFORE_TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        textAdded = count > before;
    }

    @OnTextChanged(value = R.id.expiry_date_edittext,
        callback = AFTER_TEXT_CHANGED)
    protected void onCardDateTextChanged(Editable s) {
        Card card = getCard();
        com.stripe.android.model.Card stripeCard = toStripeCard(card);

        // Expiry validity and overall validity are checked on the raw digits, before any
        // reformatting below.
        setFieldError(!stripeCard.validateExpiryDate(), getContext().getString(R.string.stripe_expired_card_error), expiryDateTextInputLayout);

        notifyValidated(cardSupported && stripeCard.validateNumber() && stripeCard.validateExpiryDate() && stripeCard.validateCVC());

        // Text typed with a slash is left as it is, with no padding and no slash span.
        if (s.toString().contains("/"))
            return;

        removeSpacers(s);

        // A first digit from 2 to 9 can only be a one-digit month, so typing "5" becomes "05". A
        // "0" or "1" waits, because it may start a two-digit month.
        if (textAdded && s.length() == 1 && (Character.getNumericValue(s.charAt(0)) >= 2)) {
            padMonthWithZero(s);
        }

        insertExpirySlash(s);
    }

    /**
     * Replaces the single digit with "0" and appends the digit again, so "7" becomes "07".
     */
    private void padMonthWithZero(Editable s) {
        int position = 1;
        int edge = 0;

        char temp = s.charAt(edge);
        s.replace(edge, position, "0").append(temp);
    }

    /**
     * Puts a slash span on the second character, the end of the month, so "0725" shows the slash
     * after "07"; shorter text gets no span.
     */
    private void insertExpirySlash(Editable s) {
        if (2 <= s.length()) {
            s.setSpan(new SingleCharSpan("/"), 1, 2, Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @OnTextChanged(value = R.id.cvc_edittext,
        callback = AFTER_TEXT_CHANGED)
    protected void onCVVTextChanged(Editable s) {
        Card card = getCard();
        com.stripe.android.model.Card stripeCard = toStripeCard(card);

        setFieldError(!stripeCard.validateCVC(), getContext().getString(R.string.stripe_invalid_card_cvc_error), cvcTextInputLayout);

        notifyValidated(cardSupported && stripeCard.validateNumber() && stripeCard.validateExpiryDate() && stripeCard.validateCVC());
    }

    private com.stripe.android.model.Card toStripeCard(Card card) {
        return new com.stripe.android.model.Card(card.getNumber(), card.getExpiryMonth(), card.getExpiryYear(), card.getCVC());
    }

    /**
     * Sets the message only on error but always toggles the error display, so passing false clears
     * an error already shown; the flag is returned so callers can use it directly.
     */
    private boolean setFieldError(boolean error, String message, TextInputLayout textInputLayout) {
        if (error) {
            textInputLayout.setError(message);
        }
        textInputLayout.setErrorEnabled(error);
        return error;
    }

    private void updateBrandIcon(String number) {
        // Prefixes are checked in the order American Express, Visa, Mastercard; a number that
        // matches none shows the generic icon, which also serves as the load placeholder.
        int drawableId =
            StripeTextUtils.hasAnyPrefix(number, com.stripe.android.model.Card.PREFIXES_AMERICAN_EXPRESS) ? R.drawable.amex :
            StripeTextUtils.hasAnyPrefix(number, com.stripe.android.model.Card.PREFIXES_VISA) ? R.drawable.visa :
            StripeTextUtils.hasAnyPrefix(number, com.stripe.android.model.Card.PREFIXES_MASTERCARD) ? R.drawable.mc :
            R.drawable.ic_cc_number;

        ImageHandlerV2.getInstance().with(getContext()).load(drawableId).placeholder(R.drawable.ic_cc_number).into(creditCardImageView);
    }

    public void setRejectTypes(List<String> rejectTypes) {
        this.rejectTypes = rejectTypes;
    }

    public void setAllowTypes(List<String> allowTypes) {
        this.allowTypes = allowTypes;
    }

    /**
     * On finger lift, an x position within the width of the right-side compound drawable, measured
     * from the field's right edge, counts as a scanner tap and consumes the event; other touches
     * go on to the field.
     */
    private OnTouchListener scanIconTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (cardNumberEditText.getRight() - cardNumberEditText.getCompoundDrawables()[2]
                        .getBounds().width())) {
                        if (listener != null) {
                            listener.onClickScanner();
                        }
                        return true;
                    }
                }
            return false;
        }
    };

    @OnFocusChange(value = R.id.expiry_date_edittext)
    public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
            expiryDateEditText.setHint(R.string.hint_expiry_date_focused);
        } else {
            expiryDateEditText.setHint(R.string.hint_expiry_date);
        }
    }

    /**
     * Setting text fires the same change handlers as typing, so these setters also validate the
     * form and notify the listener.
     */
    public void setCardNumber(String cardNumber) {
        cardNumberEditText.setText(cardNumber);
    }

    public void setExpiryDate(String expiryDate) {
        expiryDateEditText.setText(expiryDate);
    }

    public void setCVC(String CVC) {
        cvcEditText.setText(CVC);
    }
}
