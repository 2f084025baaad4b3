/*
 * Fills the totals block of an order's fulfillment details list: subtotal, fees, discounts,
 * coupon, adjustments, refund, total, a tax note and a cancel link. It also sends taps on some
 * labels and on the cancel link to dialogs or help screens. bind copies the order, the drop-off
 * fulfillment, and the brand and store ids from the Total item into fields. It then calls private
 * helpers, each of which formats one row with Utils.formatPrice in the order's currency and shows
 * or hides that row's container. The click handlers read those same fields, so they depend on bind
 * having run first.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.ui.dialog.CancellationDialogBuilder;
import com.dornemex.consumer.ui.dialog.FeesDialogBuilder;
import com.dornemex.consumer.ui.help.HelpUtils;
import com.dornemex.consumer.ui.main.orders.OrderFulfillmentDetailsFragment;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.OrderFulfillmentReceipt;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.LogUtils;

/**
 * Each bind call overwrites the four order fields below, so a recycled holder shows the newly
 * bound order; only cancelListener can carry over.
 */
public class OrderFulfillmentTotalHolder extends BaseRecyclerViewHolder<OrderFulfillmentDetailsAdapter.Item.Total> {

    @BindView(R.id.subtotal_text)
    TextView subtotalTextView;

    @BindView(R.id.non_member_fee_text)
    TextView totalNonMemberFeeTextView;

    @BindView(R.id.non_member_fee_layout)
    View totalNonMemberFeeLayout;

    @BindView(R.id.discount_for_members_text)
    TextView discountForMembersTextView;

    @BindView(R.id.discount_for_members_layout)
    View discountForMembersLayout;

    @BindView(R.id.label_coupon_text)
    TextView labelCouponTextView;

    @BindView(R.id.coupon_text)
    TextView couponTextView;

    @BindView(R.id.delivery_fee_container)
    ViewGroup deliveryFeeContainer;

    @BindView(R.id.label_delivery_text)
    TextView labelDeliveryFeeTextView;

    @BindView(R.id.delivery_text)
    TextView deliveryFeeTextView;

    @BindView(R.id.concierge_fee_container)
    ViewGroup conciergeFeeContainer;

    @BindView(R.id.label_concierge_text)
    TextView labelFeesTextView;

    @BindView(R.id.concierge_text)
    TextView feesTextView;

    @BindView(R.id.cnc_discount_container)
    ViewGroup cncDiscountContainer;

    @BindView(R.id.cnc_discount_text)
    TextView cncDiscountText;

    @BindView(R.id.minimum_spend_extra_fee)
    TextView minimumSpendExtraFeeTextView;

    @BindView(R.id.minimum_spend_extra_fee_layout)
    View minimumSpendExtraFeeLayout;

    @BindView(R.id.total_text)
    TextView totalTextView;

    @BindView(R.id.adjustments_container)
    View adjustmentsContainer;

    @BindView(R.id.adjustments_text)
    TextView adjustmentsText;

    @BindView(R.id.refund_container)
    View refundContainer;

    @BindView(R.id.refund_text)
    TextView refundText;

    @BindView(R.id.tax_text)
    TextView taxText;

    @BindColor(R.color.hb_red)
    int red;

    @BindColor(R.color.hb_dark_grey)
    int grey;

    @BindView(R.id.coupon_applied_msg)
    TextView couponAppliedMsg;

    @BindView(R.id.cancel_order)
    TextView cancelOrderTextView;

    /**
     * Format string with one argument; the member discount, click-and-collect discount, negative
     * adjustments, refund and coupon amounts all pass their formatted price through it.
     */
    @BindString(R.string.negative)
    String negative;

    /**
     * Passed as the extra text argument to Utils.formatPrice for the delivery fee and concierge
     * fee rows.
     */
    @BindString(R.string.label_free)
    String freeText;

    @BindString(R.string.label_service_charge)
    String serviceCharge;

