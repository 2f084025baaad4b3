/*
 * Drives an address-picking screen: it turns typed queries, map positions and device locations
 * into candidate addresses, keeps the current country, city list, city and address in fields, and
 * sends every visible change through the AddressSearchView it is given. Text queries go through
 * searchAddress and coordinates through reverseGeocode, and once results arrive both chains reload
 * the city list for the results' country into cities. selectAddress records the chosen result and
 * may look up its postal code. confirmSelectedAddress then converts that result to an Address,
 * fetches its zone, stores it in the session and routes the user by the services available there.
 * Country data, coverage polygons and GeoJSON flattening are separate helpers the view calls
 * directly.
 */
package unnamed;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;
import com.google.maps.android.data.geojson.GeoJsonLineString;
import com.google.maps.android.data.geojson.GeoJsonMultiLineString;
import com.google.maps.android.data.geojson.GeoJsonMultiPoint;
import com.google.maps.android.data.geojson.GeoJsonMultiPolygon;
import com.google.maps.android.data.geojson.GeoJsonPoint;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.dornemex.consumer.network.AddressAutoCompleteService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.address.SearchAdapter;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.AddressFromPostalCode;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.data.model.Zone;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.HBError;
import com.dornemex.core.network.request.UpdateDefaultAddressRequest;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.service.AddressService;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.CountryService;
import com.dornemex.core.service.ZoneService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.RxUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Every subscription started here is added to the inherited subscriptions collection.
 * autoCompleteSubscription and coverageSubscription are also kept in their own fields, so a new
 * request of the same kind can cancel the previous one.
 */
public class AddressSearchPresenter extends BasePresenter {

    private static final String TAG = "bpp";

    @NonNull
    private final AddressSearchView view;
    private final Session session;
    private final IRepository repository;
    private final ZoneService zoneService;
    private final RemoteLogger logger;
    private final AddressAutoCompleteService autoCompleteService;
    private final CountryService countryService;
    private final AddressService addressService;
    private final BrandService brandService;
    /**
     * Starts from the constructor argument and becomes true once loadCountryAndCities succeeds.
     * While it is false, moveToSelectedLocation does nothing and isCountryDataPending reports
     * true.
     */
    private boolean countriesLoaded;

    /**
     * Tracks whether the city selection list is open, so toggleCitySelectionList knows which way
     * to flip.
     */
    private boolean cityListShown = false;
    /**
     * Latches after the first location fix, so onLocationReceived geocodes only once until
     * onLocationUpdated clears it.
     */
    private boolean locationReceived = false;
    /**
     * City list for the current country. Each search and reverse geocode replaces it, a country
     * change clears it, and hasMultipleCities reads it to decide whether a city choice is offered.
     */
    private List<City> cities;
    /**
     * Set only from a selected address in a supported country, and cleared when reverse geocoding
     * lands in another country; getCountryCode prefers it over selectedCountry.
     */
    private String countryCode;

    private ServiceableCountry selectedCountry;
    private City selectedCity;
    /**
     * The result last passed to selectAddress; confirmation and the tracking events read it.
     */
    private AddressFromSearchText selectedAddress;

    /**
     * Lets searchAddress skip a repeat of the same query while more than one result is still
     * shown.
     */
    private String lastQuery;

    private Subscription autoCompleteSubscription;

    private Subscription coverageSubscription;

    /**
     * last lat,lang of latest query
     */
    private LatLng lastLatLng = new LatLng(0, 0);

    /**
     * Only stores the collaborators; no request starts until a public method is called.
     */
    public AddressSearchPresenter(@NonNull AddressSearchView view, Session session, IRepository repository, ZoneService zoneService,
                                  RemoteLogger logger, AddressAutoCompleteService autoCompleteService,
                                  CountryService countryService, AddressService addressService, BrandService brandService,
                                  boolean countriesLoaded) {

        this.view = view;
        this.session = session;
        this.repository = repository;
        this.zoneService = zoneService;
        this.logger = logger;
        this.autoCompleteService = autoCompleteService;
        this.countryService = countryService;
        this.addressService = addressService;
        this.brandService = brandService;
        this.countriesLoaded = countriesLoaded;
    }

