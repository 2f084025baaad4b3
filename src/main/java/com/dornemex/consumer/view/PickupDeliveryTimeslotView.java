/*
 * A two-part card for choosing a pickup slot and then a delivery slot. Each half shows either a
 * calendar icon with a select prompt or the chosen slot as weekday, date and time;
 * setPickupSelected and setDeliverySelected switch between these two states. Slot values arrive
 * through the setPickupTime and setDeliveryTime overloads, one pair taking a Timeslot and one a
 * BrandCartDeliveryTiming, and DateUtils does the formatting. Taps on the two buttons go to a
 * Listener, but delivery taps are dropped until a BrandCartDeliveryTiming pickup has been set.
 */
package com.dornemex.consumer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dornemex.consumer.R;
import com.dornemex.consumer.util.DateUtils;
import com.dornemex.core.data.model.BrandCartDeliveryTiming;
import com.dornemex.core.data.model.Timeslot;

import java.util.Date;
import java.util.Locale;

public class PickupDeliveryTimeslotView extends RelativeLayout {

    @BindView(R.id.iv_calender_pickup) ImageView ivCalendarPickup;
    @BindView(R.id.tv_select_pickup) TextView tvSelectPickup;
    @BindView(R.id.tv_pickup_day) TextView tvPickupDay;
    @BindView(R.id.tv_pickup_date) TextView tvPickupDate;
    @BindView(R.id.tv_pickup_time) TextView tvPickupTime;
    @BindView(R.id.iv_calender_delivery) ImageView ivCalendarDelivery;
    @BindView(R.id.tv_select_delivery) TextView tvSelectDelivery;
    @BindView(R.id.tv_delivery_day) TextView tvDeliveryDay;
    @BindView(R.id.tv_delivery_date) TextView tvDeliveryDate;
    @BindView(R.id.tv_delivery_time) TextView tvDeliveryTime;

    /**
     * Optional; taps are ignored while it is null.
     */
    private Listener listener;
    /**
     * Passed to every DateUtils formatting call; it is assigned only in the one-argument
     * constructor.
     */
    private Context context;

    public PickupDeliveryTimeslotView(Context context) {
        this(context, null);
        this.context = context;
    }

    public PickupDeliveryTimeslotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickupDeliveryTimeslotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view, and then both halves start in the unselected prompt
        // state.
        View view = LayoutInflater.from(context).inflate(R.layout.item_pickup_delivery_timeslot, this, true);
        ButterKnife.bind(this, view);

        setPickupSelected(false);
        setDeliverySelected(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Set by setPickupTime(BrandCartDeliveryTiming), including to null; it controls whether
     * delivery taps are accepted.
     */
    private BrandCartDeliveryTiming brandCartTiming;

    @OnClick(R.id.btn_pickup_time)
    public void onClickPickupTimeSlot(View view) {
        if (listener != null) {
            listener.onClickPickupTimeSlot();
        }
    }

    @OnClick(R.id.btn_delivery_time)
    public void onClickDeliveryTimeSlot(View view) {
        // No delivery choice is offered until a pickup timing exists.
        if (brandCartTiming == null) {
            return;
        }
        if (listener != null) {
            listener.onClickDeliveryTimeSlot();
        }
    }

    /**
     * A null slot leaves the current pickup text and visibility unchanged; unlike the timing
     * overload, this overload does not switch the half to its selected state.
     */
    public void setPickupTime(Timeslot value) {
        if (value == null) return;
        // The start date is parsed to get the weekday, while the date line is formatted from the
        // raw start string.
        Date date = DateUtils.parseDate(value.getStartDate());
        tvPickupDay.setText(DateUtils.getShortWeekDayForDeliveryTime(context, date, Locale.getDefault()));
        tvPickupDate.setText(DateUtils.getDateForDeliveryTime(context, value.getStartDate()));
        tvPickupTime.setText(DateUtils.getTimeForDeliveryTime(context, value));
    }

    /**
     * Same as setPickupTime(Timeslot) but for the delivery half, and it also leaves visibility
     * unchanged.
     */
    public void setDeliveryTime(Timeslot value) {
        if (value == null) return;
        Date date = DateUtils.parseDate(value.getStartDate());
        tvDeliveryDay.setText(DateUtils.getShortWeekDayForDeliveryTime(context, date, Locale.getDefault()));
        tvDeliveryDate.setText(DateUtils.getDateForDeliveryTime(context, value.getStartDate()));
        tvDeliveryTime.setText(DateUtils.getTimeForDeliveryTime(context, value));
    }

    /**
     * Storing the value before the null check means a null also clears brandCartTiming, which
     * blocks delivery taps again and returns the pickup half to its prompt; the delivery views are
     * left as they were.
     */
    public void setPickupTime(BrandCartDeliveryTiming value) {
        this.brandCartTiming = value;
        if (value == null) {
            setPickupSelected(false);
            return;
        }
        // A pickup choice activates the delivery half: its calendar icon switches to the active
        // image and its prompt is enabled.
        ivCalendarDelivery.setImageResource(R.drawable.ic_select_timeslot_active);
        tvSelectDelivery.setEnabled(true);
        Date pickupDate = DateUtils.parseDate(value.getDeliveryDay());
        tvPickupDay.setText(DateUtils.getShortWeekDayForDeliveryTime(context, pickupDate, Locale.getDefault()));
        tvPickupDate.setText(DateUtils.getDateForDeliveryTime(context, value.getDeliveryDay()));
        tvPickupTime.setText(DateUtils.getTimeForDeliveryTime(context, value));

        setPickupSelected(true);
    }

    /**
     * Does not touch brandCartTiming, so it has no effect on whether delivery taps are accepted.
     */
    public void setDeliveryTime(BrandCartDeliveryTiming value) {
        if (value == null) {
            setDeliverySelected(false);
            return;
        }
        ivCalendarDelivery.setImageResource(R.drawable.ic_select_timeslot_active);
        Date deliveryDate = DateUtils.parseDate(value.getDeliveryDay());
        tvDeliveryDay.setText(DateUtils.getShortWeekDayForDeliveryTime(context, deliveryDate, Locale.getDefault()));
        tvDeliveryDate.setText(DateUtils.getDateForDeliveryTime(context, value.getDeliveryDay()));
        tvDeliveryTime.setText(DateUtils.getTimeForDeliveryTime(context, value));

        setDeliverySelected(true);
    }

    /**
     * Selected hides the icon and prompt and shows the three slot lines; unselected does the
     * reverse.
     */
    private void setPickupSelected(boolean selected) {
        ivCalendarPickup.setVisibility(selected ? GONE : VISIBLE);
        tvSelectPickup.setVisibility(selected ? GONE : VISIBLE);
        tvPickupDay.setVisibility(selected ? VISIBLE : GONE);
        tvPickupDate.setVisibility(selected ? VISIBLE : GONE);
        tvPickupTime.setVisibility(selected ? VISIBLE : GONE);
    }

    private void setDeliverySelected(boolean selected) {
        ivCalendarDelivery.setVisibility(selected ? GONE : VISIBLE);
        tvSelectDelivery.setVisibility(selected ? GONE : VISIBLE);
        tvDeliveryDay.setVisibility(selected ? VISIBLE : GONE);
        tvDeliveryDate.setVisibility(selected ? VISIBLE : GONE);
        tvDeliveryTime.setVisibility(selected ? VISIBLE : GONE);
    }

    /**
     * Receives taps on the pickup and delivery buttons once the checks in the click methods have
     * passed.
     */
    public interface Listener {
        void onClickPickupTimeSlot();

        void onClickDeliveryTimeSlot();
    }
}
