package com.dornemex.core.service;

import androidx.annotation.NonNull;

import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Country;
import com.dornemex.core.data.model.District;
import com.dornemex.core.data.model.Region;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.data.model.Street;
import com.dornemex.core.network.response.AvailableServices;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;

/**
 * Country, address and coverage-area lookups, each returned as an Observable.
 */
public interface CountryService {
    /**
     *
     * @return list of Countries
     */
    Observable<List<Country>> fetchCountries();

    /**
     *
     * Fetch a country from the server
     *
     * @param countryCode ISO_3166-1_alpha-2 country code(2-letter code): sg,my,id,ph,au,etc
     * @return the country instance
     */
    Observable<Country> fetchCountry(String countryCode);

    /**
     *
     * Fetch list of regions for the specified country
     *
     * @return regions list
     */
    Observable<List<Region>> fetchRegions(Country country);

    /**
     * Fetch list of districts for the specified region
     *
     * @return districts list
     */
    Observable<List<District>> fetchDistrict(Region region);

    /**
     * Fetch list of streets for the specified district
     *
     * @return list of streets
     */
    Observable<List<Street>> fetchStreet(District district);

    /**
     * Fetch list of serviceable countries
     *
     * @return list of serviceable countries
     */
    Observable<List<ServiceableCountry>> fetchServiceableCountries();

    /**
     * Fetch polygon coordinate of particular coverage area
     *
     * @param coverageId coverage area id
     */
    Observable<JSONObject> fetchCoverageAreaPolygon(String coverageId);

    /**
     * Fetch the services available in the country specified by countryCode
     *
     * @param countryCode  the code of the country to check availabilities
     * @param address address should not be null when calling from a specific country context selected by user
     */
    Observable<AvailableServices> getAvailableServiceObservable(@NonNull String countryCode, Address address);
}
