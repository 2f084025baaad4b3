/*
 * Declares the order operations the app can ask for: paged order lists, the last order under a
 * preset filter, order detail, fulfillment and status timelines, deliverer location, bee rating,
 * cancelling a fulfillment and reordering. Many calls come in two shapes. One hands the result to
 * a NetworkResponseListener. The other returns an Observable, and in OrderServiceImpl that form
 * sends the request through the listener form or the same request type when subscribed. The FIELD_
 * constants are names passed in the fields arguments to choose what extra data a response carries.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.RatingCategory;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.response.ReorderRequestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Services related to user's orders
 */
public interface OrderService {

    /**
     * Field names callers put in the fields arrays. OrderServiceImpl.getLastOrder also joins
     * FIELD_FULFILLMENTS with ".brand", giving "order_fulfillments.brand".
     */
    String FIELD_FULFILLMENTS = "order_fulfillments";
    String FIELD_PRODUCTS = "order_item_count";
    String FIELD_PRODUCT_IMAGES = "product_images";
    String FIELD_ORDER_RECEIPT = "order_receipt";
    String FIELD_ORDER_FULFILLMENT_RECEIPT = "order_fulfillment_receipt";
    /**
     * A path nested under FIELD_FULFILLMENTS. getLastOrder sends it as the whole field list when
     * page is 3, in place of the brand field.
     */
    String FIELD_FULFILLMENTS_BEE_RATINGS = "order_fulfillments.bees:bee_ratings:brand";

    /**
     * The implementation fixes the page at 1 for this overload, so it is the same as calling the
     * paged overload with page 1.
     */
    void getOrders(List<String> serviceTypes, List<String> shippingModes, String[] fields, NetworkResponseListener<ArrayList<Order>> listener);

    void getOrders(List<String> serviceTypes, int page, List<String> shippingModes, String[] fields, NetworkResponseListener<ArrayList<Order>> listener);

    Observable<ArrayList<Order>> getOrdersObs(ServiceType serviceType, List<String> shippingModes, String... fields);

    Observable<ArrayList<Order>> getOrdersObs(ServiceType serviceType, int page, List<String> shippingModes, String... fields);

    Observable<ArrayList<Order>> getOrdersObs(List<String> serviceTypes, int page, List<String> shippingModes, String... fields);

    /**
     * The implementation passes page 0 here. That value matches none of its page cases, so the
     * request carries no status filter and only the brand field.
     */
    Observable<Order> getLastOrder(ServiceType serviceType, ShippingMode shippingMode);

    Observable<Order> getLastOrder(ServiceType serviceType, int page, ShippingMode shippingMode);

    /**
     * Here page picks a preset status and field filter rather than a result offset. Values 1, 2
     * and 3 are the presets in OrderServiceImpl, and any other value falls back to no filter.
     */
    Observable<Order> getLastOrder(String[] serviceTypes, int page, ShippingMode shippingMode);

    void getOrderDetail(String orderId, NetworkResponseListener<OrderDetailConsumer> listener, String... fields);

    Observable<OrderDetailConsumer> getOrderDetailObs(String orderId, String... fields);

    Observable<Response> rateBee(String beeId, int orderFulfillmentId, int role, int beeRating, List<RatingCategory> ratingTags);

    Observable<String> cancelOrderFulfillment(String orderId, String orderFulfillmentId);

    Observable<List<RatingCategory>> getRatingCategoriesObs(String orderId, ServiceType service);

    void reorder(String orderId, String cartToken, NetworkResponseListener<ReorderRequestResponse> reorderRequestResponseNetworkResponseListener);

    Observable<ReorderRequestResponse> reorderObs(String orderId, String cartToken);

    /**
     * In the implementation this is the one request sent with sendRequest instead of
     * sendSessionRequest.
     */
    void getOrderTracking(String cartToken, NetworkResponseListener<Map<String, Object>> listener);

    void reorderWithOrderItemId(String orderId, String orderItemId, String cartToken, NetworkResponseListener<ReorderRequestResponse> reorderRequestResponseNetworkResponseListener);

    Observable<ReorderRequestResponse> reorderWithOrderItemIdObs(String orderId, String orderItemId,String cartToken);

    Observable<List<StatusTimeline>> getOrderStatusUpdate(String orderId);

    Observable<List<OrderFulfillmentConsumer>> getOrderFulfillmentDetails(String orderId);

    Observable<Deliverer.Location> getLocationObs(String orderFulfillmentId);
}
