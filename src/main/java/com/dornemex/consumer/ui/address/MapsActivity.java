/*
 * Lets the user pick a delivery address on a map, and hands every decision to the presenter, which
 * answers through the AddressSearchView methods below. The starting country comes from one of
 * three places: the intent, the session's current country code (which the presenter loads), or the
 * country list when neither is present. Typed text, postal codes, city taps, the location button
 * and camera moves made by the user all go to the presenter. Its answers come back as search
 * results, address text, toolbar state, camera moves and moves to other screens. The map loads
 * asynchronously, so camera moves and coverage polygons that arrive before it is ready are held in
 * fields and replayed in onMapReady.
 */
package com.dornemex.consumer.ui.address;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.network.AddressAutoCompleteService;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.ui.DialogUtils;
import com.dornemex.consumer.util.CountryUtils;
import com.dornemex.consumer.util.ShortcutUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.log.RemoteLogger;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressSearchPresenter;
import unnamed.AddressSearchView;

/**
 * Sets the delivery address on a map. The user searches an address by text or postal code, moves
 * the map under the pin, or uses the phone's location; the coverage area of the country is drawn on
 * the map. Confirming saves the address as the default one, which decides the zone and the services
 * available; AddressSearchPresenter drives it all.
 */
public class MapsActivity extends BaseActivity implements AddressSearchView, OnMapReadyCallback {

    private static final String EXTRA_SHOW_BACK_BUTTON = "EXTRA_SHOW_BACK_BUTTON";
    private static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";
    private static final String EXTRA_CITIES = "EXTRA_CITIES";
    /**
     * A wide view used when the map shows a country's coverage centre; LOCATION_ZOOM is the
     * closer, street-level view used for a chosen or current location.
     */
    private static final float COUNTRY_ZOOM = 11.0F;
    private static final float LOCATION_ZOOM = 16.0F;
    /**
     * 0x33 is 51 of 255, so the coverage fill is the stroke colour at about 20% opacity.
     */
    private static final int COVERAGE_FILL_ALPHA = 0x33;

    private AddressSearchPresenter presenter;
    private final SearchAdapter searchAdapter = new SearchAdapter();
    private final CityAdapter cityAdapter = new CityAdapter();

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * True while the camera moves because the screen moved it, not the user.
     */
    private boolean cameraMovedByScreen;
    /**
     * Camera move and coverage asked for before the map was ready.
     */
    private LatLng pendingCameraTarget;
    /**
     * Only meaningful while pendingCameraTarget is non-null. A later request before the map is
     * ready overwrites both, so only the latest move is replayed.
     */
    private float pendingCameraZoom;
    /**
     * Only the last polygon received before the map is ready is kept and drawn.
     */
    private JSONObject pendingCoveragePolygon;
    private String coverageCountryCode;

    private ImageView flagImageView;
    private TextView cityTextView;
    private ImageView cityArrowImageView;
    private EditText searchEditText;
    private EditText postalCodeEditText;
    private View progressView;
    private View cityContainer;
    private View cityHintView;
    private RecyclerView resultsRecyclerView;
    private View needMoreDetailView;
    private TextView addressTextView;
    private TextView postalDescTextView;
    private View confirmButton;

    /**
     * showBackButton offers the toolbar's up button, for screens the user may go back to.
     */
    public static Intent createIntent(Context context, boolean showBackButton) {
        Intent intent = new Intent(context, MapsActivity.class);
        intent.putExtra(EXTRA_SHOW_BACK_BUTTON, showBackButton);
        return intent;
    }

