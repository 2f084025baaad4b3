/*
 * Drives country selection in three steps. loadData fetches the serviceable countries for the
 * list, loadCities fetches a picked country's cities before the maps view opens, and loadServices
 * stores a country's available services in the Session before the service selector shows. Each
 * step turns a view progress indicator on before its request and off again in both the success and
 * error callbacks. Every result is observed on the Android main thread. The country and city
 * subscriptions are added to the inherited subscriptions collection.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.data.model.City;
import com.dornemex.core.data.model.ServiceableCountry;
import com.dornemex.core.network.response.AvailableServices;
import com.dornemex.core.service.AddressService;
import com.dornemex.core.service.CountryService;
import com.dornemex.core.utils.RxUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CountryPresenter extends BasePresenter {

    private final CountryService countryService;
    private final AddressService addressService;
    @NonNull
    private final CountryView view;
    private final Session session;
    private final IRepository repository;

    public CountryPresenter(@NonNull CountryView view, Session session, CountryService countryService, AddressService addressService, IRepository repository) {
        this.view = view;
        this.session = session;
        this.countryService = countryService;
        this.addressService = addressService;
        this.repository = repository;
    }

    @Override
    public void loadData() {
        loadCountries();
    }

    /**
     * A null country returns before the loading view is shown, so no indicator is left running.
     */
    public void loadCities(final ServiceableCountry country) {

        if (country == null)
            return;

        view.showLoadingView();

        Subscription s = addressService.searchCities(country.getCountryCode())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<List<City>>() {

                            @Override
                            public void onCompleted() {
                            }

                            // A failed city search still opens the maps view, passing null cities,
                            // so showMapsView has to accept a null list.
                            @Override
                            public void onError(Throwable e) {
                                view.dismissLoadingView();
                                view.showMapsView(country, null);
                            }

                            @Override
                            public void onNext(List<City> cities) {
                                onCitiesLoaded(cities);
                            }

                            public void onCitiesLoaded(List<City> cities) {
                                view.dismissLoadingView();
                                view.showMapsView(country, cities);
                            }
                        }
                );

        subscriptions.add(s);

    }

    /**
     * Uses the refresh indicator rather than the loading view. On error it hides the indicator and
     * shows the generic error message.
     */
    public void loadCountries() {
        view.showRefreshView();
        Subscription s = countryService.fetchServiceableCountries()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<List<ServiceableCountry>>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideRefreshView();
                                view.showErrorMsg();
                            }

                            @Override
                            public void onNext(List<ServiceableCountry> countries) {
                                onCountriesLoaded(countries);
                            }

                            public void onCountriesLoaded(List<ServiceableCountry> countries) {
                                view.hideRefreshView();
                                view.showServiceableCountries(countries);
                            }
                        }
                );
        subscriptions.add(s);
    }

    /**
     * Session.setAvailableServices runs before showServiceSelector, so the services are already
     * stored when the selector is asked to show. On error, the loader is dismissed and the generic
     * error message shown instead.
     */
    public void loadServices(String countryCode) {
        this.view.showLoadingView();
        this.repository.getAvailableServiceObs(countryCode, null, false)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(services -> this.onServicesLoaded(services), error -> this.onServicesError(error));
    }

    private void onServicesLoaded(AvailableServices services) {
        this.session.setAvailableServices(services);
        this.view.dismissLoadingView();
        this.view.showServiceSelector();
    }

    private void onServicesError(Throwable error) {
        this.view.dismissLoadingView();
        this.view.showErrorMsg();
    }
}
