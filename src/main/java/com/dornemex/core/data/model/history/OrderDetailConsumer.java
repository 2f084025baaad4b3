/*
 * Models one order's details as they are read from JSON and passed between Android components as a
 * Parcelable. Most members are plain accessors. The derived ones supply a default currency, parse
 * the minimum-spend extra amount into a float, and classify the raw status string against
 * OrderStatus titles. Nested items, fulfilments and payment transactions are held as typed lists.
 * They travel with the order through writeToParcel and the Parcel constructor, which must keep the
 * same field order.
 */
package com.dornemex.core.data.model.history;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Strings;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailConsumer implements Parcelable {

    /**
     * Fallback that getCurrency returns when the stored currency is null or empty.
     */
    public static final String DEFAULT_CURRENCY_CODE = "SGD";

    @Expose private String id;
    @Expose private String orderGuid;
    @Expose private String orderNumber;
    @Expose private String status;
    @Expose private String currency;
    /**
     * Money values are kept as the strings received; only conciergeFee and the minimum-spend
     * amount are handled as numbers in this class.
     */
    @Expose private String totalAmount;
    @Expose private String paymentCompletedDate;

    @Expose private List<String> brandList;
    @Expose private String subtotalAmount;
    @Expose private String shippingAmount;
    @Expose private String serviceAmount;
    @Expose private String taxAmount;
    @Expose private float conciergeFee;

    @Expose private String paymentMethod;
    /**
     * Boxed types let these values be absent as null, and the parcel keeps that null through
     * writeValue.
     */
    @Expose private Integer paymentDeviceId;

    @Expose private String shippingTrackingNumber;
    @Expose private String deliveredDate;
    @Expose private Boolean requiresShipping;
    @Expose private Integer userId;
    @Expose private String customerNotes;
    @Expose private String adminNotes;
    @Expose private String deliveryNotes;
    @Expose private String discountAmount;
    @Expose private String replacementPreference;
    @Expose private Address shippingAddress;
    @Expose private Integer orderItemCount;
    /**
     * These lists start empty, so a new object, or one whose JSON omits these keys, returns empty
     * lists instead of null. A setter or an explicit null in the source can still replace them
     * with null.
     */
    @Expose private List<OrderFulfillmentConsumer> orderFulfillments = new ArrayList<>();
    @Expose private List<ConsumerOrderItem> orderItems = new ArrayList<>();
    @Expose private List<PaymentTransaction> paymentTransactions = new ArrayList<>();

    @Expose private Object customData;

    @Expose private PaymentDevice paymentDevice;

    @Expose private String contactPhoneNumber;
    @Expose private String countryCode;
    @Expose private String minimumSpendExtraAmount;
    private String createdAt;


    /**
     * No-argument constructor, which Gson and setter-based code can use to start from an empty
     * order.
     */
    public OrderDetailConsumer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderGuid() {
        return orderGuid;
    }

    public void setOrderGuid(String orderGuid) {
        this.orderGuid = orderGuid;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrency() {
        // Strings.emptyToNull turns "" into null, so both null and empty fall through to the
        // default. A null or "" currency gives "SGD" and "USD" gives "USD". The raw field is what
        // gets parcelled.
        return MoreObjects.firstNonNull(Strings.emptyToNull(currency), DEFAULT_CURRENCY_CODE);
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPaymentCompletedDate() {
        return paymentCompletedDate;
    }

    public void setPaymentCompletedDate(String paymentCompletedDate) {
        this.paymentCompletedDate = paymentCompletedDate;
    }

    public List<String> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<String> brandList) {
        this.brandList = brandList;
    }

    public String getSubtotalAmount() {
        return subtotalAmount;
    }

    public void setSubtotalAmount(String subtotalAmount) {
        this.subtotalAmount = subtotalAmount;
    }

    public String getShippingAmount() {
        return shippingAmount;
    }

    public void setShippingAmount(String shippingAmount) {
        this.shippingAmount = shippingAmount;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public float getConciergeFee() {
        return  MoreObjects.firstNonNull(conciergeFee,0.0f);
    }

    public void setConciergeFee(float conciergeFee) {
        this.conciergeFee = conciergeFee;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Integer getPaymentDeviceId() {
        return paymentDeviceId;
    }

    public void setPaymentDeviceId(Integer paymentDeviceId) {
        this.paymentDeviceId = paymentDeviceId;
    }

    public String getShippingTrackingNumber() {
        return shippingTrackingNumber;
    }

    public void setShippingTrackingNumber(String shippingTrackingNumber) {
        this.shippingTrackingNumber = shippingTrackingNumber;
    }

    public String getDeliveredDate() {
        return deliveredDate;
    }

    public void setDeliveredDate(String deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    public Boolean getRequiresShipping() {
        return requiresShipping;
    }

    public void setRequiresShipping(Boolean requiresShipping) {
        this.requiresShipping = requiresShipping;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCustomerNotes() {
        return customerNotes;
    }

    public void setCustomerNotes(String customerNotes) {
        this.customerNotes = customerNotes;
    }

    public String getAdminNotes() {
        return adminNotes;
    }

    public void setAdminNotes(String adminNotes) {
        this.adminNotes = adminNotes;
    }

    public String getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(String deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public Object getCustomData() {
        return customData;
    }

    public void setCustomData(Object customData) {
        this.customData = customData;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getReplacementPreference() {
        return replacementPreference;
    }

    public void setReplacementPreference(String replacementPreference) {
        this.replacementPreference = replacementPreference;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public Integer getOrderItemCount() {
        return orderItemCount;
    }

    public void setOrderItemCount(Integer orderItemCount) {
        this.orderItemCount = orderItemCount;
    }

    public List<OrderFulfillmentConsumer> getOrderFulfillments() {
        return orderFulfillments;
    }

    public void setOrderFulfillments(List<OrderFulfillmentConsumer> orderFulfillments) {
        this.orderFulfillments = orderFulfillments;
    }

    public List<ConsumerOrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<ConsumerOrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public List<PaymentTransaction> getPaymentTransactions() {
        return paymentTransactions;
    }

    public void setPaymentTransactions(List<PaymentTransaction> paymentTransactions) {
        this.paymentTransactions = paymentTransactions;
    }

    public PaymentDevice getPaymentDevice() {
        return paymentDevice;
    }

    public void setPaymentDevice(PaymentDevice paymentDevice) {
        this.paymentDevice = paymentDevice;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public float getMinimumSpendExtraAmount() {
        // Null or empty gives 0.0f and "5.50" gives 5.5f. Any other text that is not a number
        // throws NumberFormatException, since nothing here catches it.
        return TextUtils.isEmpty(minimumSpendExtraAmount) ? 0.0f : Float.parseFloat(minimumSpendExtraAmount);
    }

    public boolean hasCompleted(){
        // Counts an order as completed for seven statuses, including purchased and delivering
        // ones, not only fully finished states. Calling equals on each constant's title means a
        // null status gives false instead of throwing.
        return OrderStatus.DELIVERED.getTitle().equals(status) || OrderStatus.RECEIPT_SENT.getTitle().equals(status) ||
                OrderStatus.COMPLETED.getTitle().equals(status) || OrderStatus.RECONCILED.getTitle().equals(status) ||
                OrderStatus.PURCHASED.getTitle().equals(status) || OrderStatus.DELIVERING.getTitle().equals(status) ||
                OrderStatus.PARTIAL_DELIVERY.getTitle().equals(status);
    }

    public boolean isCancelled(){
        // Uses the same null-tolerant comparison; only the canceled title matches.
        return OrderStatus.CANCELED.getTitle().equals(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field. currency is written raw,
        // so getCurrency applies its default again after reading.
        dest.writeString(this.id);
        dest.writeString(this.orderGuid);
        dest.writeString(this.orderNumber);
        dest.writeString(this.status);
        dest.writeString(this.currency);
        dest.writeString(this.totalAmount);
        dest.writeString(this.paymentCompletedDate);
        // A null list is written as a marker and comes back as null from createStringArrayList.
        dest.writeStringList(this.brandList);
        dest.writeString(this.subtotalAmount);
        dest.writeString(this.shippingAmount);
        dest.writeString(this.serviceAmount);
        dest.writeString(this.taxAmount);
        dest.writeFloat(this.conciergeFee);
        dest.writeString(this.paymentMethod);
        // writeValue tags the value with its type so a null survives the round trip, which
        // writeInt could not carry.
        dest.writeValue(this.paymentDeviceId);
        dest.writeString(this.shippingTrackingNumber);
        dest.writeString(this.deliveredDate);
        dest.writeValue(this.requiresShipping);
        dest.writeValue(this.userId);
        dest.writeString(this.customerNotes);
        dest.writeString(this.adminNotes);
        dest.writeString(this.deliveryNotes);
        dest.writeString(this.discountAmount);
        dest.writeString(this.replacementPreference);
        // Nested Parcelables carry their own class information and use the same flags.
        dest.writeParcelable(this.shippingAddress, flags);
        dest.writeValue(this.orderItemCount);
        // Each element is written through its own writeToParcel, and a null list reads back as
        // null, not as an empty list.
        dest.writeTypedList(this.orderFulfillments);
        dest.writeTypedList(this.orderItems);
        dest.writeTypedList(this.paymentTransactions);
        dest.writeParcelable(this.paymentDevice, flags);
        dest.writeString(this.contactPhoneNumber);
        dest.writeString(this.countryCode);
        dest.writeString(this.minimumSpendExtraAmount);
        dest.writeString(this.createdAt);
    }

    /**
     * CREATOR calls this; it reads in the same order writeToParcel wrote.
     */
    protected OrderDetailConsumer(Parcel in) {
        this.id = in.readString();
        this.orderGuid = in.readString();
        this.orderNumber = in.readString();
        this.status = in.readString();
        this.currency = in.readString();
        this.totalAmount = in.readString();
        this.paymentCompletedDate = in.readString();
        this.brandList = in.createStringArrayList();
        this.subtotalAmount = in.readString();
        this.shippingAmount = in.readString();
        this.serviceAmount = in.readString();
        this.taxAmount = in.readString();
        this.conciergeFee = in.readFloat();
        this.paymentMethod = in.readString();
        // readValue returns a boxed object or null, cast to the type that writeValue was given.
        this.paymentDeviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.shippingTrackingNumber = in.readString();
        this.deliveredDate = in.readString();
        this.requiresShipping = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.customerNotes = in.readString();
        this.adminNotes = in.readString();
        this.deliveryNotes = in.readString();
        this.discountAmount = in.readString();
        this.replacementPreference = in.readString();
        this.shippingAddress = in.readParcelable(Address.class.getClassLoader());
        this.orderItemCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each element type's CREATOR rebuilds its items, so every list element class must supply
        // one.
        this.orderFulfillments = in.createTypedArrayList(OrderFulfillmentConsumer.CREATOR);
        this.orderItems = in.createTypedArrayList(ConsumerOrderItem.CREATOR);
        this.paymentTransactions = in.createTypedArrayList(PaymentTransaction.CREATOR);
        this.paymentDevice = in.readParcelable(PaymentDevice.class.getClassLoader());
        this.contactPhoneNumber = in.readString();
        this.countryCode = in.readString();
        this.minimumSpendExtraAmount = in.readString();
        this.createdAt = in.readString();
    }

    /**
     * Android uses this entry point to rebuild orders from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<OrderDetailConsumer> CREATOR = new Creator<OrderDetailConsumer>() {
        @Override
        public OrderDetailConsumer createFromParcel(Parcel source) {
            return new OrderDetailConsumer(source);
        }

        @Override
        public OrderDetailConsumer[] newArray(int size) {
            return new OrderDetailConsumer[size];
        }
    };
}
