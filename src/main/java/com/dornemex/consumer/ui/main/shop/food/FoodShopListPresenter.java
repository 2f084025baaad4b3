/*
 * Builds and pages the food shop list that the view shows. loadData needs a current address. It
 * zips favourite brands, tags, every brand page loaded so far and banners into one ordered list of
 * adapter items. loadMoreData then appends later pages using lastLoadMorePage and totalPages,
 * which the home load sets, so paging only works after a home load. A single items list and a
 * single footer item are shared by both paths, and the same list object is handed to the view each
 * time. lastLoadTime records the last successful home load for the three-minute cache check.
 */
package com.dornemex.consumer.ui.main.shop.food;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Banner;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.MetaData;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.network.response.BrandListResponse;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class FoodShopListPresenter extends BasePresenter {

    private static final String logTag = FoodShopListPresenter.class.getSimpleName();
    /**
     * Three minutes in milliseconds (180000), compared with elapsed time in isCacheTimeOut.
     */
    private static final long cacheTimeout = TimeUnit.MINUTES.toMillis(3);
    private FoodShopListView view;
    private FoodShopListFragment.Listener listener;
    private NetworkService networkService;
    private Session session;
    /**
     * Rebuilt in place by buildHomeItems and appended to by buildLoadMoreItems; this same object
     * is what setAdapterItems receives.
     */
    private List<FoodShopListAdapter.Item> items;
    /**
     * Highest page number seen so far, -1 before any page; loadMoreData only accepts pages above
     * it.
     */
    private int lastLoadMorePage;
    /**
     * Set only from a non-empty home response; while it is -1, loadMoreData rejects every page and
     * marks the footer as no more.
     */
    private int totalPages;
    /**
     * One footer instance kept last in items; updateFooterStatus changes its status in place
     * rather than replacing it.
     */
    private FoodShopListAdapter.FooterItem footerItem;
    /**
     * Brands from the latest home build only; load-more pages never change it, so
     * getCollectionSize and getWidgetIndex see just the home set.
     */
    private List<Brand> brands;

    private DeliveryOption deliveryOption;
    /**
     * Zero until a home load succeeds, so isCacheTimeOut reports true before the first load.
     */
    private long lastLoadTime;

    FoodShopListPresenter(@NonNull FoodShopListView view, FoodShopListFragment.Listener listener, NetworkService networkService, @NonNull Session session) {
        this.items = new ArrayList<>();
        this.footerItem = new FoodShopListAdapter.FooterItem();

        lastLoadMorePage = -1;
        totalPages = -1;
        this.view = view;
        this.listener = listener;
        this.session = session;
        this.networkService = networkService;
        // Starts in immediate ("asap") mode until setDeliveryOption or a select method changes it.
        this.deliveryOption = new DeliveryOption("asap");
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    @Override
    public void loadData() {
        String countryCode = session.getCurrentCountryCode();
        Address address = session.getCurrentAddress();
        // Without an address nothing is fetched and the loading view is not shown.
        if (address == null) {
            return;
        }

        view.showLoadingView();
        subscriptions.add(loadHomeBrands(countryCode, address));
    }

    public void clearAndReloadData() {
        view.clearAdapterItems();
        // With -1, loadHomeBrands fetches only page 1 instead of re-fetching every page already
        // loaded.
        resetLoadMorePage();
        loadData();
    }

    public void loadMoreData(int page) {
        Address address = session.getCurrentAddress();

        // Example: totalPages 5 and lastLoadMorePage 2; page 3 is fetched, but a repeated page 2
        // or page 6 only sets the footer to no more.
        if (address != null && page > lastLoadMorePage && page <= totalPages) {
            updateFooterStatus(LoadMoreFooter.Status.STATUS_LOADING);

            subscriptions.add(loadMoreBrands(address, page));
        } else {
            updateFooterStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
        }
    }

    public void onViewResume() {
        String currentCountryCode = session.getCurrentCountryCode();
        AnalyticsHandler.getInstance().trackScreenStoreDirectory(session.getCurrentServiceType(), currentCountryCode, null);
    }

    public void onSelectAsap() {
        // Returns early when already immediate, so the view is not refreshed needlessly; otherwise
        // the shared instance is changed and stored in the session.
        if (DeliveryOption.isASAP(deliveryOption.getDeliveryType())) return;
        deliveryOption.setDeliveryType("asap");
        session.setDeliveryOption(deliveryOption);
        view.refresh();
    }

    public void onSelectPreorder() {
        // Same as onSelectAsap but for the scheduled type.
        if (DeliveryOption.isPreOrder(deliveryOption.getDeliveryType())) return;
        deliveryOption.setDeliveryType("scheduled");
        session.setDeliveryOption(deliveryOption);
        view.refresh();
    }

    public boolean isCacheTimeOut() {
        // Example: last load at time t gives true from t + 180000 ms; after clearCache sets 0, it
        // is true at once.
        return System.currentTimeMillis() - lastLoadTime >= cacheTimeout;
    }

    public void clearCache() {
        lastLoadTime = 0;
    }

    /**
     * Appends one page of brands to the existing items; a null or empty page leaves items and
     * lastLoadMorePage unchanged but still returns the list.
     */
    private List<FoodShopListAdapter.Item> buildLoadMoreItems(BrandListResponse brandListResponse) {
        if (brandListResponse != null && brandListResponse.getBrands() != null && !brandListResponse.getBrands().isEmpty()) {
            updateLastLoadMorePage(brandListResponse.getCurrentPage());
            // The footer is taken out first so the new shops land before it, then it is re-added
            // as the last item.
            items.remove(footerItem);
            for (Brand brand : brandListResponse.getBrands()) {
                updateShopItem(items, brand, DeliveryOption.isASAP(deliveryOption.getDeliveryType()), deliveryOption.getShippingMode());
            }
            items.add(footerItem);
        }

        if (brandListResponse != null && brandListResponse.getBrands() != null) {
            LogUtils.d(logTag, "[getLoadMoreItems] page: " + brandListResponse.getCurrentPage() +
                    ", brands: " + brandListResponse.getBrands().size());
        }

        return items;
    }

    private void updateShopItem(List<FoodShopListAdapter.Item> items, Brand brand, boolean asap, ShippingMode shippingMode) {
        FoodShopListAdapter.ShopItem shopItem = new FoodShopListAdapter.ShopItem(brand, asap, shippingMode);
        // List.remove drops an equal ShopItem already in the list, so a brand seen again moves to
        // the end instead of appearing twice.
        if (items.remove(shopItem)) {
            LogUtils.d(logTag, "Brand updated: " + brand.getId() + " - " + brand.getName());
        }
        items.add(shopItem);
    }

    private List<FoodShopListAdapter.Item> buildHomeItems(List<Brand> brandList, List<Tag> tagList,
                                                      BrandListResponse brandListResponse, List<Banner> bannerList) {
        // A full rebuild in fixed order: search, banners, address, favourites, categories, then
        // all restaurants or an empty item.
        items.clear();
        addSearchItem();
        addBannerItem(bannerList);
        addAddressItem();
        addFavoriteBrandItems(brandList);
        addCategoryItems(tagList);
        if (!addAllRestaurantItems(brandListResponse)) {
            addEmptyItem();
        }
        // A null response is tracked as an empty list because trackCuratedHomepage takes a
        // non-null brand list.
        trackCuratedHomepage(brandListResponse != null ? brandListResponse.getBrands() : new ArrayList<>(), tagList);
        return items;
    }

    private void addSearchItem() {
        items.add(new FoodShopListAdapter.SearchItem());
    }

    private void addBannerItem(List<Banner> bannerList) {
        if (bannerList != null && !bannerList.isEmpty()) {
            items.add(new FoodShopListAdapter.MultipleBannerItem(bannerList));
        }
    }

    private void addAddressItem(){
        if (!"".equals(deliveryOption.getDeliveryType())) {
            items.add(new FoodShopListAdapter.AddressItem(deliveryOption.getDeliveryType()));
        }
    }

    private void addFavoriteBrandItems(List<Brand> brandList) {
        if (brandList != null && !brandList.isEmpty()) {
            items.add(new FoodShopListAdapter.TitleItem(R.string.your_favourites));
            items.add(new FoodShopListAdapter.MultipleShopItem(brandList, DeliveryOption.isASAP(deliveryOption.getDeliveryType()),
                    deliveryOption.getShippingMode()));
        }
    }

    private void addCategoryItems(List<Tag> tagList) {
        if (tagList != null && !tagList.isEmpty()) {
            items.add(new FoodShopListAdapter.TitleItem(R.string.featured_categories));
            items.add(new FoodShopListAdapter.MultipleCategoryItem(tagList));
        }
    }

    /**
     * Returns false for a null or empty response, which tells buildHomeItems to add the empty
     * item; totalPages and brands then keep their previous values.
     */
    private boolean addAllRestaurantItems(BrandListResponse brandListResponse) {
        if (brandListResponse != null && brandListResponse.getBrands() != null && !brandListResponse.getBrands().isEmpty()) {
            updateLastLoadMorePage(brandListResponse.getCurrentPage());
            totalPages = brandListResponse.getTotalPages();
            items.add(new FoodShopListAdapter.TitleItem(R.string.all_restaurants));

            brands = brandListResponse.getBrands();
            for (Brand brand : brandListResponse.getBrands()) {
                items.add(new FoodShopListAdapter.ShopItem(brand, DeliveryOption.isASAP(deliveryOption.getDeliveryType()),
                        deliveryOption.getShippingMode()));
            }
            items.add(footerItem);

            LogUtils.d(logTag, "[getTotalItems] brands: " + brandListResponse.getBrands().size());
            return true;
        }
        return false;
    }

    public int getLastLoadMorePage() {
        return lastLoadMorePage;
    }

    private void updateLastLoadMorePage(int page) {
        // Keeps the maximum. Example: with 3 stored, a page 2 response leaves 3.
        lastLoadMorePage = page > lastLoadMorePage ? page : lastLoadMorePage;
    }

    private void resetLoadMorePage(){
        lastLoadMorePage = -1;
    }

    private void addEmptyItem() {
        items.add(new FoodShopListAdapter.EmptyItem());
    }

    private Observable<List<Tag>> fetchTags(String countryCode, Address address) {
        return networkService.getTagService()
                .getTags(countryCode, address, ServiceType.FOOD, deliveryOption.getDeliveryType(), deliveryOption.getShippingMode())
                .onErrorResumeNext(Observable.just(null));
    }

    private Observable<List<Brand>> fetchFavoriteBrands(Address address) {
        // Logged-out users get a null immediately, and no request is made.
        return session.isLoggedIn() ? 
                networkService.getBrandService().getBrandsByFavoriteObs(address, ServiceType.FOOD, deliveryOption)
                .onErrorResumeNext(Observable.just(null)) :
                Observable.just(null);
    }

    private Observable<BrandListResponse> fetchBrandsPage(Address address, int pageIndex) {
        return networkService.getBrandService().getBrandsObs(address, ServiceType.FOOD, pageIndex, deliveryOption)
                .onErrorResumeNext(Observable.just(null));
    }

    private Observable<List<Banner>> fetchBanners() {
        List<String> devices = new ArrayList<>();
        devices.add("android");
        devices.add("Food");

        // logThrowable logs the message and yields null, so the banner section is skipped rather
        // than failing the zip.
        return networkService.getBannersObs(devices).onErrorReturn(FoodShopListPresenter::logThrowable);
    }

    private static List logThrowable(Throwable throwable) {
        if (throwable!=null){
            LogUtils.d(logTag, throwable.getMessage());
        }
        return null;
    }

    private Subscription loadMoreBrands(Address address, int page) {
        return fetchBrandsPage(address, page)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable throwable) {
                        // Only a failure after the fetch reaches here, because fetchBrandsPage
                        // turns request errors into a null page.
                        updateFooterStatus(LoadMoreFooter.Status.STATUS_LOADED);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((BrandListResponse) o);
                    }

                    public void handleResponse(BrandListResponse response) {
                        // The footer goes to no more before the items are set, including when the
                        // page was null.
                        updateFooterStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
                        view.setAdapterItems(buildLoadMoreItems(response));
                    }
                });
    }

    // Reloads every page already loaded, at least the first one
    private Subscription loadHomeBrands(String countryCode, Address address) {
        // Example: lastLoadMorePage 3 re-fetches pages 1 to 3; -1 or 1 fetches page 1 only.
        int loadPages = lastLoadMorePage <= 1 ? 1 : lastLoadMorePage;
        return zipHomeData(countryCode, address, loadPages);
    }

    private Subscription zipHomeData(String countryCode, Address address, int loadPages) {
        // Each of the four sources falls back to null on error, so one failed request empties a
        // section instead of failing the whole load.
        return Observable.zip(
                fetchFavoriteBrands(address),
                fetchTags(countryCode, address),
                Observable.range(1, loadPages)
                        .concatMap(i -> fetchBrandsPage(address, i))
                        .buffer(loadPages)
                        .map(this::mergeBrandPages),
                fetchBanners(),
                new Func4<List<Brand>, List<Tag>, BrandListResponse, List<Banner>, List<FoodShopListAdapter.Item>>() {
                    @Override
                    public List<FoodShopListAdapter.Item> call(List<Brand> brands, List<Tag> tags,
                                                               BrandListResponse response, List<Banner> banners) {
                        if (listener != null) {
                            // The listener gets the tags even when they are null.
                            listener.onFetchTagList(tags);
                        }
                        return buildHomeItems(brands, tags, response, banners);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoadingView();
                        // Reached only if building or delivering the items fails, since every
                        // source already handles its own errors.
                        view.showEmptyView(true);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleHomeItems((List<FoodShopListAdapter.Item>) o);
                    }

                    public void handleHomeItems(List<FoodShopListAdapter.Item> items) {
                        // The cache time is stamped only on this success path.
                        lastLoadTime = System.currentTimeMillis();
                        view.dismissLoadingView();
                        view.setAdapterItems(items);
                    }
                });
    }

    /**
     * Concatenates brands from all pages and takes the metadata from the last page. Example: three
     * pages of 20 give 60 brands with current page 3. If the last page is null, the result is null
     * even when earlier pages had brands.
     */
    private BrandListResponse mergeBrandPages(List<BrandListResponse> brandPages) {
        if (brandPages != null && !brandPages.isEmpty()) {
            List<Brand> brands = new ArrayList<>();
            for (BrandListResponse page : brandPages) {
                if (page != null && page.getBrands() != null) {
                    brands.addAll(page.getBrands());
                }
            }

            BrandListResponse lastResponse = brandPages.get(brandPages.size() - 1);
            if (lastResponse != null) {
                MetaData brandListMetaData = new MetaData(lastResponse.getCurrentPage(), lastResponse.getTotalPages(), lastResponse.getTotalCount());
                BrandListResponse averageListResponse = new BrandListResponse(brands, brandListMetaData);
                LogUtils.d(logTag, "brands size = " + brands.size());
                return averageListResponse;
            }
        }

        return null;
    }

    private void updateFooterStatus(LoadMoreFooter.Status status) {
        footerItem.getLoadMoreFooter().setStatus(status);
        // The footer item was changed in place, so the view must be told to redraw it.
        view.refreshFooterView();
    }

    private void trackCuratedHomepage(@NonNull List<Brand> brands, List<Tag> tags) {
        // Builds the tracking event inside the observable so the parsing runs through the
        // schedulers from RxUtils; a failure is only logged.
        Observable.create(new Observable.OnSubscribe<TrackingData>() {
            @Override
            public void call(Subscriber<? super TrackingData> subscriber) {
                TrackingData objGATracking = new TrackingData.TrackingDataBuilder()
                        .setEventCategory("Curated Homepage")
                        .setTrackingTagListString(TrackingUtils.parseTrackingTagList(tags))
                        .setTrackingRestaurantListString(TrackingUtils.parseTrackingRestaurantList(brands))
                        .build();
                subscriber.onNext(objGATracking);
                subscriber.onCompleted();
            }
        })
                .compose(RxUtils.applyComputationSchedulers())
                .subscribe(FoodShopListPresenter::sendCuratedTracking, FoodShopListPresenter::logTrackingError);
    }

    private static void sendCuratedTracking(TrackingData gaTrackingData) {
        AnalyticsHandler.getInstance().trackCuratedHomepage(gaTrackingData);
    }

    private static void logTrackingError(Throwable throwable) {
        LogUtils.e(logTag, "could not tracking food curated home page event");
    }

    public int getCollectionSize() {
        // Zero when no home brands are loaded.
        if (brands != null && !brands.isEmpty()) {
            return brands.size();
        }
        return 0;
    }

    /**
     * Position of the matching id in the home brand list; 0 both when the first brand matches and
     * when nothing matches or the list is empty.
     */
    public int getWidgetIndex(String widgetBrandId) {
        if (brands != null && !brands.isEmpty()) {
            for (int i = 0; i < brands.size(); i++) {
                if (brands.get(i).getId().equals(widgetBrandId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    DeliveryOption getDeliveryOption() {
        return this.deliveryOption;
    }
}
