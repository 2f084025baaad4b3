/*
 * Event object carrying a brand's service type, shipping mode and total amount as raw strings,
 * plus an optional message. The strings are converted to enums only when read, so each getter call
 * runs the lookup again.
 */
package com.dornemex.consumer.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;

public class BrandEvent {

    private String serviceType;
    private String shippingMode;
    private String totalAmount;
    private String message;

    public BrandEvent(@NonNull String serviceType, @NonNull String shippingMode, @NonNull String totalAmount) {
        this.serviceType = serviceType;
        this.shippingMode = shippingMode;
        this.totalAmount = totalAmount;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * The constructor does not set the message, so it stays null until this is called.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    public ServiceType getServiceType() {
        return ServiceType.fromValue(serviceType);
    }

    @Nullable
    public ShippingMode getShippingMode() {
        return ShippingMode.fromTitle(shippingMode);
    }

    public String getTotalAmount() {
        return totalAmount;
    }

}
