/*
 * Derives one date for an order fulfillment from the first of its date fields that is present. The
 * constructor also keeps an OrderService alongside the network service and session passed to the
 * base class.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.DeliveryTimeslot;
import com.dornemex.core.data.model.Timeslot;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.session.BaseSession;
import com.dornemex.core.utils.DateUtils;

import java.util.Date;

public class OrderHistoryServiceImpl extends BaseServiceImpl implements OrderHistoryService {

    OrderService orderService;

    public OrderHistoryServiceImpl(NetworkServiceBase networkService, BaseSession session, OrderService orderService) {
        super(networkService, session);
        this.orderService = orderService;
    }

    /**
     * Priority is the delivery timeslot's start date, then the estimated delivery date, then the
     * delivered date. A delivery timeslot without an inner timeslot falls through to the string
     * fields. If every field is absent or empty, the method throws RuntimeException instead of
     * returning null.
     */
    public static Date convertStringToDate(OrderFulfillmentConsumer o){
        DeliveryTimeslot deliveryTimeslot = o.getDeliveryTimeslot();
        if (deliveryTimeslot != null) {
            Timeslot timeslot = deliveryTimeslot.getTimeslot();
            if (timeslot != null) {
                return DateUtils.parseDate(timeslot.getStartDate());
            }
        }

        if (!Strings.isNullOrEmpty(o.getEstimatedDeliveryDate())) {
            return DateUtils.parseDate(o.getEstimatedDeliveryDate());
        }
        else if (!Strings.isNullOrEmpty(o.getDeliveredDate())) {
            return DateUtils.parseDate(o.getDeliveredDate());
        }
        else {
            throw new RuntimeException("Server returned orderfulfillment with no date");
        }
    }
}
