/*
 * Describes a reorder request for either a whole order (TYPE_REORDER) or a single item of an order
 * (TYPE_ITEM_REORDER). The constructor used sets the type, which cannot change afterwards.
 */
package com.dornemex.consumer.model;

public class ReorderData {
    public static final int TYPE_REORDER = 0;
    public static final int TYPE_ITEM_REORDER = 1;

    private final int type;

    private String orderId;
    private String orderNumber;
    private String orderItemId;

    public ReorderData(String orderNumber, String orderId, String orderItemId) {
        this.type = TYPE_ITEM_REORDER;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
        this.orderItemId = orderItemId;
    }

    /**
     * The whole-order form leaves orderItemId null, so callers should check getType before reading
     * it. In both constructors the order number comes before the order id.
     */
    public ReorderData(String orderNumber, String orderId) {
        this.type = TYPE_REORDER;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
    }

    public int getType() {
        return this.type;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }
}
