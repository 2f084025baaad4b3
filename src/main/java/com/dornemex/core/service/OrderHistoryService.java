/*
 * Holds the shared constant and data holders for order history. These are a status enum mapped
 * from lowercase server titles, a list item keyed by its order, a detail bundle of order, address
 * and payment device, and a per-brand summary that implements Parcelable so it can travel in
 * Android Parcels. The types carry no network logic; they are containers with public fields that
 * callers fill and read directly.
 */
package com.dornemex.core.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.PaymentDevice;
import com.dornemex.core.data.model.history.OrderDetailConsumer;

import java.util.Date;

public interface OrderHistoryService {

    public static final String FIELDS_ORDER_ITEMS = "order_items";

    /**
     * Each constant keeps the exact title string that fromTitle matches against and getTitle
     * returns.
     */
    enum Status {
        PROCESSING("processing"),
        GATHERING("gathering"),
        PURCHASED("purchased"),
        DELIVERING("delivering"),
        PARTIAL_DELIVERY("partial_delivery"),
        DELIVERED("delivered"),
        RECONCILED("reconciled"),
        COMPLETED("completed"),
        CANCELED("canceled"),
        RECEIPT_SENT("receipt_sent");

        private String title;

        Status(String title) {
            this.title = title;
        }

        /**
         * Scans values() in declaration order using case-sensitive equals. Any unmatched title,
         * including null or "Delivered" with a capital letter, falls back to PROCESSING instead of
         * throwing.
         */
        public static Status fromTitle(String statusTitle) {
            for (Status orderStatus : values()) {
                if (orderStatus.title.equals(statusTitle)) {
                    return orderStatus;
                }
            }

            return PROCESSING;
        }

        public String getTitle () {
            return title;
        }

        /**
         * Both COMPLETED and CANCELED count as finished; every other status, including DELIVERED
         * and RECEIPT_SENT, counts as still open.
         */
        public boolean isCompleted() {
            return this == COMPLETED || this == CANCELED;
        }
    }

    /**
     * Equality and hash depend only on order. Two items with the same order but a different
     * brandName or createdDate therefore count as duplicates in sets and map keys.
     */
    class OrderHistoryItemDTO {
        public Order order;
        public String brandName;
        public Date createdDate;

        public OrderHistoryItemDTO(Date createdDate, String brandName, Order order) {
            this.createdDate = createdDate;
            this.brandName = brandName;
            this.order = order;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OrderHistoryItemDTO that = (OrderHistoryItemDTO) o;

            // Items are equal when they refer to the same order
            return !(order != null ? !order.equals(that.order) : that.order != null);
        }

        @Override
        public int hashCode() {
            // Returns 0 for a null order, matching equals, which treats two items with null orders
            // as equal.
            return order != null ? order.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "OrderHistoryItemDTO{" +
                    "order=" + order +
                    ", brandName='" + brandName + '\'' +
                    ", createdDate=" + createdDate +
                    '}';
        }
    }

    /**
     * Plain holder with no constructor; all three fields start null until a caller assigns them.
     */
    class OrderDetailDTO {
        public OrderDetailConsumer order;
        public Address address;
        public PaymentDevice paymentDevice;
    }

    /**
     * Identity is brandSlug alone: equals and hashCode both read it, so brandSlug must be non-null
     * before either is called, or they throw NullPointerException.
     */
    class BrandDTO implements Parcelable {
        public String brandSlug;
        public String brandName;
        public String deliveryTime;
        public String fulfillmentStatus;
        public float subTotal;

        public BrandDTO(String brandSlug, String brandName, String deliveryTime, String fulfillmentStatus) {
            this.brandSlug = brandSlug;
            this.brandName = brandName;
            this.deliveryTime = deliveryTime;
            this.fulfillmentStatus = fulfillmentStatus;
        }

        /**
         * Leaves deliveryTime null. As with the other public constructor, subTotal stays 0.0 until
         * it is assigned directly.
         */
        public BrandDTO(String brandSlug, String brandName, String fulfillmentStatus) {
            this.brandSlug = brandSlug;
            this.brandName = brandName;
            this.fulfillmentStatus = fulfillmentStatus;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            BrandDTO brandDTO = (BrandDTO) o;

            return brandSlug.equals(brandDTO.brandSlug);
        }

        @Override
        public int hashCode() {
            return brandSlug.hashCode();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written to the Parcel, so the contents flag is 0.
            return 0;
        }

        /**
         * fulfillmentStatus is written last, after the subtotal.
         * Writes and reads must stay in the same order: slug, name, delivery time, subtotal, fulfillment status.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(brandSlug);
            parcel.writeString(brandName);
            parcel.writeString(deliveryTime);
            parcel.writeFloat(subTotal);
            parcel.writeString(fulfillmentStatus);
        }

        /**
         * Restores all five fields, including subTotal, which the public constructors never set. A
         * parceled copy therefore keeps any subtotal assigned before it was written.
         */
        protected BrandDTO(Parcel in) {
            this.brandSlug = in.readString();
            this.brandName = in.readString();
            this.deliveryTime = in.readString();
            this.subTotal = in.readFloat();
            this.fulfillmentStatus = in.readString();
        }

        /**
         * Required by Parcelable for rebuilding instances. newArray returns an array of the
         * requested size with every slot null.
         */
        public static final Parcelable.Creator<BrandDTO> CREATOR = new Parcelable.Creator<BrandDTO>() {
            @Override
            public BrandDTO createFromParcel(Parcel source) {
                return new BrandDTO(source);
            }

            @Override
            public BrandDTO[] newArray(int i) {
                return new BrandDTO[i];
            }
        };

        public String getBrandFulfillmentStatus(){
            return this.fulfillmentStatus;
        }
    }
}
