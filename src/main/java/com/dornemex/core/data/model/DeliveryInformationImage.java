/*
 * Holds one delivery photo's link to its delivery information record, its image URL and its type,
 * filled through setters; only the record id can be read back.
 */
package com.dornemex.core.data.model;

/**
 * A photo attached to a delivery information record.
 * JSON: {"deliveryInformationId": 31, "imageUrl": "https://...", "imageType": "..."}.
 */
public class DeliveryInformationImage {

    /**
     * Boxed Long, so an unset record id stays null rather than 0.
     */
    private Long deliveryInformationId;
    private String imageUrl;
    private String imageType;

    public Long getDeliveryInformationId() {
        return deliveryInformationId;
    }

    public void setDeliveryInformationId(Long deliveryInformationId) {
        this.deliveryInformationId = deliveryInformationId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
