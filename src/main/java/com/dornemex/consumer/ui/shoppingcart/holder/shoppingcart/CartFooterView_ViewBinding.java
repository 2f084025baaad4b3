/*
 * Copies views and strings from an inflated footer into a CartFooterView's package-visible fields,
 * and can clear those fields again. The two-argument constructor looks up each required view id in
 * source, casting where the field's type is narrower than View, then reads six strings from the
 * source's resources. unbind nulls the view fields but leaves the strings, and it works only once
 * because it clears target before anything else.
 */
package com.dornemex.consumer.ui.shoppingcart.holder.shoppingcart;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;
import com.dornemex.consumer.view.LoyaltyCouponView;

public class CartFooterView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the bindings as already
     * cleared.
     */
    private CartFooterView target;

    @UiThread
    public CartFooterView_ViewBinding(CartFooterView target) {
        // With no separate source, the target view itself is searched for the ids, which matches
        // binding a view that inflated its own layout.
        this(target, target);
    }

    @UiThread
    public CartFooterView_ViewBinding(CartFooterView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source, with the quoted field description
        // in the message, so a layout lacking any of these ids fails while the view is being
        // built. For the lookups that cast, a view of the wrong type also fails here.
        target.couponEditText = Utils.findRequiredViewAsType(source, R.id.coupon_input, "field 'couponEditText'", EditText.class);
        target.couponApplyButton = Utils.findRequiredViewAsType(source, R.id.coupon_apply, "field 'couponApplyButton'", Button.class);
        target.nonMemberFeeTextView = Utils.findRequiredViewAsType(source, R.id.non_member_fee, "field 'nonMemberFeeTextView'", TextView.class);
        target.nonMemberFeeLayout = Utils.findRequiredView(source, R.id.non_member_fee_layout, "field 'nonMemberFeeLayout'");
        target.discountForMembersTextView = Utils.findRequiredViewAsType(source, R.id.discount_for_members, "field 'discountForMembersTextView'", TextView.class);
        target.discountForMembersLayout = Utils.findRequiredView(source, R.id.discount_for_members_layout, "field 'discountForMembersLayout'");
        target.deliveryFeeLabelTextView = Utils.findRequiredViewAsType(source, R.id.delivery_label, "field 'deliveryFeeLabelTextView'", TextView.class);
        target.deliveryFeeTextView = Utils.findRequiredViewAsType(source, R.id.delivery, "field 'deliveryFeeTextView'", TextView.class);
        target.deliveryFeeLayout = Utils.findRequiredView(source, R.id.delivery_layout, "field 'deliveryFeeLayout'");
        target.feesTextView = Utils.findRequiredViewAsType(source, R.id.fees, "field 'feesTextView'", TextView.class);
        target.feesLabelTextView = Utils.findRequiredViewAsType(source, R.id.fees_label, "field 'feesLabelTextView'", TextView.class);
        target.feesLayout = Utils.findRequiredView(source, R.id.fees_layout, "field 'feesLayout'");
        target.minimumSpendExtraFeeTextView = Utils.findRequiredViewAsType(source, R.id.minimum_spend_extra_fee, "field 'minimumSpendExtraFeeTextView'", TextView.class);
        target.minimumSpendExtraFeeLabelTextView = Utils.findRequiredViewAsType(source, R.id.minimum_spend_extra_fee_label, "field 'minimumSpendExtraFeeLabelTextView'", TextView.class);
        target.minimumSpendExtraFeeLayout = Utils.findRequiredView(source, R.id.minimum_spend_extra_fee_layout, "field 'minimumSpendExtraFeeLayout'");
        target.cncDiscountContainer = Utils.findRequiredViewAsType(source, R.id.cnc_discount_container, "field 'cncDiscountContainer'", ViewGroup.class);
        target.cncDiscountText = Utils.findRequiredViewAsType(source, R.id.cnc_discount_text, "field 'cncDiscountText'", TextView.class);
        target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total, "field 'totalTextView'", TextView.class);
        target.savingsTextView = Utils.findRequiredViewAsType(source, R.id.savings, "field 'savingsTextView'", TextView.class);
        target.couponTextView = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'couponTextView'", TextView.class);
        target.couponRemarksTextView = Utils.findRequiredViewAsType(source, R.id.coupon_remarks, "field 'couponRemarksTextView'", TextView.class);
        target.couponInputLayout = Utils.findRequiredView(source, R.id.coupon_input_layout, "field 'couponInputLayout'");
        target.chooseCouponLayout = Utils.findRequiredView(source, R.id.choose_coupon_layout, "field 'chooseCouponLayout'");
        target.couponView = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'couponView'", LoyaltyCouponView.class);
        target.couponLabelLayout = Utils.findRequiredView(source, R.id.coupon_label_layout, "field 'couponLabelLayout'");
        target.beePointFooterHint = Utils.findRequiredViewAsType(source, R.id.bee_point_footer_hint, "field 'beePointFooterHint'", TextView.class);
        target.chooseRewardsHintTextView = Utils.findRequiredViewAsType(source, R.id.choose_rewards_hint, "field 'chooseRewardsHintTextView'", TextView.class);
        target.unlockDiscountLayout = Utils.findRequiredView(source, R.id.unlock_discount_layout, "field 'unlockDiscountLayout'");
        target.unlockDiscountTitle = Utils.findRequiredViewAsType(source, R.id.unlock_discount_title, "field 'unlockDiscountTitle'", TextView.class);

        // The strings come from the source view's Context, so they follow that Context's
        // configuration at bind time and are not refreshed afterwards.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.negative = res.getString(R.string.negative);
        target.labelFree = res.getString(R.string.label_free);
        target.remainingSpendForDiscount = res.getString(R.string.remaining_spend_for_discount);
        target.oneStoreMinSpendNotMet = res.getString(R.string.one_store_min_spend_not_met);
        target.genericMinSpendNotMet = res.getString(R.string.generic_min_spend_not_met);
        target.unlockDiscount = res.getString(R.string.nonmember_banner_cart_join);
    }

    @Override
    @CallSuper
    public void unbind() {
        CartFooterView target = this.target;
        // A second unbind call throws here rather than silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so the binding cannot be reused even
        // though it keeps no other state.
        this.target = null;

        // Only the view fields are nulled; the six strings stay set on the target after unbinding.
        target.couponEditText = null;
        target.couponApplyButton = null;
        target.nonMemberFeeTextView = null;
        target.nonMemberFeeLayout = null;
        target.discountForMembersTextView = null;
        target.discountForMembersLayout = null;
        target.deliveryFeeLabelTextView = null;
        target.deliveryFeeTextView = null;
        target.deliveryFeeLayout = null;
        target.feesTextView = null;
        target.feesLabelTextView = null;
        target.feesLayout = null;
        target.minimumSpendExtraFeeTextView = null;
        target.minimumSpendExtraFeeLabelTextView = null;
        target.minimumSpendExtraFeeLayout = null;
        target.cncDiscountContainer = null;
        target.cncDiscountText = null;
        target.totalTextView = null;
        target.savingsTextView = null;
        target.couponTextView = null;
        target.couponRemarksTextView = null;
        target.couponInputLayout = null;
        target.chooseCouponLayout = null;
        target.couponView = null;
        target.couponLabelLayout = null;
        target.beePointFooterHint = null;
        target.chooseRewardsHintTextView = null;
        target.unlockDiscountLayout = null;
        target.unlockDiscountTitle = null;
    }
}
