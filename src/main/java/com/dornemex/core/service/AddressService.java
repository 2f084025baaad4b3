/*
 * Declares the address operations: creating, listing, looking up, updating and deleting the user's
 * saved addresses, plus searches by text, postal code, coordinates and a city list per country.
 * Two styles sit side by side: callback methods that report through a Callback, and methods that
 * return an rx Observable. getCurrentAddress and getAddress return their result directly.
 */
package com.dornemex.core.service;

import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromSearch;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.Response;

import java.util.List;

import rx.Observable;

public interface AddressService {
    void createAddress(Address address, Callback<Address> callback);
    void listAddress(String countryCode, Callback<List<Address>> callback);
    Address getCurrentAddress();
    Address getAddress(int addressId);
    Observable<Address> createAddress(Address address);
    Observable<List<Address>> getAddressList(String countryCode);
    Observable<Response> deleteAddressObs(final int addressId);
    Observable<List<AddressFromSearch>> searchAddress(String query, String countryCode, Integer limit);
    Observable<List<AddressFromSearchText>> searchAddressByPostalCode(String postalCode, String countryCode, String cityName);
    Observable<List<AddressFromSearchText>> searchAddress(String query, String countryCode, String cityName);
    Observable<List<AddressFromSearchText>> searchAddress(String lat, String lng);
    Observable<List<City>> searchCities(String countryCode);
    Observable<Address> updateAddressObs(int addressId, Address address);
}