    /**
     * Opens the map on a country chosen on the country list, with its cities.
     */
    public static Intent createIntent(Context context, ServiceableCountry country, List<City> cities, boolean showBackButton) {
        Intent intent = createIntent(context, showBackButton);
        intent.putExtra(EXTRA_COUNTRY, country);
        if (cities != null) {
            // When cities is null the extra is left out, so onCreate reads null for the city list.
            intent.putParcelableArrayListExtra(EXTRA_CITIES, new ArrayList<>(cities));
        }
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be bound before the presenter and map are set up, because both act on
        // these views at once.
        setContentView(R.layout.activity_maps);
        bindViews();

        getToolbarView().reset();
        if (getIntent().getBooleanExtra(EXTRA_SHOW_BACK_BUTTON, false)) {
            getToolbarView().showUpButton();
        }
        getToolbarView().setToolbarTitle(R.string.address_entry_text_generic);
        getToolbarView().show();

        ServiceableCountry country = getIntent().getParcelableExtra(EXTRA_COUNTRY);
        // The final argument tells the presenter whether the country came from the intent or is
        // still to be found.
        presenter = new AddressSearchPresenter(this, session, Repository.getInstance(),
                networkService.getZoneService(), RemoteLogger.getInstance(), AddressAutoCompleteService.getInstance(),
                networkService.getCountryService(), networkService.getAddressService(), networkService.getBrandService(),
                country != null);

        // MapView must receive onCreate before getMapAsync, and it gets every later lifecycle call
        // forwarded below; without this it never shows the map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // A country passed in is used directly. Otherwise the saved country code is loaded, and
        // its answer arrives in onFetchSupportCitiesAndCountry. With no code at all the user is
        // sent to the country list.
        if (country != null) {
            List<City> cities = getIntent().getParcelableArrayListExtra(EXTRA_CITIES);
            startWithCountry(country, cities);
        } else if (!TextUtils.isEmpty(session.getCurrentCountryCode())) {
            presenter.loadCountryAndCities(session.getCurrentCountryCode());
        } else {
            changeCountry();
        }
    }

