/*
 * Fills the pickup and delivery timeslot card for a laundry order. From a list of fulfillments it
 * finds the laundry fulfillment, then takes the delivery timeslot of its pickup and drop-off
 * parts. Each timeslot becomes a weekday, a date and a time in three text views per side. The
 * address overload sets the single-line address before handing over to the list bind. Each side is
 * drawn on its own, so an order with only a pickup leaves the delivery views untouched.
 */
package com.dornemex.consumer.ui.main.orders.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseRecyclerViewHolder;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.LaundryOrderFulfillmentConsumer;
import com.dornemex.core.data.model.Timeslot;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.utils.FulfilmentUtils;

import java.util.List;
import java.util.Locale;

public class OrderTimeslotHolder extends BaseRecyclerViewHolder<List<OrderFulfillmentConsumer>> {

    private static final String TAG = "OrderTimeslotHolder";

    @BindView(R.id.tv_pickup_day)
    TextView tvPickupDay;

    @BindView(R.id.tv_pickup_date)
    TextView tvPickupDate;

    @BindView(R.id.tv_pickup_time)
    TextView tvPickupTime;

    @BindView(R.id.tv_delivery_day)
    TextView tvDeliveryDay;

    @BindView(R.id.tv_delivery_date)
    TextView tvDeliveryDate;

    @BindView(R.id.tv_delivery_time)
    TextView tvDeliveryTime;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    public OrderTimeslotHolder(ViewGroup parent) {
        super(R.layout.view_address_pickup_delivery_timeslot, parent);
    }

    /**
     * address must be non-null, because it is dereferenced before the list is examined.
     */
    public void bind(Address address, List<OrderFulfillmentConsumer> laundryOrderFulfillmentConsumerList) {
        tvAddress.setText(address.getFormattedAddressSingleLine());
        bind(laundryOrderFulfillmentConsumerList);
    }

    @Override
    public void bind(List<OrderFulfillmentConsumer> laundryOrderFulfillmentConsumerList) {
        LaundryOrderFulfillmentConsumer laundryFulfillment = FulfilmentUtils.getLaundryOrderFulfillmentConsumer(laundryOrderFulfillmentConsumerList);
        // If the list holds no laundry fulfillment, nothing is drawn, although an address set by
        // the other overload stays.
        if (laundryFulfillment == null) {
            return;
        }
        if (laundryFulfillment.getPickupFulfillment() != null) {
            // Only the pickup fulfillment is null-checked, so its delivery timeslot must exist; a
            // null Timeslot inside it is handled by setPickupTime.
            setPickupTime(laundryFulfillment.getPickupFulfillment().getDeliveryTimeslot().getTimeslot());
        }

        if (laundryFulfillment.getDropoffFulfillment() != null) {
            setDeliveryTime(laundryFulfillment.getDropoffFulfillment().getDeliveryTimeslot().getTimeslot());
        }
    }

    public void setPickupTime(Timeslot timeslot) {
        Context context = getContext();
        // Returns without drawing when the timeslot is missing or the holder has no context.
        if (timeslot == null || context == null) {
            return;
        }
        // The weekday comes from the parsed start date in the device's default locale, while the
        // date line is formatted from the raw start-date string.
        tvPickupDay.setText(DateUtils.getShortWeekDayForDeliveryTime(context, DateUtils.parseDate(timeslot.getStartDate()), Locale.getDefault()));
        tvPickupDate.setText(DateUtils.getDateForDeliveryTime(context, timeslot.getStartDate()));
        // The time text uses the whole timeslot, not just its start date.
        tvPickupTime.setText(DateUtils.getTimeForDeliveryTime(context, timeslot));
    }

    public void setDeliveryTime(Timeslot timeslot) {
        Context context = getContext();
        if (timeslot == null || context == null) {
            return;
        }
        // Same three-step rendering as the pickup side, aimed at the delivery views.
        tvDeliveryDay.setText(DateUtils.getShortWeekDayForDeliveryTime(context, DateUtils.parseDate(timeslot.getStartDate()), Locale.getDefault()));
        tvDeliveryDate.setText(DateUtils.getDateForDeliveryTime(context, timeslot.getStartDate()));
        tvDeliveryTime.setText(DateUtils.getTimeForDeliveryTime(context, timeslot));
    }
}
