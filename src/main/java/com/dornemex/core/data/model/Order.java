package com.dornemex.core.data.model;

import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.enums.ReplacementPreferenceEnum;

import java.util.List;

/**
 * An order of the user, made of one fulfillment per store (per leg for laundry).
 * JSON: {"id": "1001", "orderNumber": "R123", "orderGuid": "...", "status": "processing",
 *        "countryCode": "SG", "currency": "SGD", "createdAt": "2024-05-01T10:00:00+08:00",
 *        "totalAmount": "42.50", "subtotalAmount": 40.0, "totalFees": 5.0, "totalDiscount": 2.5,
 *        "minimumSpendExtraAmount": 0.0, "nonMemberFee": "0.0",
 *        "replacementPreference": "call_to_confirm_replacement", "shippingAddress": {...},
 *        "user": {...}, "orderReceipt": {...}, "brandList": ["..."], "productImages": [{...}],
 *        "orderFulfillments": [{...}]}.
 * brandList and productImages hold one entry per fulfillment, in the same order. Orders are equal
 * when their ids are.
 */
public class Order {

    private String id;
    private String orderNumber;
    private String orderGuid;
    private String status;
    private String countryCode;
    private String currency;
    private String createdAt;
    /**
     * totalAmount and nonMemberFee arrive as text while the other amounts are numbers, so parse
     * them before any arithmetic. In the sample the amounts add up: 40.0 + 5.0 - 2.5 = 42.50.
     */
    private String totalAmount;
    private double subtotalAmount;
    private double totalFees;
    private double totalDiscount;
    private double minimumSpendExtraAmount;
    private String nonMemberFee;
    private ReplacementPreferenceEnum replacementPreference;
    private Address shippingAddress;
    private User user;
    private OrderReceipt orderReceipt;
    private List<String> brandList;
    private List<ProductImage> productImages;
    private List<OrderFulfillment> orderFulfillments;

    public String getId() {
        return id;
    }

    /**
     * id drives equals and hashCode. Changing it on an order held in a hash set, or used as a map
     * key, makes that order unfindable.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderGuid() {
        return orderGuid;
    }

    public String getStatus() {
        return status;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public double getSubtotalAmount() {
        return subtotalAmount;
    }

    public double getTotalFees() {
        return totalFees;
    }

    public double getTotalDiscount() {
        return totalDiscount;
    }

    public double getMinimumSpendExtraAmount() {
        return minimumSpendExtraAmount;
    }

    public String getNonMemberFee() {
        return nonMemberFee;
    }

    public ReplacementPreferenceEnum getReplacementPreference() {
        return replacementPreference;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public User getUser() {
        return user;
    }

    public OrderReceipt getOrderReceipt() {
        return orderReceipt;
    }

    public List<String> getBrandList() {
        return brandList;
    }

    public List<ProductImage> getProductImages() {
        return productImages;
    }

    public List<OrderFulfillment> getOrderFulfillments() {
        return orderFulfillments;
    }

    public void setOrderFulfillments(List<OrderFulfillment> orderFulfillments) {
        this.orderFulfillments = orderFulfillments;
    }

    /**
     * An exact, case-sensitive match on the status title; a null status gives false.
     */
    public boolean isCancelled() {
        return OrderStatus.CANCELED.getTitle().equals(status);
    }

    /**
     * True once the order can no longer change, which includes a cancelled order.
     */
    public boolean isCompleted() {
        return OrderStatus.isOrderFinished(status);
    }

    /**
     * True when one of the stores of the order is a Dornemex member (commodity) store, whose
     * items get the member discount.
     */
    public boolean includeItemsFromCommodityStore() {
        // A null list, a null fulfillment or a fulfillment without a brand counts as no commodity
        // store. An empty list gives false.
        if (orderFulfillments != null) {
            for (OrderFulfillment fulfillment : orderFulfillments) {
                if (fulfillment != null && fulfillment.getBrand() != null && fulfillment.getBrand().isCommodityStore()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Order other = (Order) o;
        // Two orders that both have a null id are equal.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
