/*
 * Loads the habitat shop list by zipping a brand fetch with a banner fetch and turning the pair
 * into adapter rows for the view. loadData refetches only when the view is empty or three minutes
 * have passed since the last load in which the brand fetch did not fail; clearCache resets the
 * timestamp so the next call refetches. A brand-fetch error becomes a null habitat and sets
 * brandsFailed, so banners still show but the cache window is not restarted. fetchHabitat reads
 * storeIds and locationType, so setStoreIds and setLocationType must be called before it to take
 * effect.
 */
package com.dornemex.consumer.ui.main.shop.habitat;

import com.dornemex.consumer.R;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.core.config.ConnectionDetail;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Handle Habitat Shop related action
 */

public class HabitatShopPresenter extends BasePresenter {
    private static final String TAG = HabitatShopPresenter.class.getSimpleName();
    /**
     * Three minutes, that is 180000 ms.
     */
    private static final long CACHE_TIMEOUT = TimeUnit.MINUTES.toMillis(3);
    private final NetworkService networkService;

    private HabitatShopView view;
    private IRepository repository;
    private ConnectionDetail connectionDetail;
    private Session session;
    /**
     * Starts at 0 and is reset to 0 by clearCache, so with any current time of at least 180000 ms
     * the cache counts as expired.
     */
    private long lastLoadTime;
    /**
     * Written in the brand error handler and read in onItemsLoaded, which may run on different
     * threads under the io/main schedulers.
     */
    private volatile boolean brandsFailed;
    private String storeIds;
    private int locationType;

    public HabitatShopPresenter(HabitatShopView view,
                                IRepository repository,
                                ConnectionDetail connectionDetail,
                                Session session,
                                NetworkService networkService) {
        this.view = view;
        this.repository = repository;
        this.connectionDetail = connectionDetail;
        this.session = session;
        this.networkService = networkService;
    }

    @Override
    public void loadData() {
        if (view.isEmptyView() || isCacheExpired()) {
            fetchHabitat();
        }
    }

    protected void fetchHabitat() {
        view.showLoadingView();

        // Hidden for the whole load; both onItemsLoaded and onLoadError show it again when
        // scan-and-go is active for the current country.
        view.hideBeePassButton();
        // Cleared before subscribing so a failure from an earlier load cannot stop this load from
        // restarting the cache window.
        brandsFailed = false;

        // zip waits for one value from each source; both sources replace their own errors with
        // fallback values, so onLoadError sees only errors raised past those fallbacks, such as in
        // buildItems.
        addSubscription(Observable
                .zip(fetchHabitatBrands(storeIds),
                        fetchBanners(),
                        this::buildItems)
                .compose(RxUtils.applyIoMainSchedulers())
                .subscribe(this::onItemsLoaded, this::onLoadError));
    }

    private void onItemsLoaded(List<HabitatShopListAdapter.Item> items) {
        // Only a successful load restarts the cache window. After an error (including a failed brand
        // fetch) lastLoadTime keeps its old value, so the next loadData tries again.
        if (!brandsFailed) {
            lastLoadTime = view.currentTimeMillis();
        }
        view.dismissLoadingView();
        view.setAdapterItems(items);

        if (session.getScanAndGoSetting().isActive(session.getCurrentCountryCode())) {
            view.showBeePassButton();
        }
    }

    private void onLoadError(Throwable e) {
        view.dismissLoadingView();

        if (session.getScanAndGoSetting().isActive(session.getCurrentCountryCode())) {
            view.showBeePassButton();
        }
        LogUtils.e(TAG, e);
    }

    public void setStoreIds(String storeIds) {
        this.storeIds = storeIds;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /**
     * Rows come out in a fixed order: one banner row if any banners, then the essentials title and
     * rows, then the restaurants title and rows; for example 2 banners, 3 essentials and no
     * restaurants give 1 + 1 + 3 = 5 items.
     */
    private List<HabitatShopListAdapter.Item> buildItems(Habitat habitat, List<Banner> banners) {
        List<HabitatShopListAdapter.Item> items = new ArrayList<>();

        if (!banners.isEmpty()) {
            items.add(new HabitatShopListAdapter.BannerListItem(banners));
        }

        // A null habitat comes from a failed brand fetch, leaving at most the banner row.
        if (habitat == null) {
            return items;
        }

        if (habitat.getEssentials() != null) {
            addEssentialsSection(items, habitat.getEssentials());
        }
        if (habitat.getRestaurants() != null) {
            addRestaurantsSection(items, habitat.getRestaurants());
        }
        return items;
    }

    private boolean addRestaurantsSection(List<HabitatShopListAdapter.Item> items, List<Brand> brands) {
        // An empty section adds no title, so no header is shown without rows under it.
        if (brands == null || brands.isEmpty()) return false;

        items.add(new HabitatShopListAdapter.TitleItem(R.string.habitat_restaurant_section_title));

        for (Brand restaurant : brands) {
            items.add(new HabitatShopListAdapter.ShopItem(restaurant));
        }

        LogUtils.d(TAG, "[addRestaurantsSection] brands: " + brands.size());
        return true;
    }

    private void addEssentialsSection(List<HabitatShopListAdapter.Item> items, List<Brand> brands) {
        if (brands == null || brands.isEmpty()) return;

        items.add(new HabitatShopListAdapter.TitleItem(R.string.habitat_essential_section_title));

        for (Brand restaurant : brands) {
            // Each essential row carries an image URL built from the brand's slug.
            items.add(new HabitatShopListAdapter.EssentialItem(restaurant, connectionDetail.getStoreBannerImageUrl(restaurant.getSlug())));
        }
    }

    /**
     * On error the stream logs, sets brandsFailed and emits a single null instead of failing, so
     * zip still completes with the banners.
     */
    private Observable<Habitat> fetchHabitatBrands(String storeIds) {
        return repository
                .fetchBrandsHabitatObs(storeIds, true)
                .onErrorResumeNext(e -> {
                    LogUtils.e(TAG, e);
                    brandsFailed = true;
                    return Observable.just(null);
                });
    }

    private Observable<List<Banner>> fetchBanners() {
        // no banners for this location type
        if (locationType == 1) {
            return Observable.just(Collections.emptyList());
        }

        // The request list holds the platform first, then the department.
        List<String> platformAndDepartment = new ArrayList<>();
        platformAndDepartment.add("android"); //platform
        platformAndDepartment.add("habitat"); //department

        return networkService.getBannersObs(platformAndDepartment)
                .onErrorReturn(HabitatShopPresenter::emptyBannersOnError);
    }

    /**
     * Returns a raw List so it fits onErrorReturn for the List<Banner> stream; a null throwable is
     * allowed and only skips the log.
     */
    private static List emptyBannersOnError(Throwable throwable) {
        if (throwable != null) {
            LogUtils.d(TAG, throwable.getMessage());
        }
        return Collections.emptyList();
    }

    private boolean isCacheExpired() {
        // Uses >=, so exactly 180000 ms after the last load already counts as expired.
        return view.currentTimeMillis() - lastLoadTime >= CACHE_TIMEOUT;
    }

    public void clearCache() {
        lastLoadTime = 0;
    }
}
