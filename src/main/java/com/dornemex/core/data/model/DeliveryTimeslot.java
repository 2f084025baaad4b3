/*
 * Describes a delivery time slot with an id, a status, a Timeslot and an estimated delivery time,
 * and formats the slot for display. Each formatter parses the Timeslot's start and end strings
 * with OrderFulfilmentUtils.sdfReceivedTime and renders them with that class's display formats.
 * Each returns null when there is no timeslot or a date fails to parse. The Parcel constructor and
 * writeToParcel share a fixed field order.
 */
package com.dornemex.core.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dornemex.core.data.utils.OrderFulfilmentUtils;
import com.dornemex.core.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeliveryTimeslot implements Parcelable {

    private static final String TAG = "DeliveryTimeslot";

    private long id;
    private String status;
    private Timeslot timeslot;
    private int estimatedDeliveryTime;

    public long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Timeslot getTimeslot() {
        return timeslot;
    }

    /**
     * Gives "start - end" as two AM/PM times with no date. The result stays null if either string
     * fails to parse.
     */
    public String getFormattedTimeSlot() {

        String formattedSlot = null;

        if (timeslot != null) {
            try {
                Date startDate = OrderFulfilmentUtils.sdfReceivedTime.parse(timeslot.getStartDate());
                Date endDate = OrderFulfilmentUtils.sdfReceivedTime.parse(timeslot.getEndDate());

                formattedSlot = OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(startDate)
                        + " - " + OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(endDate);

            } catch (ParseException e) {
                // A parse failure is logged and the method goes on to return null rather than
                // throwing.
                LogUtils.e(TAG, e);
            }
        }

        return formattedSlot;
    }

    /**
     * Like getFormattedTimeSlot, but adds dates. The date appears once when start and end fall on
     * the same calendar day, and before each time otherwise.
     */
    public String getFormattedTimeSlotWithDate(){

        String formattedSlot = null;

        if (timeslot != null) {
            try {
                Date startDate = OrderFulfilmentUtils.sdfReceivedTime.parse(timeslot.getStartDate());
                Date endDate = OrderFulfilmentUtils.sdfReceivedTime.parse(timeslot.getEndDate());

                // Created on each call rather than shared. The day, month and year are numeric and
                // space-separated, and the result is compared as text to detect a same-day slot.
                SimpleDateFormat dtFormat = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);

                String formattedStartDate = dtFormat.format(startDate);
                String formattedEndDate = dtFormat.format(endDate);

                if(TextUtils.isEmpty(formattedStartDate))
                {
                    formattedSlot = OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(startDate)
                        + " - " + OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(endDate);
                }
                else if(formattedStartDate != null && formattedStartDate.equals(formattedEndDate) ){

                    formattedSlot = formattedStartDate+", "+OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(startDate)
                            + " - " + OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(endDate);

                }else{

                    // A multi-day slot gives "startDate, startTime - endDate, endTime".
                    formattedSlot = formattedStartDate+", "+OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(startDate)
                            + " - " + formattedEndDate+
                            ", " + OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(endDate);
                }

            } catch (ParseException e) {
                LogUtils.e(TAG, e);
            }
        }

        return formattedSlot;
    }

    /**
     * Title form: the start time without AM/PM and the end time with it, as "start - end". It
     * returns null when there is no timeslot or parsing fails.
     */
    public String getFormattedTimeSlotAsTitle() {
        if(timeslot != null) {
            try {
                Date startDate = OrderFulfilmentUtils.sdfReceivedTime.parse(timeslot.getStartDate());
                Date endDate = OrderFulfilmentUtils.sdfReceivedTime.parse(timeslot.getEndDate());
                return OrderFulfilmentUtils.sdfDisplayTimeWOAMPM.format(startDate) + " - " + OrderFulfilmentUtils.sdfDisplayTimeAMPM.format(endDate);
            } catch (ParseException e) {
                // Unlike the other formatters, this one prints the stack trace instead of going
                // through LogUtils.
                e.printStackTrace();
                return null;
            }
        }else
            return null;
    }



    public void setTimeslot(Timeslot timeslot) {
        this.timeslot = timeslot;
    }

    public int getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // estimatedDeliveryTime is parcelled after the timeslot.
        dest.writeLong(this.id);
        dest.writeString(this.status);
        // writeParcelable requires Timeslot to be Parcelable; the constructor reads it back with
        // Timeslot's class loader.
        dest.writeParcelable(this.timeslot, flags);
        dest.writeInt(this.estimatedDeliveryTime);
    }

    /**
     * Needed explicitly because the Parcel constructor exists; fields start at 0 or null, so the
     * formatters return null until setTimeslot is called.
     */
    public DeliveryTimeslot(){ }

    /**
     * Mirrors writeToParcel in order: id, status, timeslot, then estimatedDeliveryTime.
     */
    protected DeliveryTimeslot(Parcel in) {
        this.id = in.readLong();
        this.status = in.readString();
        this.timeslot = in.readParcelable(Timeslot.class.getClassLoader());
        this.estimatedDeliveryTime = in.readInt();
    }

    public static final Parcelable.Creator<DeliveryTimeslot> CREATOR = new Parcelable.Creator<DeliveryTimeslot>() {
        @Override
        public DeliveryTimeslot createFromParcel(Parcel source) {
            return new DeliveryTimeslot(source);
        }

        @Override
        public DeliveryTimeslot[] newArray(int size) {
            return new DeliveryTimeslot[size];
        }
    };
}
