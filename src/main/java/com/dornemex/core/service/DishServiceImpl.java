/*
 * Builds a dish-list request from its arguments and returns an observable for the reply.
 * getDishesExperiment calls createDishesObservable, whose action calls requestDishes. That method
 * wraps the emitter in an EmitterNetworkResponseListener and passes everything to
 * sendDishesRequest, which fills a DishesRequest and sends it. The request always goes through the
 * plain sendRequest, whatever the session state.
 */
package com.dornemex.core.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.utils.HBObservable;
import com.dornemex.core.network.NetworkServiceBase;
import com.dornemex.core.network.listener.EmitterNetworkResponseListener;
import com.dornemex.core.network.listener.NetworkResponseListener;
import com.dornemex.core.network.request.DishesRequest;
import com.dornemex.core.network.response.DishListResponse;
import com.dornemex.core.session.BaseSession;

import rx.Emitter;
import rx.Observable;

public class DishServiceImpl extends BaseServiceImpl implements DishService {
    private static final String TAG = "DishServiceImpl";
    public DishServiceImpl(@NonNull NetworkServiceBase networkService,
                           @NonNull BaseSession session) {
        super(networkService, session);
    }

    /**
     * Delegates straight to createDishesObservable with the same arguments in the same order.
     */
    @Override
    public Observable<DishListResponse> getDishesExperiment(
            String instanceUuid,
            ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int limit,
            String platform,
            String userId) {
        return createDishesObservable(instanceUuid, serviceType, address, deliveryOption, limit, platform, userId);
    }


    /**
     * Fills and sends one DishesRequest. Delivery fields, limit, uuid, platform and user id are
     * set after construction, and the response listener is attached last, just before sending.
     */
    private void sendDishesRequest(
            String instanceUuid,
            final ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int limit,
            String platform,
            String userId,
            NetworkResponseListener<DishListResponse> networkResponseListener) {
        // serviceType must be non-null, since its getValue() is read here; instanceUuid and
        // address go to the constructor unchanged.
        DishesRequest dishesRequest = new DishesRequest(instanceUuid, serviceType.getValue(), address);
        // With a null deliveryOption, the request keeps whatever delivery type and shipping mode
        // DishesRequest starts with.
        if (deliveryOption != null) {
            dishesRequest.setDeliveryType(deliveryOption.getDeliveryType());
            dishesRequest.setShippingMode(deliveryOption.getShippingMode());
        }
        // The limit applies only when instanceUuid is null or empty. For example, instanceUuid
        // null with limit 20 sets a limit of 20, while instanceUuid "abc" leaves the limit unset
        // and the 20 is dropped.
        if (TextUtils.isEmpty(instanceUuid)) {
            dishesRequest.setLimit(limit);
        }
        // The platform argument is what goes into setUUID. setPlatform takes no argument, so the
        // platform value it sets comes from DishesRequest itself.
        dishesRequest.setUUID(platform);
        dishesRequest.setPlatform();
        dishesRequest.setUserId(userId);
        dishesRequest.setResponseListener(networkResponseListener);
        networkService.sendRequest(dishesRequest);
    }

    private Observable<DishListResponse> createDishesObservable(
            String instanceUuid,
            final ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int limit,
            String platform,
            String userId) {
        return HBObservable.createDefaultObservable(
                emitter -> requestDishes(instanceUuid, serviceType, address, deliveryOption, limit, platform, userId, emitter)
        );
    }

    /**
     * The emitter and its listener are both raw types here, so the DishListResponse element type
     * is not checked by the compiler on this path.
     */
    private void requestDishes(
            String instanceUuid,
            final ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int limit,
            String platform,
            String userId,
            Emitter emitter) {
        sendDishesRequest(instanceUuid, serviceType, address, deliveryOption, limit, platform, userId, new EmitterNetworkResponseListener(emitter));
    }


}