    @Override
    public void loadData() {
        // not use
    }

    /**
     * addresses
     */

    public void animateMapToCountry() {
        // Zoom 11 frames a country, wider than the 14 used for a city; nothing happens before
        // showCountry has set a country.
        if (selectedCountry != null) {
            LatLng latLng = new LatLng(selectedCountry.getLat(), selectedCountry.getLng());
            view.animateMapTo(latLng, 11.0F);
        }
    }

    /**
     * Stores the country and its cities, then refreshes the toolbar. With two or more cities and
     * none chosen yet, the list opens with its hint item and cityListShown is set. With exactly
     * one city, that city becomes selectedCity and no list is shown. A null or empty list leaves
     * the city unchanged.
     */
    public void showCountry(@NonNull ServiceableCountry country, List<City> cities) {
        selectedCountry = country;
        this.cities = cities;
        view.setToolbar(selectedCountry.getCountryCode(), selectedCity == null ? null : selectedCity.getName(), hasMultipleCities());
        if (cities != null) {
            if (cities.size() > 1 && selectedCity == null) {
                view.showCityListArrow(true);
                view.showCitySelectionList(cities, true);
                cityListShown = true;
            } else if (cities.size() == 1) {
                selectedCity = cities.get(0);
            }
        }
    }

    /**
     * Closes the list and centres the map on the city at zoom 14. When the country has more than
     * one city, the arrow is shown pointing down so the list can be reopened.
     */
    public void selectCity(@NonNull City city) {
        selectedCity = city;
        view.setToolbar(city.getCountryCode(), city.getName(), hasMultipleCities());
        view.hideCitySelectionList();
        cityListShown = false;
        LatLng latLng = new LatLng(city.getLat(), city.getLng());

        // when select city, city will locate in center of screen.
        view.animateMapTo(latLng, 14.0F);

        if (hasMultipleCities()) {
            view.showCityListArrow(true);
            view.setCityListArrow(true);
        }
    }

    /**
     * Has no effect unless more than one city is known. Opening shows the list without the hint
     * item and turns the arrow up; closing turns it down and puts the selected city's name back in
     * the toolbar. Either way, results and the popup card are hidden before cityListShown is
     * inverted.
     */
    public void toggleCitySelectionList() {
        if (hasMultipleCities()) {
            if (!cityListShown) {
                view.showCitySelectionList(cities, false);
                view.setCityListArrow(false);
            } else {
                view.hideCitySelectionList();
                view.setCityListArrow(true);
                if (selectedCity != null) {
                    // should be showing selected city not selected country
                    view.setToolbar(selectedCity.getCountryCode(), selectedCity.getName(), hasMultipleCities());
                }
            }
            view.hideResultContent();
            view.hidePopupCard();
            cityListShown = !cityListShown;
        }
    }

    private boolean hasMultipleCities() {
        // A null list and a single-entry list both count as no choice.
        return cities != null && cities.size() > 1;
    }

    public boolean isCountryDataPending() {
        return !countriesLoaded;
    }

    private Observable<List<City>> searchCities(String countryCode) {
        // A null country code yields a single null list instead of a request, so downstream code
        // must accept null cities.
        if (countryCode == null) {
            return Observable.just(null);
        }

        return addressService.searchCities(countryCode);
    }

    /**
     * search address
     */

