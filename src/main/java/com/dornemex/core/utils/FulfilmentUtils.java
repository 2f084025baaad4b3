/*
 * Sorts order fulfilments into done and not-done lists by the status that matters for a role,
 * tells from the shopper's status whether a delivery may start, and splits a two-entry laundry
 * order into its pickup and drop-off halves. filterFulfilments asks the private isFulfilmentDone
 * about each item, so the done rule for each role lives in one place.
 */
package com.dornemex.core.utils;

import com.dornemex.core.data.enums.FulfillmentType;
import com.dornemex.core.data.enums.FulfillmentTypeStatus;
import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.model.LaundryOrderFulfillment;
import com.dornemex.core.data.model.LaundryOrderFulfillmentConsumer;
import com.dornemex.core.data.model.OrderFulfillment;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;

import java.util.ArrayList;
import java.util.List;

public class FulfilmentUtils {

    private static final String logTag = "FulfilmentUtils";

    /**
     * Reads the deliverer status for DELIVERER and the shopper status for every other role, then
     * keeps the items whose done result equals isDoneList; a null list gives an empty list. Items
     * with a null status count as not done, so they appear only in the not-done list.
     */
    public static ArrayList<OrderFulfillment> filterFulfilments(ArrayList<OrderFulfillment> fulfilments, Role role,
                                                                boolean isDoneList) {
        ArrayList<OrderFulfillment> arrivedFulfilments = new ArrayList<>();
        if (fulfilments != null) {
            for (OrderFulfillment fulfilment : fulfilments) {
                FulfillmentTypeStatus status;
                if (role == Role.DELIVERER) {
                    status = fulfilment.getDelivererStatusEnum();
                } else {
                    status = fulfilment.getShopperStatusEnum();
                }
                if (isDoneList == isFulfilmentDone(role, status)) {
                    arrivedFulfilments.add(fulfilment);
                }
            }
        }
        return arrivedFulfilments;
    }

    /**
     * A shopper is done only at HANDED_OVER and a deliverer only at COMPLETED; for any other role
     * this returns false, so all of that role's items go to the not-done list.
     */
    private static boolean isFulfilmentDone(Role role, FulfillmentTypeStatus status) {
        if (status == null) {
            return false;
        }
        if (role == Role.SHOPPER) {
            switch (status) {
                case HANDED_OVER:
                    return true;
                default:
                    return false;
            }
        }
        if (role == Role.DELIVERER) {
            switch (status) {
                case COMPLETED:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * To check the delivery can be started or not
     *
     * @param fulfillment
     * @return true, if Shopper's status is handed over/completed
     */
    public static boolean canStartDelivery(OrderFulfillment fulfillment) {
        // A null fulfilment and a null shopper status both give false.
        FulfillmentTypeStatus status = fulfillment != null ? fulfillment.getShopperStatusEnum() : null;
        if (status != null) {
            switch (status) {
                case COMPLETED:
                case HANDED_OVER:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    public static LaundryOrderFulfillmentConsumer getLaundryOrderFulfillmentConsumer(List<OrderFulfillmentConsumer> consumers) {
        OrderFulfillmentConsumer pickupFullfillmentConsumer;
        OrderFulfillmentConsumer dropOffFullfillmentConsumer;

        // Exactly two entries are required; any other size is logged and null is returned, so
        // callers must handle null.
        if (consumers.size() == 2) {
            // Only the first entry's type is compared with the PICKUP title; when it does not
            // match, the second entry is taken as pickup without its type being checked.
            if (consumers.get(0).getFulfillmentType().equals(FulfillmentType.PICKUP.getTitle())) {
                pickupFullfillmentConsumer = consumers.get(0);
                dropOffFullfillmentConsumer = consumers.get(1);
            } else {
                pickupFullfillmentConsumer = consumers.get(1);
                dropOffFullfillmentConsumer = consumers.get(0);
            }
        } else {
            LogUtils.e(logTag, "[getLaundryOrderFulfillmentConsumer] OrderFulfillmentConsumer size is " + consumers.size());
            return null;
        }

        return new LaundryOrderFulfillmentConsumer(pickupFullfillmentConsumer, dropOffFullfillmentConsumer);
    }

    public static LaundryOrderFulfillment getLaundryOrderFulfillment(List<OrderFulfillment> orderFulfillments) {
        OrderFulfillment pickupOrderFullfillment;
        OrderFulfillment dropOffOrderFulfillment;

        // Uses the same pairing rule as the consumer version: exactly two entries, otherwise a
        // logged error and null.
        if (orderFulfillments.size() == 2) {
            if (orderFulfillments.get(0).getFulfillmentType().equals(FulfillmentType.PICKUP.getTitle())) {
                pickupOrderFullfillment = orderFulfillments.get(0);
                dropOffOrderFulfillment = orderFulfillments.get(1);
            } else {
                pickupOrderFullfillment = orderFulfillments.get(1);
                dropOffOrderFulfillment = orderFulfillments.get(0);
            }
        } else {
            LogUtils.e(logTag, "[getLaundryOrderFulfillment] OrderFulfillmentConsumer size is " + orderFulfillments.size());
            return null;
        }

        return new LaundryOrderFulfillment(pickupOrderFullfillment, dropOffOrderFulfillment);
    }
}
