/*
 * Binds the total section of an order history card. It shows the receipt total, subtotal and fees,
 * plus optional adjustment rows that appear only when their amount is non-zero, a tax note for
 * Japan and Niseko country codes, and an add-all-to-cart action. bind stores the order and an
 * optional Listener in fields, and the click handlers read them later. Tapping the total toggles
 * the per-fulfillment breakdown, and tapping add-all asks the listener to reorder. Every bind
 * starts collapsed, so a reused holder never keeps the previous card's expanded breakdown.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderHistoryCardAdapter;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.OrderReceipt;

public class OrderHistoryCardTotalHolder extends BaseRecyclerViewHolder<OrderHistoryCardAdapter.Item> {

    /**
     * Implemented by whatever performs the reorder; it is called only from setAddAllToCart, with
     * the order number and order id.
     */
    public interface Listener {
        void startReorder(String orderNumber, String orderId, ServiceType serviceType);
    }

    @BindView(R.id.arrow_image)
    ImageView arrowImage;

    @BindView(R.id.delivery_fee_text)
    TextView deliveryFeeText;

    @BindView(R.id.concierge_fee_text)
    TextView conciergeFeeText;

    @BindView(R.id.tax_amount_text)
    TextView taxAmountText;

    @BindView(R.id.coupon_fee_text)
    TextView couponFeeText;

    @BindView(R.id.refund_text)
    TextView refundText;

    @BindView(R.id.add_on_fee_text)
    TextView addOnFeeText;

    @BindView(R.id.cnc_discount_text)
    TextView cncDiscountText;

    @BindView(R.id.total_text)
    TextView totalText;

    @BindView(R.id.total_container)
    LinearLayout totalContainer;

    @BindView(R.id.fulfillment_total_container)
    LinearLayout fulfillmentTotalContainer;

    @BindView(R.id.coupon_container)
    ViewGroup couponContainer;

    @BindView(R.id.sub_total_text)
    TextView subTotalText;

    @BindView(R.id.add_on_fee_container)
    ViewGroup addOnFeeContainer;

    @BindView(R.id.cnc_discount_container)
    ViewGroup cncDiscountContainer;

    @BindView(R.id.refund_container)
    ViewGroup refundContainer;

    @BindView(R.id.add_all_to_cart_container)
    ViewGroup addAllToCartContainer;

    @BindView(R.id.tax_amount_container)
    ViewGroup taxAmountContainer;

    @BindView(R.id.minimum_spend_extra_fee)
    TextView minimumSpendExtraFeeTextView;

    @BindView(R.id.member_discount_text)
    TextView memberDiscountTextView;

    @BindView(R.id.tax_text)
    TextView taxText;

    @BindColor(R.color.black)
    int blackColor;

    @BindColor(R.color.white)
    int whiteColor;

    @BindDrawable(R.drawable.ic_arrow_up_green)
    Drawable upArrow;

    @BindDrawable(R.drawable.ic_arrow_down_light)
    Drawable downArrow;

    @BindDrawable(R.drawable.bg_corner_round_rectangle_algae_green)
    Drawable drawableBgGreen;

    @BindView(R.id.minimum_spend_extra_fee_layout)
    View minimumSpendExtraFeeLayout;

    @BindView(R.id.non_member_fee_layout)
    View nonMemberFeeLayout;

    @BindView(R.id.nonmember_fee_text)
    TextView nonMemberFeeTextView;

    @BindView(R.id.member_discount_layout)
    View memberDiscountLayout;

    /**
     * Passed to formatPrice as an extra argument for the delivery and concierge fees.
     */
    @BindString(R.string.label_free)
    String freeText;

    /**
     * Format string that wraps an already formatted amount for the member discount, coupon,
     * click-and-collect discount and refund rows.
     */
    @BindString(R.string.negative)
    String negative;

    /**
     * Replaced on every bind and null after the one-argument bind, in which case add-all taps do
     * nothing.
     */
    private Listener listener;

    private Order order;

    public OrderHistoryCardTotalHolder(ViewGroup parent) {
        super(R.layout.item_order_history_total, parent);
    }

    @Override
    public void bind(OrderHistoryCardAdapter.Item item) {
        // The adapter-facing bind passes no listener, so a reorder is only possible through the
        // two-argument overload.
        bind(item, null);
    }

    public void bind(OrderHistoryCardAdapter.Item item, Listener listener) {
        Context context = getContext();
        if (item == null || context == null) {
            return;
        }
        this.listener = listener;
        // Collapsing runs before any data is set, so the green collapsed styling is restored on
        // every bind.
        collapseFulfillments();
        order = item.getOrder();
        OrderReceipt orderReceipt = order.getOrderReceipt();
        // Without a receipt none of the price rows are updated, but the tax note and add-all
        // visibility below are still set.
        if (null != orderReceipt) {
            String currency = item.getOrder().getCurrency();
            String total = formatTotal(currency, orderReceipt, item.getOrder());
            totalText.setText(total);
            subTotalText.setText(Utils.formatPrice(currency, orderReceipt.getSubtotalAmount()));
            deliveryFeeText
                    .setText(
                            Utils.formatPrice(currency, orderReceipt.getShippingAmount(), freeText)
                    );
            conciergeFeeText
                    .setText(
                            Utils.formatPrice(currency, orderReceipt.getConciergeFee(), freeText));

            // The minimum spend surcharge is hidden for cancelled orders and when the amount
            // equals 0.
            if (!item.getOrder().isCancelled() &&
                    !Utils.equals(item.getOrder().getMinimumSpendExtraAmount(), 0d)) {
                minimumSpendExtraFeeTextView.setText(Utils.formatPrice(item.getOrder().getMinimumSpendExtraAmount()));
                minimumSpendExtraFeeLayout.setVisibility(View.VISIBLE);
            } else {
                minimumSpendExtraFeeLayout.setVisibility(View.GONE);
            }

            if (!order.includeItemsFromCommodityStore()) {
                memberDiscountLayout.setVisibility(View.GONE);
            } else {
                memberDiscountLayout.setVisibility(View.VISIBLE);
                // The membership discount string is parsed as a float and its absolute value is
                // formatted, then wrapped in the negative format; "-5" becomes 5.0 before
                // formatting. parseFloat throws on a null or non-numeric string.
                memberDiscountTextView.setText(
                        String.format(
                                negative,
                                Utils.formatPrice(
                                        currency,
                                        Math.abs(
                                                Float.parseFloat(
                                                        orderReceipt.getMembershipDiscount()
                                                )
                                        )
                                )
                        )
                );
            }

            // Each optional row from here on is hidden when isZeroString reports its amount as
            // zero, and shown with the formatted amount otherwise.
            if (Utils.isZeroString(order.getNonMemberFee())) {
                nonMemberFeeLayout.setVisibility(View.GONE);
            } else {
                nonMemberFeeTextView.setText(Utils.formatPrice(currency, order.getNonMemberFee()));
                nonMemberFeeLayout.setVisibility(View.VISIBLE);
            }

            if (Utils.isZeroString(orderReceipt.getDiscountAmount())) {
                couponContainer.setVisibility(View.GONE);
            } else {
                couponContainer.setVisibility(View.VISIBLE);
                couponFeeText.setText(
                        String.format(
                                negative,
                                Utils.formatPrice(currency, orderReceipt.getDiscountAmount())
                        )
                );
            }

            // Like the member discount, the click-and-collect discount is parsed and made positive
            // before the negative format is applied, so it needs a numeric string.
            if (Utils.isZeroString(orderReceipt.getClickAndCollectDiscount())) {
                cncDiscountContainer.setVisibility(View.GONE);
            } else {
                cncDiscountContainer.setVisibility(View.VISIBLE);
                cncDiscountText.setText(
                        String.format(
                                negative,
                                Utils.formatPrice(currency, Math.abs(Float.parseFloat(
                                        orderReceipt.getClickAndCollectDiscount()))
                                )
                        )
                );
            }

            if (Utils.isZeroString(orderReceipt.getServiceAmount())) {
                addOnFeeContainer.setVisibility(View.GONE);
            } else {
                addOnFeeContainer.setVisibility(View.VISIBLE);
                addOnFeeText.setText(
                        Utils.formatPrice(currency, orderReceipt.getServiceAmount()));
            }

            if (Utils.isZeroString(orderReceipt.getRefundAmount())) {
                refundContainer.setVisibility(View.GONE);
            } else {
                refundContainer.setVisibility(View.VISIBLE);
                refundText.setText(
                        String.format(
                                negative,
                                Utils.formatPrice(currency, orderReceipt.getRefundAmount())
                        )
                );
            }

            if (Utils.isZeroString(orderReceipt.getTaxAmount())) {
                taxAmountContainer.setVisibility(View.GONE);
            } else {
                taxAmountContainer.setVisibility(View.VISIBLE);
                taxAmountText.setText(Utils.formatPrice(currency, orderReceipt.getTaxAmount()));
            }
        }

        // The tax note shows only when the order's country code matches Japan or Niseko, ignoring
        // case.
        if (CountryUtils.JAPAN.getCountryCode().equalsIgnoreCase(item.getOrder().getCountryCode())
                || CountryUtils.NISEKO.getCountryCode().equalsIgnoreCase(item.getOrder().getCountryCode())) {
            taxText.setVisibility(View.VISIBLE);
        } else {
            taxText.setVisibility(View.GONE);
        }

        // The first fulfillment's shipping mode drives the add-all check. With no fulfillments
        // REGULAR is assumed, which passes the OFFLINE and SCAN_AND_GO tests.
        ShippingMode shippingMode = ShippingMode.REGULAR;
        if (order.getOrderFulfillments() != null && !order.getOrderFulfillments().isEmpty()){
            shippingMode = order.getOrderFulfillments().get(0).getShippingMode();
        }

        // Every condition must hold: a groceries session, an order that is completed and not
        // cancelled, and a non-empty country code equal, ignoring case, to the session's current
        // country. The first fulfillment must also be neither offline nor scan-and-go. A completed
        // order from another country, for example, hides the action.
        boolean showAddAll =
                Session.getInstance().isGroceries()
                        && order.isCompleted()
                        && !order.isCancelled()
                        && !TextUtils.isEmpty(order.getCountryCode())
                        && order.getCountryCode().equalsIgnoreCase(
                        Session.getInstance().getCurrentCountryCode()
                            )
                        && shippingMode != ShippingMode.OFFLINE
                        && shippingMode != ShippingMode.SCAN_AND_GO;

        addAllToCartContainer.setVisibility(showAddAll ? View.VISIBLE : View.GONE);
    }

    /**
     * Tapping either the total row or the outer container toggles the breakdown.
     */
    @OnClick({R.id.absolute_total_container, R.id.total_container})
    public void onTotalClick() {
        if (getContext() == null) {
            return;
        }

        // The breakdown's visibility is the only record of expanded or collapsed state; no
        // separate flag is kept.
        boolean expanded = fulfillmentTotalContainer.getVisibility() == View.VISIBLE;
        if (expanded) {
            collapseFulfillments();
        } else {
            expandFulfillments();
        }
    }

    @OnClick(R.id.add_all_to_cart)
    public void setAddAllToCart() {
        // Nothing happens when there are no fulfillments. The service type for the reorder comes
        // from the first fulfillment.
        if (getContext() == null || order == null || order.getOrderFulfillments() == null
                || order.getOrderFulfillments().isEmpty()
                || listener == null) {
            return;
        }
        ServiceType serviceType =
                ServiceType.fromValue(order.getOrderFulfillments().get(0).getFulfillmentType());
        // Uses the order and listener stored by the most recent bind.
        listener.startReorder(order.getOrderNumber(), order.getId(), serviceType);
    }

    /**
     * Expanded styling: breakdown visible, no background on the total row, black total text and an
     * up arrow.
     */
    private void expandFulfillments() {
        fulfillmentTotalContainer.setVisibility(View.VISIBLE);
        totalContainer.setBackground(null);
        totalText.setTextColor(blackColor);
        arrowImage.setImageDrawable(upArrow);
    }

    /**
     * Collapsed styling reverses expandFulfillments: breakdown gone, green rounded background,
     * white total text and a down arrow.
     */
    private void collapseFulfillments() {
        fulfillmentTotalContainer.setVisibility(View.GONE);
        totalContainer.setBackground(drawableBgGreen);
        totalText.setTextColor(whiteColor);
        arrowImage.setImageDrawable(downArrow);
    }

    /**
     * A cancelled order shows a total of "0" in its currency, whatever the receipt says. A null
     * order falls back to the receipt total.
     */
    private String formatTotal(final String currency, @NonNull OrderReceipt orderReceipt, Order order) {
        String total;
        if (order != null && order.isCancelled()) {
            total = Utils.formatPrice(currency, "0");
        } else {
            total = Utils.formatPrice(currency, orderReceipt.getTotalAmount());
        }
        return total;
    }
}
