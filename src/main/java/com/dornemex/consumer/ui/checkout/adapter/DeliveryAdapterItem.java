/*
 * Holds one delivery-day choice: the Day and its two display strings, fixed at construction, plus
 * a time and a price that only the setters fill in and that stay null until then.
 */
package com.dornemex.consumer.ui.checkout.adapter;

import com.dornemex.core.data.model.Day;
import com.dornemex.core.data.model.Time;
import com.dornemex.core.google.guava.compact.base.MoreObjects;

public class DeliveryAdapterItem {
    private Day day;
    private String weekdayAbbrev;
    private String dateWithMonth;
    private Time time;
    private String price;

    public DeliveryAdapterItem(Day day, String weekdayAbbrev, String dateWithMonth) {
        this.day = day;
        this.weekdayAbbrev = weekdayAbbrev;
        this.dateWithMonth = dateWithMonth;
    }

    public Day getDay() {
        return day;
    }

    public void setDay(Day day) {
        this.day = day;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    public String getWeekdayAbbrev() {
        return weekdayAbbrev;
    }

    public String getDateWithMonth() {
        return dateWithMonth;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // No fields are added to the helper, so none of the item's values appear in the result.
        return MoreObjects.toStringHelper(this)
                .toString();
    }
}
