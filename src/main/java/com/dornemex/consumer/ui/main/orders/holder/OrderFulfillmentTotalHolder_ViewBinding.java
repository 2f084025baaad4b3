/*
 * Connects OrderFulfillmentTotalHolder to its inflated layout. The constructor looks up each
 * annotated view by id in the source view and stores it in the holder's field. It attaches
 * debounced click listeners that call the holder's four handler methods, and reads two colours and
 * three strings from resources. unbind reverses the view part by nulling the holder's view fields,
 * detaching the listeners and dropping its own references, and it can succeed only once per
 * instance.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dornemex.consumer.R;

/**
 * Keeps the target and the four clickable views so that unbind can remove their listeners later.
 */
public class OrderFulfillmentTotalHolder_ViewBinding implements Unbinder {
  private OrderFulfillmentTotalHolder target;

  private View deliveryHelpView;

  private View conciergeHelpView;

  private View cancelOrderView;

  private View discountForMembersHelpView;

  @UiThread
  public OrderFulfillmentTotalHolder_ViewBinding(final OrderFulfillmentTotalHolder target,
      View source) {
    this.target = target;

    // Reused for each view that has a click handler, so the lookup, cast and listener setup all
    // work on a single found view.
    View view;
    // ButterKnife's findRequiredViewAsType throws if the id is absent from source or the view has
    // another type; the quoted text names the field in that error.
    target.subtotalTextView = Utils.findRequiredViewAsType(source, R.id.subtotal_text, "field 'subtotalTextView'", TextView.class);
    target.totalNonMemberFeeTextView = Utils.findRequiredViewAsType(source, R.id.non_member_fee_text, "field 'totalNonMemberFeeTextView'", TextView.class);
    target.totalNonMemberFeeLayout = Utils.findRequiredView(source, R.id.non_member_fee_layout, "field 'totalNonMemberFeeLayout'");
    target.discountForMembersTextView = Utils.findRequiredViewAsType(source, R.id.discount_for_members_text, "field 'discountForMembersTextView'", TextView.class);
    target.discountForMembersLayout = Utils.findRequiredView(source, R.id.discount_for_members_layout, "field 'discountForMembersLayout'");
    target.labelCouponTextView = Utils.findRequiredViewAsType(source, R.id.label_coupon_text, "field 'labelCouponTextView'", TextView.class);
    target.couponTextView = Utils.findRequiredViewAsType(source, R.id.coupon_text, "field 'couponTextView'", TextView.class);
    target.deliveryFeeContainer = Utils.findRequiredViewAsType(source, R.id.delivery_fee_container, "field 'deliveryFeeContainer'", ViewGroup.class);
    // The description names both the field and the handler, because one lookup serves both before
    // castView narrows the view to a TextView.
    view = Utils.findRequiredView(source, R.id.label_delivery_text, "field 'labelDeliveryFeeTextView' and method 'onDeliveryHelpClick'");
    target.labelDeliveryFeeTextView = Utils.castView(view, R.id.label_delivery_text, "field 'labelDeliveryFeeTextView'", TextView.class);
    deliveryHelpView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that follow in quick succession, so a
    // double tap does not open two dialogs or help screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeliveryHelpClick();
      }
    });
    target.deliveryFeeTextView = Utils.findRequiredViewAsType(source, R.id.delivery_text, "field 'deliveryFeeTextView'", TextView.class);
    target.conciergeFeeContainer = Utils.findRequiredViewAsType(source, R.id.concierge_fee_container, "field 'conciergeFeeContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.label_concierge_text, "field 'labelFeesTextView' and method 'onConciergeHelpClick'");
    target.labelFeesTextView = Utils.castView(view, R.id.label_concierge_text, "field 'labelFeesTextView'", TextView.class);
    conciergeHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConciergeHelpClick();
      }
    });
    target.feesTextView = Utils.findRequiredViewAsType(source, R.id.concierge_text, "field 'feesTextView'", TextView.class);
    target.cncDiscountContainer = Utils.findRequiredViewAsType(source, R.id.cnc_discount_container, "field 'cncDiscountContainer'", ViewGroup.class);
    target.cncDiscountText = Utils.findRequiredViewAsType(source, R.id.cnc_discount_text, "field 'cncDiscountText'", TextView.class);
    target.minimumSpendExtraFeeTextView = Utils.findRequiredViewAsType(source, R.id.minimum_spend_extra_fee, "field 'minimumSpendExtraFeeTextView'", TextView.class);
    target.minimumSpendExtraFeeLayout = Utils.findRequiredView(source, R.id.minimum_spend_extra_fee_layout, "field 'minimumSpendExtraFeeLayout'");
    target.totalTextView = Utils.findRequiredViewAsType(source, R.id.total_text, "field 'totalTextView'", TextView.class);
    target.adjustmentsContainer = Utils.findRequiredView(source, R.id.adjustments_container, "field 'adjustmentsContainer'");
    target.adjustmentsText = Utils.findRequiredViewAsType(source, R.id.adjustments_text, "field 'adjustmentsText'", TextView.class);
    target.refundContainer = Utils.findRequiredView(source, R.id.refund_container, "field 'refundContainer'");
    target.refundText = Utils.findRequiredViewAsType(source, R.id.refund_text, "field 'refundText'", TextView.class);
    target.taxText = Utils.findRequiredViewAsType(source, R.id.tax_text, "field 'taxText'", TextView.class);
    target.couponAppliedMsg = Utils.findRequiredViewAsType(source, R.id.coupon_applied_msg, "field 'couponAppliedMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_order, "field 'cancelOrderTextView' and method 'onCancelClick'");
    target.cancelOrderTextView = Utils.castView(view, R.id.cancel_order, "field 'cancelOrderTextView'", TextView.class);
    cancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    // This label has a click handler but no field, so only discountForMembersHelpView keeps a
    // reference to it.
    view = Utils.findRequiredView(source, R.id.label_discount_for_members_text, "method 'onDiscountForMemberHelpClick'");
    discountForMembersHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscountForMemberHelpClick();
      }
    });

    // Colours and strings are read once, from the source view's context, and stored in plain
    // fields of the holder.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.red = ContextCompat.getColor(context, R.color.hb_red);
    target.grey = ContextCompat.getColor(context, R.color.hb_dark_grey);
    target.negative = res.getString(R.string.negative);
    target.freeText = res.getString(R.string.label_free);
    target.serviceCharge = res.getString(R.string.label_service_charge);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFulfillmentTotalHolder target = this.target;
    // target is cleared before anything else, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the colour and string fields keep their values. Holder
    // methods that touch views after this would hit null references.
    target.subtotalTextView = null;
    target.totalNonMemberFeeTextView = null;
    target.totalNonMemberFeeLayout = null;
    target.discountForMembersTextView = null;
    target.discountForMembersLayout = null;
    target.labelCouponTextView = null;
    target.couponTextView = null;
    target.deliveryFeeContainer = null;
    target.labelDeliveryFeeTextView = null;
    target.deliveryFeeTextView = null;
    target.conciergeFeeContainer = null;
    target.labelFeesTextView = null;
    target.feesTextView = null;
    target.cncDiscountContainer = null;
    target.cncDiscountText = null;
    target.minimumSpendExtraFeeTextView = null;
    target.minimumSpendExtraFeeLayout = null;
    target.totalTextView = null;
    target.adjustmentsContainer = null;
    target.adjustmentsText = null;
    target.refundContainer = null;
    target.refundText = null;
    target.taxText = null;
    target.couponAppliedMsg = null;
    target.cancelOrderTextView = null;

    // Removing the listeners drops each view's reference to this binding and, through it, to the
    // holder.
    deliveryHelpView.setOnClickListener(null);
    deliveryHelpView = null;
    conciergeHelpView.setOnClickListener(null);
    conciergeHelpView = null;
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    discountForMembersHelpView.setOnClickListener(null);
    discountForMembersHelpView = null;
  }
}
