/*
 * Fills the order-info card from an OrderInfo item that carries the order detail and its drop-off
 * fulfillment. bind first runs bindDeliveryTiming and bindAddress, then sets the notes, phone and
 * payment rows. Which rows show, and what they say, depends on the Session singleton's service
 * type (food, groceries or neither) and on the fulfillment's shipping mode.
 * OrderInfoHolder_ViewBinding assigns the five OrderInfoItemView fields.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.dortedor.TopUpUtils;
import com.dornemex.consumer.payment.PaymentUtils;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.ui.main.orders.adapter.OrderFulfillmentDetailsAdapter;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.consumer.util.OrderFulfillmentUtils;
import com.dornemex.consumer.util.UIUtils;
import com.dornemex.consumer.view.OrderInfoItemView;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.CountryUtils;

public class OrderInfoHolder extends BaseRecyclerViewHolder<OrderFulfillmentDetailsAdapter.Item.OrderInfo> {
    /**
     * The fields are package-private so that the binding class in this package can assign them
     * directly.
     */
    @BindView(R.id.delivery_time_text)
    OrderInfoItemView deliveryTime;
    @BindView(R.id.address_text)
    OrderInfoItemView addressTextView;
    @BindView(R.id.contact_number_text)
    OrderInfoItemView phoneNumberTextView;
    @BindView(R.id.payment_text)
    OrderInfoItemView paymentText;
    @BindView(R.id.notes_text)
    OrderInfoItemView notesText;

    public OrderInfoHolder(ViewGroup parent) {
        super(R.layout.item_order_info, parent);
    }

    /**
     * Payment is checked in this order. A payment device gives either a masked dortedor line or a
     * display name with a mask. Otherwise cash, corporate credit, and finally hiding the row.
     */
    @Override
    public void bind(OrderFulfillmentDetailsAdapter.Item.OrderInfo data) {
        OrderDetailConsumer orderDetailConsumer = data.getOrderDetailConsumer();
        OrderFulfillmentConsumer orderFulfillmentConsumer = data.getDropOffOrderFulfillmentConsumer();
        bindDeliveryTiming(orderDetailConsumer, orderFulfillmentConsumer);
        bindAddress(orderDetailConsumer, orderFulfillmentConsumer);
        String customerNote = orderDetailConsumer.getCustomerNotes();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the notes row.
        if (TextUtils.isEmpty(customerNote)) {
            notesText.setVisibility(View.GONE);
        } else {
            notesText.setVisibility(View.VISIBLE);
            notesText.setText(customerNote);
        }
        phoneNumberTextView.setText(orderDetailConsumer.getContactPhoneNumber());
        // Shown first because a recycled holder may have hidden it in an earlier bind. Only the
        // final else hides it again.
        paymentText.setVisibility(View.VISIBLE);
        PaymentDevice paymentDevice = orderDetailConsumer.getPaymentDevice();
        if(paymentDevice!=null){
            // The dortedor label needs both the account mask and the issuer number. If either is
            // empty, the code falls through to the generic display below.
            if (orderDetailConsumer.getPaymentMethod().equalsIgnoreCase("dortedor")
                    && !TextUtils.isEmpty(paymentDevice.getAccountMask())
                    && !TextUtils.isEmpty(paymentDevice.getIssuerIdentificationNumber())){
                paymentText.setText(getContext().getString(R.string.auto_to_debited_from, TopUpUtils.maskCreditCard(paymentDevice.getIssuerIdentificationNumber(), paymentDevice.getAccountMask())));
                paymentText.setImageResource(R.drawable.sumo);
            }else{
                String name = PaymentUtils.getDisplayPayment(getContext(), paymentDevice);
                // With account mask "1234" the row reads the display name followed by " ****1234".
                // With an empty mask it shows the name alone.
                String mask = TextUtils.isEmpty(paymentDevice.getAccountMask()) ? "" : " ****"+paymentDevice.getAccountMask();
                paymentText.setText(name+mask);
            }

        }else if ("cash".equalsIgnoreCase(orderDetailConsumer.getPaymentMethod())){
            // Food orders whose country code matches Thailand, ignoring case, use the food_cod
            // label. All other cash orders use cash_on_delivery.
            if (Session.getInstance().isFood() && CountryUtils.THAILAND.getCountryCode().equalsIgnoreCase(orderDetailConsumer.getCountryCode())) {
                paymentText.setText(R.string.food_cod);
            } else {
                paymentText.setText(R.string.cash_on_delivery);
            }
        } else if(PaymentUtils.isCorporateCredit(orderDetailConsumer.getPaymentMethod())) {
            paymentText.setText(R.string.corporate_credit_card);
        }else{
            paymentText.setVisibility(View.GONE);
        }
    }

    /**
     * In food mode, the fulfillment status precedence chooses the row. Click-and-collect at
     * precedence 2 or lower shows the pickup time. Precedence 0 or 1 shows an ASAP minute range or
     * the booked slot. Anything else hides the row. Groceries always shows the slot.
     */
    private void bindDeliveryTiming(final OrderDetailConsumer orderDetailConsumer,
                                    final OrderFulfillmentConsumer orderFulfillmentConsumer) {
        int fulfillmentStatusPrecedence = OrderFulfillmentUtils.getFulfillmentStatusPrecedence(orderFulfillmentConsumer.getFulfillmentStatusType(), Session.getInstance().getCurrentServiceType(),  orderFulfillmentConsumer.getShippingMode());
        // Minutes from order creation to expected delivery, used only for the ASAP range text.
        int minsBetween = DateUtils.getTimeBetween(orderDetailConsumer.getCreatedAt(), orderFulfillmentConsumer.getExpectedDeliveryTime());
        boolean isASAP = DeliveryOption.isASAP(orderFulfillmentConsumer.getDeliveryType());
        if (Session.getInstance().isFood()) {
            deliveryTime.setVisibility(View.VISIBLE);
            if (ShippingMode.CLICK_AND_COLLECT == orderFulfillmentConsumer.getShippingMode()
                    && fulfillmentStatusPrecedence <= 2) {
                String pickupTimeString = orderFulfillmentConsumer.getExpectedDeliveryTime();
                deliveryTime.setText(DateUtils.formatPickupTime(getContext(), pickupTimeString));
            } else if (fulfillmentStatusPrecedence == 0 || fulfillmentStatusPrecedence == 1) {
                if (isASAP) {
                    deliveryTime.setText(com.dornemex.consumer.util.UIUtils.getMinsInInterval(getContext().getString(R.string.range_min), minsBetween));
                } else {
                    deliveryTime.setText(OrderFulfillmentUtils.getDeliveryTimeSlotText(getContext(), orderFulfillmentConsumer.getDeliveryTimeslot()));
                }
            } else {
                // Whenever the time row is hidden, the address item's divider is turned off as
                // well.
                deliveryTime.setVisibility(View.GONE);
                addressTextView.setDividerVisible(false);
            }
        } else if (Session.getInstance().isGroceries()) {
            deliveryTime.setText(OrderFulfillmentUtils.getDeliveryTimeSlotText(getContext(), orderFulfillmentConsumer.getDeliveryTimeslot()));
        } else {
            deliveryTime.setVisibility(View.GONE);
            addressTextView.setDividerVisible(false);
        }
    }

    /**
     * Click-and-collect in food mode takes the brand's address and shows map directions. Every
     * other case shows the shipping address as multiple lines. If the chosen address is null, the
     * row is hidden.
     */
    private void bindAddress(OrderDetailConsumer orderDetailConsumer, OrderFulfillmentConsumer orderFulfillmentConsumer) {
        Address address = null;
        boolean isCNC = Session.getInstance().isFood() && ShippingMode.CLICK_AND_COLLECT == orderFulfillmentConsumer.getShippingMode();
        if (isCNC) {
            address = orderFulfillmentConsumer.getBrand().getAddress();
        } else {
            address = orderDetailConsumer.getShippingAddress();
        }
        if (address == null) {
            addressTextView.setVisibility(View.GONE);
        } else {
            addressTextView.setVisibility(View.VISIBLE);
            // isCNC is reused so that the address source and the way it is shown always agree.
            if (isCNC) {
                addressTextView.showBrandMapDirection(orderFulfillmentConsumer.getBrand());
            } else {
                addressTextView.setText(address.getFormattedAddressMultiLines());
            }
        }
    }

}
