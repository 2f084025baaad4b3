/*
 * Fills in the cart's footer row (subtotal, fee rows, discounts, grand total, coupon area and
 * membership banner) from the CartTabItemFooter and its CartData on each bind call, taking login
 * and membership state from Session. The constructor stores a Listener and attaches one shared
 * click handler to the tappable rows. That handler routes each tap by view id to a Listener
 * callback, except the member-discount row, which opens a help dialog directly. Coupon text
 * reaches onApplyCoupon through either the apply button or the keyboard send action. Because rows
 * are shown or hidden per bind, most sections set visibility in both branches so a recycled holder
 * does not keep the previous cart's state.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.main.cart.CartTabItemFooter;
import com.dornemex.consumer.util.MembershipUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.LoyaltyCouponView;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Coupon;

public class CartFooterHolder extends BaseRecyclerViewHolder<CartTabItemFooter> {

    /**
     * A format template taking one argument, used for each amount shown as a deduction; callers
     * pass Math.abs of the amount so a negative input is not formatted with its own sign as well.
     */
    @BindString(R.string.negative)
    String negative;

    @BindString(R.string.label_free)
    String labelFree;

    @BindString(R.string.remaining_spend_for_discount)
    String remainingSpendForDiscount;

    /**
     * This string holds a literal {price} placeholder that bind fills with String.replace, not a
     * String.format argument.
     */
    @BindString(R.string.one_store_min_spend_not_met)
    String oneStoreMinSpendNotMet;

    @BindString(R.string.generic_min_spend_not_met)
    String genericMinSpendNotMet;

    @BindString(R.string.nonmember_banner_cart_join)
    String unlockDiscount;

    @BindView(R.id.subtotal)
    TextView subtotalTextView;

    @BindView(R.id.coupon_input)
    EditText couponEditText;

    @BindView(R.id.coupon_apply)
    Button couponApplyButton;

    @BindView(R.id.non_member_fee)
    TextView nonMemberFeeTextView;

    @BindView(R.id.non_member_fee_layout)
    View nonMemberFeeLayout;

    @BindView(R.id.discount_for_members)
    TextView discountForMembersTextView;

    @BindView(R.id.discount_for_members_layout)
    View discountForMembersLayout;

    @BindView(R.id.delivery_label)
    TextView deliveryFeeLabelTextView;

    @BindView(R.id.delivery)
    TextView deliveryFeeTextView;

    @BindView(R.id.delivery_layout)
    View deliveryFeeLayout;

    @BindView(R.id.fees)
    TextView feesTextView;

    @BindView(R.id.fees_label)
    TextView feesLabelTextView;

    @BindView(R.id.fees_layout)
    View feesLayout;

    @BindView(R.id.minimum_spend_extra_fee)
    TextView minimumSpendExtraFeeTextView;

    @BindView(R.id.minimum_spend_extra_fee_label)
    TextView minimumSpendExtraFeeLabelTextView;

    @BindView(R.id.minimum_spend_extra_fee_layout)
    View minimumSpendExtraFeeLayout;

    @BindView(R.id.cnc_discount_container)
    ViewGroup cncDiscountContainer;

    @BindView(R.id.cnc_discount_text)
    TextView cncDiscountText;

    @BindView(R.id.total)
    TextView totalTextView;

    @BindView(R.id.savings)
    TextView savingsTextView;

    @BindView(R.id.coupon)
    TextView couponTextView;

    @BindView(R.id.coupon_remarks)
    TextView couponRemarksTextView;

    @BindView(R.id.coupon_input_layout)
    View couponInputLayout;

    @BindView(R.id.choose_coupon_layout)
    View chooseCouponLayout;

    @BindView(R.id.coupon_layout)
    LoyaltyCouponView couponView;

    @BindView(R.id.coupon_label_layout)
    View couponLabelLayout;

    @BindView(R.id.choose_rewards_hint)
    TextView chooseRewardsHintTextView;

    @BindView(R.id.unlock_discount_layout)
    View unlockDiscountLayout;

    @BindView(R.id.unlock_discount_title)
    TextView unlockDiscountTitle;

    /**
     * Every callback is invoked from the click handler or the keyboard send action, and a null
     * listener turns each of them into a no-op.
     */
    public interface Listener {
        void onChooseCoupon();

        void onApplyCoupon(String couponCode);

        void removeCoupon();

        void onDisplayFees();

        void onDisplayDeliveryFees();

        void onDisplayHowToAddMembership();

        void onDisplayMinimumSpendHelper();

        void onClickUnlockDiscountBanner();
    }

    /**
     * Read at click time by clickListener, so whatever listener is current when a tap happens
     * receives it.
     */
    private Listener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A null listener also suppresses the member-discount help dialog, even though that
            // case never calls the listener.
            if (listener == null) return;
            switch (v.getId()) {
                case R.id.choose_coupon_layout:
                    listener.onChooseCoupon();
                    break;
                case R.id.coupon_apply:
                    listener.onApplyCoupon(couponEditText.getText().toString());
                    break;
                // This case is reached through the handler given to couponView. The clicked view's
                // tag must hold the applied Coupon, because its id is read for the tracking event
                // after removal is requested.
                case R.id.coupon_btn:
                    couponEditText.setText("");
                    listener.removeCoupon();
                    Coupon coupon = (Coupon) v.getTag();
                    PropertyData propertyData = new PropertyData();
                    propertyData.putCategory("Cart");
                    propertyData.putCouponId(String.valueOf(coupon.getId()));
                    new TrackManager().submitTrack(AnalyticsHandler.TrackType.TRACK, "Removed Coupon", propertyData);
                    break;
                case R.id.non_member_fee_layout:
                    listener.onDisplayHowToAddMembership();
                    break;
                case R.id.discount_for_members_layout:
                    DialogUtils.showDiscountHelpDialog(getContext());
                    break;
                case R.id.delivery_layout:
                    listener.onDisplayDeliveryFees();
                    break;
                case R.id.fees_layout:
                    listener.onDisplayFees();
                    break;
                case R.id.minimum_spend_extra_fee_layout:
                    listener.onDisplayMinimumSpendHelper();
                    break;
                case R.id.unlock_discount_layout:
                    listener.onClickUnlockDiscountBanner();
                    break;
            }
        }
    };

    public CartFooterHolder(ViewGroup parent, Listener listener) {
        super(R.layout.item_cart_footer, parent);
        setListener(listener);
        // The lambda captures the constructor's listener, not the field, so a later setListener
        // call does not change what the keyboard send action invokes.
        couponEditText.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(listener, v, actionId, event));
    }

    /**
     * Consumes only the send action and only when a listener exists; returning false otherwise
     * lets the editor apply its default handling.
     */
    private static boolean handleEditorAction(Listener listener, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (listener != null) {
                listener.onApplyCoupon(textView.getText().toString());
                return true;
            }
        }
        return false;
    }

    @Override
    public void bind(CartTabItemFooter cartTabItemFooter) {
        final CartData cartData = cartTabItemFooter.getCartData();

        subtotalTextView.setText(Utils.formatPrice(cartData.getTotalPrice()));

        // Three outcomes: a zero fee with hasNonMemberFee shows the free label, a zero fee without
        // it hides the row, and any non-zero fee such as 2.5 is shown formatted whatever the flag
        // says.
        final float totalNonMemberFee = cartTabItemFooter.getTotalNonMemberFee();
        final boolean hasNonMemberFee = cartTabItemFooter.getHasNonMemberFee();
        if (Utils.equals(totalNonMemberFee, 0)) {
            if (hasNonMemberFee) {
                nonMemberFeeTextView.setText(getContext().getString(R.string.label_free));
                nonMemberFeeLayout.setVisibility(View.VISIBLE);
            } else {
                nonMemberFeeLayout.setVisibility(View.GONE);
            }
        } else {
            nonMemberFeeTextView.setText(Utils.formatPrice(totalNonMemberFee));
            nonMemberFeeLayout.setVisibility(View.VISIBLE);
        }

        if (cartTabItemFooter.getNeedShowMembershipDiscount()) {
            // Logged-in users see the membership discount through the negative template using its
            // absolute value, so -4 and 4 both display as a deduction of 4; logged-out users see a
            // formatted zero instead.
            if (Session.getInstance().isLoggedIn()) {
                discountForMembersTextView.setText(String.format(
                        negative, Utils.formatPrice(Math.abs(cartData.getTotalMembershipDiscount(Session.getInstance().isDornemexMember())))));
            } else {
                discountForMembersTextView.setText(Utils.formatPrice(0f));
            }
            discountForMembersLayout.setVisibility(View.VISIBLE);
        } else {
            discountForMembersLayout.setVisibility(View.GONE);
        }

        // A zero delivery charge shows the free label instead of a price; the row itself is shown
        // only when the footer item asks for it.
        if (Utils.equals(cartData.getDeliveryCharge(), 0)) {
            deliveryFeeTextView.setText(labelFree);
        } else {
            deliveryFeeTextView.setText(Utils.formatPrice(cartData.getDeliveryCharge()));
        }
        // Outside groceries the delivery label's compound drawables and the row background are
        // cleared, while the row keeps its click handler.
        if (!Session.getInstance().isGroceries()) {
            deliveryFeeLabelTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            deliveryFeeLayout.setBackground(null);
        }
        deliveryFeeLayout.setVisibility(cartTabItemFooter.getNeedShowDeliveryFee() ? View.VISIBLE : View.GONE);

        bindCncDiscount(cartData.getCnCDiscount());

        if (Utils.equals(cartData.getConciergeFee(), 0)) {
            feesTextView.setText(labelFree);
        } else {
            feesTextView.setText(Utils.formatPrice(cartData.getConciergeFee()));
        }

        // The grand total depends on membership, while the coupon row shows the discount's
        // absolute value as a deduction and the savings row shows the raw discount.
        totalTextView.setText(Utils.formatPrice(cartData.getGrandTotal(Session.getInstance().isDornemexMember())));
        couponTextView.setText(String.format(negative, Utils.formatPrice(Math.abs(cartData.getDiscount()))));
        savingsTextView.setText(Utils.formatPrice(cartData.getDiscount()));

        BrandCartData brandCartData = cartData.getFirstBrandCart();
        // The row appears only for a non-zero extra fee and an existing first brand cart. The
        // one-store caption is used only for at most one brand cart with a positive minimum: one
        // cart with minimum 15 gets {price} replaced by the formatted 15, while two carts or a
        // minimum of 0 fall back to the generic caption.
        if (!Utils.equals(cartData.getMinimumSpendExtraFee(), 0) && brandCartData != null) {
            String minimumSpendPriceCaptionFormat = genericMinSpendNotMet;

            float minimumSpend = brandCartData.getMinimumSpend();
            if (cartData.getBrandCartsSize() <= 1 && minimumSpend > 0) {
                minimumSpendPriceCaptionFormat = oneStoreMinSpendNotMet.replace(
                        "{price}", Utils.formatPrice(minimumSpend));
            }
            // The chosen caption is passed through UIUtils.addHelpIcon before display; tapping the
            // row calls onDisplayMinimumSpendHelper.
            final CharSequence minimumSpendPriceCaption =
                    UIUtils.addHelpIcon(getContext(), minimumSpendPriceCaptionFormat);

            minimumSpendExtraFeeLabelTextView.setText(minimumSpendPriceCaption);
            minimumSpendExtraFeeTextView.setText(Utils.formatPrice(cartData.getMinimumSpendExtraFee()));

            minimumSpendExtraFeeLayout.setVisibility(View.VISIBLE);
        } else {
            minimumSpendExtraFeeLayout.setVisibility(View.GONE);
        }

        Coupon coupon = cartData.getCoupon();
        if (coupon != null) {

            setCouponLabelVisible(true);

            // A coupon error takes precedence over the remaining-spend hint. The hint appears only
            // when the coupon has an order and more spend is needed; needSpend 5, for example,
            // yields the remaining-spend text with 5 formatted. Both cases mark the coupon label
            // with the warning icon.
            float needSpend = coupon.getRemainingSpendToGetDiscount(cartData.getBrandIdAndTotalPrice());
            if (!TextUtils.isEmpty(cartData.getCouponError())) {
                couponRemarksTextView.setText(cartData.getCouponError());
                couponTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_red, 0, 0, 0);
                couponRemarksTextView.setVisibility(View.VISIBLE);
            } else if (coupon.getOrder() != null && needSpend > 0) {
                String couponRemarksText = String.format(
                        remainingSpendForDiscount, Utils.formatPrice(needSpend));
                couponRemarksTextView.setText(couponRemarksText);
                couponTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_red, 0, 0, 0);
                couponRemarksTextView.setVisibility(View.VISIBLE);
            } else {
                couponTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                couponRemarksTextView.setVisibility(View.GONE);
            }
            // With a coupon applied, the typed input is cleared and the input and chooser rows are
            // hidden in favour of the coupon view.
            couponEditText.setText("");
            couponView.setVisibility(View.VISIBLE);
            couponView.setCoupon(coupon, false);
            couponInputLayout.setVisibility(View.GONE);
            chooseCouponLayout.setVisibility(View.GONE);
        } else {
            couponInputLayout.setVisibility(View.VISIBLE);
            couponView.setVisibility(View.GONE);
            setCouponLabelVisible(false);
            // Without a coupon the manual input and the chooser both show, with the chooser hint
            // picked from the rewards status.
            int rewardStatus = cartTabItemFooter.getCartRewardsStatus();
            chooseCouponLayout.setVisibility(View.VISIBLE);
            chooseRewardsHintTextView.setText(getRewardsHint(rewardStatus));
        }

        boolean showUnlockDiscountBanner = cartTabItemFooter.isShowUnlockDiscountBanner();
        if (showUnlockDiscountBanner) {
            // The banner text is passed through MembershipUtils.replaceMembershipStringWithIcon
            // before display; tapping the banner calls onClickUnlockDiscountBanner.
            CharSequence unlockDiscountString = MembershipUtils.replaceMembershipStringWithIcon(getContext(), unlockDiscount);

            unlockDiscountTitle.setText(unlockDiscountString);
            unlockDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            unlockDiscountLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns an empty hint when no context is available. Status 1 gives the no-rewards hint, and
     * any other value, including unknown ones, gives the has-rewards hint.
     */
    private String getRewardsHint(int rewardStatus) {
        if (getContext() == null) {
            return "";
        }

        String candidateHint;

        // 1: no rewards available, 2: rewards available
        switch (rewardStatus) {
            case 1:
                candidateHint = getContext().getString(R.string.cart_no_rewards_hint);
                break;
            case 2:
                candidateHint = getContext().getString(R.string.cart_has_rewards_hint);
                break;
            default:
                candidateHint = getContext().getString(R.string.cart_has_rewards_hint);
                break;
        }

        return candidateHint;
    }

    /**
     * Hiding the label also hides the remarks, so a remark left by a previous coupon does not stay
     * visible when a recycled holder binds a cart without one.
     */
    private void setCouponLabelVisible(boolean isVisible) {
        if (isVisible) {
            couponLabelLayout.setVisibility(View.VISIBLE);
        } else {
            couponLabelLayout.setVisibility(View.GONE);
            couponRemarksTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Zero hides the container; otherwise the absolute value goes through the negative template,
     * so -2 and 2 display identically.
     */
    private void bindCncDiscount(float cncDiscount) {
        if (Utils.equals(cncDiscount, 0)) {
            cncDiscountContainer.setVisibility(View.GONE);
        } else {
            cncDiscountContainer.setVisibility(View.VISIBLE);
            cncDiscountText.setText(
                    String.format(negative, Utils.formatPrice(Math.abs(cncDiscount)))
            );
        }
    }

    /**
     * Dereferences the bound views, so it must run after view binding. Calling it again
     * re-registers the same handler and only swaps the listener that handler reads.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
        chooseCouponLayout.setOnClickListener(clickListener);
        nonMemberFeeLayout.setOnClickListener(clickListener);
        discountForMembersLayout.setOnClickListener(clickListener);
        deliveryFeeLayout.setOnClickListener(clickListener);
        feesLayout.setOnClickListener(clickListener);
        minimumSpendExtraFeeLayout.setOnClickListener(clickListener);
        couponApplyButton.setOnClickListener(clickListener);
        couponView.setApplyListener(clickListener);
        unlockDiscountLayout.setOnClickListener(clickListener);
    }
}
