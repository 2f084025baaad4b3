package com.dornemex.core.network.response;

import com.dornemex.core.data.enums.ServiceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The services of a country at the current location.
 */
public class AvailableServices {

    private List<Service> services;

    public AvailableServices() {
        this(new ArrayList<>());
    }

    /**
     * The list is copied, so filtering never changes the caller's list; null gives an empty list.
     */
    public AvailableServices(List<Service> services) {
        this.services = services != null ? new ArrayList<>(services) : new ArrayList<>();
    }

    /**
     * This is the live list: changes made through it change this object.
     */
    public List<Service> getServices() {
        return services;
    }

    /**
     * Drops the services this app does not know, so every service left maps to a service type.
     *
     * @return this, filtered
     */
    public AvailableServices filterAvailableServices() {
        // Filters in place and returns this, not a copy.
        Iterator<Service> iterator = services.iterator();
        while (iterator.hasNext()) {
            ServiceType serviceType = iterator.next().getServiceType();
            if (serviceType == null || serviceType == ServiceType.NONE) {
                iterator.remove();
            }
        }
        return this;
    }

    /**
     * @return true if at least one service is open at the location
     */
    public boolean hasService() {
        // An empty list gives false.
        for (Service service : services) {
            if (service.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public boolean isServiceAvailable(ServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType() == serviceType && service.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    public void removeService(ServiceType serviceType) {
        Iterator<Service> iterator = services.iterator();
        while (iterator.hasNext()) {
            // Removes every entry of that type, open or not.
            if (iterator.next().getServiceType() == serviceType) {
                iterator.remove();
            }
        }
    }
}
