/*
 * A checkable, vertically stacked tile showing one suggested amount and its free-credit bonus. Its
 * layout is inflated into itself and bound during construction. setValues stores both numbers,
 * which the getters return, and writes them as text prefixed with the currency symbol. Until
 * setValues runs, both getters return 0.
 */
package com.dornemex.consumer.dortedor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dortedor.core.helpers.MoneyHelper;
import com.dornemex.consumer.R;

public class SuggestedAmountView extends CheckableLinearLayout {

    @BindView(R.id.amount_textview)
    TextView amountTextView;

    @BindView(R.id.free_credits_textview)
    TextView extraTextView;

    /**
     * Stored exactly as passed to setValues; returned unchanged by getAmountInCents.
     */
    private long amountInCents;
    private int freeCredits;

    public SuggestedAmountView(@NonNull Context context) {
        // The shorter constructors chain to the three-argument one, so initView runs for every
        // construction path.
        this(context, null);
    }

    public SuggestedAmountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestedAmountView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Passing true adds the inflated children directly into this layout, which is where the
        // binding below looks for them.
        LayoutInflater.from(context).inflate(R.layout.view_suggested_amount, this, true);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackground(ContextCompat.getDrawable(context, R.drawable.bg_top_up_selector));

        // Binding must follow inflation, because the text views exist only as inflated children.
        ButterKnife.bind(this);
    }

    public void setValues(String currencySymbol, long amountInCents, int freeCredits) {
        this.amountInCents = amountInCents;
        this.freeCredits = freeCredits;

        // The symbol is placed before MoneyHelper.wholeAmount of the stored value. A null symbol
        // would throw here, because concat is called on it.
        amountTextView.setText(currencySymbol.concat(String.valueOf(MoneyHelper.wholeAmount(this.amountInCents))));
        // The free credits go through the same wholeAmount conversion and are placed with the
        // symbol into the dortedor_extra_text format.
        extraTextView.setText(String.format(getContext().getString(R.string.dortedor_extra_text), currencySymbol + MoneyHelper.wholeAmount(this.freeCredits)));
    }

    public long getAmountInCents() {
        return amountInCents;
    }

    public int getFreeCredits() {
        return freeCredits;
    }
}
