/*
 * Shows a one-line, scrolling label with an icon that describes how a brand's prices relate to
 * in-store prices, and opens an explanation dialog when tapped. bindBrand reads the brand's
 * pricing type, picks the text and icon, and hides the view for unknown or missing types. It also
 * stores the type for onClick. onClick maps that same stored type to a dialog title, message and
 * help page and section, and the dialog's button opens the help screen there. The two icons
 * default to built-in drawables and can be replaced through styled attributes.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.help.HelpUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.core.data.model.Brand;

public class PricingTagView extends TextView implements View.OnClickListener {

    /**
     * Icon shown for both the same-price and the price-match labels.
     */
    @DrawableRes
    private int samePriceIconRes = R.drawable.ic_same_price_as_in_store;
    @DrawableRes
    private int serviceFeeIconRes = R.drawable.ic_price_include_service_fee;

    /**
     * Last pricing type stored by bindBrand. It is read by onClick, and stays null until a brand
     * with a type is bound.
     */
    private String pricingType;

    public PricingTagView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PricingTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PricingTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(21)
    public PricingTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The TypedArray is recycled right after the two reads, and a missing attribute keeps
            // the default set on the field.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PricingTagView);
            this.samePriceIconRes = a.getResourceId(1, samePriceIconRes);
            this.serviceFeeIconRes = a.getResourceId(0, serviceFeeIconRes);
            a.recycle();
        }

        // The marquee scrolls only while the view is single-line and selected, which is why
        // setSelected(true) follows. A repeat limit of -1 makes it scroll without end.
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setLines(1);
        setMarqueeRepeatLimit(-1);
        setMaxLines(1);
        setSingleLine(true);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.xsmall));

        // In the layout editor no brand is bound, so the same-price label is shown as a preview.
        if (isInEditMode()) {
            showSamePriceLabel();
        }

        setSelected(true);
        // The view listens to its own taps, so onClick below runs whenever the label is tapped.
        setOnClickListener(this);
        requestFocus();
    }

    public void bindBrand(Brand brand) {
        if (brand != null && brand.getPricingType() != null) {
            setVisibility(VISIBLE);
            pricingType = brand.getPricingType();
            // Only three type strings are recognised. Any other string, like a null brand or null
            // type, hides the view.
            switch (pricingType) {
                case "lowest_price_guarantee":
                    showPriceMatchGuaranteeLabel();
                    break;
                case "same_price_as_store":
                    showSamePriceLabel();
                    break;
                case "concierge_fee_included":
                    showHigherPriceLabel();
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void showSamePriceLabel() {
        setText(R.string.label_brand_same_price);
        setCompoundDrawablesWithIntrinsicBounds(samePriceIconRes, 0, 0, 0);
    }

    private void showHigherPriceLabel() {
        setText(R.string.label_brand_higher_price);
        setCompoundDrawablesWithIntrinsicBounds(serviceFeeIconRes, 0, 0, 0);
    }

    /**
     * The price-match label reuses the same-price icon. Only the text differs from
     * showSamePriceLabel.
     */
    private void showPriceMatchGuaranteeLabel() {
        setText(R.string.groceries_fresh_price_match_guarantee_title);
        setCompoundDrawablesWithIntrinsicBounds(samePriceIconRes, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        String title;
        String message;
        String page;
        String section;
        // pricingType is null until bindBrand stores one, and a switch on a null String throws
        // NullPointerException. A tap before that therefore returns early, and an unknown type
        // simply returns.
        if (pricingType == null) {
            return;
        }
        // Both same-price and fee-included open the same help page and section, and differ only in
        // the dialog text.
        switch (pricingType) {
            case "same_price_as_store":
                page = "payments_topic";
                section = "payments_topic_1";
                title = getContext().getString(R.string.same_store_price_title);
                message = getContext().getString(R.string.same_store_price_message);
                break;
            case "concierge_fee_included":
                page = "payments_topic";
                section = "payments_topic_1";
                title = getContext().getString(R.string.higher_store_price_title);
                message = getContext().getString(R.string.higher_store_price_message);
                break;
            case "lowest_price_guarantee":
                page = "help_fresh_store";
                section = "help_fresh_match_price_title";
                title = getContext().getString(R.string.groceries_fresh_price_match_guarantee_title);
                message = getContext().getString(R.string.groceries_fresh_price_match_guarantee_message);
                break;
            default:
                return;
        }
        // UIUtils.addHelpIcon builds the spannable message from the message and context. The
        // dialog then gets the title, that message, false and a listener.
        SpannableString spannableMessage = UIUtils.addHelpIcon(getContext(), message);
        DialogUtils.showInfoDialog(getContext(),
                title,
                spannableMessage,
                false,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // page and section are each assigned exactly once on every path that
                        // reaches here, so the listener can capture them.
                        HelpUtils.showHelpActivity(getContext(), page, section);
                    }
                }
        );
    }

}
