/*
 * Holds one fulfillment of an order as the consumer sees it. It is filled by Gson from the @Expose
 * fields or rebuilt from an Android Parcel. Raw strings for fulfillment status, shipping mode and
 * shopper status are kept as received and turned into enums only when their typed getters are
 * called. The shopper and deliverer are found by scanning the bees list for a role number, and a
 * bee's rating by scanning a separate beeRatings list for its id. The Parcel constructor must read
 * fields in exactly the order writeToParcel writes them, and that order differs from the
 * declaration order.
 */
package com.dornemex.core.data.model.history;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.FulfillmentTypeStatus;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Bee;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CancellationMessage;
import com.dornemex.core.data.model.DeliveryTimeslot;
import com.dornemex.core.data.model.ETAInfo;
import com.dornemex.core.data.model.OrderFulfillmentReceipt;
import com.dornemex.core.data.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

public class OrderFulfillmentConsumer implements Parcelable {

    @Expose
    private Integer id;
    @Expose
    private String trackingNumber;
    @Expose
    private String estimatedDeliveryDate;
    @Expose
    private String deliveredDate;
    @Expose
    private DeliveryTimeslot deliveryTimeslot;
    @Expose
    private String fulfillmentType;
    @Expose
    private String fulfillmentStatus;
    @Expose
    private Brand brand;
    @Expose
    private String brandName;
    @Expose
    private String brandSlug;
    @Expose
    private Double adjustmentAmount;
    @Expose
    private boolean cancellationAllowed;
    @Expose
    private CancellationMessage cancellationMessage;
    @Expose
    private List<Bee> bees;
    @Expose
    private List<Bee> beeRatings;
    @Expose
    private OrderFulfillmentReceipt orderFulfillmentReceipt;
    @Expose
    private String brandImageUrl;
    /**
     * Starts as an empty list, so a newly constructed object returns an empty list rather than
     * null. setOrderItems and the Parcel constructor can still replace it with null.
     */
    @Expose
    private List<OrderItem> orderItems = new ArrayList<>();
    @Expose
    private String deliveryType;
    @Expose
    private String shippingMode;

    private String expectedDeliveryTime;
    private String serviceType;

    private String storeId;

    @Expose
    private ETAInfo etaInfo;
    private String delivererId;

    private float nonMemberFee;
    private String membershipCardNumber;

    // whether the user had used a membership
    private boolean hasMembership;

    private float membershipDiscount;

    private String shopperStatus;

    /**
     * No args constructor for use in serialization
     *
     */
    public OrderFulfillmentConsumer() {
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public String getEstimatedDeliveryDate() {
        return estimatedDeliveryDate;
    }

    public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
        this.estimatedDeliveryDate = estimatedDeliveryDate;
    }

    public String getDeliveredDate() {
        return deliveredDate;
    }

    public void setDeliveredDate(String deliveredDate) {
        this.deliveredDate = deliveredDate;
    }

    public DeliveryTimeslot getDeliveryTimeslot() {
        return deliveryTimeslot;
    }

    public void setDeliveryTimeslot(DeliveryTimeslot deliveryTimeslot) {
        this.deliveryTimeslot = deliveryTimeslot;
    }

    public String getFulfillmentType() {
        return fulfillmentType;
    }

    public void setFulfillmentType(String fulfillmentType) {
        this.fulfillmentType = fulfillmentType;
    }

    public String getFulfillmentStatus() {
        return fulfillmentStatus;
    }

    /**
     * Converts the raw fulfillmentStatus string through FulfillmentStatus.fromTitle on every call;
     * the stored string itself is never changed here.
     */
    public FulfillmentStatus getFulfillmentStatusType() {
        return FulfillmentStatus.fromTitle(fulfillmentStatus);
    }

