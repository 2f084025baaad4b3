package com.dornemex.core.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.dornemex.core.data.enums.ShippingMode;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A class that defines the delivery options of a {@link BrandCart}. This includes the {@link ShippingMode}, delivery type and {@link BrandCartDeliveryTiming}.
 *
 * @see ShippingMode
 * @see BrandCartDeliveryTiming
 */
public class DeliveryOption implements Serializable {
    /**
     * An empty type is its own value here, distinct from a null type, which getDeliveryType
     * reports as ASAP.
     */
    public static final String NONE = "";
    public static final String ASAP = "asap";
    public static final String PREORDER = "scheduled";

    private ShippingMode shippingMode;
    private String deliveryType;
    private BrandCartDeliveryTiming deliveryTiming;

    /**
     * Copy other delivery option to a new delivery option.
     *
     * @param deliveryOption The delivery option to copy from.
     */
    public DeliveryOption(DeliveryOption deliveryOption) {
        // Copies references, so the timing object is shared with the source and gets its delivery
        // type rewritten by the main constructor.
        this(deliveryOption.getShippingMode(),
                deliveryOption.getDeliveryType(),
                deliveryOption.getDeliveryTiming());
    }

    /**
     * Creates option without shipping mode, only deliveryType is supplied.
     *
     * @param deliveryType The delivery type.
     */
    public DeliveryOption(String deliveryType) {
        this(null, deliveryType, null);
    }

    public DeliveryOption(ShippingMode shippingMode, String deliveryType) {
        this(shippingMode, deliveryType, null);
    }

    public DeliveryOption(ShippingMode shippingMode, String deliveryType, BrandCartDeliveryTiming deliveryTiming) {
        this.shippingMode = shippingMode;
        this.deliveryType = deliveryType;
        this.deliveryTiming = deliveryTiming;
        // Keeps the timing's delivery type in step with this option at construction. The setters
        // do not resync it later.
        if (this.deliveryTiming != null) {
            this.deliveryTiming.setDeliveryType(deliveryType);
        }
    }

    @NonNull
    public String getDeliveryType() {
        // A null type is treated as ASAP, so isASAP() is true for it.
        return deliveryType == null ? DeliveryOption.ASAP : deliveryType;
    }

    public ShippingMode getShippingMode() {
        return shippingMode;
    }

    public void setShippingMode(ShippingMode shippingMode) {
        this.shippingMode = shippingMode;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public boolean isASAP() {
        return getDeliveryType().equalsIgnoreCase(ASAP);
    }

    public static boolean isASAP(String deliveryType) {
        // The static checks count null as a match in both isASAP and isPreOrder. A null type
        // therefore passes both.
        return deliveryType == null || ASAP.equalsIgnoreCase(deliveryType);
    }

    public boolean isPreOrder() {
        return getDeliveryType().equalsIgnoreCase(PREORDER);
    }

    public static boolean isPreOrder(String deliveryType) {
        return deliveryType == null || PREORDER.equalsIgnoreCase(deliveryType);
    }

    /**
     * Obtains the delivery timing of this delivery option.
     *
     * @return the delivery timing object.
     */
    public BrandCartDeliveryTiming getDeliveryTiming() {
        return deliveryTiming;
    }

    /**
     * Updates the delivery timing.
     *
     * @param deliveryTiming The updated delivery timing.
     */
    public void setDeliveryTiming(BrandCartDeliveryTiming deliveryTiming) {
        this.deliveryTiming = deliveryTiming;
    }

    /**
     * Marks the allowed type strings for lint checks only. Nothing checks them at runtime.
     */
    @StringDef({ASAP, PREORDER, NONE})
    @Retention(RetentionPolicy.SOURCE)
    @interface DeliveryType {
    }

    String getShippingModeTitle() {
        return shippingMode == null ? "" : shippingMode.getModeTitle();
    }

    private String getDeliveryTime() {
        return deliveryTiming == null ? "" : deliveryTiming.getDeliveryTime();
    }

    @Override
    public String toString() {
        return "DeliveryOption{" +
                "shippingMode='" + getShippingModeTitle() + '\'' +
                ", deliveryType='" + deliveryType + '\'' +
                ", deliveryTiming=" + getDeliveryTime() +
                '}';
    }
}
