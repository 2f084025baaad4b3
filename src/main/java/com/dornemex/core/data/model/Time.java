package com.dornemex.core.data.model;

import androidx.annotation.NonNull;

/**
 * One delivery time slot of a day.
 * JSON: {"id": "881", "startDate": "2024-05-01T10:00:00+08:00", "endDate": "2024-05-01T11:00:00+08:00",
 *        "status": "available", "fee": 5.0, "peakFee": 1.5}.
 * Slots built on the device from time ranges have no id.
 */
public class Time implements Cloneable {

    public enum Status {
        AVAILABLE("available"),
        NOT_AVAILABLE("not_available"),
        NOT_OFFERED("not_offered");

        private final String title;

        Status(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Null for slots built on the device from time ranges.
     */
    private String id;
    private String startDate;
    private String endDate;
    private String status;
    /**
     * Boxed so a fee missing from the JSON stays null rather than 0; the setters always store a
     * value.
     */
    private Float fee;
    private Float peakFee;

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Only a slot whose status is exactly "available" can be chosen.
     */
    public boolean isAvailable() {
        // Calling equals on the constant means a null status gives false, not an exception.
        return Status.AVAILABLE.getTitle().equals(status);
    }

    public Float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public Float getPeakFee() {
        return peakFee;
    }

    public void setPeakFee(float peakFee) {
        this.peakFee = peakFee;
    }

    /**
     * A field-by-field copy; all fields are immutable values, so the copy shares nothing that can
     * change.
     */
    @NonNull
    @Override
    public Time clone() {
        try {
            return (Time) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable: Time implements Cloneable, so Object.clone does not throw here.
            throw new AssertionError(e);
        }
    }
}
