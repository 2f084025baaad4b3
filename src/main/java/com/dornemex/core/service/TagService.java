/*
 * Declares two ways to fetch Tag lists as Observables: one driven by a search query and result
 * limit, the other by delivery type and shipping mode.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Tag;

import java.util.List;

import rx.Observable;

public interface TagService {
    /**
     * Search variant taking a query and searchLimit.
     */
    Observable<List<Tag>> getTags(String countryCode,
                               Address address,
                               ServiceType serviceType,
                               String query,
                               int searchLimit,
                               String deliveryType);

    /**
     * Variant keyed by shippingMode, with no query.
     */
    Observable<List<Tag>> getTags(String countryCode,
                                  Address address,
                                  ServiceType serviceType,
                                  String deliveryType,
                                  ShippingMode shippingMode);
}
