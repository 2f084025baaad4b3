/*
 * Implements the order operations. Each call builds one request object, attaches a listener and
 * hands it to the networkService inherited from BaseServiceImpl. The listener methods do the
 * sending. The Observable methods wrap them, so a request is built and sent only when a subscriber
 * arrives, once per subscription. DefaultNetworkResponseListener bridges the result to a
 * Subscriber, and EmitterNetworkResponseListener bridges it to an Emitter. getLastOrder is the
 * only method with logic of its own: its page argument chooses a status and field filter, and a
 * map step turns a null or id-less order into an error. The class declares no fields of its own.
 */
package com.dornemex.core.service;

import android.text.TextUtils;

import com.dornemex.core.data.enums.OrderStatus;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Deliverer;
import com.dornemex.core.data.model.Order;
import com.dornemex.core.data.model.RatingCategory;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.StatusTimeline;
import com.dornemex.core.data.model.history.OrderDetailConsumer;
import com.dornemex.core.data.model.history.OrderFulfillmentConsumer;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.exception.InvalidOrderException;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.DefaultNetworkResponseListener;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.BeeRatingRequest;
import com.dornemex.core.network.request.CancelOrderFulfillmentRequest;
import com.dornemex.core.network.request.DeliverLocationRequest;
import com.dornemex.core.network.request.FetchBeeRatingCategoriesRequest;
import com.dornemex.core.network.request.FetchLastOrderRequest;
import com.dornemex.core.network.request.FetchOrderDetailV2Request;
import com.dornemex.core.network.request.FetchOrdersV2Request;
import com.dornemex.core.network.request.OrderFulfillmentConsumersRequest;
import com.dornemex.core.network.request.OrderStatusUpdateRequest;
import com.dornemex.core.network.request.OrderTrackingRequest;
import com.dornemex.core.network.request.ReorderPerItemRequest;
import com.dornemex.core.network.request.ReorderRequest;
import com.dornemex.core.network.response.ReorderRequestResponse;
import com.dornemex.core.session.BaseSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class OrderServiceImpl extends BaseServiceImpl implements OrderService {

    /**
     * The network service and session are passed to BaseServiceImpl. Every method below sends
     * through the inherited networkService.
     */
    public OrderServiceImpl(NetworkServiceBase networkService, BaseSession session){
        super(networkService, session);
    }

    /**
     * Fetches the first page of orders.
     */
    @Override
    public void getOrders(List<String> serviceTypes, List<String> shippingMode, String[] fields, final NetworkResponseListener<ArrayList<Order>> listener) {
        final int page = 1;
        // Delegates to the paged overload, so all list requests are built in one place.
        getOrders(serviceTypes, page, shippingMode, fields, listener);
    }

    @Override
    public void getOrders(List<String> serviceTypes, int page, List<String> shippingMode, String[] fields, final NetworkResponseListener<ArrayList<Order>> listener) {
        // Each argument is copied onto the request as given. Lists and fields are not checked for
        // null or emptiness here, so how they are treated depends on FetchOrdersV2Request.
        FetchOrdersV2Request request = new FetchOrdersV2Request();
        request.setResponseListener(listener);
        request.setServiceTypes(serviceTypes);
        request.setFields(fields);
        request.setPage(page);
        request.setShippingMode(shippingMode);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<ArrayList<Order>> getOrdersObs(final ServiceType serviceType, final List<String> shippingModes, final String... fields) {
        // Defaults to page 1, matching the listener overload that has no page.
        return getOrdersObs(serviceType, 1, shippingModes, fields);
    }

    @Override
    public Observable<ArrayList<Order>> getOrdersObs(final ServiceType serviceType, final int page, final List<String> shippingModes, final String... fields) {
        // The request is only built inside the Action1, so nothing is sent until the Observable is
        // subscribed.
        return HBObservable.createDefaultObservable(new Action1<Emitter<ArrayList<Order>>>() {
            @Override
            public void call(final Emitter<ArrayList<Order>> emitter) {
                // The single ServiceType becomes a one-element list of its string value, so this
                // path ends in the same FetchOrdersV2Request as the list overload. serviceType is
                // only dereferenced when the subscription runs, not when the Observable is
                // returned.
                getOrders(Arrays.asList(serviceType.getValue()), page, shippingModes, fields, new EmitterNetworkResponseListener<ArrayList<Order>>(emitter));
            }
        });
    }

    @Override
    public Observable<ArrayList<Order>> getOrdersObs(final List<String> serviceTypes, final int page, final List<String> shippingModes, final String... fields) {
        return HBObservable.createDefaultObservable(new Action1<Emitter<ArrayList<Order>>>() {
            @Override
            public void call(final Emitter<ArrayList<Order>> emitter) {
                // The same as the ServiceType overload, except the list of service type strings is
                // passed through unchanged.
                getOrders(serviceTypes, page, shippingModes, fields, new EmitterNetworkResponseListener<ArrayList<Order>>(emitter));
            }
        });
    }

    @Override
    public Observable<Order> getLastOrder(final ServiceType serviceType, final ShippingMode shippingMode) {
        // Page 0 falls to the default case in the switch below, so the last order is fetched with
        // no status filter and only the fulfillment brand field.
        return getLastOrder(serviceType, 0, shippingMode);
    }

    @Override
    public Observable<Order> getLastOrder(final ServiceType serviceType, final int page, final ShippingMode shippingMode) {
        // Wraps the single value in an array. Unlike getOrdersObs, this dereferences serviceType
        // when the Observable is built, not when it is subscribed.
        return getLastOrder(new String[]{serviceType.getValue()}, page, shippingMode);
    }

    @Override
    public Observable<Order> getLastOrder(final String[] serviceTypes, final int page, final ShippingMode shippingMode) {
        // Observable.create runs this body once per subscriber, so each subscription sends its own
        // FetchLastOrderRequest.
        return Observable.create(new Observable.OnSubscribe<Order>() {
            @Override
            public void call(Subscriber<? super Order> subscriber) {
                FetchLastOrderRequest request = new FetchLastOrderRequest();
                // page works as a preset selector. Pages 1 and 3 ask for finished orders
                // (completed, reconciled, receipt sent, delivered), page 2 asks for orders still
                // in progress, and any other value sets no status. For example, getLastOrder(type,
                // 2, mode) asks for processing, gathering, purchased, delivering or
                // partial-delivery orders with the brand field.
                switch (page) {
                    case 1: {
                        request.setOrderStatuses(new String[]{
                                OrderStatus.COMPLETED.getTitle(),
                                OrderStatus.RECONCILED.getTitle(),
                                OrderStatus.RECEIPT_SENT.getTitle(),
                                OrderStatus.DELIVERED.getTitle()
                        });
                        // Only page 1 adds the reorder time filter. Page 3 asks for the same
                        // statuses without it.
                        request.setReorderTimeFilter();
                        request.setFields(OrderService.FIELD_FULFILLMENTS + ".brand");
                        break;
                    }
                    case 2:{
                        request.setOrderStatuses(new String[]{
                                OrderStatus.PROCESSING.getTitle(),
                                OrderStatus.GATHERING.getTitle(),
                                OrderStatus.PURCHASED.getTitle(),
                                OrderStatus.DELIVERING.getTitle(),
                                OrderStatus.PARTIAL_DELIVERY.getTitle()
                        });
                        request.setFields(OrderService.FIELD_FULFILLMENTS + ".brand");
                        break;
                    }
                    case 3: {
                        request.setOrderStatuses(new String[]{
                                OrderStatus.COMPLETED.getTitle(),
                                OrderStatus.RECONCILED.getTitle(),
                                OrderStatus.RECEIPT_SENT.getTitle(),
                                OrderStatus.DELIVERED.getTitle()
                        });
                        // Page 3 replaces the brand field with the bee ratings path, so its
                        // response carries ratings rather than just the brand.
                        request.setFields(OrderService.FIELD_FULFILLMENTS_BEE_RATINGS);
                        break;
                    }
                    default:
                        request.setFields(OrderService.FIELD_FULFILLMENTS + ".brand");
                }

                // shippingMode is dereferenced only here, inside the subscription, so a null mode
                // fails when the Observable is subscribed rather than when it is created.
                request.setShippingMode(shippingMode.getModeTitle());
                request.setServiceTypes(serviceTypes);
                // The order reaches the subscriber through this listener and then passes through
                // the map step below before any downstream code sees it.
                request.setResponseListener(new DefaultNetworkResponseListener<Order>(subscriber));
                networkService.sendSessionRequest(request);
            }
        }).map(new Func1<Order, Order>() {
            @Override
            public Order call(Order order) {
                // An exception thrown inside map reaches the subscriber's onError instead of an
                // item. Every order emitted downstream is therefore non-null with a non-empty id.
                if (order == null){
                    throw new InvalidOrderException("Order is null");
                }
                // TextUtils.isEmpty treats both null and "" as empty, so either kind of id is
                // rejected. The order's toString is put in the message.
                if(TextUtils.isEmpty(order.getId())){
                    throw new InvalidOrderException("Order id is empty, Order : " + order.toString());
                }
                return order;
            }
        });
    }

    @Override
    public void getOrderDetail(String orderId, NetworkResponseListener<OrderDetailConsumer> listener, String... fields) {
        // The order id goes into the constructor, and the fields are attached exactly as the
        // caller passed them.
        FetchOrderDetailV2Request request = new FetchOrderDetailV2Request(orderId);
        request.setFields(fields);
        request.setResponseListener(listener);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<OrderDetailConsumer> getOrderDetailObs(final String orderId, final String... fields) {
        return Observable.create(new Observable.OnSubscribe<OrderDetailConsumer>() {
            @Override
            public void call(Subscriber<? super OrderDetailConsumer> subscriber) {
                // Delegates to the listener form, so subscribing sends the same request a direct
                // getOrderDetail call would.
                getOrderDetail(orderId, new DefaultNetworkResponseListener<OrderDetailConsumer>(subscriber), fields);
            }
        });
    }

    @Override
    public void reorder(String orderId, String cartToken, NetworkResponseListener<ReorderRequestResponse> reorderRequestResponseNetworkResponseListener) {
        // The order id and cart token are the only inputs. They are set as given, and the response
        // type is ReorderRequestResponse.
        ReorderRequest request = new ReorderRequest();
        request.setOrderId(orderId);
        request.setCartToken(cartToken);
        request.setResponseListener(reorderRequestResponseNetworkResponseListener);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<ReorderRequestResponse> reorderObs(final String orderId, final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<ReorderRequestResponse>() {
            @Override
            public void call(Subscriber<? super ReorderRequestResponse> subscriber) {
                // Each subscription calls reorder again, so subscribing twice sends two reorder
                // requests.
                reorder(orderId, cartToken, new DefaultNetworkResponseListener<ReorderRequestResponse>(subscriber));
            }
        });
    }

    @Override
    public void getOrderTracking(String cartToken, NetworkResponseListener<Map<String, Object>> listener) {
        OrderTrackingRequest request = new OrderTrackingRequest();
        request.setCartToken(cartToken);
        request.setResponseListener(listener);
        // This request goes through sendRequest, while every other request in this class uses
        // sendSessionRequest.
        networkService.sendRequest(request);
    }

    @Override
    public void reorderWithOrderItemId(String orderId, String orderItemId, String cartToken, NetworkResponseListener<ReorderRequestResponse> listener) {
        // Like reorder, but also sets the order item id so that only one item of the order is
        // reordered.
        ReorderPerItemRequest request = new ReorderPerItemRequest();
        request.setOrderId(orderId);
        request.setOrderItemId(orderItemId);
        request.setCartToken(cartToken);
        request.setResponseListener(listener);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<ReorderRequestResponse> reorderWithOrderItemIdObs(final String orderId, final String orderItemId, final String cartToken) {
        return Observable.create(new Observable.OnSubscribe<ReorderRequestResponse>() {
            @Override
            public void call(Subscriber<? super ReorderRequestResponse> subscriber) {
                // Wraps the listener form the same way reorderObs does, one request per
                // subscription.
                reorderWithOrderItemId(orderId, orderItemId, cartToken, new DefaultNetworkResponseListener<ReorderRequestResponse>(subscriber));
            }
        });
    }

    @Override
    public Observable<List<StatusTimeline>> getOrderStatusUpdate(final String orderId) {
        // The request is built inside the subscription, so each subscriber triggers a new
        // status-timeline request for the same order id.
        return Observable.create(new Observable.OnSubscribe<List<StatusTimeline>>() {
            @Override
            public void call(Subscriber<? super List<StatusTimeline>> subscriber) {
                OrderStatusUpdateRequest request = new OrderStatusUpdateRequest();
                request.setOrderId(orderId);
                request.setResponseListener(new DefaultNetworkResponseListener<List<StatusTimeline>>(subscriber));
                networkService.sendSessionRequest(request);
            }
        });
    }

    @Override
    public Observable<List<OrderFulfillmentConsumer>> getOrderFulfillmentDetails(final String orderId) {
        return Observable.create(new Observable.OnSubscribe<List<OrderFulfillmentConsumer>>() {
            @Override
            public void call(Subscriber<? super List<OrderFulfillmentConsumer>> subscriber) {
                // This request takes its order id and listener through the constructor instead of
                // through setters.
                OrderFulfillmentConsumersRequest request = new OrderFulfillmentConsumersRequest(orderId, new DefaultNetworkResponseListener<List<OrderFulfillmentConsumer>>(subscriber));
                networkService.sendSessionRequest(request);
            }
        });
    }

    @Override
    public Observable<Response> rateBee(final String beeId, final int orderFulfillmentId, final int role, final int beeRating, final List<RatingCategory> ratingTags) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                // Hands the work to sendBeeRating with a listener that forwards the response to
                // this subscriber.
                sendBeeRating(beeId, orderFulfillmentId, role, beeRating, ratingTags, new DefaultNetworkResponseListener<Response>(subscriber));
            }
        });
    }

    /**
     * The role, the rating and the tag list are copied onto the request unchanged. No range or
     * null check is made here.
     */
    private void sendBeeRating(String beeId, int orderFulfillmentId, int role, int beeRating, List<RatingCategory> ratingTags, NetworkResponseListener<Response> listener) {
        BeeRatingRequest request = new BeeRatingRequest(beeId);
        request.setOrderFulfillmentId(orderFulfillmentId);
        request.setRole(role);
        request.setRating(beeRating);
        request.setTags(ratingTags);
        request.setResponseListener(listener);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<String> cancelOrderFulfillment(final String orderId, final String orderFulfillmentId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                sendCancelOrderFulfillment(orderId, orderFulfillmentId, new DefaultNetworkResponseListener<String>(subscriber));
            }
        });
    }

    private void sendCancelOrderFulfillment(String orderId, String orderFulfillmentId, NetworkResponseListener<String> listener) {
        // Both ids go into the constructor. The result the subscriber gets is a String.
        CancelOrderFulfillmentRequest request = new CancelOrderFulfillmentRequest(orderId, orderFulfillmentId);
        request.setResponseListener(listener);
        networkService.sendSessionRequest(request);
    }

    private void fetchBeeRatingCategories(String orderId, ServiceType serviceType, NetworkResponseListener<List<RatingCategory>> listener) {
        // The service type is passed to the request as the enum itself, not as its string value as
        // in the list calls.
        FetchBeeRatingCategoriesRequest request = new FetchBeeRatingCategoriesRequest(orderId, serviceType);
        request.setResponseListener(listener);
        networkService.sendSessionRequest(request);
    }

    @Override
    public Observable<List<com.dornemex.core.data.model.RatingCategory>> getRatingCategoriesObs(final String orderId, final ServiceType service) {
        return Observable.create(new Observable.OnSubscribe<List<com.dornemex.core.data.model.RatingCategory>>() {

            @Override
            public void call(Subscriber<? super List<com.dornemex.core.data.model.RatingCategory>> subscriber) {
                // Each subscription sends a fresh category request through
                // fetchBeeRatingCategories.
                fetchBeeRatingCategories(orderId, service, new DefaultNetworkResponseListener<List<com.dornemex.core.data.model.RatingCategory>>(subscriber));
            }
        });
    }

    @Override
    public Observable<Deliverer.Location> getLocationObs(final String deliveryId){
        // Built on the Emitter-based HBObservable helper like getOrdersObs. The id argument is
        // passed straight to DeliverLocationRequest's constructor.
        return HBObservable.createDefaultObservable(new Action1<Emitter<Deliverer.Location>>() {
            @Override
            public void call(Emitter<Deliverer.Location> emitter) {
                DeliverLocationRequest request = new DeliverLocationRequest(deliveryId);
                request.setResponseListener(new EmitterNetworkResponseListener<Deliverer.Location>(emitter));
                networkService.sendSessionRequest(request);
            }
        });
    }



}