    public void searchAddress(@NonNull final String query) {
        // An empty or null query resets the result state without calling the service.
        if (TextUtils.isEmpty(query)) {
            view.showNoSearchResults();
            view.showNoLocation();
            return;
        }

        int count = view.getSearchResultCount();

        // A repeat of the last query is skipped only while two or more results are on screen. With
        // zero or one result, the same text is searched again, so a retry after a failure still
        // goes out.
        if (count > 1 && query.equals(lastQuery)) {
            return;
        }

        lastQuery = query;
        view.hidePopupCard();
        view.showLoadingView();

        // Cancelling the pending autocomplete stops an older, slower response from overwriting the
        // results for the newer query.
        if (autoCompleteSubscription != null && !autoCompleteSubscription.isUnsubscribed()) {
            autoCompleteSubscription.unsubscribe();
        }

        // The city filter is an empty string when no cities are loaded and falls back to the first
        // known city when none is selected; a selectedCity always overrides both.
        String cityValue = "";

        if (cities != null && !cities.isEmpty()) {
            cityValue = cities.get(0).getValue();
        }

        if (selectedCity != null) {
            cityValue = selectedCity.getValue();
        }

        // Results are moved to the main thread before fetchCitiesForResults, so that step and its
        // view call in applyCities start there.
        autoCompleteSubscription =
                autoCompleteService.getAutoComplete(query.trim(), getCountryCode(), cityValue)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(this::fetchCitiesForResults)
                        .subscribe(new Subscriber<List<AddressFromSearchText>>() {

                            @Override
                            public void onError(Throwable e) {
                                // A 400 response is taken as no match rather than a network fault,
                                // so it gets no error dialog; showNoLocation runs in both cases.
                                if (NetworkUtils.getNetworkResponseErrorCode(e) != HttpURLConnection.HTTP_BAD_REQUEST) {
                                    view.showNetworkErrorDialog(e);
                                }
                                view.showNoLocation();
                            }

                            @Override
                            public void onNext(List<AddressFromSearchText> response) {
                                showResults(response);
                            }

                            @Override
                            public void onCompleted() {
                                // not use
                            }

                            // Sorts the results in place against lastLatLng through AddressUtils
                            // and wraps each one as a search item. A null or empty result shows
                            // the retrieval failure instead of a list.
                            public void showResults(List<AddressFromSearchText> result) {
                                List<SearchAdapter.Item> items = new ArrayList<>();
                                if (result != null) {
                                    AddressUtils.sortedAddressFromSearchTexts(result, lastLatLng);
                                    for (AddressFromSearchText s : result) {
                                        items.add(new SearchAdapter.Item(s));
                                    }
                                }
                                if (items.isEmpty()) {
                                    view.showRetrieveAddressFail();
                                } else {
                                    view.setSearchResults(items);
                                    view.showResultContent();
                                }

                                view.showNoLocation();
                            }
                        });

        subscriptions.add(autoCompleteSubscription);
    }

    /**
     * Reloads the city list for the country of the first result, then emits the original list
     * unchanged. Null or empty results skip the lookup and pass through as they are.
     */
    private Observable<List<AddressFromSearchText>> fetchCitiesForResults(List<AddressFromSearchText> result) {
        if (result == null || result.isEmpty()) {
            return Observable.just(result);
        }

        String countryCode = result.get(0).getCountryCode();

        return searchCities(countryCode)
                .flatMap(cityList -> applyCities(result, cityList));
    }

    /**
     * Used only for its side effect: it replaces cities and shows the arrow when more than one
     * city came back.
     */
    private Observable<List<AddressFromSearchText>> applyCities(List<AddressFromSearchText> result, List<City> citiesList) {
        cities = citiesList;
        view.showCityListArrow(hasMultipleCities());

        return Observable.just(result);
    }