    /**
     * brandId, storeId, orderDetailConsumer and fulfillmentConsumer are replaced on every bind
     * that gets past the context check, and are read by both the bind helpers and the click
     * handlers.
     */
    private String brandId;
    private String storeId;
    private OrderDetailConsumer orderDetailConsumer;
    private OrderFulfillmentConsumer fulfillmentConsumer;
    /**
     * Set only by the two-argument bind. The one-argument bind leaves it as it was, so it stays
     * null if that overload never ran on this holder.
     */
    private OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener;

    private static final String TAG = OrderFulfillmentTotalHolder.class.getSimpleName();

    public OrderFulfillmentTotalHolder(ViewGroup parent) {
        super(R.layout.item_fulfillment_total, parent);
    }

    /**
     * Stores the listener before binding, so it is in place by the time the cancel link can be
     * shown and tapped.
     */
    public void bind(OrderFulfillmentDetailsAdapter.Item.Total data, OrderFulfillmentDetailsFragment.OrderCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        this.bind(data);
    }

    @Override
    public void bind(OrderFulfillmentDetailsAdapter.Item.Total data) {
        // Returns before any field is written, so a holder without a context keeps the previous
        // order's data and views.
        if (getContext() == null) {
            return;
        }

        this.orderDetailConsumer = data.getOrderDetailConsumer();
        this.fulfillmentConsumer = data.getDropOffOrderFulfillmentConsumer();
        this.brandId = data.getBrandId();
        this.storeId = data.getStoreId();

        // Receipt rows are rebuilt only for a cancelled order or for a fulfillment that has a
        // receipt. Otherwise those rows keep whatever an earlier bind left in them, while the tax
        // note, cancel link and fee containers below are updated on every bind.
        if (orderDetailConsumer.isCancelled() || null != fulfillmentConsumer.getOrderFulfillmentReceipt()) {
            // The last argument tells the precedence lookup whether the shipping mode is OFFLINE;
            // isCancellable passes false for it instead.
            int precedence = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                    fulfillmentConsumer.getFulfillmentStatusType(),
                    Session.getInstance().getCurrentServiceType(),
                    fulfillmentConsumer.getShippingMode() == ShippingMode.OFFLINE);
            // A cancelled order or status precedence 5 shows an empty receipt
            OrderFulfillmentReceipt fulfillmentReceipt =
                    orderDetailConsumer.isCancelled() || 5 ==
                            precedence ? new OrderFulfillmentReceipt() : fulfillmentConsumer.getOrderFulfillmentReceipt();

            bindCoupon(orderDetailConsumer);
            // bindTotal gets the fulfillment's own receipt, not the substitute chosen above,
            // together with the order-level total string.
            bindTotal(orderDetailConsumer.getTotalAmount(), fulfillmentConsumer.getOrderFulfillmentReceipt());
            bindSubtotal(fulfillmentReceipt);
            bindNonMemberFee();
            bindMembersDiscount();
            bindConciergeFee(fulfillmentReceipt);
            bindClickAndCollectDiscount(fulfillmentReceipt);
            bindAdjustments(fulfillmentReceipt);
            bindRefund(fulfillmentReceipt);
            bindDeliveryFee(fulfillmentReceipt);
        }

        bindTax();

        // Both the fulfillment's cancellation flag and isCancellable must agree. For example, a
        // groceries session at precedence 1 with the flag set shows the link, while a food
        // fulfillment at precedence 1 outside a groceries session hides it.
        if (fulfillmentConsumer.getCancellationAllowed() && isCancellable(fulfillmentConsumer)) {
            cancelOrderTextView.setVisibility(View.VISIBLE);
        } else {
            cancelOrderTextView.setVisibility(View.GONE);
        }

