/*
 * Loads FOOD-service brands for one tag and turns them into adapter items for a paged shop list
 * with a load-more footer. The constructor picks a data type through applyTag: tag keys, a title
 * query, or nothing when the tag or address is null. loadData and loadMoreData dispatch on that
 * type to the matching tag or query Rx chain. Each chain fetches from BrandService off the main
 * thread and delivers on the main thread. The shared items list, the footer and the page counters
 * are then updated before the list is handed to the view. A full load that finishes also sends a
 * category-page analytics event.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.main.shop.food.adapter.FoodShopListAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.view.LoadMoreFooter;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.MetaData;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.network.response.BrandListResponse;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FoodShopListByTagPresenter extends BasePresenter {

    /**
     * A full load older than this (3 × 60 000 = 180 000 ms) makes isCacheTimeOut report true.
     */
    public static final long UPDATE_THRESHOLD = TimeUnit.MINUTES.toMillis(3);

    private final static String TAG = "FoodShopListByTagPresenter";

    /**
     * Set once by applyTag; loadData and loadMoreData do nothing for NO_DATA.
     */
    public static final int NO_DATA = 0;
    public static final int BY_TAG = 1;
    public static final int BY_QUERY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
    }

    private final FoodShopListView view;
    private final Address address;
    private final BrandService brandService;
    private Session session;
    private long lastUpdateTime;
    /**
     * One list is reused across loads: replaceBrandItems clears and refills it, and
     * appendBrandItems extends it, both keeping footerItem as the last entry.
     */
    private final List<FoodShopListAdapter.Item> items = new ArrayList<>();
    /**
     * A single footer instance, so setFooterStatus can change the status of the footer already
     * shown in the list.
     */
    private final FoodShopListAdapter.FooterItem footerItem = new FoodShopListAdapter.FooterItem();
    private final ArrayList<String> tagKeys = new ArrayList<>();
    private @DataType int dataType;
    private String title;
    private Tag tag;
    /**
     * Highest page received so far, or -1 before any; updateLastLoadMorePage only raises it.
     */
    private int lastLoadMorePage = -1;
    /**
     * Stays -1 until the first full load stores the server's page count, so a load-more before
     * then always ends in STATUS_NO_MORE.
     */
    private int totalPages = -1;
    private String deliveryType;
    /**
     * Brands from the last full load, used by trackCategoryPage and exposed through
     * getRestaurantList.
     */
    private List<Brand> restaurantList;
    private TrackingData trackingData;

    public FoodShopListByTagPresenter(@NonNull FoodShopListView view, Address address, Tag tag, BrandService brandService,
                                      @NonNull Session session) {
        this.view = view;
        this.address = address;
        this.tag = tag;
        this.brandService = brandService;
        this.session = session;
        // Kept so that onViewResume can detect a delivery type change made elsewhere in the
        // session.
        deliveryType = session.getDeliveryOption().getDeliveryType();
        // applyTag may call view.updateToolBarTitle, so the view must accept calls while the
        // presenter is still being built.
        applyTag(tag);
    }

    @Override
    public void loadData() {
        switch (dataType) {
            case BY_TAG:
                loadBrandsByTag();
                break;
            case BY_QUERY:
                loadBrandsByQuery();
                break;
            case NO_DATA:
            default:
                break;
        }
    }

    /**
     * Resetting lastLoadMorePage first makes fetchTagBrands and fetchQueryBrands request only page
     * 1, instead of every page loaded so far.
     */
    public void clearAndReloadData() {
        view.clearAdapterItems();
        resetLastLoadMorePage();
        loadData();
    }

    public void loadMoreData(final int page) {
        switch (dataType) {
            case BY_TAG:
                loadMoreByTag(page);
                break;
            case BY_QUERY:
                loadMoreByQuery(page);
                break;
            case NO_DATA:
            default:
                break;
        }
    }

    /**
     * The screen view is tracked on every resume, before the delivery type check, so it is sent
     * even when nothing reloads.
     */
    public void onViewResume() {
        // track event
        AnalyticsHandler.getInstance().trackScreenStoreDirectory(session.getCurrentServiceType(), session.getCurrentCountryCode(), null);

        // An unchanged delivery type keeps the current list; a changed one is stored and the view
        // is asked to refresh.
        if (deliveryType.equals(session.getDeliveryOption().getDeliveryType())) {
            return;
        }
        deliveryType = session.getDeliveryOption().getDeliveryType();
        view.refresh();
    }

    /**
     * lastUpdateTime starts at 0, so this is true until the first full load delivers a response.
     */
    public boolean isCacheTimeOut() {
        return System.currentTimeMillis() - lastUpdateTime >= UPDATE_THRESHOLD;
    }

    @DataType
    public int getDataType() {
        return dataType;
    }

    public int getLastLoadMorePage() {
        return lastLoadMorePage;
    }

    /**
     * Keeps the maximum, so a response for an earlier page never lowers the counter, e.g. 3 then 2
     * leaves 3.
     */
    private void updateLastLoadMorePage(final int page) {
        lastLoadMorePage = page > lastLoadMorePage ? page : lastLoadMorePage;
    }

    private void resetLastLoadMorePage() {
        lastLoadMorePage = -1;
    }

    //====================load brands by tag or query====================//
    private void loadBrandsByTag() {
        view.showLoadingView();
        subscriptions.add(fetchTagBrands());
    }
    private void loadBrandsByQuery() {
        view.showLoadingView();
        subscriptions.add(fetchQueryBrands());
    }

    //====================load data via load more====================//
    private void loadMoreByTag(int page) {
        // A page is fetched only if it is newer than the last one loaded and within totalPages.
        // With last page 2 and 5 pages in total, page 3 loads, while page 2 or page 6 only shows
        // STATUS_NO_MORE.
        if (page > lastLoadMorePage && page <= totalPages) {
            setFooterStatus(LoadMoreFooter.Status.STATUS_LOADING);
            subscriptions.add(fetchTagPage(page));
        } else {
            setFooterStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
        }
    }

    private void loadMoreByQuery(int page) {
        if (page > lastLoadMorePage && page <= totalPages) {
            setFooterStatus(LoadMoreFooter.Status.STATUS_LOADING);
            subscriptions.add(fetchQueryPage(page));
        } else {
            setFooterStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
        }
    }

    /**
     * Fetches a single tag page for load-more; results pass through appendBrandItems, so earlier
     * items stay in place.
     */
    private Subscription fetchTagPage(int page) {
        return fetchBrandsByTagObs(page).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BrandListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setFooterStatus(LoadMoreFooter.Status.STATUS_LOADED);
                    }

                    @Override
                    public void onNext(BrandListResponse response) {
                        setFooterStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
                        view.setAdapterItems(appendBrandItems(response));
                    }
                });
    }

    /**
     * This fetches one page, and its result is appended to the list as fetchTagPage does.
     */
    private Subscription fetchQueryPage(int page) {
        return fetchBrandsByQueryObs(page).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BrandListResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setFooterStatus(LoadMoreFooter.Status.STATUS_LOADED);
                    }

                    @Override
                    public void onNext(BrandListResponse response) {
                        setFooterStatus(LoadMoreFooter.Status.STATUS_NO_MORE);
                        view.setAdapterItems(appendBrandItems(response));
                    }
                });
    }

    /**
     * An empty or null response leaves items untouched. Otherwise the footer is removed, the new
     * shops are added, and the footer is added back so it stays at the end. Each shop gets the
     * ASAP flag and shipping mode that the session holds at that moment.
     */
    private List<FoodShopListAdapter.Item> appendBrandItems(BrandListResponse response) {
        if (response != null && response.getBrands() != null && !response.getBrands().isEmpty()) {
            updateLastLoadMorePage(response.getCurrentPage());
            items.remove(footerItem);
            for (Brand brand : response.getBrands()) {
                items.add(new FoodShopListAdapter.ShopItem(brand,
                        DeliveryOption.isASAP(session.getDeliveryOption().getDeliveryType()),
                        session.getDeliveryOption().getShippingMode()));
            }
            items.add(footerItem);
        }
        return items;
    }

    //====================load data via by Tag====================//

    private Subscription fetchTagBrands() {
        // After load-more has reached page 3, a reload fetches pages 1 to 3 again so the list
        // keeps its length. Any value of 1 or less, including the reset value -1, fetches just
        // page 1.
        return loadTagBrands((lastLoadMorePage > 1 ? lastLoadMorePage : 1));
    }

    private Observable<BrandListResponse> tagPageObservable(Integer page) {
        return fetchBrandsByTagObs(page);
    }

    /**
     * pageSize is the number of pages to request. concatMap fetches pages one after another in
     * order, buffer collects the responses into one list, and mergeTagResponses turns that list
     * into the single response the subscriber receives.
     */
    private Subscription loadTagBrands(int pageSize) {
        return Observable.range(1, pageSize)
                .concatMap(new Func1<Integer, Observable<BrandListResponse>>() {
                    @Override
                    public Observable<BrandListResponse> call(Integer page) {
                        return tagPageObservable(page);
                    }
                })
                .buffer(pageSize)
                .map(new Func1<List<BrandListResponse>, BrandListResponse>() {
                    @Override
                    public BrandListResponse call(List<BrandListResponse> brandListResponses) {
                        return mergeTagResponses(brandListResponses);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BrandListResponse>() {
                    @Override
                    public void onCompleted() {
                        // Runs only after the chain completes, once restaurantList holds the
                        // merged brands.
                        trackCategoryPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failed page ends the whole chain, so the list shows the empty view
                        // rather than partial results.
                        view.dismissLoadingView();
                        view.showEmptyView(true);
                    }

                    @Override
                    public void onNext(BrandListResponse brandListResponse) {
                        // The load time is set only on success, which is what isCacheTimeOut
                        // measures from.
                        lastUpdateTime = System.currentTimeMillis();
                        view.dismissLoadingView();
                        view.setAdapterItems(replaceBrandItems(brandListResponse));
                    }
                });
    }

    private BrandListResponse mergeTagResponses(List<BrandListResponse> brandListResponses) {
        return mergeResponses(brandListResponses);
    }

    /**
     * Brands from all non-null responses are concatenated in page order. The paging metadata comes
     * from the last response: for pages 1 to 3 it reports page 3, so lastLoadMorePage ends at 3.
     * restaurantList is set before that check, so it holds the brands even when null is returned.
     */
    private BrandListResponse mergeResponses(List<BrandListResponse> brandListResponses) {
        if (brandListResponses == null || brandListResponses.isEmpty()) {
            return null;
        }

        List<Brand> brands = new ArrayList<>();
        for (BrandListResponse brandListResponse : brandListResponses) {
            if (brandListResponse != null) {
                if (brandListResponse.getBrands() != null) {
                    brands.addAll(brandListResponse.getBrands());
                }
            }
        }
        restaurantList = brands;

        // If the last response is null, the method returns null and replaceBrandItems leaves the
        // list empty.
        BrandListResponse tmp = brandListResponses.get(brandListResponses.size() - 1);
        if (tmp != null) {
            MetaData meta = new MetaData(tmp.getCurrentPage(), tmp.getTotalPages(), tmp.getTotalCount());
            BrandListResponse response = new BrandListResponse(brands, meta);
            LogUtils.d(TAG, "brands size = " + brands.size());
            return response;
        }
        return null;

    }


    //====================load data via query====================//
    private Subscription fetchQueryBrands() {
        // Same page range rule as fetchTagBrands, applied to the title query.
        return loadQueryBrands((lastLoadMorePage > 1 ? lastLoadMorePage : 1));
    }

    private Observable<BrandListResponse> queryPageObservable(Integer page) {
        return fetchBrandsByQueryObs(page);
    }

    /**
     * Mirrors loadTagBrands, fetching with fetchBrandsByQueryObs for each page in 1..pageSize and
     * merging the responses into one.
     */
    private Subscription loadQueryBrands(int pageSize) {
        return Observable.range(1, pageSize)
                .concatMap(new Func1<Integer, Observable<BrandListResponse>>() {
                    @Override
                    public Observable<BrandListResponse> call(Integer page) {
                        return queryPageObservable(page);
                    }
                })
                .buffer(pageSize)
                .map(new Func1<List<BrandListResponse>, BrandListResponse>() {
                    @Override
                    public BrandListResponse call(List<BrandListResponse> brandListResponses) {
                        return mergeQueryResponses(brandListResponses);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BrandListResponse>() {
                    @Override
                    public void onCompleted() {
                        trackCategoryPage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingView();
                        view.showEmptyView(true);
                    }

                    @Override
                    public void onNext(BrandListResponse brandListResponse) {
                        lastUpdateTime = System.currentTimeMillis();
                        view.dismissLoadingView();
                        view.setAdapterItems(replaceBrandItems(brandListResponse));
                    }
                });
    }

    private BrandListResponse mergeQueryResponses(List<BrandListResponse> brandListResponses) {
        return mergeResponses(brandListResponses);
    }

    /**
     * Always clears first, so a null or empty response leaves an empty list with no footer.
     * totalPages is updated only here, so load-more checks use the page count from the last full
     * load.
     */
    private List<FoodShopListAdapter.Item> replaceBrandItems(BrandListResponse response) {
        items.clear();

        if (response != null && response.getBrands() != null && !response.getBrands().isEmpty()) {
            updateLastLoadMorePage(response.getCurrentPage());
            totalPages = response.getTotalPages();
            for (Brand brand : response.getBrands()) {
                items.add(new FoodShopListAdapter.ShopItem(brand,
                        DeliveryOption.isASAP(session.getDeliveryOption().getDeliveryType()),
                        session.getDeliveryOption().getShippingMode()));
            }
            items.add(footerItem);
        }
        return items;
    }

    //====================Observables====================//
    private Observable<BrandListResponse> fetchBrandsByTagObs(int page) {
        // tagKeys holds the single key stored by applyTag; the session's current delivery option
        // is read at each call.
        return brandService.getBrandsByTagsObs(address, ServiceType.FOOD, page, tagKeys, session.getDeliveryOption());
    }

    private Observable<BrandListResponse> fetchBrandsByQueryObs(int page) {
        // The tag title from applyTag is sent as the query, along with the advertising id and the
        // session user id.
        return brandService.getBrandsByQueryObs(address, ServiceType.FOOD, page,
                48,
                title,
                -1,
                session.getDeliveryOption(),
                CommonAttributes.getInstance().getAdvertisingId(),
                session.getUserId());
    }

    //====================Util methods====================//

    private void setFooterStatus(LoadMoreFooter.Status status) {
        // Changes the status of the shared footer, then asks the view to redraw only the footer
        // rather than the whole list.
        footerItem.getLoadMoreFooter().setStatus(status);
        view.refreshFooterView();
    }

    private void applyTag(Tag tag) {
        if (tag == null || address == null) {
            dataType = NO_DATA;
        }else if (TextUtils.isEmpty(tag.getKey()) && !TextUtils.isEmpty(tag.getTitle())) {
            dataType = BY_QUERY;
            title = tag.getTitle();
            view.updateToolBarTitle(title);
        } else {
            dataType = BY_TAG;
            // Cleared first, so tagKeys holds at most one key.
            tagKeys.clear();
            tagKeys.add(tag.getKey());
            view.updateToolBarTitle(tag.getDisplayTitle());
        }
    }

    public List<Brand> getRestaurantList() {
        return restaurantList;
    }

    public void setTrackingData(TrackingData trackingData) {
        this.trackingData = trackingData;
    }

    /**
     * Builds the event from the tag and restaurantList, and adds the search id and experiment list
     * only when the stored trackingData came from a search. Any exception is swallowed, so
     * tracking never interrupts the list load.
     */
    private void trackCategoryPage() {
        try {
            TrackingData categoryTrackingData = new TrackingData.TrackingDataBuilder()
                    .setEventCategory("Category Page")
                    .setTagId(TrackingUtils.getIntegerTagId(tag))
                    .setTagName(tag != null ? tag.getDisplayTitle() : "")
                    .setTrackingRestaurantListString(TrackingUtils.parseTrackingRestaurantList(restaurantList))
                    .build();

            if (trackingData != null && trackingData.isFromSearch()) {
                categoryTrackingData.setSearchId(trackingData.getSearchId());
                categoryTrackingData.setExperimentListString(trackingData.getExperimentListString());
            }
            AnalyticsHandler.getInstance().trackCategoryPage(categoryTrackingData);
        } catch (Exception e) {
            // do nothing
        }
    }
}
