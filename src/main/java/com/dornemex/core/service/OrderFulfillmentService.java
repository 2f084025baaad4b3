/*
 * Fetches and updates an order fulfillment record for a given role in two styles: callback methods
 * that report through Callback, and Observable counterparts for RxJava callers.
 */
package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.dornemex.core.data.enums.Role;
import com.dornemex.core.data.enums.Status;
import com.dornemex.core.data.model.OrderFulfillment;

import rx.Observable;

public interface OrderFulfillmentService {
    void getById(String id, @NonNull Role role, Callback<OrderFulfillment> callback);
    Observable<OrderFulfillment> getByIdObs(String id, @NonNull Role role);

    void update(String id, @NonNull Role role, Status status, Callback<OrderFulfillment> callback);
    Observable<OrderFulfillment> updateObs(String id, @NonNull Role role, Status status);
}
