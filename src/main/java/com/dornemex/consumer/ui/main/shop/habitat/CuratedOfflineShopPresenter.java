/*
 * Drives the curated shop in offline mode. The header info is cleared, delivery is fixed to
 * offline, and the current brand and its departments are refreshed through Rx chains. fetchBrand
 * walks the store ids in the location given to setLocation, keeps the one equal to the current
 * brand's store id, loads that store's habitat and swaps in the matching Brand. fetchDepartmentObs
 * loads grocery departments for that store into the shared department list and refreshes the
 * filter.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import androidx.core.util.Pair;

import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.IncrementalSpendingController;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedShopPresenter;
import com.dornemex.consumer.ui.main.shop.groceries.curated.CuratedShopView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.DepartmentService;
import com.dornemex.core.service.ProductService;
import com.dornemex.habitat.model.HabitatLocation;
import com.dornemex.habitat.service.HabitatService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class CuratedOfflineShopPresenter extends CuratedShopPresenter {
    /**
     * Read when fetchBrand is called, so setLocation must run first for the lookup to reach this
     * location's store ids.
     */
    private HabitatLocation.Location location;

    private final DepartmentService departmentService;
    private final IRepository repository;
    private final HabitatService habitatService;

    public CuratedOfflineShopPresenter(CuratedShopView curatedShopView, CartManager cartManager, BrandService brandService, DepartmentService departmentService, ProductService productService, HabitatService habitatService, IRepository repository, Session session, IncrementalSpendingController incrementalSpendingController, TrackingData trackingData) {
        super(curatedShopView, cartManager, brandService, departmentService, productService, repository, session, incrementalSpendingController, trackingData);
        this.departmentService = departmentService;
        this.repository = repository;
        this.habitatService = habitatService;
    }

    @Override
    public void updateBrandHeaderInfo() {
        // Always passes null instead of building header info from the brand.
        view.setBrandHeaderInfo(null);
    }

    @Override
    public Observable<Pair<Address, Brand>> fetchBrand(Address address) {
        // Any error above onErrorReturn ends in a single null emission rather than onError, for
        // example a missing store list, or no id equal to the current store id (first then signals
        // an error). updateBrand runs on the main thread because it sits after observeOn.
        return Observable.just(location)
                .flatMap(CuratedOfflineShopPresenter::essentialsObservable)
                .first(this::isCurrentStoreId)
                .flatMap(this::fetchHabitat)
                .map(habitat -> findBrandPair(address, habitat))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateBrand)
                .onErrorReturn(CuratedOfflineShopPresenter::nullPairOnError);
    }

    private static Observable<String> essentialsObservable(HabitatLocation.Location location) {
        if (location.getStoreInfo() != null && location.getStoreInfo().getEssentials() != null) {
            return Observable.from(location.getStoreInfo().getEssentials());
        } else {
            return Observable.error(new Throwable("storeInfo or essential is null"));
        }
    }

    private Boolean isCurrentStoreId(String storeId) {
        return storeId.equals(getBrand().getStoreId());
    }

    private Observable<Habitat> fetchHabitat(String storeId) {
        return repository.fetchBrandsHabitatObs(storeId, false);
    }

    private Pair<Address, Brand> findBrandPair(Address address, Habitat habitat) {
        // Returns null when the habitat has no essentials, no brand is set, or no essential shares
        // the current store id; the first match wins.
        if (habitat.getEssentials() != null && getBrand() != null) {

            for (Brand availableBrand : habitat.getEssentials()) {
                if (availableBrand.getStoreId().equals(getBrand().getStoreId())) {
                    return new Pair<>(address, availableBrand);
                }
            }
        }
        return null;
    }

    private void updateBrand(Pair brandPair) {
        // The freshly loaded Brand replaces the current one, so later getBrand() calls see the
        // habitat's copy.
        this.setBrand((Brand) brandPair.second);
        view.updateBrandInfo((Brand) brandPair.second);
    }

    @Override
    public DeliveryOption getDeliveryOption() {
        // Fixed offline mode with an empty second argument, whatever the address or brand.
        return new DeliveryOption(ShippingMode.OFFLINE, "");
    }

    private static Pair nullPairOnError(Throwable throwable) {
        return null;
    }

    /**
     * With retryTime 2, up to three attempts are made. Departments are requested for the current
     * brand's store id, so a brand must be set before this is called.
     */
    @Override
    public Observable<List<Department>> fetchDepartmentObs(int retryTime) {
        // A failed fetch is retried retryTime times and only then becomes an empty list.
        return departmentService.fetchDepartmentsV2(ServiceType.GROCERIES, getBrand().getStoreId(), null)
                .retry(retryTime)
                .onErrorReturn(CuratedOfflineShopPresenter::emptyDepartmentsOnError)
                .flatMap(this::onDepartmentsFetched);
    }

    private static ArrayList<Department> emptyDepartmentsOnError(Throwable throwable) {
        return new ArrayList<>();
    }

    private Observable<List<Department>> onDepartmentsFetched(List<Department> departments) {
        // Departments are appended, not replaced, so lists from earlier calls stay in the shared
        // list. After a failed fetch an empty list is appended and the filter still refreshes.
        getDepartments().addAll(departments);
        view.updateDepartmentFilter();
        return Observable.just(departments);
    }

    public void setLocation(HabitatLocation.Location location) {
        this.location = location;
    }
}
