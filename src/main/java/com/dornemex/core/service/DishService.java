/*
 * Declares one call that fetches a dish list for a service type, address and delivery option and
 * returns the network reply as an Rx observable.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.network.response.DishListResponse;

import rx.Observable;

public interface DishService {
    Observable<DishListResponse> getDishesExperiment(String instanceUuid,
            ServiceType serviceType,
            Address address,
            DeliveryOption deliveryOption,
            int limit,
            String platform,
            String userId);
}
