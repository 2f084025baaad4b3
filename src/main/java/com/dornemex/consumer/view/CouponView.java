/*
 * Shows a coupon card with a name, a description, an optional quantity line, an expiry line and
 * one action button. Views are bound in onFinishInflate, so the setters work only on an instance
 * inflated from a layout. setCoupon fills the card from a Coupon and labels the button apply or
 * remove. setCreditAccount takes the name and description from the account's CreditType, and the
 * quantity and expiry from its Coupon. setExpiryDate hides the expiry line when there is no
 * coupon, no date, or a date that cannot be parsed.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.CreditType;
import com.dornemex.core.utils.DateUtils;
import com.dornemex.core.utils.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponView extends RelativeLayout {
    private static final String TAG = "CouponView";

    @BindView(R.id.coupon_btn)
    Button couponBtn;

    @BindView(R.id.coupon_name)
    TextView couponName;

    @BindView(R.id.coupon_description)
    TextView couponDescriptions;

    @BindView(R.id.coupon_quantity)
    TextView couponQuantity;

    @BindView(R.id.coupon_expiry)
    TextView couponExpiry;

    public CouponView(Context context) {
        super(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(23)
    public CouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here, after the children are inflated, is what fills the fields; until then they
        // are null.
        ButterKnife.bind(this);
    }

    public void setCoupon(Coupon coupon, boolean shouldApply) {
        // A null couponName means binding has not happened yet, so the call is skipped.
        if (coupon == null || couponName == null) return;
        couponName.setText(coupon.getName());
        couponDescriptions.setText(coupon.getDescription());
        setExpiryDate(coupon);
        couponQuantity.setVisibility(GONE);
        // shouldApply only picks the button label; the click behavior comes from setApplyListener.
        couponBtn.setText((shouldApply ? R.string.apply : R.string.remove));
    }

    public void setCreditAccount(CreditAccount creditAccount) {
        if (creditAccount == null) return;

        // Blank defaults leave the card empty when there is no CreditType; a description that is
        // not empty is trimmed.
        String title = "", errorMessage = "";
        Integer quantity = 1;

        CreditType creditType = creditAccount.getCreditType();
        if (creditType != null) {
            title = creditType.getName();
            errorMessage = creditType.getDescription();
            if (!TextUtils.isEmpty(errorMessage)) {
                errorMessage = errorMessage.trim();
            }
        }

        Coupon coupon = creditAccount.getCoupon();
        // Quantity stays 1 unless the coupon carries a credit amount.
        if (coupon != null && coupon.getCreditAmount() != null) {
            quantity = coupon.getCreditAmount();
        }

        setExpiryDate(coupon);

        couponName.setText(title);
        couponDescriptions.setText(errorMessage);
        setExpiryDate(coupon);
        couponQuantity.setVisibility(GONE);
        // This path always labels the button apply.
        couponBtn.setText(R.string.apply);

        // Only amounts above 1 show a line: 3 picks the plural form for 3 and formats 3 into it.
        if (quantity > 1) {
            couponQuantity.setText(getContext().getResources().getQuantityString(R.plurals.coupon_quantity, quantity, quantity));
            couponQuantity.setVisibility(VISIBLE);
        } else {
            couponQuantity.setVisibility(GONE);
        }

    }

    private void setExpiryDate(Coupon coupon) {
        if (coupon == null) {
            couponExpiry.setVisibility(GONE);
            return;
        }
        String date = null;
        // Any failure while parsing or formatting is logged and leaves date null, which hides the
        // line.
        if (!TextUtils.isEmpty(coupon.getExpirationDate())) {
            try {
                // Uses the default date style of the default locale for display.
                DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                Date expirationDate = DateUtils.parseDate(coupon.getExpirationDate());
                date = String.format(getContext().getString(R.string.coupon_expiry), dateFormat.format(expirationDate));
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }

        couponExpiry.setVisibility(TextUtils.isEmpty(date) ? GONE : VISIBLE);
        // Setting null text also clears any earlier expiry text, along with hiding the line.
        couponExpiry.setText(date);
    }

    public void setApplyListener(View.OnClickListener listener) {
        couponBtn.setOnClickListener(listener);
    }

    /**
     * CouponRecyclerViewHolder uses this to attach a tag and a click listener straight to the
     * button.
     */
    public Button getCouponBtn() {
        return couponBtn;
    }
}
