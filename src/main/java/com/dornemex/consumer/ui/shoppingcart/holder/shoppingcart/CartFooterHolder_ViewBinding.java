/*
 * Connects a CartFooterHolder to its views and strings. The constructor looks up each view field
 * by id in the given source hierarchy and loads six string fields from that hierarchy's resources,
 * and unbind clears the view fields again. Lookups go through ButterKnife's required-view helpers,
 * so a missing id stops binding rather than leaving a field null. The binding keeps its target
 * until unbind, which may be called only once.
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

public class CartFooterHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private CartFooterHolder target;

  @UiThread
  public CartFooterHolder_ViewBinding(CartFooterHolder target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent from source,
    // and the AsType variant also checks the view's class. The source hierarchy must therefore
    // contain every listed id with a compatible type.
    target.subtotalTextView = Utils.findRequiredViewAsType(source, R.id.subtotal, "field 'subtotalTextView'", TextView.class);
    target.couponEditText = Utils.findRequiredViewAsType(source, R.id.coupon_input, "field 'couponEditText'", EditText.class);
    target.couponApplyButton = Utils.findRequiredViewAsType(source, R.id.coupon_apply, "field 'couponApplyButton'", Button.class);
    target.nonMemberFeeTextView = Utils.findRequiredViewAsType(source, R.id.non_member_fee, "field 'nonMemberFeeTextView'", TextView.class);
    // Layout rows are bound as plain View without a type check, since the holder only toggles
    // their visibility, background and click handlers.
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
    // The container must be a ViewGroup to match the field's declared type.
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
    target.chooseRewardsHintTextView = Utils.findRequiredViewAsType(source, R.id.choose_rewards_hint, "field 'chooseRewardsHintTextView'", TextView.class);
    target.unlockDiscountLayout = Utils.findRequiredView(source, R.id.unlock_discount_layout, "field 'unlockDiscountLayout'");
    target.unlockDiscountTitle = Utils.findRequiredViewAsType(source, R.id.unlock_discount_title, "field 'unlockDiscountTitle'", TextView.class);

    // Strings are resolved once here from the source view's context, so they reflect that
    // context's configuration at binding time and are not refreshed when the holder binds new
    // data.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.negative = res.getString(R.string.negative);
    target.labelFree = res.getString(R.string.label_free);
    target.remainingSpendForDiscount = res.getString(R.string.remaining_spend_for_discount);
    target.oneStoreMinSpendNotMet = res.getString(R.string.one_store_min_spend_not_met);
    target.genericMinSpendNotMet = res.getString(R.string.generic_min_spend_not_met);
    target.unlockDiscount = res.getString(R.string.nonmember_banner_cart_join);
  }

  /**
   * Per CallSuper, any overriding subclass must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    CartFooterHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the holder.
    this.target = null;

    // Only view fields are cleared; the six string fields keep their values. Any later use of a
    // view field on the holder would dereference null.
    target.subtotalTextView = null;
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
    target.chooseRewardsHintTextView = null;
    target.unlockDiscountLayout = null;
    target.unlockDiscountTitle = null;
  }
}
