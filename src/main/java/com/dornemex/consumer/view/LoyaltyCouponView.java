/*
 * Fills a loyalty coupon card from a Coupon, a CreditAccount or a RewardEntity. Child views are
 * bound when inflation finishes, so the setters must run after that point. Each setter writes the
 * name, description, expiry and quantity views and sets the label of the single action button, and
 * setExpiryDate turns a date string into a use-by line or hides it. setSelected and setEnabled
 * also overwrite that label, so whichever of these runs last decides the text shown.
 */
package com.dornemex.consumer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.Coupon;
import com.dornemex.core.data.model.CreditAccount;
import com.dornemex.core.data.model.CreditType;
import com.dornemex.core.data.model.loyalty.Reward;
import com.dornemex.core.data.model.loyalty.RewardEntity;
import com.dornemex.core.image.ImageHandlerV2;
import com.dornemex.core.utils.LogUtils;

public class LoyaltyCouponView extends RelativeLayout {

    private static final String TAG = "LoyaltyCouponView";

    @BindView(R.id.coupon_background)
    ImageView couponBackground;
    @BindView(R.id.coupon_icon)
    ImageView couponIcon;
    @BindView(R.id.coupon_name)
    TextView couponName;
    @BindView(R.id.coupon_description)
    TextView couponDescriptions;
    @BindView(R.id.coupon_expiry)
    TextView couponExpiry;
    @BindView(R.id.coupon_quantity)
    TextView couponQuantity;
    @BindView(R.id.expired_in)
    TextView expiredIn;
    @BindView(R.id.coupon_code)
    TextView couponCode;
    @BindView(R.id.coupon_btn)
    Button couponBtn;

    public LoyaltyCouponView(Context context) {
        super(context);
    }

    public LoyaltyCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoyaltyCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public LoyaltyCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, not in the constructors, because the child views exist only after
        // the XML children have been inflated.
        ButterKnife.bind(this);
    }

    public void setCoupon(Coupon coupon, boolean isApplyState) {
        // couponName is null until binding, so a call made before inflation finishes is dropped
        // instead of failing.
        if (coupon != null && couponName != null) {
            couponName.setText(coupon.getName());
            couponDescriptions.setText(coupon.getDescription());
            setExpiryDate(coupon.getExpirationDate());

            couponQuantity.setVisibility(GONE);
            couponBtn.setText(isApplyState ? R.string.apply_now : R.string.remove_from_cart);
            // Puts the coupon on the button's tag, where a click listener can read it back from
            // the clicked view.
            couponBtn.setTag(coupon);
        }
    }

    public void setCreditAccount(CreditAccount creditAccount) {
        if (creditAccount == null) {
            return;
        }

        String name = "";
        String description = "";
        // Defaults used when parts of the account are missing: an empty name and description, and
        // a quantity of 1, which keeps the quantity label hidden.
        Integer quantity = 1;

        CreditType creditType = creditAccount.getCreditType();
        if (creditType != null) {
            name = creditType.getName();
            description = creditType.getDescription();
            if (!TextUtils.isEmpty(description)) {
                description = description.trim();
            }
        }

        // Expiry is rewritten only when a coupon is present; otherwise couponExpiry keeps whatever
        // an earlier call left.
        Coupon coupon = creditAccount.getCoupon();
        if (coupon != null) {
            if (coupon.getCreditAmount() != null) {
                quantity = coupon.getCreditAmount();
            }
            setExpiryDate(coupon.getExpirationDate());
        }

        couponName.setText(name);
        couponDescriptions.setText(description);

        couponQuantity.setVisibility(GONE);
        couponBtn.setText(R.string.apply_now);

        // Example: a credit amount of 3 shows the quantity string formatted with 3, while a null
        // amount or an amount of 1 leaves the label hidden.
        if (quantity > 1) {
            couponQuantity.setText(getContext().getResources().getString(R.string.loyalty_coupon_quantity, quantity));
            couponQuantity.setVisibility(VISIBLE);
        } else {
            couponQuantity.setVisibility(GONE);
        }
    }

    /**
     * A null entity or reward leaves the card unchanged. Otherwise it shows the partner logo (with
     * a placeholder while it loads), the title and the entity identifier as a code, hides the
     * description, and sets the button label to copy.
     */
    public void setRewardEntity(RewardEntity rewardEntity) {
        if (rewardEntity == null || rewardEntity.getReward() == null) {
            return;
        }

        Integer quantity = 1;
        Reward reward = rewardEntity.getReward();

        couponIcon.setVisibility(VISIBLE);
        ImageHandlerV2.getInstance().with(getContext())
                .load(reward.getPartner().getLogoUrl())
                .placeholder(R.drawable.merchant_logo_circle)
                .into(couponIcon);

        couponName.setText(reward.getTitle());

        couponDescriptions.setVisibility(GONE);
        couponQuantity.setVisibility(GONE);

        setCouponCode(rewardEntity.getEntityIdentifier());
        setExpiryDate(rewardEntity.getValidTill());

        couponBtn.setText(R.string.copy_code);

        if (quantity > 1) {
            couponQuantity.setText(getContext().getResources().getString(R.string.loyalty_coupon_quantity, quantity));
            couponQuantity.setVisibility(VISIBLE);
        } else {
            couponQuantity.setVisibility(GONE);
        }
    }

    /**
     * A null or empty date, or one that DateUtils rejects with an exception (which is logged),
     * leaves expireMessage null; that hides the view and clears its text. Otherwise the formatted
     * date is placed into the use_by string.
     */
    private void setExpiryDate(String date) {
        String expireMessage = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                String formattedDate = DateUtils.getDatebyCountry(date);
                expireMessage = String.format(getContext().getString(R.string.use_by), formattedDate);
            } catch (Exception err) {
                LogUtils.e(TAG, err);
            }
        }
        couponExpiry.setVisibility(TextUtils.isEmpty(expireMessage) ? GONE : VISIBLE);
        couponExpiry.setText(expireMessage);
    }

    private void setCouponCode(String code) {
        couponCode.setVisibility(VISIBLE);
        couponCode.setText(code);
    }

    public void setApplyListener(OnClickListener listener) {
        couponBtn.setOnClickListener(listener);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // When selected, the label becomes remove from cart; otherwise it becomes apply now.
        couponBtn.setText(selected ? R.string.remove_from_cart : R.string.apply_now);
    }

    @Override
    public void setEnabled(boolean enabled) {
        couponBtn.setEnabled(enabled);
        couponBtn.setText(enabled ? R.string.apply_now : R.string.expired);
        couponBackground.setEnabled(enabled);
    }

    /**
     * Unlike setEnabled, this changes only the button's enabled state and leaves its label alone.
     */
    public void setApplyButtonEnable(boolean enabled) {
        couponBtn.setEnabled(enabled);
    }
}
