package com.dornemex.core.service;

import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.network.request.UpdateDefaultAddressRequest;

import rx.Observable;

/**
 * Zone APIs.
 */
public interface ZoneService {

    /**
     * Request the Zone information for the specified postal code
     *
     * @param postalCode
     * @param callback   to be executed once successful
     */
    void fetchZoneFromPostalCode(String postalCode, Callback<Zone> callback);

    /**
     * Observable of {@link ZoneService#fetchZoneFromPostalCode(String, Callback)}
     *
     * @param postalCode
     * @return Observable the Zone information
     */
    Observable<Zone> fetchZoneFromPostalCodeObs(String postalCode);

    /**
     * Fetches the Zone information from the given postal code but updates the Zone info of the current active
     * session if the Zone information has changed.
     *
     * @param postalCode
     * @param callback   to be executed once successful
     */
    void updateZoneFromPostalCode(String postalCode, Callback<Zone> callback);

    /**
     * Observable of {@link ZoneService#updateZoneFromPostalCode(String, Callback)}
     *
     * @param postalCode
     * @return Observable the Zone information
     */
    Observable<Zone> updateZoneFromPostalCodeObs(String postalCode);

    /**
     * Request the Zone information for the given address.
     *
     * @param address to pull Zone information from
     * @return Observable of the server response which includes the zone information
     */
    Observable<UpdateDefaultAddressRequest.UpdateDefaultAddressResponse> fetchZoneFromAddress(Address address);

    /**
     * Request the Delivery Zone information for the given address.
     *
     * @param address to pull Zone information from
     * @return Observable of the one Zone being the parsed closest match of the server response
     */
    Observable<Zone> fetchDeliveryZoneFromAddress(Address address);

    /**
     * Returns the currently selected Zone, {@code null} if none.
     *
     * @return the current zone
     */
    Zone getCurrentZone();

    /**
     * Sets the active Zone
     *
     * @param zone
     */
    void setCurrentZone(Zone zone);
}