    /**
     * The map moves and lastLatLng updates before the request, so the camera moves even in the 0,0
     * case below. The chain picks one result, reloads cities for its country and ends in
     * selectAddress, or in the failure views when nothing usable came back.
     */
    public void reverseGeocode(double lat, double lng, float zoomLevel) {
        view.showLoadingView();
        view.animateMapTo(new LatLng(lat, lng), zoomLevel);
        lastLatLng = new LatLng(lat, lng);

        // Exactly 0,0 is treated as no position: it is logged and no lookup is made.
        if (lat == 0 && lng == 0) {
            LogUtils.d(TAG, "[queryAddress] Animate to lat: 0 lng: 0.");
            return;
        }

        Subscription subscription = autoCompleteService.getAutoComplete(lat, lng)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::pickBestResult)
                .flatMap(this::resolveCityForAddress)
                .subscribe(new Subscriber<AddressFromSearchText>() {
                    @Override
                    public void onError(Throwable e) {
                        // Unlike searchAddress, a 400 here shows the retrieval-failure message,
                        // and every error dismisses the loading view.
                        if (NetworkUtils.getNetworkResponseErrorCode(e) != HttpURLConnection.HTTP_BAD_REQUEST) {
                            view.showNetworkErrorDialog(e);
                        } else {
                            view.showRetrieveAddressFail();
                        }
                        view.hideResultContent();
                        view.showNoLocation();
                        view.dismissLoadingView();
                    }

                    @Override
                    public void onCompleted() {
                        // not use
                    }

                    @Override
                    public void onNext(AddressFromSearchText addressFromSearchText) {
                        selectResult(addressFromSearchText);
                    }

                    // A null result comes from pickBestResult or resolveCityForAddress when the
                    // service returned nothing.
                    public void selectResult(AddressFromSearchText result) {
                        if (result != null) {
                            selectAddress(result);
                            view.dismissLoadingView();
                        } else {
                            view.showNoLocation();
                            view.showRetrieveAddressFail();
                        }
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Defaults to the first result. For Singapore, the first result whose types include
     * postal_code wins; elsewhere, the first result that is not a big area wins. For example, with
     * results [region, street] outside Singapore the street is picked, and if every entry is a big
     * area the first one stays.
     */
    private Observable<AddressFromSearchText> pickBestResult(List<AddressFromSearchText> results) {
        if (results == null || results.isEmpty()) {
            return Observable.just(null);
        }

        AddressFromSearchText result = results.get(0);

        // do picking
        if (CountryUtils.equals(CountryUtils.SINGAPORE, getCountryCode())) {
            for (AddressFromSearchText r : results) {
                if (r.getTypes() != null && r.getTypes().contains("postal_code")) {
                    result = r;
                    break;
                }
            }
        } else {
            for (AddressFromSearchText r : results) {
                if (!r.isBigArea()) {
                    result = r;
                    break;
                }
            }
        }

        // when country changes, reset the selected country and city
        if (getCountryCode() != null && !getCountryCode().equalsIgnoreCase(result.getCountryCode())) {
            selectedCountry = null;
            countryCode = null;
            cities = null;
            selectedCity = null;
            view.showCityListArrow(false);
            view.setToolbar(null, null, false);
            view.setupPostalSearchEditText(result.getCountryCode());
        }

        return Observable.just(result);
    }

    /**
     * Same city reload as fetchCitiesForResults, but for a single address; a null address passes
     * through as null without a lookup.
     */
    private Observable<AddressFromSearchText> resolveCityForAddress(AddressFromSearchText result) {
        if (result == null) {
            return Observable.just(null);
        }

        String countryCode = result.getCountryCode();

        return searchCities(countryCode)
                .flatMap(cityList -> applyCitiesToAddress(result, cityList));
    }

    /**
     * Mirrors applyCities for the single-result chain.
     */
    private Observable<AddressFromSearchText> applyCitiesToAddress(AddressFromSearchText result, List<City> cities) {
        this.cities = cities;
        view.showCityListArrow(hasMultipleCities());

        return Observable.just(result);
    }

    /**
     * location
     */

    public void moveToSelectedLocation() {
        // Does nothing until country data has loaded. A selected city is geocoded at zoom 14. A
        // country alone is geocoded at zoom 11, but only when it has at most one city, because
        // otherwise a city still has to be picked. With neither set, the view is asked to change
        // country.
        if (!countriesLoaded) {
            return;
        }

        if (selectedCity != null) {
            reverseGeocode(selectedCity.getLat(), selectedCity.getLng(), 14.0F);
        } else if (selectedCountry != null) {
            if (!hasMultipleCities()) {
                reverseGeocode(selectedCountry.getLat(), selectedCountry.getLng(), 11.0F);
            }
        } else {
            view.changeCountry();
        }
    }

    public void onLocationReceived(@NonNull Location location, float zoomLevel) {
        // Only the first fix after the latch is cleared triggers a lookup; later fixes are ignored
        // until onLocationUpdated runs.
        if (!locationReceived) {
            locationReceived = true;
            queryAddressAt(new LatLng(location.getLatitude(), location.getLongitude()), zoomLevel);
        }
    }

    public void onLocationUpdated(@NonNull Location location, float zoomLevel) {
        // Clears the latch first, so this location is always geocoded.
        locationReceived = false;
        onLocationReceived(location, zoomLevel);
    }

    public void queryAddressAt(LatLng latLng, float zoomLevel) {
        // A null position is ignored.
        if (latLng == null) {
            return;
        }
        reverseGeocode(latLng.latitude, latLng.longitude, zoomLevel);
    }

    public void confirmSelectedAddress() {
        // The checks run in order. An address must be selected and its country supported. It must
        // also not be a big area, which instead asks for more detail and is tracked with
        // needMoreDetail true. Only then is the address converted and validated locally, before
        // the zone request.
        if (selectedAddress == null) {
            view.showErrorMsg();
            return;
        }

        if (!CountryUtils.isCountryCodeSupported(selectedAddress.getCountryCode())) {
            view.showAddressNotAvailable(selectedAddress, false);
            return;
        }

        if (selectedAddress.isBigArea()) {
            view.showNeedMoreDetailView();
            view.trackLocationConfirmEvent(selectedAddress, false, true);
            return;
        }

        view.showLoadingView();
        Address address = toAddress(selectedAddress);
        if (!AddressUtils.isValid(address)) {
            // A failed local validation is shown as a generic network error and logged remotely,
            // and no request is made.
            view.showNetworkErrorDialog(new Throwable());
            logger.logError("invalid_data", "[updateDefaultAddress] Invalid address: " + address);
            LogUtils.e(TAG, "[updateDefaultAddress] Invalid address: " + address);
            return;
        }

        // The zone lookup feeds updateDefaultAddress, whose available-services result drives
        // navigation; a failure at either step goes to handleZoneError.
        Subscription subscription =
                zoneService.fetchZoneFromAddress(address)
                        .flatMap(response -> updateDefaultAddress(address, response))
                        .subscribe(this::handleAvailableServices, this::handleZoneError);

        subscriptions.add(subscription);
    }

    /**
     * Fields returned with the zone are merged into the local address before anything is stored.
     * The session's old address and auth data are cleared, then the postal code, address and zone
     * are saved, and available services are requested for the address's country. An address still
     * invalid after merging is only logged and is saved anyway.
     */
    private Observable<AvailableServices> updateDefaultAddress(Address address, UpdateDefaultAddressRequest.UpdateDefaultAddressResponse response) {
        Zone zone = response.getZone();

        if (response.getAddress() != null) {
            AddressUtils.merge(address, response.getAddress());
        }

        session.clearAddress();
        session.clearFirebaseAuthData();
        session.setCurrentPostalCode(address.getPostalCode());
        if (!AddressUtils.isValid(address)) {
            logger.logError("invalid_data", "[updateDefaultAddress][fetchZoneFromAddress] Invalid address: " + address);
            LogUtils.e(TAG, "[updateDefaultAddress][fetchZoneFromAddress] Invalid address: " + address);
        }
        session.setCurrentAddressPostalCode(AddressFromPostalCode.toAddressFromPostalCode(address));
        session.setCurrentZone(zone);

        return repository.getAvailableServiceObs(address.getCountryCode(), address, true);
    }

    private void handleAvailableServices(AvailableServices availableServices) {
        // The service type is read before the session is updated. If a service was already chosen,
        // the user goes home only when that service is available at the address. Otherwise, any
        // available service leads to the service selection screen. Each outcome is tracked as
        // supported or not.
        ServiceType currentService = session.getCurrentServiceType();

        view.dismissLoadingView();
        view.onUpdateAvailableServices(availableServices);
        session.setAvailableServices(availableServices);

        if (session.hasSelectedService()) {
            if (availableServices.isServiceAvailable(currentService)) {
                view.showHomeScreen();
                view.trackLocationConfirmEvent(selectedAddress, true, false);
            } else {
                view.showAddressNotAvailable(selectedAddress, false);
                view.trackLocationConfirmEvent(selectedAddress, false, false);
            }
        } else {
            if (availableServices.hasService()) {
                view.showServiceSelectionScreen();
                view.trackLocationConfirmEvent(selectedAddress, true, false);
            } else {
                view.showAddressNotAvailable(selectedAddress, true);
                view.trackLocationConfirmEvent(selectedAddress, false, false);
            }
        }
    }

    private void handleZoneError(Throwable throwable) {
        view.trackLocationConfirmEvent(selectedAddress, false, false);
        // A not-found error means no zone covers the address, so it is shown as unavailable with
        // isToHome true; other errors are logged and shown generically.
        if (throwable instanceof HBError && ((HBError) throwable).isNotFoundErrorCode()) {
            view.showAddressNotAvailable(selectedAddress, true);
        } else {
            LogUtils.e(TAG, throwable);
            view.showErrorMsg();
        }
    }

    /**
     * For a supported country, the address's code becomes countryCode and the toolbar shows its
     * city label. selectedCity becomes the loaded city whose value matches the address's city
     * value, ignoring case; if none matches, the previous selectedCity stays. An unsupported
     * country only updates the flag and shows the unavailable view. Results are hidden in both
     * cases.
     */
    public void selectAddress(@NonNull AddressFromSearchText addressFromSearchText) {
        selectedAddress = addressFromSearchText;

        if (CountryUtils.isCountryCodeSupported(selectedAddress.getCountryCode())) {
            countryCode = selectedAddress.getCountryCode();
            view.setToolbar(selectedAddress.getCountryCode(), selectedAddress.getCityLabel(), hasMultipleCities());
            // select city automatically according to the search result

            String thisCity = selectedAddress.getCityValue();

            if (cities != null && !TextUtils.isEmpty(thisCity)) {
                for (City c : cities) {
                    // compare before the city value in existing city list
                    if (thisCity.equalsIgnoreCase(c.getValue())) {
                        selectedCity = c;
                        break;
                    }
                }
            }

            view.showAddress(getAddressName(selectedAddress));
            // A result that is itself a postal code and has address components shows that code,
            // then fetches its description through fetchPostalCodeAddress with type 1.
            if (selectedAddress.getTypes() != null && selectedAddress.getTypes().contains("postal_code")
                    && selectedAddress.getAddressComponents() != null
                    && !selectedAddress.getAddressComponents().isEmpty()) {
                String postalCode = getPostalCode(selectedAddress);
                view.updatePostalCodeText(postalCode);
                fetchPostalCodeAddress(postalCode, 1);
            }
        } else {
            view.updateFlag(selectedAddress.getCountryCode());
            view.showAddressNotAvailable(selectedAddress, false);
        }

        view.hideResultContent();
    }

    /**
     * Passes the selected address's name as the title, or null when nothing is selected.
     */
    public void showGoCodeNotSupported(String countryCode) {
        view.goCodeNotSupportView(selectedAddress != null ? selectedAddress.getName() : null, countryCode);
    }

    private String getAddressName(@NonNull AddressFromSearchText addressFromSearchText) {
        return addressFromSearchText.getName();
    }

    /**
     * Returns the short name of the first component typed postal_code, or null when there is none;
     * the component list must not be null.
     */
    private String getPostalCode(@NonNull AddressFromSearchText addressFromSearchText) {
        String code = null;
        for (AddressFromSearchText.AddressComponent c : addressFromSearchText.getAddressComponents()) {
            if (c.getTypes() != null && c.getTypes().contains("postal_code")) {
                code = c.getShortName();
                break;
            }
        }
        return code;
    }

    /**
     * The country of the selected address takes precedence over the country picked from the list;
     * null when neither is set.
     */
    public String getCountryCode() {
        if (countryCode != null) {
            return countryCode;
        }
        if (selectedCountry != null) {
            return selectedCountry.getCountryCode();
        }
        return null;
    }

    /**
     * Uses the countryCode field, which selectAddress copies from a supported result, rather than
     * the result's own code. Coordinates are stored as strings, and the result's name fills both
     * address lines. When components exist, the postal code comes from them even if none is typed
     * postal_code; only without components does a postal_code-typed result use its name as the
     * code.
     */
    @NonNull
    private Address toAddress(@NonNull AddressFromSearchText addressFromSearchText) {
        Address address = new Address();
        address.setCountryCode(countryCode);
        address.setCountryName(CountryUtils.getCountryName(countryCode));
        address.setCountry(CountryUtils.getCountryName(countryCode));
        address.setCity(addressFromSearchText.getCityValue());
        address.setLatitude(String.valueOf(addressFromSearchText.getLat()));
        address.setLongitude(String.valueOf(addressFromSearchText.getLng()));
        String addresss1 = addressFromSearchText.getName();
        address.setAddress1(addresss1);
        address.setStreetAddress(addresss1);
        if (addressFromSearchText.getAddressComponents() != null) {
            String postalCode = getPostalCode(addressFromSearchText);
            address.setPostalCode(postalCode);
        } else if (addressFromSearchText.getTypes() != null
                && addressFromSearchText.getTypes().contains("postal_code")) {
            // code is postalCode
            address.setPostalCode(addressFromSearchText.getName());
        }
        return address;
    }

    /**
     * coverage
     */

    public void fetchCoveragePolygon(String countryCode, LatLng centerPoint) {
        // Cancels an earlier coverage request that is still running, so only the latest country's
        // polygon reaches the view.
        if (coverageSubscription != null && !coverageSubscription.isUnsubscribed()) {
            coverageSubscription.unsubscribe();
        }

        // showCoverage runs for each polygon before it goes to setCoverageAreaPolygon; errors are
        // only logged with the country code.
        coverageSubscription =
                countryService.fetchCoverageAreaPolygon(countryCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(polygonJson -> showCoverage(centerPoint, polygonJson))
                        .compose(RxUtils.applyIoMainSchedulers())
                        .subscribe(view::setCoverageAreaPolygon,
                                throwable -> logCoverageError(countryCode, throwable));

        subscriptions.add(this.coverageSubscription);
    }

    private void showCoverage(LatLng centerPoint, JSONObject polygon) {
        view.showCoverageArea(centerPoint);
    }

    private static void logCoverageError(String countryCode, Throwable throwable) {
        LogUtils.e(TAG, "Coverage area is not available for country:" + countryCode);
    }

    /**
     * countries and cities
     */

    public void loadCountryAndCities(String countryCode) {
        // Fetches serviceable countries and the city list together. zip waits for both, then
        // findCountryPair picks the country. A failure in either shows an error and leaves
        // countriesLoaded unchanged.
        view.showLoadingDialog();
        Subscription subscription = Observable.zip(
                    countryService.fetchServiceableCountries(),
                    searchCities(countryCode),
                    (countries, cities) -> findCountryPair(countryCode, countries, cities))
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onCountriesLoaded, this::onCountriesError);

        subscriptions.add(subscription);
    }

    /**
     * Matches by exact, case-sensitive code, and countryCode must not be null. When no country
     * matches, the pair holds a null country beside the city list.
     */
    private static Pair<ServiceableCountry, List<City>> findCountryPair(String countryCode, List<ServiceableCountry> countries, List<City> cities) {
        ServiceableCountry country = null;

        for (ServiceableCountry c : countries) {
            if (countryCode.equals(c.getCountryCode())) {
                country = c;
                break;
            }
        }

        return new Pair<>(country, cities);
    }

    private void onCountriesLoaded(Pair<ServiceableCountry, List<City>> countryCityPair) {
        // Setting the flag unblocks moveToSelectedLocation.
        countriesLoaded = true;
        view.dismissLoadingDialog();
        view.onFetchSupportCitiesAndCountry(countryCityPair);
    }

    private void onCountriesError(Throwable throwable) {
        view.dismissLoadingDialog();
        view.showErrorMsg();
    }

    /**
     * toLat/Lng
     */
    public List<LatLng> toLatLngs(Geometry geometry) {
        // Flattens any GeoJSON geometry into one list of points in source order. Polygon rings,
        // holes included, are appended one after another, and multi geometries append each part in
        // turn. So a MultiPolygon of two polygons, each with one four-point ring, yields eight
        // points. Unknown types give an empty list.
        List<LatLng> polygon = new ArrayList<>();

        // Branches on the geometry type string, and each branch casts to the matching GeoJSON
        // class.
        switch (geometry.getGeometryType()) {
            case "Point":
                GeoJsonPoint point = (GeoJsonPoint) geometry;
                polygon.add(point.getCoordinates());
                break;
            case "MultiPoint":
                GeoJsonMultiPoint multipoint = (GeoJsonMultiPoint) geometry;
                for (GeoJsonPoint geojsonPoint : multipoint.getPoints()) {
                    polygon.add(geojsonPoint.getCoordinates());
                }
                break;
            case "LineString":
                GeoJsonLineString lineString = (GeoJsonLineString) geometry;
                polygon.addAll(lineString.getCoordinates());
                break;
            case "MultiLineString":
                GeoJsonMultiLineString lineStrings = (GeoJsonMultiLineString) geometry;
                for (GeoJsonLineString line : lineStrings.getLineStrings()) {
                    polygon.addAll(line.getCoordinates());
                }
                break;
            case "Polygon":
                GeoJsonPolygon geojsonPolygon = (GeoJsonPolygon) geometry;

                for (List<LatLng> coords : geojsonPolygon.getCoordinates()) {
                    polygon.addAll(coords);
                }
                break;
            case "MultiPolygon":
                GeoJsonMultiPolygon geojsonMultiPolygon = (GeoJsonMultiPolygon) geometry;
                List<GeoJsonPolygon> polygons = geojsonMultiPolygon.getPolygons();

                for (GeoJsonPolygon poly : polygons) {
                    for (List<LatLng> coords : poly.getCoordinates()) {
                        polygon.addAll(coords);
                    }
                }
                break;
            default:
                // not implemented
                break;
        }
        return polygon;
    }

    /**
     * Fetch addresses with postal code.
     */
    public void fetchPostalCodeAddress(String postalCode, int type) {
        // Queries by the current country and the device locale. Type 1 only updates the postal
        // code description; any other type shows the results as a list.
        autoCompleteService.fetchAddressbyPostalCode(postalCode, getCountryCode(), Locale.getDefault().toString())
                .subscribe(
                        results -> handlePostalCodeResults(type, results),
                        this::onPostalCodeError
                );
    }

    /**
     * Type 1 reads only the first result's description. For other types, results are sorted
     * against lastLatLng and each item carries its description; null or empty results show the
     * retrieval failure.
     */
    private void handlePostalCodeResults(int type, List<AddressFromSearchText> results) {
        if (type == 1) {
            if (!results.isEmpty()) {
                AddressFromSearchText data = results.get(0);
                view.updatePostalCodeDesc(data.getDescription());
            }
        } else {
            ArrayList<SearchAdapter.Item> items = new ArrayList<>();
            if (results != null) {
                AddressUtils.sortedAddressFromSearchTexts(results, lastLatLng);
                for (AddressFromSearchText s : results) {
                    items.add(new SearchAdapter.Item(s, s.getDescription()));
                }
            }
            if (items.isEmpty()) {
                view.showRetrieveAddressFail();
            } else {
                view.setSearchResults(items);
                view.showResultContent();
            }
        }
    }

    private void onPostalCodeError(Throwable error) {
        view.dismissLoadingDialog();
        view.showRetrieveAddressFail();
    }
}
