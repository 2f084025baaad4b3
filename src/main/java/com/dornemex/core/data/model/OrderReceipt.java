/*
 * Holds the money lines of an order receipt, such as total, subtotal, fees, discounts, refund and
 * tax, as Strings read by Gson. It does no arithmetic, so each value is shown as it arrived.
 */
package com.dornemex.core.data.model;

import com.google.gson.annotations.Expose;

public class OrderReceipt {

    @Expose
    private String totalAmount;

    @Expose
    private String subtotalAmount;

    @Expose
    private String shippingAmount;

    @Expose
    private String conciergeFee;

    @Expose
    private String discountAmount;

    @Expose
    private String serviceAmount;

    @Expose
    private String refundAmount;

    @Expose
    private String taxAmount;

    @Expose
    private String membershipDiscount;

    @Expose
    private String clickAndCollectDiscount;

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getSubtotalAmount() {
        return subtotalAmount;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public String getConciergeFee() {
        return conciergeFee;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getMembershipDiscount() {
        return membershipDiscount;
    }

    public String getClickAndCollectDiscount() {
        return clickAndCollectDiscount;
    }
}
