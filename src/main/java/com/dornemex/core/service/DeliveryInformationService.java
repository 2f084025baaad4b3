/*
 * Contract for creating delivery records for a fulfillment and attaching images to them, with each
 * result delivered as an rx Observable. The status strings name delivery outcomes. The image type
 * strings are restricted through ImageType to signature, photo or screenshot. The four-argument
 * image method takes a local file wrapped in ImageDTO, together with a storage key prefix and a
 * name, and yields the created image record.
 */
package com.dornemex.core.service;

import android.support.annotation.StringDef;

import com.dornemex.core.data.model.DeliveryInformation;
import com.dornemex.core.data.model.DeliveryInformationImage;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;

public interface DeliveryInformationService {

    /**
     * Outcome values for a delivery; nothing in this interface checks them.
     */
    String STATUS_HANDED_OVER_CUSTOMER  = "handed_over_customer";
    String STATUS_HANDED_OVER_OTHER     = "handed_over_other";
    String STATUS_CUSTOMER_RESCHEDULED  = "customer_rescheduled";
    String STATUS_CUSTOMER_REJECTED     = "customer_rejected";
    String STATUS_LEFT_ITEMS_AT_THE_DOOR= "left_items_at_the_door";
    String STATUS_CUSTOMER_NO_RESPONSE  = "customer_no_response";
    String STATUS_CUSTOMER_UNHAPPY      = "customer_unhappy";
    String STATUS_OTHERS                = "others";
    String IMAGE_TYPE_SIGNATURE         = "signature";
    String IMAGE_TYPE_PHOTO             = "photo";
    String IMAGE_TYPE_SCREENSHOT        = "screenshot";

    /**
     * Source-only retention: the check serves Android lint and leaves no trace at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
            IMAGE_TYPE_SIGNATURE,
            IMAGE_TYPE_PHOTO,
            IMAGE_TYPE_SCREENSHOT
    })
    @interface ImageType {}

    Observable<DeliveryInformation> getDeliveryInformation(String fulfillmentId);

    Observable<DeliveryInformation> createDeliveryInformation(String fulfillmentId, DeliveryInformation deliveryInformation);

    Observable<DeliveryInformationImage> createDeliveryInformationImage(DeliveryInformationImage deliveryInformationImage);

    Observable<DeliveryInformationImage> createDeliveryInformationImage(DeliveryInformation deliveryInformation,
                                                                        ImageDTO imageDTO,
                                                                        String objectPrefixKey,
                                                                        String name);

    /**
     * Pairs a file with its image type. The fields are public and mutable, so the annotation only
     * guides callers.
     */
    class ImageDTO {
        public File file;
        @ImageType
        public String imageType;
        public ImageDTO(@ImageType String imageType, File file) {
            this.imageType = imageType;
            this.file = file;
        }
    }
}
