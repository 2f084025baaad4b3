/*
 * Shows an address line plus a pickup row and a delivery row, each as a short weekday, a date and
 * a time formatted by DateUtils. The constructors inflate the layout into this view and bind its
 * text views. The four setters then fill one row from either a Timeslot or a
 * BrandCartDeliveryTiming, and hideAddressView removes the address row. Every formatting call
 * passes the stored context, which the three-argument constructor sets before any setter can run.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.Timeslot;

import java.util.Date;
import java.util.Locale;

public class AddressPickupDeliveryTimeslotView extends RelativeLayout {

    @BindView(R.id.tv_address)
    TextView tvAddress;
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

    @BindView(R.id.address_container)
    ViewGroup addressContainer;

    @BindView(R.id.separator)
    View separator;

    /**
     * Kept because each setter passes it to DateUtils.
     */
    private Context context;

    public AddressPickupDeliveryTimeslotView(Context context) {
        this(context, null);
        // Every constructor sets the context field, and the setters below pass it to DateUtils.
        this.context = context;

    }

    public AddressPickupDeliveryTimeslotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressPickupDeliveryTimeslotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so rootView is the root that
        // ButterKnife searches for the bound ids.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_address_pickup_delivery_timeslot,
                this,true);
        ButterKnife.bind(this, rootView);
    }

    public void setPickupTime(Timeslot timeslot) {
        // A null slot returns early and leaves the row's previous text in place rather than
        // clearing it.
        if (timeslot == null) {
            return;
        }

        // The weekday and the date both come from the slot's start date; only the time text is
        // built from the whole slot.
        Date pickupDate = DateUtils.parseDate(timeslot.getStartDate());
        String shortWeekDay = DateUtils.getShortWeekDayForDeliveryTime(context, pickupDate, Locale.getDefault());
        tvPickupDay.setText(shortWeekDay);
        tvPickupDate.setText(DateUtils.getDateForDeliveryTime(context, timeslot.getStartDate()));
        tvPickupTime.setText(DateUtils.getTimeForDeliveryTime(context, timeslot));
    }

    /**
     * Same steps as setPickupTime, but it writes into the delivery row.
     */
    public void setDeliveryTime(Timeslot timeslot) {
        if (timeslot == null) {
            return;
        }

        // Despite the name, this holds the delivery slot's start date.
        Date pickupDate = DateUtils.parseDate(timeslot.getStartDate());
        String shortWeekDay = DateUtils.getShortWeekDayForDeliveryTime(context, pickupDate, Locale.getDefault());
        tvDeliveryDay.setText(shortWeekDay);
        tvDeliveryDate.setText(DateUtils.getDateForDeliveryTime(context, timeslot.getStartDate()));
        tvDeliveryTime.setText(DateUtils.getTimeForDeliveryTime(context, timeslot));
    }

    /**
     * Overload for cart timings, where the date comes from getDeliveryDay instead of a start date.
     * Both overloads take a single reference, so a call with a bare null literal is ambiguous and
     * does not compile.
     */
    public void setPickupTime(BrandCartDeliveryTiming timing) {
        if (timing == null) {
            return;
        }

        Date pickupDate = DateUtils.parseDate(timing.getDeliveryDay());
        String shortWeekDay = DateUtils.getShortWeekDayForDeliveryTime(context, pickupDate, Locale.getDefault());
        tvPickupDay.setText(shortWeekDay);
        tvPickupDate.setText(DateUtils.getDateForDeliveryTime(context, timing.getDeliveryDay()));
        tvPickupTime.setText(DateUtils.getTimeForDeliveryTime(context, timing));
    }

    /**
     * Fills the delivery row from getDeliveryDay with the same weekday, date and time steps.
     */
    public void setDeliveryTime(BrandCartDeliveryTiming timing) {
        if (timing == null) {
            return;
        }

        Date pickupDate = DateUtils.parseDate(timing.getDeliveryDay());
        String shortWeekDay = DateUtils.getShortWeekDayForDeliveryTime(context, pickupDate, Locale.getDefault());
        tvDeliveryDay.setText(shortWeekDay);
        tvDeliveryDate.setText(DateUtils.getDateForDeliveryTime(context, timing.getDeliveryDay()));
        tvDeliveryTime.setText(DateUtils.getTimeForDeliveryTime(context, timing));
    }

    public void setAddress(String addressStr) {
        tvAddress.setText(addressStr);
    }

    public void hideAddressView(){
        // The separator is hidden together with the container, so no divider is left behind for
        // the removed row.
        addressContainer.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
    }
}
