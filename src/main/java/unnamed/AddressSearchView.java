/*
 * Declares every screen operation the presenter drives. These cover toolbar and city list
 * controls, search results, the map camera and coverage area, loading and error states, postal
 * code fields, navigation after confirmation and event tracking. The presenter calls these methods
 * and reads one value back, the number of results shown.
 */
package unnamed;

import androidx.core.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.address.SearchAdapter;
import com.dornemex.core.data.model.AddressFromSearchText;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.network.response.AvailableServices;

import java.util.List;

import org.json.JSONObject;

public interface AddressSearchView extends BaseView {

    void setToolbar(String countryCode, String cityName, boolean allowShowCityList);

    void showResultContent();

    void hideResultContent();

    void showNoSearchResults();

    void showNoLocation();

    void showNeedMoreDetailView();

    void showErrorMsg();

    void showNetworkErrorDialog(Throwable throwable);

    void showHomeScreen();

    void showServiceSelectionScreen();

    /**
     * isToHome is true when the address has no services or its zone is not found, and false when
     * its country is unsupported or the chosen service is missing there.
     */
    void showAddressNotAvailable(AddressFromSearchText address, boolean isToHome);

    void showAddress(String address);

    void hidePopupCard();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void updateFlag(String countryCode);

    void changeCountry();

    /**
     * More than one shown result lets the presenter skip a repeated query.
     */
    int getSearchResultCount();

    void showCityListArrow(boolean isShow);

    /**
     * showHintItem is true when the list opens automatically after a country is chosen, and false
     * when the user toggles it open.
     */
    void showCitySelectionList(List<City> cities, boolean showHintItem);

    void hideCitySelectionList();

    /**
     * Set to true while the list is closed and false while it is open.
     */
    void setCityListArrow(boolean isArrowDown);

    void setSearchResults(List<SearchAdapter.Item> results);

    void animateMapTo(LatLng latLng, float zoom);

    /**
     * needMoreDetail is true only when a big-area address was confirmed.
     */
    void trackLocationConfirmEvent(AddressFromSearchText addressFromSearchText, boolean isSupported, boolean needMoreDetail);

    void goCodeNotSupportView(String title, String countryCode);

    //coverage
    void setCoverageAreaPolygon(JSONObject polygonJson);

    void showCoverageArea(LatLng centerPoint);

    // countries and cities
    void onFetchSupportCitiesAndCountry(Pair<ServiceableCountry, List<City>> countryCityPair);

    void onUpdateAvailableServices(AvailableServices availableServices);

    /**
     * Postal Code Support for Autocomplete
     */
    void updatePostalCodeText(String code);

    void updatePostalCodeDesc(String desc);

    void showRetrieveAddressFail();

    void setupPostalSearchEditText(String countryCode);
}
