/*
 * Maps an order's fulfillment status to a numbered progress step, then to the tracker image and
 * status label shown for that step. Two paths compute the step: one from a single status, and a
 * laundry path that combines a pickup status and a delivery status. The step runs from
 * STATUS_UNKNOWN to STATUS_CANCELLED and is used as an index into parallel resource arrays. When
 * the step is out of range, each array's first entry is used instead. Food and click-and-collect
 * orders get their own image or label arrays, and smaller helpers find a timeline entry, a brand's
 * fulfillment id and a fulfillment count.
 */
package com.dornemex.consumer.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;
import com.dornemex.core.data.enums.FulfillmentStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.DeliveryTimeslot;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.utils.OrderFulfilmentUtils;
import com.dornemex.core.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class OrderFulfillmentUtils extends OrderFulfilmentUtils {

    /**
     * Log tag for the message written when a laundry status pair matches no known combination.
     */
    private static final String TAG = "OrderFulfillmentUtils";

    /**
     * Step values double as array indices: a step is used only when it is above STATUS_UNKNOWN and
     * below the array's length. STATUS_PICK_UP (6) is past the last index of every array here, and
     * no method in this class returns it.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_CONFIRMING = 0;
    public static final int STATUS_CONFIRMED = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_ON_THE_WAY = 3;
    public static final int STATUS_DELIVERED = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_PICK_UP = 6;


    /**
     * Labels indexed by steps 0 to 5, so STATUS_CANCELLED (5) is the last valid index.
     */
    private static final int[] statusTextResIds = {
            R.string.order_status_confirming,
            R.string.order_placed,
            R.string.preparing,
            R.string.on_the_way,
            R.string.order_completed,
            R.string.order_canceled
    };

    /**
     * Same order as statusTextResIds, except steps 3 and 4 use the pickup-ready and
     * pickup-complete labels instead of on-the-way and completed.
     */
    private static final int[] clickAndCollectTextResIds = {
            R.string.order_status_confirming,
            R.string.order_placed,
            R.string.preparing,
            R.string.food_pickup_tracking_ready_label,
            R.string.food_pickup_tracking_complete_label,
            R.string.order_canceled,
    };

    /**
     * Five images for steps 0 to 4, with steps 0 and 1 sharing the first image; a cancelled step
     * (5) is out of range, so it gets index 0.
     */
    private static final int[] statusTrackerImgResIds = {
            R.drawable.status_1,
            R.drawable.status_1,
            R.drawable.status_2,
            R.drawable.status_3,
            R.drawable.status_4
    };

    /**
     * Food variant with the same five-step indexing.
     */
    private static final int[] foodStatusImgResIds = {
            R.drawable.food_order_status_1,
            R.drawable.food_order_status_1,
            R.drawable.food_order_status_2,
            R.drawable.food_order_status_3,
            R.drawable.food_order_status_4
    };

    /**
     * Chosen only for food orders whose shipping mode is click and collect.
     */
    private static final int[] foodClickAndCollectImgResIds = {
            R.drawable.food_order_status_cnc_1,
            R.drawable.food_order_status_cnc_1,
            R.drawable.food_order_status_cnc_2,
            R.drawable.food_order_status_cnc_3,
            R.drawable.food_order_status_cnc_4
    };

    /**
     * Laundry variant; only the step 2 image differs from statusTrackerImgResIds.
     */
    private static final int[] laundryStatusImgResIds = {
            R.drawable.status_1,
            R.drawable.status_1,
            R.drawable.laundry_status_2,
            R.drawable.status_3,
            R.drawable.status_4
    };


    /**
     * Retained only in source, so the annotation is dropped from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessStatus {}

    /**
     * Picks the image array from the vertical and shipping mode, then indexes it with the step
     * from getFulfillmentStatusPrecedence. Laundry and other non-food verticals use the general
     * array. Example: a FOOD click-and-collect order that is HANDED_OVER gives step 3 and
     * food_order_status_cnc_3. A CANCELLED order gives step 5, which is past the five entries, so
     * food_order_status_cnc_1 is returned.
     */
    public static int getStatusTrackerImgResid(@Nullable FulfillmentStatus status, @NonNull ServiceType serviceType, ShippingMode shippingMode) {
        int[] statusImgResIds ;
        if (serviceType == ServiceType.FOOD) {
            if(ShippingMode.CLICK_AND_COLLECT == shippingMode) {
                statusImgResIds = foodClickAndCollectImgResIds;
            } else {
                statusImgResIds = foodStatusImgResIds;
            }
        } else {
            statusImgResIds = statusTrackerImgResIds;
        }

        int imgResId = statusImgResIds[0];
        if (status == null) {
            return imgResId;
        }
        int precedence = getFulfillmentStatusPrecedence(status, serviceType, shippingMode);
        if (precedence > STATUS_UNKNOWN && precedence < statusImgResIds.length) {
            imgResId = statusImgResIds[precedence];
        }
        return imgResId;
    }

    /**
     * Both statuses are required; if either is null, the first laundry image is returned. Example:
     * pickup COMPLETED with delivery DELIVERING gives step 3 and status_3. A cancelled pair gives
     * step 5, which is out of range, so status_1 is returned.
     */
    public static int getLaundryStatusTrackerImgResid(@Nullable FulfillmentStatus pickupStatus, @Nullable FulfillmentStatus deliveryStatus) {
        int imgResId = laundryStatusImgResIds[0];

        if (pickupStatus == null || deliveryStatus == null) {
            return imgResId;
        }

        int precedence = getLaundryFulfillmentStatusPrecedence(pickupStatus, deliveryStatus);
        if (precedence > STATUS_UNKNOWN && precedence < laundryStatusImgResIds.length) {
            imgResId = laundryStatusImgResIds[precedence];
        }
        return imgResId;
    }


    /**
     * Returns null only when status is null; otherwise it starts from the confirming label and
     * overrides it according to shipping mode and step.
     */
    @Nullable
    public static String getOrderStatusTextFromFulfillmentStatus(Context context, @Nullable FulfillmentStatus status, ServiceType serviceType, ShippingMode shippingMode) {
        if (status == null) {
            return null;
        }
        String text = context.getString(statusTextResIds[0]);
        int precedence = getFulfillmentStatusPrecedence(status, serviceType, shippingMode);

        // In-store (OFFLINE) orders that reach the on-the-way step show the pick-up label instead;
        // with this mode only DELIVERING produces that step.
        if (ShippingMode.OFFLINE == shippingMode && precedence == STATUS_ON_THE_WAY) {
            text = context.getString(R.string.pick_up);
        } else {
            // Click-and-collect orders return straight from their own array. An unknown step falls
            // through to the general check, which also fails, so the confirming label is returned.
            if (ShippingMode.CLICK_AND_COLLECT == shippingMode && precedence > STATUS_UNKNOWN && precedence < clickAndCollectTextResIds.length) {
                return context.getString(clickAndCollectTextResIds[precedence]);
            }
            if (precedence > STATUS_UNKNOWN && precedence < statusTextResIds.length) {
                text = context.getString(statusTextResIds[precedence]);
            }
        }

        return text;
    }

    /**
     * Same lookup as the single-status version, but using the combined laundry step and only the
     * general label array. Example: pickup COMPLETED with delivery PROCESSING gives step 2, the
     * preparing label.
     */
    @Nullable
    public static String getLaundryOrderStatusTextFromFulfillmentStatus(Context context, @Nullable FulfillmentStatus pickupStatus, @Nullable FulfillmentStatus deliveryStatus) {
        if (pickupStatus == null || deliveryStatus == null) {
            return null;
        }
        String text = context.getString(statusTextResIds[0]);
        int precedence = getLaundryFulfillmentStatusPrecedence(pickupStatus, deliveryStatus);

        if (precedence > STATUS_UNKNOWN && precedence < statusTextResIds.length) {
            text = context.getString(statusTextResIds[precedence]);
        }

        return text;
    }

    public static int getFulfillmentStatusPrecedence(FulfillmentStatus status, ServiceType serviceType, boolean isInStore) {
        // In-store maps to OFFLINE; otherwise the mode is null, which the main overload treats
        // like any mode other than click and collect.
        return getFulfillmentStatusPrecedence(status, serviceType, isInStore?ShippingMode.OFFLINE:null);
    }

    /**
     * A null status, or any status not listed in the switch, gives STATUS_UNKNOWN, so callers keep
     * their default resource.
     */
    public static int getFulfillmentStatusPrecedence(FulfillmentStatus status, ServiceType serviceType, ShippingMode shippingMode) {
        int precedence = STATUS_UNKNOWN;
        if (status == null) {
            return precedence;
        }
        switch (status) {
            case REQUESTED_ASSIGNMENT:
            case PROCESSING:
                // Food and habitat orders show a confirming step before assignment; other
                // verticals go straight to confirmed.
                if (ServiceType.FOOD == serviceType || ServiceType.HABITAT == serviceType) {
                    precedence = STATUS_CONFIRMING;
                } else {
                    precedence = STATUS_CONFIRMED;
                }
                break;
            case ASSIGNED:
                precedence = STATUS_CONFIRMED;
                break;
            case SHOPPING:
                precedence = STATUS_PREPARING;
                break;
            case SHOPPING_COMPLETE:
            case HANDED_OVER:
                // Once shopping is done, a click-and-collect order is shown at step 3 (ready for
                // collection). Other orders stay at preparing until DELIVERING.
                if (ShippingMode.CLICK_AND_COLLECT == shippingMode) {
                    precedence = STATUS_ON_THE_WAY;
                } else {
                    precedence = STATUS_PREPARING;
                }
                break;
            case DELIVERING:
                precedence = STATUS_ON_THE_WAY;
                break;
            case COMPLETED:
                precedence = STATUS_DELIVERED;
                break;
            case CANCELLED:
            case ERROR:
                precedence = STATUS_CANCELLED;
                break;
            default:
                break;
        }
        return precedence;
    }

    /**
     * Branches are tested in order, so a completed pickup with a cancelled delivery fails the
     * first four tests and lands on STATUS_CANCELLED.
     */
    public static final int getLaundryFulfillmentStatusPrecedence(FulfillmentStatus pickupStatus, FulfillmentStatus deliveryStatus) {

        int precedence = STATUS_UNKNOWN;

        if (pickupStatus == null || deliveryStatus == null) {
            return precedence;
        }

        if (    (pickupStatus == FulfillmentStatus.PROCESSING || pickupStatus == FulfillmentStatus.HANDED_OVER) &&
                (deliveryStatus == FulfillmentStatus.PROCESSING || deliveryStatus == FulfillmentStatus.HANDED_OVER)) {
            precedence = STATUS_CONFIRMED;
        }
        else if ((pickupStatus == FulfillmentStatus.COMPLETED) &&
                (deliveryStatus == FulfillmentStatus.PROCESSING || deliveryStatus == FulfillmentStatus.HANDED_OVER)) {
            precedence = STATUS_PREPARING;
        }
        else if(pickupStatus == FulfillmentStatus.COMPLETED && deliveryStatus == FulfillmentStatus.DELIVERING) {
            precedence = STATUS_ON_THE_WAY;
        }
        else if(pickupStatus == FulfillmentStatus.COMPLETED && deliveryStatus == FulfillmentStatus.COMPLETED) {
            precedence = STATUS_DELIVERED;
        }
        else if (pickupStatus == FulfillmentStatus.CANCELLED || deliveryStatus == FulfillmentStatus.CANCELLED) {
            precedence = STATUS_CANCELLED;
        } else {
            // Any other pair, such as a pickup that is still DELIVERING, is logged and treated as
            // confirmed rather than unknown.
            LogUtils.e(TAG, "[Unexpected status] pickupStatus:" + (pickupStatus != null ? pickupStatus.toString():"null") + ", deliveryStatus:" + (deliveryStatus != null ? deliveryStatus.toString() : "null"));
            precedence = STATUS_CONFIRMED;
        }
        return precedence;
    }


    /**
     * Returns null when the timeslot is null, despite the annotation; otherwise its timeslot value
     * is formatted by DateUtils.formatDeliveryTime.
     */
    public static String getDeliveryTimeSlotText(@NonNull Context context, @NonNull DeliveryTimeslot deliveryTimeslot) {
        return deliveryTimeslot != null ? DateUtils.formatDeliveryTime(context, deliveryTimeslot.getTimeslot()) : null;
    }

    /**
     * Converts each entry's status string with FulfillmentStatus.fromTitle and returns the first
     * entry equal to targetStatus. Returns null when the list is null or nothing matches; the
     * entries themselves must be non-null.
     */
    public static StatusTimeline findStatusTimeline(List<StatusTimeline> statusTimelines, @NonNull FulfillmentStatus targetStatus) {
        if (statusTimelines == null) {
            return null;
        }
        for (StatusTimeline statusTimeline : statusTimelines) {
            if (targetStatus.equals(FulfillmentStatus.fromTitle(statusTimeline.getStatus()))) {
                return statusTimeline;
            }
        }
        return null;
    }

    /**
     * Returns the id of the first fulfillment whose brand store id is non-empty and equals the
     * cart's store id, skipping null fulfillments and null brands. Returns 0 when nothing matches
     * or the list is null or empty.
     */
    public static int getOrderFulfillmentIdForCorrespondingBrand(List<OrderFulfillment> orderFulfillments, @NonNull BrandCartData brandCartData) {
        if (orderFulfillments != null && !orderFulfillments.isEmpty()) {
            for (OrderFulfillment orderFulfillment : orderFulfillments) {
                if (orderFulfillment != null && orderFulfillment.getBrand() != null) {
                    String brandStoreId = orderFulfillment.getBrand().getStoreId();
                    if (!TextUtils.isEmpty(brandStoreId) && brandStoreId.equals(brandCartData.getStoreId())) {
                        return orderFulfillment.getId();//We are only interested in Id of corresponding Fulfillment.
                    }
                }
            }
        }
        return 0;
    }

    /**
     * order must be non-null; a null or empty fulfillment list counts as 0.
     */
    public static int getTotalFulfillment(Order order) {
        if (order.getOrderFulfillments() != null && !order.getOrderFulfillments().isEmpty()) {
            return order.getOrderFulfillments().size();
        }
        return 0;
    }
}
