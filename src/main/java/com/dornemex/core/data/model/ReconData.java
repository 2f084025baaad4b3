/*
 * Holds purchase totals for one fulfillment: amount, discount and items purchased. The values are
 * sent to an API and then written to Firebase, with progress recorded in an int state. Because
 * state carries JsonIgnore, only the purchase figures and fulfillment id serialize. Each failure
 * state re-enables the stage that failed, and the final success state marks the record as fully
 * sent.
 */
package com.dornemex.core.data.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ReconData {

    public static final int PENDING = 0;
    // state: ReconData send to api server
    public static final int SENDING = 1;
    public static final int API_SEND_SUCCESS = 2;
    public static final int FIREBASE_WRITING = 3;
    public static final int FIREBASE_WRITE_SUCCESS = 4;
    public static final int API_SEND_FAIL = -1;
    public static final int FIREBASE_WRITE_FAIL = -2;

    private float amount;
    private float discount;
    private String fulfillmentId;
    private int itemsPurchased;
    /**
     * Progress stays local to the device; Jackson neither writes nor reads it.
     */
    @JsonIgnore
    private int state = PENDING;

    @JsonIgnore
    public int getState() {
        return state;
    }

    @JsonIgnore
    public void setState(int state) {
        this.state = state;
    }

    public String getFulfillmentId() {
        return fulfillmentId;
    }

    public void setFulfillmentId(String fulfillmentId) {
        this.fulfillmentId = fulfillmentId;
    }


    public float getAmount() {
        return amount;
    }

    public void setAmount(float grandTotal) {
        this.amount = grandTotal;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public int getItemsPurchased() {
        return itemsPurchased;
    }

    public void setItemsPurchased(int itemsPurchased) {
        this.itemsPurchased = itemsPurchased;
    }

    @JsonIgnore
    public boolean isSending() {
        return state == SENDING;
    }

    @JsonIgnore
    public boolean isWriting() {
        return state == FIREBASE_WRITING;
    }

    @JsonIgnore
    public boolean canWriteToFirebase() {
        // The Firebase write may start only after the API send succeeds, or as a retry after a
        // failed write.
        return state == API_SEND_SUCCESS || state == FIREBASE_WRITE_FAIL;
    }

    @JsonIgnore
    public boolean canSendtoAPI() {
        // The API send may start from the initial state or be retried after an API failure.
        return state == PENDING || state == API_SEND_FAIL;
    }

    /**
     * True only at the final state, after both the API send and the Firebase write have succeeded.
     */
    @JsonIgnore
    public boolean isSentToServer() {
        return state == FIREBASE_WRITE_SUCCESS;
    }
}