    public void setFulfillmentStatus(String fulfillmentStatus) {
        this.fulfillmentStatus = fulfillmentStatus;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandSlug() {
        return brandSlug;
    }

    public void setBrandSlug(String brandSlug) {
        this.brandSlug = brandSlug;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public String getBrandImageUrl() {
        return brandImageUrl;
    }

    public void setBrandImageUrl(String brandImageUrl) {
        this.brandImageUrl = brandImageUrl;
    }

    public Double getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(Double adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public String getExpectedDeliveryTime() {
        return expectedDeliveryTime;
    }

    public OrderFulfillmentReceipt getOrderFulfillmentReceipt() {
        return orderFulfillmentReceipt;
    }

    public boolean getCancellationAllowed() {
        return cancellationAllowed;
    }

    public CancellationMessage getCancellationMessage() {
        return cancellationMessage;
    }

    /**
     * Shopper and deliverer are told apart only by comparing each bee's role number with the
     * ordinal of a Role constant. Reordering the Role constants therefore changes which bee each
     * getter finds.
     */
    public Bee getShopperBee() {
        return getBee(Role.SHOPPER.ordinal());
    }

    public Bee getDeliveryBee() {
        return getBee(Role.DELIVERER.ordinal());
    }

    public void setBees(List<Bee> bees) {
        this.bees = bees;
    }

    /**
     * Returns the first bee whose role equals the given number. A null or empty list, or a list
     * with no such role, yields null, so callers of getShopperBee and getDeliveryBee must handle a
     * missing bee. Example: with bees holding roles [DELIVERER, SHOPPER], getShopperBee skips the
     * first entry and returns the second.
     */
    private Bee getBee(int role) {
        if (this.bees == null || this.bees.size() == 0) {
            return null;
        } else {
            for (Bee bee : this.bees) {
                if (bee.getRole() == role) {
                    return bee;
                }
            }
        }
        return null;
    }

    /**
     * Looks the rating up in beeRatings, not in bees, and matches ids without regard to case, so
     * "AB1" finds a rating stored under "ab1". A null beeId matches nothing. When there are no
     * ratings or no match, the result is 0.0f, which callers cannot tell apart from a real rating
     * of zero.
     */
    public float getBeeRating(String beeId) {
        if (this.beeRatings == null || this.beeRatings.size() == 0) {
            return 0.0f;
        } else {
            for (Bee bee : this.beeRatings) {
                if (bee.getId().equalsIgnoreCase(beeId)) {
                    return bee.getRating();
                }
            }
        }
        return 0.0f;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public ETAInfo getEtaInfo() {
        return etaInfo;
    }

    /**
     * ShippingMode.fromTitle converts the raw string on each call; the annotation warns callers
     * that the result may be null.
     */
    @Nullable
    public ShippingMode getShippingMode() {
        return ShippingMode.fromTitle(shippingMode);
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public float getNonMemberFee() {
        return nonMemberFee;
    }

    public String getMembershipCardNumber() {
        return membershipCardNumber;
    }

    public boolean hasMembership() {
        return hasMembership;
    }

    public float getMembershipDiscount() {
        return membershipDiscount;
    }

    public String getShopperStatus() { return shopperStatus; }

    /**
     * Converts shopperStatus lazily through FulfillmentTypeStatus.fromTitle, the same way as the
     * other status getters.
     */
    public FulfillmentTypeStatus getShopperStatusEnum() {
        return FulfillmentTypeStatus.fromTitle(shopperStatus);
    }

    /**
     * Rebuilds the object field by field. Each read must match the type and position of the
     * matching write in writeToParcel. A field added in one place but not at the same spot in the
     * other makes every later field read the wrong bytes.
     */
    protected OrderFulfillmentConsumer(Parcel in) {
        // readValue pairs with writeValue, which stores a type tag, so a null id comes back as
        // null instead of failing on unboxing.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trackingNumber = in.readString();
        estimatedDeliveryDate = in.readString();
        deliveredDate = in.readString();
        deliveryTimeslot = in.readParcelable(DeliveryTimeslot.class.getClassLoader());
        fulfillmentType = in.readString();
        fulfillmentStatus = in.readString();
        brand = in.readParcelable(Brand.class.getClassLoader());
        brandName = in.readString();
        brandSlug = in.readString();
        // Read here, between brandSlug and brandImageUrl, because writeToParcel writes it there
        // rather than where the field is declared. A list that was written as null comes back as
        // null.
        orderItems = in.createTypedArrayList(OrderItem.CREATOR);
        brandImageUrl = in.readString();
        adjustmentAmount = (Double) in.readValue(Double.class.getClassLoader());
        // Booleans travel as one byte, and any nonzero value is read back as true.
        cancellationAllowed = in.readByte() != 0;
        cancellationMessage = in.readParcelable(CancellationMessage.class.getClassLoader());
        bees = in.createTypedArrayList(Bee.CREATOR);
        beeRatings = in.createTypedArrayList(Bee.CREATOR);
        orderFulfillmentReceipt = in.readParcelable(OrderFulfillmentReceipt.class.getClassLoader());
        deliveryType = in.readString();
        shippingMode = in.readString();
        expectedDeliveryTime = in.readString();
        serviceType = in.readString();
        storeId = in.readString();
        etaInfo = in.readParcelable(ETAInfo.class.getClassLoader());
        nonMemberFee = in.readFloat();
        membershipCardNumber = in.readString();
        hasMembership = in.readByte() != 0;
        membershipDiscount = in.readFloat();
        shopperStatus = in.readString();
        delivererId = in.readString();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * The write order here is the format the Parcel constructor reads back. Nested parcelables
     * receive the same flags that were passed in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(trackingNumber);
        dest.writeString(estimatedDeliveryDate);
        dest.writeString(deliveredDate);
        dest.writeParcelable(deliveryTimeslot, flags);
        dest.writeString(fulfillmentType);
        dest.writeString(fulfillmentStatus);
        dest.writeParcelable(brand, flags);
        dest.writeString(brandName);
        dest.writeString(brandSlug);
        dest.writeTypedList(orderItems);
        dest.writeString(brandImageUrl);
        // written as a value so a missing amount survives parceling
        dest.writeValue(adjustmentAmount);
        dest.writeByte((byte) (cancellationAllowed ? 1 : 0));
        dest.writeParcelable(cancellationMessage, flags);
        // bees and beeRatings are written as separate lists, so a bee present in both is written
        // twice.
        dest.writeTypedList(bees);
        dest.writeTypedList(beeRatings);
        dest.writeParcelable(orderFulfillmentReceipt, flags);
        dest.writeString(deliveryType);
        dest.writeString(shippingMode);
        dest.writeString(expectedDeliveryTime);
        dest.writeString(serviceType);
        dest.writeString(storeId);
        dest.writeParcelable(etaInfo, flags);
        dest.writeFloat(nonMemberFee);
        dest.writeString(membershipCardNumber);
        dest.writeByte((byte) (hasMembership ? 1 : 0));
        dest.writeFloat(membershipDiscount);
        dest.writeString(shopperStatus);
        dest.writeString(delivererId);
    }

    /**
     * Android finds this static CREATOR field by reflection when unparceling, so nothing in this
     * class refers to it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<OrderFulfillmentConsumer> CREATOR = new Parcelable.Creator<OrderFulfillmentConsumer>() {
        @Override
        public OrderFulfillmentConsumer createFromParcel(Parcel in) {
            return new OrderFulfillmentConsumer(in);
        }

        @Override
        public OrderFulfillmentConsumer[] newArray(int size) {
            return new OrderFulfillmentConsumer[size];
        }
    };

    /**
     * These setters are public only for tests, as the annotation marks. Outside tests, these
     * fields are set by the Parcel constructor.
     */
    @VisibleForTesting
    public void setShippingMode(String shippingMode) {
        this.shippingMode = shippingMode;
    }

    @VisibleForTesting
    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    @VisibleForTesting
    public void setETAInfo(ETAInfo etaInfo) {
        this.etaInfo = etaInfo;
    }

    public String getDelivererId() {
        return delivererId;
    }

    public void setDelivererId(String delivererId) {
        this.delivererId = delivererId;
    }
}
