/*
 * Screen callbacks for country selection: the country list, the maps view for a country and its
 * cities (which may be null), the refresh indicator, an error message and the service selector.
 */
package unnamed;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.ServiceableCountry;

import java.util.List;

public interface CountryView extends BaseView {

    void showServiceableCountries(List<ServiceableCountry> serviceableCountries);
    void showMapsView(ServiceableCountry country, List<City> cities);
    void showRefreshView();
    void hideRefreshView();
    void showErrorMsg();
    void showServiceSelector();

}