        // The Total item's flags decide these two containers after their text has been set, so a
        // hidden row may still hold formatted text.
        deliveryFeeContainer.setVisibility(data.isShowDeliveryFee() ? View.VISIBLE : View.GONE);
        conciergeFeeContainer.setVisibility(data.isShowConciergeFee() ? View.VISIBLE : View.GONE);
    }

    private void bindDeliveryFee(OrderFulfillmentReceipt fulfillmentReceipt) {
        // Outside groceries, the delivery label's compound drawables are cleared, and
        // onDeliveryHelpClick also ignores taps there in that case.
        if (!Session.getInstance().isGroceries()) {
            labelDeliveryFeeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // For a cancelled order this reads from the empty receipt built in bind.
        deliveryFeeTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), fulfillmentReceipt.getFulfillmentFee(), freeText));
    }

    private void bindSubtotal(OrderFulfillmentReceipt fulfillmentReceipt) {
        // A cancelled order shows zero even though a receipt object was passed in.
        if (orderDetailConsumer.isCancelled()) {
            subtotalTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), "0"));
        } else {
            subtotalTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), fulfillmentReceipt.getSubtotalAmount()));
        }
    }

    private void bindNonMemberFee() {
        // Commodity stores never show this row. Elsewhere, a zero fee shows the free label only
        // when the fulfillment has a membership and hides the row otherwise, and any non-zero fee
        // is shown as a price. The fee comes from the fulfillment, not the receipt, so it is not
        // zeroed for cancelled orders.
        if (fulfillmentConsumer.getBrand().isCommodityStore()) {
            totalNonMemberFeeLayout.setVisibility(View.GONE);
        } else if (Utils.equals(fulfillmentConsumer.getNonMemberFee(), 0d)) {
            if (fulfillmentConsumer.hasMembership()) {
                totalNonMemberFeeTextView.setText(R.string.label_free);
                totalNonMemberFeeLayout.setVisibility(View.VISIBLE);
            } else {
                totalNonMemberFeeLayout.setVisibility(View.GONE);
            }
        } else {
            String nonMemberFeeText = Utils.formatPrice(orderDetailConsumer.getCurrency(), fulfillmentConsumer.getNonMemberFee());
            totalNonMemberFeeTextView.setText(nonMemberFeeText);
            totalNonMemberFeeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindMembersDiscount() {
        // Commodity stores always show this row. The absolute value means a discount stored as
        // -3.5 or as 3.5 is formatted as 3.5 either way, before being wrapped in the negative
        // format.
        if (fulfillmentConsumer.getBrand().isCommodityStore()) {
            discountForMembersLayout.setVisibility(View.VISIBLE);
            discountForMembersTextView.setText(String.format(negative, Utils.formatPrice(
                    orderDetailConsumer.getCurrency(), Math.abs(fulfillmentConsumer.getMembershipDiscount()))));
        } else {
            discountForMembersLayout.setVisibility(View.GONE);
        }
    }

    private void bindConciergeFee(OrderFulfillmentReceipt fulfillmentReceipt) {
        // The concierge fee comes from the receipt. The minimum-spend row instead uses the
        // order-level amount, and is hidden for cancelled orders or a zero amount.
        feesTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), fulfillmentReceipt.getConciergeFee(), freeText));
        if (!orderDetailConsumer.isCancelled() && !Utils.equals(orderDetailConsumer.getMinimumSpendExtraAmount(), 0d)) {
            minimumSpendExtraFeeTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), orderDetailConsumer.getMinimumSpendExtraAmount()));
            minimumSpendExtraFeeLayout.setVisibility(View.VISIBLE);
        } else {
            minimumSpendExtraFeeLayout.setVisibility(View.GONE);
        }
    }

    private void bindClickAndCollectDiscount(OrderFulfillmentReceipt fulfillmentReceipt) {
        // Only a fulfillment that is both of the food service type and in click-and-collect
        // shipping mode qualifies.
        boolean isClickCollect = ServiceType.FOOD.equalsFrom(fulfillmentConsumer.getServiceType())
                && ShippingMode.CLICK_AND_COLLECT == fulfillmentConsumer.getShippingMode();
        if (!orderDetailConsumer.isCancelled() && isClickCollect) {
            cncDiscountContainer.setVisibility(View.VISIBLE);
            // Math.abs makes the shown value independent of the sign the receipt stores.
            cncDiscountText.setText(String.format(negative, Utils.formatPrice(
                    orderDetailConsumer.getCurrency(), Math.abs(fulfillmentReceipt.getClickAndCollectDiscount()))));
        } else {
            cncDiscountContainer.setVisibility(View.GONE);
        }
    }

    private void bindTotal(String totalAmount, OrderFulfillmentReceipt fulfillmentReceipt) {
        // A cancelled order shows zero. An order with exactly one fulfillment shows the order-wide
        // total, and any other count, including a null list, shows this fulfillment's receipt
        // total.
        if (orderDetailConsumer.isCancelled()) {
            totalTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), "0"));
        } else {
            if (hasSingleFulfillment()) {
                totalTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), totalAmount));
            } else {
                totalTextView.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), fulfillmentReceipt.getTotalAmount()));
            }
        }
    }

    private void bindAdjustments(OrderFulfillmentReceipt fulfillmentReceipt) {
        double adjustmentAmount = fulfillmentReceipt.getAdjustmentAmount();

        if (Utils.equals(adjustmentAmount, 0d)) {
            adjustmentsContainer.setVisibility(View.GONE);
        } else {
            adjustmentsContainer.setVisibility(View.VISIBLE);

            // Adjustments keep their sign on screen. For example, -2.0 is formatted as 2.0 and
            // wrapped in the negative format, while 2.0 is formatted directly.
            if (adjustmentAmount < 0) {
                adjustmentsText.setText(String.format(negative, Utils.formatPrice(orderDetailConsumer.getCurrency(), Math.abs(adjustmentAmount))));
            } else {
                adjustmentsText.setText(Utils.formatPrice(orderDetailConsumer.getCurrency(), adjustmentAmount));
            }
        }
    }

    private void bindRefund(OrderFulfillmentReceipt fulfillmentReceipt) {
        double refundAmount = fulfillmentReceipt.getRefundAmount();

        if (Utils.equals(refundAmount, 0d)) {
            refundContainer.setVisibility(View.GONE);
        } else {
            refundContainer.setVisibility(View.VISIBLE);
            // Any non-zero refund is passed as read, without Math.abs, into the negative format.
            refundText.setText(String.format(negative, Utils.formatPrice(orderDetailConsumer.getCurrency(), refundAmount)));
        }
    }

    private void bindTax() {
        // The order's country code is compared case-insensitively with the two codes; this runs on
        // every bind, outside the receipt branch.
        if (CountryUtils.JAPAN.getCountryCode().equalsIgnoreCase(orderDetailConsumer.getCountryCode()) ||
                CountryUtils.NISEKO.getCountryCode().equalsIgnoreCase(orderDetailConsumer.getCountryCode())) {
            taxText.setVisibility(View.VISIBLE);
        } else {
            taxText.setVisibility(View.GONE);
        }
    }

    private void bindCoupon(OrderDetailConsumer orderDetailConsumer) {
        // With one fulfillment, the amount appears in the coupon row. Otherwise that row and its
        // label are hidden, and the same formatted text appears inside the applied message
        // instead.
        if (!Utils.isZeroString(orderDetailConsumer.getDiscountAmount())) {
            boolean isSingleFulfillment = hasSingleFulfillment();
            double discountAmount = parseDiscountAmount(isSingleFulfillment, orderDetailConsumer.getDiscountAmount());

            String couponDiscount = String.format(negative, Utils.formatPrice(
                    orderDetailConsumer.getCurrency(), discountAmount));

            couponTextView.setText(couponDiscount);
            couponTextView.setVisibility(isSingleFulfillment ? View.VISIBLE : View.GONE);
            labelCouponTextView.setVisibility(isSingleFulfillment ? View.VISIBLE : View.GONE);
            couponAppliedMsg.setVisibility(isSingleFulfillment ? View.GONE : View.VISIBLE);
            // getContext is non-null here because bind returns early when it is null.
            couponAppliedMsg.setText(getContext().getString(R.string.order_detail_coupon_applied_msg, couponDiscount));
        } else {
            labelCouponTextView.setVisibility(View.GONE);
            couponTextView.setVisibility(View.GONE);
            couponAppliedMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Parses when the order has one fulfillment or the string is non-empty. A null, empty or
     * unparsable string that reaches parseDouble throws, is caught and logged, and yields 0, as
     * does an empty string with several fulfillments.
     */
    private double parseDiscountAmount(boolean isSingleFulfillment, String discountAmount) {
        if (isSingleFulfillment || !TextUtils.isEmpty(discountAmount)) {
            try {
                return Double.parseDouble(discountAmount);
            } catch (Exception e) {
                LogUtils.e(TAG, "Invalid discountAmount:" + discountAmount, e);
            }
        }
        return 0d;
    }

    private boolean isCancellable(OrderFulfillmentConsumer orderFulfillmentConsumer) {
        // Passes false as the offline flag whatever the shipping mode, unlike the lookup in bind.
        int precedence = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(
                orderFulfillmentConsumer.getFulfillmentStatusType(),
                Session.getInstance().getCurrentServiceType(),
                false);

        // Groceries can be cancelled at status precedence 0 or 1, food only at 0
        if (Session.getInstance().isGroceries()
                && (precedence == 0
                || precedence == 1)) {
            return true;
        }

        // The groceries test above reads the session's service, while this one reads the
        // fulfillment's own service type.
        if (ServiceType.fromValue(orderFulfillmentConsumer.getServiceType()) == ServiceType.FOOD
                && precedence == 0) {
            return true;
        }

        return false;
    }

    private boolean hasSingleFulfillment() {
        // A null list counts as not single, so callers fall back to per-fulfillment values.
        return null != orderDetailConsumer.getOrderFulfillments() &&
                orderDetailConsumer.getOrderFulfillments().size() == 1;
    }

    @OnClick(R.id.label_delivery_text)
    public void onDeliveryHelpClick() {
        // Only groceries sessions open the delivery help dialog; any other session ignores the
        // tap.
        if (getContext() == null || !Session.getInstance().isGroceries()) {
            return;
        }

        DialogUtils.showDeliveryHelpDialog(getContext());
    }

    @OnClick(R.id.label_discount_for_members_text)
    public void onDiscountForMemberHelpClick() {
        if (getContext() == null) {
            return;
        }

        DialogUtils.showDiscountHelpDialog(getContext());
    }

    @OnClick(R.id.label_concierge_text)
    public void onConciergeHelpClick() {
        if (getContext() == null) {
            return;
        }

        final String topLevelTopicId = "payments_topic";
        final String childTopicId;

        // Groceries and food open help topics under the same top-level topic, laundry opens a fee
        // dialog with the order-level concierge fee, and any other service does nothing.
        if (Session.getInstance().isGroceries()) {
            childTopicId = "payments_topic_4";
            HelpUtils.showHelpActivity(getContext(), topLevelTopicId, childTopicId);
        } else if (Session.getInstance().isLaundry()) {
            new FeesDialogBuilder(getContext())
                    .setLaundryContent(orderDetailConsumer.getConciergeFee())
                    .show();
        } else if (Session.getInstance().isFood()) {
            childTopicId = "help_food_payments_concierge_fee";
            HelpUtils.showHelpActivity(getContext(), topLevelTopicId, childTopicId);
        }
    }

    @OnClick(R.id.cancel_order)
    public void onCancelClick() {
        // fulfillmentConsumer is null until the first bind, so a tap before that does nothing.
        if (fulfillmentConsumer == null) {
            return;
        }

        if (getContext() == null) {
            return;
        }

        CancellationDialogBuilder dialogBuilder = new CancellationDialogBuilder(getContext(),
                Session.getInstance().getCurrentServiceType(), orderDetailConsumer.getId(),
                brandId, storeId, fulfillmentConsumer, cancelListener);
        // A positive parsed discount marks the dialog as having a coupon applied.
        if (Utils.toFloat(orderDetailConsumer.getDiscountAmount()) > 0) {
            dialogBuilder.setIsApplyCoupon(true);
        }
        dialogBuilder.show();
        // Analytics is recorded after the dialog is shown, with the fulfillment id converted to a
        // string.
        AnalyticsHandler.getInstance().trackClickCancelThisOrder(orderDetailConsumer.getId(),
                String.valueOf(fulfillmentConsumer.getId()), brandId, storeId,
                Session.getInstance().getCurrentServiceType(),
                Session.getInstance().getCurrentCountryCode());
    }
}