    private void bindViews() {
        flagImageView = findViewById(R.id.iv_flag);
        cityTextView = findViewById(R.id.tv_city);
        cityArrowImageView = findViewById(R.id.iv_city_arrow);
        searchEditText = findViewById(R.id.et_search);
        postalCodeEditText = findViewById(R.id.et_postal_code);
        mapView = findViewById(R.id.map_view);
        progressView = findViewById(R.id.progressBar);
        cityContainer = findViewById(R.id.city_container);
        cityHintView = findViewById(R.id.tv_city_hint);
        resultsRecyclerView = findViewById(R.id.rv_results);
        needMoreDetailView = findViewById(R.id.tv_need_more_detail);
        addressTextView = findViewById(R.id.tv_address);
        postalDescTextView = findViewById(R.id.tv_postal_desc);
        confirmButton = findViewById(R.id.btn_confirm);

        // These lambdas read the presenter field only when they fire, so binding them before the
        // presenter exists works as long as nothing fires during onCreate.
        findViewById(R.id.city_selector).setOnClickListener(v -> presenter.toggleCitySelectionList());
        findViewById(R.id.iv_my_location).setOnClickListener(v -> useCurrentLocation());
        confirmButton.setOnClickListener(v -> presenter.confirmSelectedAddress());

        resultsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultsRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnClickListener(this::onSearchResultClick);

        RecyclerView citiesRecyclerView = findViewById(R.id.rv_cities);
        citiesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        citiesRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnClickListener(this::onCityClick);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by the code while the field has no focus starts no search; only typing
                // does.
                if (searchEditText.hasFocus()) {
                    presenter.searchAddress(s.toString());
                }
            }
        });
        searchEditText.setOnEditorActionListener(this::onSearchAction);
        postalCodeEditText.setOnEditorActionListener(this::onPostalCodeAction);
    }

    /**
     * Needs the presenter to exist, since every step goes through it. The postal field is reset
     * for the new country before the coverage polygon and camera move are requested.
     */
    private void startWithCountry(@NonNull ServiceableCountry country, List<City> cities) {
        presenter.showCountry(country, cities);
        setupPostalSearchEditText(country.getCountryCode());
        LatLng center = new LatLng(country.getLat(), country.getLng());
        coverageCountryCode = country.getCountryCode();
        presenter.fetchCoveragePolygon(country.getCountryCode(), center);
        presenter.moveToSelectedLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        AnalyticsHandler.getInstance().trackScreenMap(presenter.getCountryCode());
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity and stopped before it; this mirrors onStart and
        // onResume, where the activity goes first.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first, so no answer that arrives while the map is being
        // destroyed can reach these views.
        presenter.unsubscribe();
        mapView.onDestroy();
        super.onDestroy();
    }

    //region map
    @Override
    public void onMapReady(GoogleMap map) {
        // Every camera stop reaches this listener. The flag set by the screen's own moves makes
        // the next stop clear the flag and skip the lookup; any other stop sends the camera target
        // and zoom to the presenter.
        googleMap = map;
        // Only a move made by the user's hand looks up the address under the pin; moves made by
        // the screen already know their address.
        googleMap.setOnCameraIdleListener(() -> {
            if (cameraMovedByScreen) {
                cameraMovedByScreen = false;
            } else {
                presenter.queryAddressAt(googleMap.getCameraPosition().target, googleMap.getCameraPosition().zoom);
            }
        });
        // The held move jumps there without animation. The flag is still set, because moveCamera
        // also ends in an idle event that would otherwise query the address.
        if (pendingCameraTarget != null) {
            cameraMovedByScreen = true;
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pendingCameraTarget, pendingCameraZoom));
            pendingCameraTarget = null;
        }
        if (pendingCoveragePolygon != null) {
            setCoverageAreaPolygon(pendingCoveragePolygon);
            pendingCoveragePolygon = null;
        }
    }

    @Override
    public void animateMapTo(LatLng latLng, float zoom) {
        // Before the map is ready the move is only stored; onMapReady performs it. For example,
        // showCoverageArea called early stores the centre with zoom 11.
        if (googleMap == null) {
            pendingCameraTarget = latLng;
            pendingCameraZoom = zoom;
            return;
        }
        cameraMovedByScreen = true;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public void setCoverageAreaPolygon(JSONObject polygonJson) {
        // Until the map is ready the JSON is held and drawn later by onMapReady.
        if (googleMap == null) {
            pendingCoveragePolygon = polygonJson;
            return;
        }
        // The presenter turns each feature of the coverage GeoJSON into the points of one
        // polygon.
        int strokeColor = ContextCompat.getColor(this, R.color.green);
        int fillColor = ColorUtils.setAlphaComponent(strokeColor, COVERAGE_FILL_ALPHA);
        // The layer is built only to read its features. It is not added to the map here, so what
        // appears is only the polygons added below. Features without geometry, or whose point list
        // comes back empty, draw nothing.
        for (GeoJsonFeature feature : new GeoJsonLayer(googleMap, polygonJson).getFeatures()) {
            if (feature.getGeometry() == null) {
                continue;
            }
            List<LatLng> points = presenter.toLatLngs(feature.getGeometry());
            if (!points.isEmpty()) {
                googleMap.addPolygon(new PolygonOptions().addAll(points).strokeColor(strokeColor).fillColor(fillColor));
            }
        }
    }

    @Override
    public void showCoverageArea(LatLng centerPoint) {
        if (centerPoint != null) {
            animateMapTo(centerPoint, COUNTRY_ZOOM);
        }
    }
    //endregion

    //region location
    private void useCurrentLocation() {
        // Without fine location permission the system asks the user, and the answer arrives in
        // onRequestPermissionsResult. Only once permission is granted is the last location read.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            AnalyticsHandler.getInstance().trackShowLocationPermission();
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        fetchLastLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, counts as denied, and nothing
        // further happens.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        AnalyticsHandler.getInstance().trackAllowLocationPermission(granted);
        if (granted) {
            fetchLastLocation();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void fetchLastLocation() {
        // Both listeners are tied to this activity, so they are dropped once it stops. Either a
        // failure or a missing last fix shows the same failure dialog.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, this::onLastLocation)
                .addOnFailureListener(this, e -> showRetrieveAddressFail());
    }

    private void onLastLocation(Location location) {
        if (location == null) {
            showRetrieveAddressFail();
            return;
        }
        presenter.onLocationUpdated(location, LOCATION_ZOOM);
    }
    //endregion

    //region search
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent event) {
        // Returning false for other editor actions leaves them to the system's default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        presenter.searchAddress(textView.getText().toString());
        return true;
    }

    private boolean onPostalCodeAction(TextView textView, int actionId, KeyEvent event) {
        // The search action is always consumed. A postal code that is blank after trimming simply
        // starts no lookup.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String postalCode = textView.getText().toString().trim();
        if (!TextUtils.isEmpty(postalCode)) {
            presenter.fetchPostalCodeAddress(postalCode, 2);
        }
        return true;
    }

    private void onSearchResultClick(int position) {
        SearchAdapter.Item item = searchAdapter.getItem(position);
        AddressFromSearchText address = item.getAddress();
        // The animation runs before the presenter hears of the choice, and it sets the screen-move
        // flag. That way the camera's stop does not replace the picked address with one looked up
        // under the pin.
        animateMapTo(new LatLng(address.getLat(), address.getLng()), LOCATION_ZOOM);
        presenter.selectAddress(address);
    }

    private void onCityClick(int position) {
        City city = cityAdapter.getItem(position);
        // The last row is the help card, which has no city.
        if (city == null) {
            return;
        }
        AnalyticsHandler.getInstance().trackSelectCity(city.getName(), city.getCountryCode());
        presenter.selectCity(city);
    }

    @Override
    public void setSearchResults(List<SearchAdapter.Item> results) {
        // The adapter is told of the whole change here, after its items are replaced.
        searchAdapter.setItems(results);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public int getSearchResultCount() {
        return searchAdapter.getItemCount();
    }

    @Override
    public void showResultContent() {
        resultsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideResultContent() {
        resultsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showNoSearchResults() {
        // The old results are cleared as well as hidden, so stale rows cannot reappear when the
        // list is shown again.
        searchAdapter.clearItems();
        searchAdapter.notifyDataSetChanged();
        hideResultContent();
    }

    @Override
    public void showRetrieveAddressFail() {
        dismissLoadingView();
        DialogUtils.showAlertDialog(this, R.string.search_no_results_keywords);
    }

    /**
     * Singapore addresses are entered by postal code (as DialogUtils' address entry says), so only
     * there the postal-code field is offered beside the text search.
     */
    @Override
    public void setupPostalSearchEditText(String countryCode) {
        // A null country code hides the field. The field text and its description are reset every
        // time a country is set up.
        boolean postalCodeSearch = countryCode != null && CountryUtils.equals(CountryUtils.SINGAPORE, countryCode);
        postalCodeEditText.setVisibility(postalCodeSearch ? View.VISIBLE : View.GONE);
        postalCodeEditText.setText("");
        postalDescTextView.setVisibility(View.GONE);
    }

    @Override
    public void updatePostalCodeText(String code) {
        postalCodeEditText.setText(code);
    }

    @Override
    public void updatePostalCodeDesc(String desc) {
        postalDescTextView.setText(desc);
        // An empty or null description hides the line instead of leaving a blank row.
        postalDescTextView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }
    //endregion

    //region country and city
    @Override
    public void onFetchSupportCitiesAndCountry(Pair<ServiceableCountry, List<City>> countryCityPair) {
        // A null country means there is nothing to show on the map, so the user goes to the
        // country list.
        if (countryCityPair.first == null) {
            changeCountry();
            return;
        }
        startWithCountry(countryCityPair.first, countryCityPair.second);
    }

    @Override
    public void setToolbar(String countryCode, String cityName, boolean allowShowCityList) {
        updateFlag(countryCode);
        // With no city name, the country's name for the code stands in its place.
        cityTextView.setText(!TextUtils.isEmpty(cityName) ? cityName : CountryUtils.getCountryName(countryCode));
        cityArrowImageView.setVisibility(allowShowCityList ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateFlag(String countryCode) {
        CountryUtils.CountryData countryData = CountryUtils.fromCountryCode(countryCode);
        // A country that is unknown, or has a flag resource id of 0, shows the neutral flag.
        flagImageView.setImageResource(countryData != null && countryData.getFlagResId() != 0
                ? countryData.getFlagResId() : R.drawable.flag_none);
    }

    @Override
    public void showCityListArrow(boolean isShow) {
        cityArrowImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCityListArrow(boolean isArrowDown) {
        cityArrowImageView.setImageResource(isArrowDown ? R.drawable.ic_arrow_down_black : R.drawable.ic_arrow_up_black);
    }

    @Override
    public void showCitySelectionList(List<City> cities, boolean showHintItem) {
        // The country code is set before the items so that the help card at the end of the list
        // reads the current country through getAreaName.
        cityAdapter.countryCode = presenter.getCountryCode();
        cityAdapter.updateAdapter(cities);
        cityHintView.setVisibility(showHintItem ? View.VISIBLE : View.GONE);
        cityContainer.setVisibility(View.VISIBLE);
        AnalyticsHandler.getInstance().trackScreenSelectCity(presenter.getCountryCode());
    }

    @Override
    public void hideCitySelectionList() {
        cityContainer.setVisibility(View.GONE);
    }

    @Override
    public void changeCountry() {
        // This screen finishes, so going back from the country list does not return to a map
        // without a country.
        startActivity(ServiceableCountriesActivity.newIntent(this));
        finish();
    }
    //endregion

    //region selected address
    @Override
    public void showAddress(String address) {
        needMoreDetailView.setVisibility(View.GONE);
        addressTextView.setText(address);
        // The confirm button is enabled only here, when there is an address to confirm;
        // showNoLocation disables it again.
        confirmButton.setEnabled(true);
    }

    @Override
    public void showNoLocation() {
        addressTextView.setText(R.string.address_entry_text_generic);
        postalDescTextView.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
    }

    @Override
    public void showNeedMoreDetailView() {
        dismissLoadingView();
        needMoreDetailView.setVisibility(View.VISIBLE);
        AnalyticsHandler.getInstance().trackScreenInsufficientAddress(presenter.getCountryCode());
    }

    @Override
    public void hidePopupCard() {
        needMoreDetailView.setVisibility(View.GONE);
    }

    @Override
    public void trackLocationConfirmEvent(AddressFromSearchText addressFromSearchText, boolean isSupported, boolean needMoreDetail) {
        // The address's own country is preferred; with no address the presenter's current country
        // is used.
        String countryCode = addressFromSearchText != null ? addressFromSearchText.getCountryCode() : presenter.getCountryCode();
        ServiceType serviceType = session.getCurrentServiceType();
        AnalyticsHandler.getInstance().trackConfirmMapLocation(serviceType == null ? null : serviceType.getValue(),
                isSupported, needMoreDetail, countryCode);
        // The not-delivered event is sent only for a known address that is unsupported and not
        // merely short of detail.
        if (!isSupported && !needMoreDetail && addressFromSearchText != null) {
            AnalyticsHandler.getInstance().trackMapNotDeliverEvent(countryCode, addressFromSearchText.getName());
        }
    }

    @Override
    public void onUpdateAvailableServices(AvailableServices availableServices) {
        ShortcutUtils.setupShortcuts(this, availableServices);
    }

    @Override
    public void showHomeScreen() {
        displayHomeScreen();
    }

    @Override
    public void showServiceSelectionScreen() {
        startServiceSelectionPage(true);
        finish();
    }

    /**
     * With isToHome (no service at all, or a zone outside coverage) leaving the email screen goes
     * home; for an unsupported address or service it comes back here.
     */
    @Override
    public void showAddressNotAvailable(AddressFromSearchText address, boolean isToHome) {
        dismissLoadingView();
        // Without an address, the presenter's country is used for the not-served screen.
        String countryCode = address != null ? address.getCountryCode() : presenter.getCountryCode();
        if (isToHome) {
            startActivity(CodeNotSupportActivity.createIntent(this, address != null ? address.getName() : null,
                    getUserEmail(), true));
        } else {
            // On this path the presenter picks the title and then calls goCodeNotSupportView.
            presenter.showGoCodeNotSupported(countryCode);
        }
    }

    @Override
    public void goCodeNotSupportView(String title, String countryCode) {
        AnalyticsHandler.getInstance().trackScreenAddressNotServed(countryCode);
        startActivity(CodeNotSupportActivity.createIntent(this, title, getUserEmail(), false));
    }

    private String getUserEmail() {
        // Null when logged out or when the session has no user, so the not-served screen gets no
        // email.
        return session.isLoggedIn() && session.getUser() != null ? session.getUser().getEmail() : null;
    }
    //endregion

    //region loading and errors
    @Override
    public void showLoadingView() {
        // The spinner is only shown here; each failure callback above hides it before showing its
        // dialog.
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoadingView() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorMsg() {
        dismissLoadingView();
        DialogUtils.showAlertDialog(this, R.string.something_wrong_title, R.string.something_wrong_text);
    }

    @Override
    public void showNetworkErrorDialog(Throwable throwable) {
        dismissLoadingView();
        DialogUtils.showNetworkErrorDialog(this, throwable);
    }
    //endregion

    /**
     * The cities of the country, then a card that leads to the help article about delivery areas.
     */
    static class CityAdapter extends AddressPopupCardAdapter<City> {

        private String countryCode;

        @Override
        int getTitleRes() {
            return R.string.map_city_card_title;
        }

        @Override
        Drawable getIcon(City model) {
            // No city row has an icon.
            return null;
        }

        @Override
        int getDescriptionRes() {
            return R.string.map_city_card_description;
        }

        @Override
        String getDescription(City model) {
            return model.getName();
        }

        @Override
        int getActionRes() {
            return R.string.contact_us_delivery_areas_updates;
        }

        @Override
        String getAreaName() {
            // The help card is labelled with the country code that showCitySelectionList sets
            // before filling the list.
            return countryCode;
        }
    }
}
