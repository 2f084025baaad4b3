package com.dornemex.core.network.response;

import com.dornemex.core.data.enums.ServiceType;

/**
 * A service (groceries, food, laundry ...) offered at a location, and whether it is open there.
 */
public class Service {

    private String service;
    /**
     * A body without "available" reads as false.
     */
    private boolean available;

    /**
     * The service key as the backend names it, e.g. "groceries".
     */
    public String getService() {
        return service;
    }

    /**
     * Resolved from the key on every call; nothing is cached.
     */
    public ServiceType getServiceType() {
        return ServiceType.fromValue(service);
    }

    public boolean isAvailable() {
        return available;
    }
}
