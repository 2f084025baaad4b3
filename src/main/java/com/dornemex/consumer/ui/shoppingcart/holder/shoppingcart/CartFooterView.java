/*
 * A LinearLayout that inflates the cart footer layout into itself, binds its rows and strings
 * through ButterKnife, and renders a CartData into delivery, fees, non-member fee, member
 * discount, CnC discount, minimum-spend extra fee, total, savings and coupon rows, showing or
 * hiding each one. setCartData does the bulk of the rendering, and the smaller public setters
 * update single rows such as the bee point hint, the unlock banner and the rewards hint. Taps and
 * the keyboard send action are forwarded to a Listener given through setListener. The fields
 * hasCoupon and rewardStatus are shared between setCartData and setCartRewardStatus, so the
 * choose-coupon row stays consistent whichever of the two is called last.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.HtmlUtils;
import com.dornemex.consumer.util.MembershipUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.LoyaltyCouponView;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;

import java.util.HashMap;

public class CartFooterView extends LinearLayout {

    //region <Bindings>
    @BindView(R.id.bee_point_footer_hint)
    TextView beePointFooterHint;
    //region <Delivery>
    @BindView(R.id.delivery_label)
    TextView deliveryFeeLabelTextView;
    @BindView(R.id.delivery)
    TextView deliveryFeeTextView;
    @BindView(R.id.delivery_layout)
    View deliveryFeeLayout;
    //endregion

    //region <Fees>
    @BindView(R.id.fees)
    TextView feesTextView;
    @BindView(R.id.fees_label)
    TextView feesLabelTextView;
    @BindView(R.id.fees_layout)
    View feesLayout;
    //endregion

    //region <Non Member Fee>
    @BindView(R.id.non_member_fee)
    TextView nonMemberFeeTextView;
    @BindView(R.id.non_member_fee_layout)
    View nonMemberFeeLayout;
    //endregion

    //region <Member Benefits>
    @BindView(R.id.discount_for_members)
    TextView discountForMembersTextView;
    @BindView(R.id.discount_for_members_layout)
    View discountForMembersLayout;
    //endregion

    //region <CnC Discount>
    @BindView(R.id.cnc_discount_container)
    ViewGroup cncDiscountContainer;
    @BindView(R.id.cnc_discount_text)
    TextView cncDiscountText;
    //endregion

    //region <Minimum Spend Extra Fee>
    @BindView(R.id.minimum_spend_extra_fee)
    TextView minimumSpendExtraFeeTextView;
    @BindView(R.id.minimum_spend_extra_fee_label)
    TextView minimumSpendExtraFeeLabelTextView;
    @BindView(R.id.minimum_spend_extra_fee_layout)
    View minimumSpendExtraFeeLayout;
    //endregion
    //region <Total Amount>
    @BindView(R.id.total)
    TextView totalTextView;
    //endregion
    //region <Savings>
    @BindView(R.id.savings)
    TextView savingsTextView;
    //endregion
    //region <Coupon>
    @BindView(R.id.coupon)
    TextView couponTextView;
    @BindView(R.id.coupon_remarks)
    TextView couponRemarksTextView;
    @BindView(R.id.coupon_input_layout)
    View couponInputLayout;
    @BindView(R.id.coupon_input)
    EditText couponEditText;
    @BindView(R.id.coupon_apply)
    Button couponApplyButton;
    @BindView(R.id.choose_coupon_layout)
    View chooseCouponLayout;
    @BindView(R.id.choose_rewards_hint)
    TextView chooseRewardsHintTextView;
    @BindView(R.id.coupon_layout)
    LoyaltyCouponView couponView;
    @BindView(R.id.coupon_label_layout)
    View couponLabelLayout;
    //endregion

    @BindView(R.id.unlock_discount_layout)
    View unlockDiscountLayout;
    @BindView(R.id.unlock_discount_title)
    TextView unlockDiscountTitle;
    //endregion

    //region <Resources>
    @BindString(R.string.negative)
    String negative;
    @BindString(R.string.label_free)
    String labelFree;
    @BindString(R.string.remaining_spend_for_discount)
    String remainingSpendForDiscount;
    @BindString(R.string.one_store_min_spend_not_met)
    String oneStoreMinSpendNotMet;
    @BindString(R.string.generic_min_spend_not_met)
    String genericMinSpendNotMet;
    @BindString(R.string.nonmember_banner_cart_join)
    String unlockDiscount;

    /**
     * Written only by setCartData, from whether the cart carries a coupon, and read by
     * setCartRewardStatus to hide the choose-coupon row while a coupon is applied; it is false
     * before the first setCartData call.
     */
    private boolean hasCoupon;
    /**
     * Holds the last value passed to setCartRewardStatus, or 0 before any call; setCartData passes
     * it back in at its end so the rewards hint survives a cart refresh.
     */
    private int rewardStatus;

    /**
     * Null until setListener is called; the editor action and clickListener both check it, so
     * events before then are dropped.
     */
    private Listener listener;

    //endregion

    public CartFooterView(Context context) {
        // Each shorter constructor delegates down the chain, so inflation and binding happen only
        // once, in the three-argument constructor.
        this(context, null);
    }

    public CartFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this view, and the
        // returned view is the root that ButterKnife searches for ids.
        View view = LayoutInflater.from(context).inflate(R.layout.view_food_cart_footer, this);
        ButterKnife.bind(this, view);

        // Returning true only when a listener received the code lets the editor fall back to its
        // default handling for other actions, or when no listener is set.
        couponEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (listener != null) {
                        listener.onApplyCoupon(v.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * cartData must be non-null because it is dereferenced at once; isProMember decides only
     * whether the member-discount row is shown. The delivery and concierge charges show the free
     * label when Utils.equals matches them to 0.0, and a formatted price otherwise.
     */
    public void setCartData(CartData cartData, boolean isProMember) {
        if (Utils.equals(cartData.getDeliveryCharge(), 0.0)) {
            deliveryFeeTextView.setText(labelFree);
        } else {
            deliveryFeeTextView.setText(Utils.formatPrice(cartData.getDeliveryCharge()));
        }
        deliveryFeeLayout.setBackground(null);
        BrandCartData firstBrandCartData = cartData.getFirstBrandCart();
        // The Brand is built only to ask whether a member-only membership program is active; with
        // no first brand cart it is null, and a zero non-member fee then hides that row.
        Brand firstBrand = firstBrandCartData != null ? new Brand(firstBrandCartData) : null;

        setNonMemberFee(cartData.getTotalNonMemberFee(),
                firstBrand != null && firstBrand.hasActiveMemberOnlyMembershipProgram());
        setMemberDiscount(cartData.getTotalMembershipDiscount(Session.getInstance().isDornemexMember()), isProMember);
        setCncDiscount(cartData.getCnCDiscount());
        if (Utils.equals(cartData.getConciergeFee(), 0.0)) {
            feesTextView.setText(labelFree);
        } else {
            feesTextView.setText(Utils.formatPrice(cartData.getConciergeFee()));
        }
        // The flag starts true and is ANDed across brand carts, so the delivery row hides only
        // when every cart's shipping mode is offline; one offline and one other cart keep it
        // visible, and an empty map hides it.
        boolean hideDelivery = true;
        for (BrandCartData brandCartData : cartData.getBrandCarts().values()) {
            hideDelivery &= ShippingMode.isOfflineMode(brandCartData.getShippingMode());
        }
        deliveryFeeLayout.setVisibility(hideDelivery ? GONE : VISIBLE);

        // the label shows the minimum spend of the first brand cart only
        if (!Utils.equals(cartData.getMinimumSpendExtraFee(), 0.0) && firstBrandCartData != null) {
            float minimumSpend = firstBrandCartData.getMinimumSpend();
            // A non-positive minimum spend selects the generic label; otherwise {price} in the
            // one-store string is replaced with the formatted amount, for example
            // Utils.formatPrice(15.0f) for a minimum of 15.
            String label = minimumSpend <= 0.0f ?
                    genericMinSpendNotMet :
                    oneStoreMinSpendNotMet.replace("{price}", Utils.formatPrice(minimumSpend));
            SpannableString text;
            // The label is wrapped by UIUtils.addHelpIcon into a SpannableString. Taps on the
            // whole row reach onDisplayMinimumSpendHelper only after setListener has run.
            text = UIUtils.addHelpIcon(getContext(), label);
            minimumSpendExtraFeeLabelTextView.setText(text);
            minimumSpendExtraFeeTextView.setText(Utils.formatPrice(cartData.getMinimumSpendExtraFee()));
            minimumSpendExtraFeeLayout.setVisibility(VISIBLE);
        } else {
            minimumSpendExtraFeeLayout.setVisibility(GONE);
        }

        float total = cartData.getGrandTotal(Session.getInstance().isDornemexMember());
        totalTextView.setText(Utils.formatPrice(total));

        // The coupon row passes the absolute discount through the negative format, so a discount
        // of 5 and one of -5 show the same text, while the savings row formats the raw value with
        // its sign.
        couponTextView.setText(String.format(negative, Utils.formatPrice(Math.abs(cartData.getDiscount()))));
        savingsTextView.setText(Utils.formatPrice(cartData.getDiscount()));

        final Coupon coupon = cartData.getCoupon();
        // Stored before setCartRewardStatus runs at the end of this method, which reads it to
        // toggle the choose-coupon row.
        hasCoupon = coupon != null;
        if (hasCoupon) {
            setCouponLabelVisible(true);

            HashMap<Integer, Float> map = cartData.getBrandIdAndTotalPrice();

            float remainingSpend = coupon.getRemainingSpendToGetDiscount(map);

            // A coupon error from the cart takes precedence over the remaining-spend remark. Both
            // cases set the red warning icon and show the remarks line; for example, an
            // order-bound coupon still 3.5 short shows the remark filled with the formatted 3.5.
            // With neither case, the icon and the remarks line are cleared.
            if (!TextUtils.isEmpty(cartData.getCouponError())) {
                couponRemarksTextView.setText(cartData.getCouponError());

                couponTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_red, 0, 0, 0);
                couponRemarksTextView.setVisibility(VISIBLE);
            } else {
                if (coupon.getOrder() != null && remainingSpend > 0) {
                    String remarks = String.format(remainingSpendForDiscount, Utils.formatPrice(remainingSpend));
                    couponRemarksTextView.setText(remarks);

                    couponTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_red, 0, 0, 0);
                    couponRemarksTextView.setVisibility(VISIBLE);
                } else {
                    couponTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    couponRemarksTextView.setVisibility(GONE);
                }
            }

            // The typed code is cleared because the input layout is hidden while the applied
            // coupon card is shown.
            couponEditText.setText("");
            couponView.setVisibility(VISIBLE);
            couponView.setCoupon(coupon, false);
            couponInputLayout.setVisibility(GONE);
        } else {
            couponInputLayout.setVisibility(VISIBLE);
            couponView.setVisibility(GONE);
            // Hiding the label also hides the remarks line, so a remark from an earlier coupon
            // cannot stay visible.
            setCouponLabelVisible(false);
        }

        setCartRewardStatus(rewardStatus);
    }

    /**
     * A zero fee hides the row unless displayAsFree is set, in which case the row shows the free
     * label; any nonzero fee shows its formatted price.
     */
    private void setNonMemberFee(float fee, boolean displayAsFree) {
        if (Utils.equals(fee, 0.0)) {
            if (displayAsFree) {
                nonMemberFeeTextView.setText(getContext().getString(R.string.label_free));
                nonMemberFeeLayout.setVisibility(VISIBLE);
            } else {
                nonMemberFeeLayout.setVisibility(GONE);
            }
        } else {
            nonMemberFeeTextView.setText(Utils.formatPrice(fee));
            nonMemberFeeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * displayDiscount alone decides visibility. Logged-in users see the absolute discount through
     * the negative format, and other users see a formatted zero.
     */
    private void setMemberDiscount(float discount, boolean displayDiscount) {
        if (displayDiscount) {
            if (Session.getInstance().isLoggedIn()) {
                discountForMembersTextView.setText(String.format(negative, Utils.formatPrice(Math.abs(discount))));
            } else {
                discountForMembersTextView.setText(Utils.formatPrice(0.0f));
            }
            discountForMembersLayout.setVisibility(VISIBLE);
        } else {
            discountForMembersLayout.setVisibility(GONE);
        }
    }

    /**
     * A zero discount hides the container; any other value shows its absolute amount through the
     * negative format.
     */
    private void setCncDiscount(float discount) {
        if (Utils.equals(discount, 0.0)) {
            cncDiscountContainer.setVisibility(GONE);
        } else {
            cncDiscountContainer.setVisibility(VISIBLE);
            cncDiscountText.setText(String.format(negative, Utils.formatPrice(Math.abs(discount))));
        }
    }

    /**
     * Returns without changes when there is no Context. A point count of 0 hides the hint, but its
     * text is still set. The count is formatted with Utils.formatCoins into the string resource
     * and rendered as HTML.
     */
    public void setBeePointFooter(int point) {
        if (getContext() == null) {
            return;
        }
        //toggle visibility
        beePointFooterHint.setVisibility(point == 0 ? GONE : VISIBLE);
        String txt = getContext().getString(R.string.cart_title_bee_point_footer_hint, Utils.formatCoins(point));
        beePointFooterHint.setText(HtmlUtils.fromHtml(txt));
    }

    /**
     * Showing the label leaves the remarks visibility to the caller, while hiding the label always
     * hides the remarks too.
     */
    private void setCouponLabelVisible(boolean visible) {
        if (visible) {
            couponLabelLayout.setVisibility(VISIBLE);
        } else {
            couponLabelLayout.setVisibility(GONE);
            couponRemarksTextView.setVisibility(GONE);
        }
    }

    public void showUnlockDiscountBanner(boolean showBanner) {
        if (showBanner) {
            SpannableString title = MembershipUtils.replaceMembershipStringWithIcon(getContext(), unlockDiscount);
            unlockDiscountTitle.setText(title);
            unlockDiscountLayout.setVisibility(VISIBLE);
        } else {
            unlockDiscountLayout.setVisibility(GONE);
        }
    }

    /**
     * Click handlers are attached here rather than in the constructor, so the rows are inert until
     * this is called. Every row shares one clickListener that reads the listener field at click
     * time, so a later call simply swaps the receiver.
     */
    public void setListener(Listener listener) {
        this.listener = listener;

        chooseCouponLayout.setOnClickListener(clickListener);
        deliveryFeeLayout.setOnClickListener(clickListener);
        feesLayout.setOnClickListener(clickListener);
        minimumSpendExtraFeeLayout.setOnClickListener(clickListener);
        couponApplyButton.setOnClickListener(clickListener);
        couponView.setApplyListener(clickListener);
        discountForMembersLayout.setOnClickListener(clickListener);
        unlockDiscountLayout.setOnClickListener(clickListener);
    }

    /**
     * Uses the hasCoupon value from the most recent setCartData call. Before any cart data has
     * arrived, hasCoupon is false and the choose-coupon row is shown.
     */
    public void setCartRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
        chooseCouponLayout.setVisibility(hasCoupon ? GONE : VISIBLE);
        chooseRewardsHintTextView.setText(getRewardsHint(rewardStatus));
    }

    /**
     * Statuses 0 and 2 map to the has-rewards hint and 1 maps to the no-rewards hint; any other
     * value, or a missing Context, yields an empty string.
     */
    private String getRewardsHint(int rewardStatus) {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        String hint = "";
        switch (rewardStatus) {
            case 0:
                hint = context.getString(R.string.cart_has_rewards_hint);
                break;
            case 1:
                hint = context.getString(R.string.cart_no_rewards_hint);
                break;
            case 2:
                hint = context.getString(R.string.cart_has_rewards_hint);
                break;
        }
        return hint;
    }

    /**
     * Dispatches by view id, and unlisted ids are ignored. The discount-for-members row opens a
     * help dialog directly instead of calling the listener, yet still only once a listener is set.
     * The coupon_btn case clears the input before calling onRemoveCoupon.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CartFooterView.this.listener == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.coupon_apply:
                    CartFooterView.this.listener.onApplyCoupon(couponEditText.getText().toString());
                    break;
                case R.id.coupon_btn:
                    couponEditText.setText("");
                    CartFooterView.this.listener.onRemoveCoupon();
                    break;
                case R.id.delivery_layout:
                    CartFooterView.this.listener.onDisplayDeliveryFees();
                    break;
                case R.id.discount_for_members_layout:
                    DialogUtils.showDiscountHelpDialog(getContext());
                    break;
                case R.id.fees_layout:
                    CartFooterView.this.listener.onDisplayFees();
                    break;
                case R.id.minimum_spend_extra_fee_layout:
                    CartFooterView.this.listener.onDisplayMinimumSpendHelper();
                    break;
                case R.id.choose_coupon_layout:
                    CartFooterView.this.listener.onChooseCoupon();
                    break;
                case R.id.unlock_discount_layout:
                    CartFooterView.this.listener.onClickUnlockDiscountBanner();
                    break;
            }
        }
    };

    /**
     * onApplyCoupon receives the EditText text exactly as typed, from either the apply button or
     * the keyboard send action, without trimming.
     */
    public interface Listener {
        void onDisplayDeliveryFees();
        void onDisplayFees();
        void onDisplayMinimumSpendHelper();
        void onApplyCoupon(String couponCode);
        void onRemoveCoupon();
        void onChooseCoupon();
        void onClickUnlockDiscountBanner();
    }
}
