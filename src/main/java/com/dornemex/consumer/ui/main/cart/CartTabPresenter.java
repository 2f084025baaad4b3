/*
 * Presenter for the cart tab. It turns the current cart into an ordered list of tab items and
 * keeps that list in step with server fee calculations. Each cart change from CartManager is
 * stored in cartData and triggers refreshCartViews. That method fetches brands (cached in
 * brandMap), then zips two streams. One builds and shows recommendation-based items before any
 * fees are known; the other refreshes the cart on the server and calculates it. buildCartItems
 * merges the two results and hands the final list to the view on the main thread. State shared
 * across the Rx threads includes cartData, brandMap, loyaltyPoints and sponsoredProductIds, and
 * the last of these is guarded by lock. The listener is only registered between subscribe and
 * unsubscribe.
 */
package com.dornemex.consumer.ui.main.cart;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartDealStatusInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.controller.MembershipManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartDeal;
import com.dornemex.core.data.model.CartDeals;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CartItemFeeDetails;
import com.dornemex.core.data.model.CartRecommendation;
import com.dornemex.core.data.model.Deal;
import com.dornemex.core.data.model.MembershipProgram;
import com.dornemex.core.data.model.MissedDeal;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Reason;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.google.guava.compact.base.Joiner;
import com.dornemex.core.network.response.CartCalculateResponse;
import com.dornemex.core.network.response.StoreRecommendation;
import com.dornemex.core.service.CartService;
import com.dornemex.core.service.DealService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.CartUtils;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.CartView;

public class CartTabPresenter extends BasePresenter {

    private static final String TAG = "CartTabPresenter";

    private final CartView view;
    private final NetworkService networkService;
    private final StoreService storeService;
    private final CartService cartService;
    private final DealService dealService;
    private final CartManager cartManager;
    private final IRepository repository;
    private final Session session;

    private final AnalyticsHandler analyticsHandler;
    private final MembershipManager membershipManager;

    /**
     * Selects which cart this presenter follows: it is passed when registering the listener,
     * returned by the listener's getCartType and used by isCartEmpty.
     */
    private CartType cartType;

    /**
     * The pipeline started by the latest refreshCartViews call; it is handed to removeSubscription
     * before a new one starts, so only the newest cart snapshot reaches the adapter.
     */
    private Subscription cartSubscription;

    // cart data
    private CartData cartData;
    /**
     * Keyed by brand id, as addBrandToMap stores it. Once non-empty, getBrandMapWithCaching
     * returns it without any network call; an empty map is stored but not reused, so the next
     * refresh fetches again.
     */
    private HashMap<String, Brand> brandMap;
    /**
     * Per-brand fee details from the last non-null calculate response with a non-empty item list,
     * keyed by brand id; it may be null or empty.
     */
    private Map<String, CartItemFeeDetails> brandFeeDetails;
    /**
     * The last (products, store deal cache) pair seen by buildCartItemList, or null when
     * recommendations were not requested or failed; it is written on the computation thread.
     */
    private Pair<List<Product>, StoreDealCache> cachedProductsAndDeals;

    // recommendation
    private final Object lock = new Object();
    /**
     * Ids of sponsored recommended products. It is written on the computation thread and read on
     * the main thread by trackCartRecommendations, so every access holds lock.
     */
    private final List<String> sponsoredProductIds = new ArrayList<>();
    /**
     * Reset to null on every findRecommendationProducts call and set only when a recommendation
     * matches the store; it is passed to the recommendation item and to trackCartPage.
     */
    private CartRecommendation cartRecommendation;

    /**
     * Taken from the last calculate response; together with loyaltyServiceEnabled it decides
     * through hasBeePoints whether hint items appear.
     */
    private int loyaltyPoints;
    private boolean loyaltyServiceEnabled;

    /**
     * One-shot flag: setTrackScreen arms it and trackMembershipBrands clears it after sending, so
     * each arming yields at most one membership screen event.
     */
    private boolean trackScreen = false;

    /**
     * Receives cart snapshots from CartManager. Each accepted snapshot replaces cartData, rebuilds
     * the tab and may send the membership screen event.
     */
    private CartManager.ObserverCartDataChangedListener cartDataChangedListener = new CartManager.ObserverCartDataChangedListener() {
        @Override
        public void onCartDataChanged(CartData cartData) {
            // Snapshots that arrive while the view reports it is not safe to touch are dropped
            // entirely, so cartData is left as it was.
            if (!view.isFragmentSafe()) { return; }

            setCartData(cartData);
            refreshCartViews();
            trackMembershipBrands(cartData);
        }

        @Override
        public CartType getCartType() {
            return cartType;
        }
    };

    /**
     * Only stores dependencies. No work happens until subscribe registers the listener or a caller
     * pushes data through onCartDataChanged.
     */
    CartTabPresenter(CartView view, NetworkService networkService, StoreService storeService, CartService cartService,
                     CartManager cartManager, DealService dealService, IRepository repository, Session session,
                     AnalyticsHandler analyticsHandler, MembershipManager membershipManager,
                     CartType cartType) {
        this.view = view;
        this.networkService = networkService;
        this.storeService = storeService;
        this.cartService = cartService;
        this.cartManager = cartManager;
        this.dealService = dealService;
        this.repository = repository;
        this.session = session;
        this.analyticsHandler = analyticsHandler;
        this.membershipManager = membershipManager;
        this.cartType = cartType;
    }

    /**
     * Routes an externally supplied snapshot through the same listener path, including the
     * fragment safety check, as a CartManager callback.
     */
    public void onCartDataChanged(CartData cartData){
        if (cartDataChangedListener != null){
            cartDataChangedListener.onCartDataChanged(cartData);
        }
    }

    /**
     * Fetches the loyalty flag for the current country. On success it stores the flag and tells
     * the view; failures go to the view callback. The flag only affects hint items on the next
     * list build.
     */
    void loadLoyaltyServiceEnable() {
        getLoyaltyServiceEnableObs().subscribe(
                enable -> setLoyaltyServiceEnable(enable),
                view::onGetLoyaltyServiceEnableFail
        );
    }

    private void setLoyaltyServiceEnable(Boolean isEnable) {
        loyaltyServiceEnabled = isEnable;
        view.onGetLoyaltyServiceEnableSuccess(isEnable);
    }

    /**
     * RxUtils.applyIoMainSchedulers puts the repository work on the IO scheduler and delivers the
     * result on the Android main thread.
     */
    Observable<Boolean> getLoyaltyServiceEnableObs() {
        return repository.getLoyaltyServiceEnable(session.getCurrentCountryCode(), false)
                .compose(RxUtils.applyIoMainSchedulers());
    }

    /**
     * Rebuilds the whole tab for the current cartData. An empty cart shows the empty state.
     * Otherwise the view refreshes, and items are shown twice: first without server fees, then
     * with fees and hints once calculation returns.
     */
    private void refreshCartViews() {
        // Drops the previous pipeline first, so a slower earlier result cannot overwrite the list
        // built for a newer cart.
        if (cartSubscription != null) {
            removeSubscription(cartSubscription);
        }

        // An empty cart ends here, and no pipeline is started, so cartSubscription still refers to
        // the removed one.
        if (isCartEmpty()) {
            view.onCartDataEmpty();
            return;
        }

        // Every brand cart's previous calculation result is invalidated before the new server
        // calculation is requested.
        if (cartData != null && !cartData.getBrandCarts().isEmpty()) {
            for (BrandCartData brandCartData : cartData.getBrandCarts().values()) {
                brandCartData.invalidateCalculationResult(true);
            }
        }

        view.onRefreshViews();
        LogUtils.d(TAG, "refresh views");

        // Brands are resolved first, then the two item streams are combined on the computation
        // scheduler, and the result is applied on the main thread. Errors are only logged, so the
        // view keeps whatever list updateAdapterBeforeCalculate showed.
        cartSubscription = getBrandMapWithCaching()
                .observeOn(Schedulers.computation())
                .flatMap(this::calculateCartWithBrands)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateAdapterFromPair,
                        CartTabPresenter::logError);

        addSubscription(cartSubscription);
    }

    /**
     * Writes the resolved brands into cartData before zipping. zip emits once, when both the
     * item-list stream and the calculate stream have each produced a value.
     */
    private Observable<Pair> calculateCartWithBrands(HashMap brandMap) {
        if (cartData != null) {
            cartData.setBrandValues(brandMap);
        }

        return Observable.zip(
                loadCartItems(brandMap),
                refreshAndCalculateCart(),
                this::buildCartItems
        );
    }

    /**
     * The server figures are merged only when the item list is non-empty and the response is
     * non-null. Otherwise the list is returned unchanged with scroll position 0, for example when
     * calculation failed and logCalculateError returned null.
     */
    private Pair buildCartItems(List list, CartCalculateResponse cartCalculateResponse) {
        LogUtils.d(TAG, "Zipping Item size of " + (list == null ? -1 : list.size())
                                            + ", cartCalculateResponse == null ? " + (cartCalculateResponse == null));
        if (list != null && !list.isEmpty() && cartCalculateResponse != null) {

            // Stored before the emptiness check, so getBrandFeeDetails reflects this response even
            // when it carries no brands.
            brandFeeDetails = cartCalculateResponse.getBrands();
            boolean hasBrandFeeDetails = (brandFeeDetails != null && !brandFeeDetails.isEmpty());

            for (Object aList : list) {
                CartTabItem item = (CartTabItem) aList;

                // The cart-level item gets the fee fields and coupon error from applyResponseFees
                // as well as the server cart fee.
                if (item instanceof CartDataItem && ((CartDataItem) item).getCartData() != null) {
                    applyResponseFees(((CartDataItem) item).getCartData(), cartCalculateResponse);
                    ((CartDataItem) item).getCartData().setCartFeeFromServer(cartCalculateResponse.getCart());
                }
                // Brand-level items and the member banner are only touched when the response
                // carries per-brand details; without them the items keep their earlier values.
                if (item instanceof BrandCartDataItem && ((BrandCartDataItem) item).getBrandCartData() != null && hasBrandFeeDetails)
                    applyResponseFees(((BrandCartDataItem) item).getBrandCartData(), cartCalculateResponse);
                if (item instanceof CartTabItemDeliveryFeeInfo && ((CartTabItemDeliveryFeeInfo) item).getBrandCartData() != null && hasBrandFeeDetails) {
                    CartTabItemDeliveryFeeInfo deliveryFeeInfo = (CartTabItemDeliveryFeeInfo) item;
                    deliveryFeeInfo.setShowMemberBanner(hasAppliedMembershipDeduction(deliveryFeeInfo.getBrandCartData(), cartCalculateResponse.getBrands()));
                }
            }

            // Must be set before applyBeePointsHints, because hasBeePoints reads this field to
            // decide whether hints are added, updated or removed.
            loyaltyPoints = cartCalculateResponse.getLoyaltyPoints();
            return applyBeePointsHints(list);
        }

        return new Pair<>(list, 0);
    }

    /**
     * pair.second is the scroll position from applyBeePointsHints (0, 1 or 2), or 0 from the
     * fallback branch of buildCartItems.
     */
    private void updateAdapterFromPair(Pair pair) {
        List<CartTabItem> list = (List<CartTabItem>) pair.first;
        int index = (int) pair.second;

        LogUtils.d(TAG, "Updating cartTabAdapter after CartCalculateResponse with item size " + list.size());
        view.updateAdapter(list, index);
        view.trackCartPage(cartData, cartRecommendation);
    }

    private static void logError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
    }

    /**
     * Returns the response's membership-deduction flag for this brand, and false when the brand
     * has no entry. The caller passes the map only after checking that it is non-null and
     * non-empty.
     */
    private boolean hasAppliedMembershipDeduction(BrandCartData brandCartData, Map<String, CartItemFeeDetails> brandFeeDetails) {
        return brandFeeDetails.containsKey(brandCartData.getBrandId()) ?
                brandFeeDetails.get(brandCartData.getBrandId()).getAppliedMembershipDeduction() : false;
    }

    /**
     * Returns the cached map when it is non-empty. Otherwise it requests one brand per store id
     * found in the cart. For example, store ids "12" and "34" give two zipped requests, then a
     * two-element list, then one Brand per emission, reduced into a map keyed by brand id and
     * cached via doOnNext.
     */
    private Observable<HashMap<String, Brand>> getBrandMapWithCaching() {
        LogUtils.d(TAG, "getBrandListWithCaching");

        if (brandMap != null && !brandMap.isEmpty()) {
            LogUtils.d(TAG, "Return existing brand map list");
            return Observable.just(brandMap);
        }

        List<String> storeIds = new ArrayList<>();
        if (cartData != null && !cartData.getBrandCarts().isEmpty()) {
            for (BrandCartData brandCartData : cartData.getBrandCarts().values()) {
                storeIds.add(brandCartData.getStoreId());
            }
        }

        // Any failed brand request turns the whole list into an empty one, so the reduce emits an
        // empty map and items are built with null brands.
        return getBrandsObs(storeIds)
                .onErrorReturn(CartTabPresenter::emptyListOnError)
                .flatMap(CartTabPresenter::brandObservableFromList)
                .reduce(new HashMap<>(), CartTabPresenter::addBrandToMap)
                .doOnNext(this::cacheBrandMap);
    }

    /**
     * Replaces a brand fetch failure with an empty list so the refresh pipeline continues instead
     * of ending in logError.
     */
    private static List<Brand> emptyListOnError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
        return Collections.emptyList();
    }

    /**
     * A null list becomes an empty stream, so the following reduce emits only its empty seed map.
     */
    private static Observable<Brand> brandObservableFromList(List brands) {
        LogUtils.d(TAG, "getBrandListWithCaching received brands size "
                + (brands == null ? -1 : brands.size()));
        if (brands == null) {
            return Observable.from(Collections.emptyList());
        }

        return Observable.from(brands);
    }

    /**
     * Accumulator for reduce; a later brand with the same id replaces the earlier one.
     */
    private static HashMap<String, Brand> addBrandToMap(HashMap<String, Brand> brandHashMap, Brand brand) {
        brandHashMap.put(brand.getId(), brand);
        return brandHashMap;
    }

    /**
     * Runs in doOnNext before calculateCartWithBrands, so getRecommendedBrand can already read
     * brandMap when recommendations are requested.
     */
    private void cacheBrandMap(HashMap map) {
        LogUtils.d(TAG, "Caching brands list size of " + (map == null ? -1 : map.size()));
        brandMap = map;
    }

    /**
     * Logged-in users get a full cart refresh for the cart token and current address. Guests only
     * refresh deals by cart token, and the returned CartDeals is discarded. Refresh errors become
     * a null Void, so calculation still runs.
     */
    private Observable<CartCalculateResponse> refreshAndCalculateCart() {

        Observable<Void> refreshObs;
        if (session.isLoggedIn()) {
            refreshObs = cartService.refreshObs(session.getServiceCartToken(), session.getCurrentAddress());
        } else {
            refreshObs = dealService.refreshCartDealsByCartToken(session.getServiceCartToken())
                    .map(CartTabPresenter::ignoreDeals);
        }

        return refreshObs
                .onErrorReturn(CartTabPresenter::logRefreshError)
                .flatMap(this::calculateCartAfterRefresh);
    }

    private static Void logRefreshError(Throwable throwable) {
        LogUtils.d(TAG, "refreshAndCartCalculateObs error " + (throwable == null ? "null" : throwable.getMessage()));
        return null;
    }

    /**
     * Adapts the refresh result to flatMap; the Void value itself is ignored.
     */
    private Observable<CartCalculateResponse> calculateCartAfterRefresh(Void aVoid) {
        return calculateCartObs();
    }

    private static Void ignoreDeals(CartDeals cartDeals) {
        return null;
    }

    /**
     * A failed calculation becomes a null response, so zip still emits and buildCartItems falls
     * back to the unmerged list.
     */
    private Observable<CartCalculateResponse> calculateCartObs() {
        return networkService.calculateCartObs(session.getServiceCartToken())
                .onErrorReturn(CartTabPresenter::logCalculateError);
    }

    private static CartCalculateResponse logCalculateError(Throwable throwable) {
        LogUtils.d(TAG, "getCartCalculateObs error " + (throwable == null ? "null" : throwable.getMessage()));
        return null;
    }

    /**
     * One getBrandObs request per store id. zip waits until every request has emitted and keeps
     * the input order in the resulting list.
     */
    private Observable<List<Brand>> getBrandsObs(List<String> storeIds) {
        List<Observable<Brand>> observables = new ArrayList<>();
        for (String storeId: storeIds) {
            observables.add(storeService.getBrandObs(storeId));
        }
        return Observable.zip(observables, CartTabPresenter::toBrandList);
    }

    /**
     * Casts each zipped value to Brand, keeping its position.
     */
    private static List toBrandList(Object[] objectList) {
        List<Brand> brandList = new ArrayList<>();
        for (Object obj: objectList) {
            brandList.add((Brand) obj);
        }
        return brandList;
    }

    /**
     * Fetches recommendations, then builds the fee-less item list on the computation scheduler. A
     * fetch error clears the sponsored ids and continues with a null pair; a build error yields an
     * empty list. The list is shown on the main thread before calculation finishes.
     */
    private Observable<List<CartTabItem>> loadCartItems(HashMap<String, Brand> brandMap) {
        return getCartRecommendations()
                .observeOn(Schedulers.computation())
                .onErrorReturn(this::clearSponsoredOnError)
                .map(productsAndDeals -> buildCartItemList(brandMap, productsAndDeals))
                .onErrorReturn(CartTabPresenter::emptyListOnRecommendationError)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateAdapterBeforeCalculate);
    }

    /**
     * Returns null, which the map step treats as "no recommendations"; the clear happens under
     * lock because trackCartRecommendations reads the list on another thread.
     */
    private Pair<List<Product>, StoreDealCache> clearSponsoredOnError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
        synchronized (lock) {
            this.sponsoredProductIds.clear();
            return null;
        }
    }

    /**
     * Caches the recommendation pair and its sponsored ids, then builds items with a null
     * response, so server fees are not applied at this stage.
     */
    private List<CartTabItem> buildCartItemList(HashMap<String, Brand> brandMap, Pair productsAndDeals) {
        LogUtils.d(TAG, "Received Brands size of " + (brandMap == null ? -1 : brandMap.size()));
        cachedProductsAndDeals = productsAndDeals;
        cacheSponsoredProductIds(productsAndDeals == null ? null : (List<Product>) productsAndDeals.first);

        return buildCartTabItems(null, brandMap, productsAndDeals);
    }

    private static List<CartTabItem> emptyListOnRecommendationError(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
        return Collections.emptyList();
    }

    /**
     * Shows the early list, hides the loading view and sends the cart view and recommendation
     * tracking events.
     */
    private void updateAdapterBeforeCalculate(List<CartTabItem> list) {
        LogUtils.d(TAG, "Updating cartTabAdapter before CartCalculateResponse with item size "
                + list.size());
        view.dismissLoadingView();
        view.onGetCartRecommendationsSuccess(list);

        analyticsHandler.trackCartView(cartData);
        trackCartRecommendations();
    }

    /**
     * Recommendations are requested only for a logged-in groceries session with exactly one brand
     * cart whose brand is in brandMap. Every other case emits a null pair so the zip downstream
     * still completes.
     */
    private Observable<Pair<List<Product>, StoreDealCache>> getCartRecommendations() {
        if (session.isLoggedIn() && session.isGroceries() && cartData.getBrandCarts().values().size() == 1) {
            LogUtils.d(TAG, "getCartRecommendations");
            Brand brand = getRecommendedBrand();
            if (brand == null) {
                return Observable.just(null);
            }
            int storeId;
            // The store id must be an integer string: "123" becomes 123, while a non-numeric id is
            // logged and yields a null pair.
            try {
                 storeId = Integer.parseInt(brand.getStoreId());
            } catch (NumberFormatException throwable) {
                LogUtils.e(TAG, "Error in storeId " + brand.getStoreId());
                return Observable.just(null);
            }

            // Pairs the products matching this store with the store's deal cache; both requests
            // must emit before the pair is produced.
            return Observable.zip(
                    cartService
                            .getCartRecommendationProducts(session.getServiceCartToken())
                            .map((List<StoreRecommendation> recommendations) -> findRecommendationProducts(storeId, recommendations)),
                    repository.fetchStoreDealCache(String.valueOf(storeId), false),
                    Pair::create
            );
        }

        return Observable.just(null);
    }

    /**
     * Picks the first recommendation whose store id equals storeId. Sponsored products are marked
     * sponsored and placed first, followed by the regular ones; sponsored [A] and products [B, C]
     * give [A, B, C]. With no match it returns null and cartRecommendation stays null.
     */
    private ArrayList findRecommendationProducts(int storeId, List<StoreRecommendation> recommendations) {
        StoreRecommendation targetRecommendation = null;
        for (StoreRecommendation recommendation : recommendations) {
            if (Utils.equalsOfInt(storeId, recommendation.getStoreId())) {
                targetRecommendation = recommendation;
                break;
            }
        }

        ArrayList recommendationProducts = null;
        cartRecommendation = null;
        if (targetRecommendation != null) {
            recommendationProducts = new ArrayList();

            if (targetRecommendation.getSponsoredProducts() != null) {
                for (Product product : targetRecommendation.getSponsoredProducts()) {
                    product.setSponsored(true);
                    recommendationProducts.add(product);
                }
            }

            if (targetRecommendation.getProducts() != null) {
                recommendationProducts.addAll(targetRecommendation.getProducts());
            }

            cartRecommendation = targetRecommendation.toCartRecommendation();
        }

        return recommendationProducts;
    }

    /**
     * Sends one screen event that lists every brand cart with an active member-only program as
     * "slug-isMember", joined by " | ". For example, two such brands give "store-a-true |
     * store-b-false". With no matching brand an empty string is sent.
     */
    void trackMembershipBrands(CartData cartData) {

        if (!trackScreen || cartData == null) {
            return;
        }

        Observable.from(cartData.getBrandCarts().values())
                .filter(brandCartData -> isMemberOnlyProgramActive(brandCartData))
                .map(brandCartData -> formatBrandSlugMembership(brandCartData))
                .toList()
                .subscribe(formatBrands-> trackScreenCart(formatBrands),
                        CartTabPresenter::logThrowable);

        // The stream above has no scheduler, so it has already run synchronously when the flag is
        // cleared.
        trackScreen = false;
    }

    /**
     * True only for a non-null, active program in MEMBER_ONLY mode.
     */
    private static Boolean isMemberOnlyProgramActive(BrandCartData brandCartData) {
        return brandCartData.getMembershipProgram() != null && brandCartData.getMembershipProgram().isActive() &&
                brandCartData.getMembershipProgram().getProgramMode() == MembershipProgram.ProgramMode.MEMBER_ONLY;
    }

    /**
     * A membership status of 0 for the MEMBER_ONLY program counts as member, so the slug gets
     * "-true"; any other status gives "-false".
     */
    private String formatBrandSlugMembership(BrandCartData data) {
        boolean isMember = membershipManager.getMembershipStatus(data.getBrandId(),
                MembershipProgram.ProgramMode.MEMBER_ONLY) == 0;
        return String.format("%s-%s", data.getSlug(), isMember);
    }

    private void trackScreenCart(List<String> formatBrands) {
        AnalyticsHandler.getInstance().trackScreenCart(session.getCurrentServiceType(),
                session.getCurrentCountryCode(), Joiner.on(" | ").join(formatBrands));
    }

    private static void logThrowable(Throwable throwable) {
        LogUtils.d(TAG, throwable.getMessage());
    }

    /**
     * Reuses the common tracking data for this cart but replaces its event category before sending
     * the cart page event.
     */
    public void trackProceededToCart(CartData cartData) {
        if (cartData == null) {
            return;
        }

        // set event category to Store Page.
        TrackingData commonData = TrackingUtils.getCommonData(cartData);
        commonData.setEventCategory("Store Page");
        analyticsHandler.trackCartPage(commonData, true);
    }

    /**
     * A brand is returned only when the cart has exactly one brand cart and brandMap is loaded;
     * the result can still be null if that brand id is not in the map.
     */
    private Brand getRecommendedBrand() {
        if (cartData == null) {
            LogUtils.e(TAG, "Cart is null!");
            return null;
        }

        Map<String, BrandCartData> brandCartDataMap = cartData.getBrandCarts();
        if (brandCartDataMap.values().size() == 1 && brandMap != null) {
            LogUtils.d(TAG, "getRecommendedBrand");
            BrandCartData firstCart = brandCartDataMap.values().iterator().next();
            return brandMap.get(firstCart.getBrandId());
        }

        LogUtils.d(TAG, "More than one brands hence no recommendation brand");
        return null;
    }

    /**
     * A null or empty list leaves the previous ids untouched. Otherwise the ids are replaced,
     * under lock, by the string ids of the sponsored, non-null products.
     */
    private void cacheSponsoredProductIds(@Nullable List<Product> recommendedProducts) {
        if (Utils.isEmpty(recommendedProducts)) {
            return;
        }

        synchronized (lock) {
            sponsoredProductIds.clear();
            for (Product item : recommendedProducts) {
                if (item != null && item.isSponsored()) {
                    sponsoredProductIds.add(String.valueOf(item.getId()));
                }
            }
        }
    }

    /**
     * Builds the tab list in this order: each brand's block, then an optional recommendation
     * block, then a separator and footer, with hint items at both ends when there are loyalty
     * points. A null cart or a non-positive item count gives an immutable empty list.
     */
    List<CartTabItem> buildCartTabItems(CartCalculateResponse cartCalculateResponse, @Nullable HashMap<String, Brand> brandMap, Pair<List<Product>, StoreDealCache> recommendedProductsData) {

        if (cartData == null || cartData.getTotalItemsCount() <= 0) {
            return Collections.emptyList();
        }
        // Runs on the whole cart before any item is created from it.
        CartDealStatusInteractor.setBrandCartDealDiscount(cartData);

        List<CartTabItem> cartTabItems = new ArrayList<>();

        boolean containsMemberBasedFees = false, containsMemberOnlyStore = false, showFreeDeliveryInfo = false;
        // The loop variable shadows the field; this.cartData is the whole cart, and cartData here
        // is a single brand cart. The three flags are OR-ed so any one brand can set them.
        for (BrandCartData cartData : this.cartData.getBrandCarts().values()) {
            Brand refreshedBrand = brandMap == null ? null : brandMap.get(cartData.getBrandId());
            Pair<Boolean, Boolean> status = addBrandItems(cartTabItems, refreshedBrand, cartData, this.cartData);
            containsMemberBasedFees |= status.first;
            containsMemberOnlyStore |= status.second;
            showFreeDeliveryInfo |= !ShippingMode.isOfflineMode(cartData.getShippingMode());
        }
        List<Product> recommendedProducts = null;
        StoreDealCache storeDealCache = null;
        if (recommendedProductsData != null) {
            recommendedProducts = recommendedProductsData.first;
            storeDealCache = recommendedProductsData.second;
        }
        if (recommendedProducts != null && !recommendedProducts.isEmpty()) {
            LogUtils.d(TAG, "Recommended products size = " + recommendedProducts.size());
            // The recommendation block starts after a separator unless the brand items already
            // ended with one.
            addSeparatorIfNeeded(cartTabItems);
            cartTabItems.add(new CartTabItemRecommendation(
                    cartRecommendation,
                    this.cartData,
                    getRecommendedBrand(),
                    storeDealCache));
        }

        if (!cartTabItems.isEmpty()) {
            addSeparatorIfNeeded(cartTabItems);
            // With a null response, as in the pre-calculation build, this call does nothing.
            applyResponseFees(this.cartData, cartCalculateResponse);
            // The footer's last flag is true when an HB membership program exists but the user has
            // no active HB membership.
            boolean isDornemexMember = membershipManager.getHBMembership() != null &&
                    membershipManager.getHBMembership().isActive();
            cartTabItems.add(new CartTabItemFooter(this.cartData, view.getCartRewardStatus(),
                    containsMemberBasedFees, containsMemberOnlyStore, showFreeDeliveryInfo,
                    membershipManager.hasHBMembershipProgram() && !isDornemexMember));
            // The hints carry loyaltyPoints from the previous response at this point;
            // applyBeePointsHints later updates or removes them with the new value.
            if (hasBeePoints()) {
                cartTabItems.add(0, new CartTabItemBeePoints(loyaltyPoints, false));
                cartTabItems.add(new CartTabItemBeePoints(loyaltyPoints, true));
            }
        }
        return cartTabItems;
    }

    // returns whether a member fee item and a bee member item were added
    private Pair<Boolean, Boolean> addBrandItems(@NonNull List<CartTabItem> targetList,
                                                 Brand brand,
                                                 @NonNull BrandCartData targetBrandCart,
                                                 @NonNull CartData cartData) {
        // The store header is always the first item of a brand block, which is why
        // addSeparatorIfNeeded can safely read the list's last element afterwards.
        targetList.add(new CartTabItemStore(targetBrandCart, brand, this.cartData.getBrandCartsSize()));

        boolean hasMemberFee = false, hasMemberOnlyStore = false;
        // With a known brand, the delivery info row needs free-delivery eligibility and a
        // non-offline shipping mode; with an unknown brand, the non-offline shipping mode alone is
        // enough.
        if (brand != null) {
            if (brand.isFreeDeliveryEligible() && !ShippingMode.isOfflineMode(targetBrandCart.getShippingMode())) {
                targetList.add(new CartTabItemDeliveryFeeInfo(this.cartData, targetBrandCart, brand));
            }

            if (brand.hasActiveMemberOnlyMembershipProgram()) {
                targetList.add(new CartTabItemMemberFee(targetBrandCart,
                        membershipManager.getMembershipStatus(brand.getId(),
                                MembershipProgram.ProgramMode.MEMBER_ONLY)));
                hasMemberFee = true;
            }

            // A commodity store adds the member item, and this is what sets the second flag of the
            // returned pair.
            if(brand.isCommodityStore()) {
                targetList.add(new CartTabItemBeeMember(session.isLoggedIn(), session.isDornemexMember()));
                hasMemberOnlyStore = true;
            }
        } else {
            if (!ShippingMode.isOfflineMode(targetBrandCart.getShippingMode())) {
                targetList.add(new CartTabItemDeliveryFeeInfo(this.cartData, targetBrandCart, brand));
            }
        }

        HashMap<String, CartItem> cartItems = targetBrandCart.getItems();
        // A brand cart without an item map ends after its header rows, and no item is marked last.
        if (cartItems == null) {
            return Pair.create(hasMemberFee, hasMemberOnlyStore);
        }

        // get all items sorted by status, then by product id
        ArrayList<CartItem> itemList = CartUtils.getSortedCartItemList(cartItems, CartUtils.Sort.BY_STATUS_THEN_PRODUCT_ID_ASC);
        // addDealItems removes deal items from itemList, so the loop below adds only items that
        // belong to no deal.
        addDealItems(targetList, itemList, brand, targetBrandCart, cartData);

        for (CartItem item : itemList) {
            targetList.add(createCartItem(targetBrandCart, item, null));
        }
        // Marks whatever now ends the list: the last ungrouped item or, when every item was in a
        // deal, the separator added after the last deal group.
        targetList.get(targetList.size() - 1).setLast(true);
        return Pair.create(hasMemberFee, hasMemberOnlyStore);
    }

    /**
     * For each deal group, in first-seen order, this adds a title, the grouped items tagged with
     * the applied deal, any free items, then either a missed-deal card or a promo message, and
     * finally a separator. itemList is reduced to the items outside any deal.
     */
    private void addDealItems(@NonNull List<CartTabItem> targetList,
                              @NonNull ArrayList<CartItem> itemList,
                              Brand brand,
                              @NonNull BrandCartData targetBrandCart,
                              @NonNull CartData cartData) {

        CartDeals cartDeals = cartData.getCartDeals();
        if (cartDeals == null) {
            return;
        }

        // group items by deal id
        Map<Integer, List<CartItem>> dealItems = groupItemsByDeal(itemList, cartDeals);
        if (dealItems.isEmpty()) {
            return;
        }

        CartTabItem lastItem = null;
        for (Map.Entry<Integer, List<CartItem>> entry : dealItems.entrySet()) {
            // The title row gets the deal's local tag, the brand, the first grouped item's product
            // id and the applied count.
            int dealId = entry.getKey();
            List<CartItem> list = entry.getValue();

            // applied deal
            CartDeal appliedDeal = cartDeals.getAppliedDealByDealId(dealId);

            // missed deal
            MissedDeal missedDeal = cartDeals.getMissedDealByDealId(dealId);

            // tag
            Deal.Tag tag = cartData.getCartDeals().getTagByDealId(dealId);

            // discount type
            com.dornemex.core.data.model.Deal.DiscountType discountType = cartDeals.getDiscountTypeByDealId(dealId);

            // redemption count
            int redemptionCount = cartData.getCartDeals().getAppliedCountByDealId(dealId);

            // add header (deal title)
            targetList.add(new CartTabItemDealTitle(
                    tag.getLocalTag(),
                    brand, list.isEmpty()? null : Integer.valueOf(list.get(0).getProductId()),
                    redemptionCount));

            // add all cart items
            for (CartItem item : list) {
                // Grouped items carry the applied deal, which may be null when the deal was
                // missed.
                lastItem = createCartItem(targetBrandCart, item, appliedDeal);
                targetList.add(lastItem);
            }

            // add free item
            if (appliedDeal != null && redemptionCount > 0 && discountType == Deal.DiscountType.FREE_ITEMS) {
                // Free rows are added only for an applied FREE_ITEMS deal with at least one
                // redemption.
                for (Deal.DealItem dealItem : appliedDeal.getDealItems().values()) {
                    if (dealItem.getFreeQuantity() > 0) {
                        // The free quantity scales with redemptions: 1 free unit per redemption
                        // and 3 redemptions give quantity 3.
                        int quantity = dealItem.getFreeQuantity() * redemptionCount;
                        // A free product that is not in this brand cart gets no row.
                        CartItem cartItem = targetBrandCart.getCartItem(String.valueOf(dealItem.getProductId()));
                        if (cartItem != null) {
                            lastItem = new CartTabItemDealFreeItem(targetBrandCart, cartItem, quantity, true);
                            targetList.add(lastItem);
                        }
                    }
                }
            }

            // add missed deal card or promo message
            boolean isBelowMin = false;
            boolean hasMissedItems = false;
            float minSpent = 0F;
            // Without a missed deal, minSpent stays 0 and both flags stay false, so neither a card
            // nor a message is added.
            if (missedDeal != null) {
                minSpent = missedDeal.getMinimumCartSizeValue();
                hasMissedItems = missedDeal.hasMissingDealItems();
                isBelowMin = missedDeal.getReason() == Reason.BELOW_MINIMUM_CART_VALUE;
            }

            int appliedRedemptionCount = appliedDeal == null ? 0 : appliedDeal.getRedemptionCount();
            boolean isRedemptionCountExceeded = missedDeal != null && missedDeal.exceedsRedemptionCount();
            // A promo message is needed when the redemption count was exceeded or the cart is
            // below the minimum value.
            boolean hasRedemptions = isRedemptionCountExceeded || isBelowMin;

            // Missing items take precedence: the card is shown instead of the promo message, and
            // it receives the id list returned for this deal and its grouped items.
            if (hasMissedItems) {
                List<String> problematicItems = cartData.getCartDeals().getRequiredProductIdList(dealId, list);
                // The last row's separator is turned off before the card or message is appended.
                hideItemSeparator(lastItem);
                targetList.add(new CartTabItemDealCard(tag, brand, problematicItems, isBelowMin, minSpent));

            } else if (hasRedemptions) {

                // Checked before anything is appended, so it tells whether this group ended with a
                // free item row.
                boolean containsFreeItem = targetList.get(targetList.size() - 1).getType() == CartTabItemType.TYPE_DEAL_FREE_ITEM;
                hideItemSeparator(lastItem);
                targetList.add(new CartTabItemDealPromoMessage(isBelowMin, appliedRedemptionCount, minSpent, containsFreeItem));
            }

            // Closes the group; the check prevents two separators in a row.
            addSeparatorIfNeeded(targetList);
        }
    }

    /**
     * The list must be non-empty; callers always call this after a store header has been added.
     */
    private void addSeparatorIfNeeded(@NonNull List<CartTabItem> targetList) {
        if (targetList.get(targetList.size() - 1).getType() != CartTabItemType.TYPE_GROUP_SEPARATOR) {
            targetList.add(new CartTabItemSeparator());
        }
    }

    /**
     * A null item means the group added no rows. Only cart item and free item rows have a
     * separator to hide; other types are left alone.
     */
    private void hideItemSeparator(CartTabItem item) {
        if (item == null) {
            return;
        }

        if (item instanceof CartTabItemCartItem) {
            CartTabItemCartItem cartItem = (CartTabItemCartItem) item;
            cartItem.setShowSeparator(false);
        } else if (item instanceof CartTabItemDealFreeItem) {
            CartTabItemDealFreeItem freeItem = (CartTabItemDealFreeItem) item;
            freeItem.setShowSeparator(false);
        }
    }

    /**
     * Wraps a cart item with its deal, which is null for items outside any deal. The replacement
     * flag is true when the cart holds a customer replacement under the id derived from the
     * product id.
     */
    private CartTabItemCartItem createCartItem(
            @NonNull BrandCartData targetBrandCart,
            @NonNull CartItem cartItem,
            CartDeal deal) {

        CartTabItemCartItem result =
                new CartTabItemCartItem(targetBrandCart, cartItem, true, deal);
        result.setReplacementExists(
                cartData.getCustomerReplacement(
                        FirebaseUtils.getCustomerReplacementId(cartItem.getProductId()))
                        != null);

        return result;
    }

    /**
     * Moves items that belong to a deal out of itemList and into per-deal lists, keyed in order of
     * first appearance. For example, P1 (deal 5), P2 (none), P3 (deal 5) and P4 (deal 7) give {5:
     * [P1, P3], 7: [P4]} and leave [P2]. Product ids must parse as long.
     */
    @NonNull
    private Map<Integer, List<CartItem>> groupItemsByDeal(@NonNull List<CartItem> itemList, CartDeals cartDeals) {

        if (cartDeals == null) {
            return Collections.emptyMap();
        }

        Map<Integer, List<CartItem>> result = new LinkedHashMap<>();

        // iterate for each item in the cart
        Iterator<CartItem> it = itemList.iterator();
        // Uses the iterator's remove, because removing from the list directly while looping would
        // throw ConcurrentModificationException.
        while (it.hasNext()) {
            CartItem cartItem = it.next();

            // check if the cart item belongs to any deal
            Integer dealId = cartDeals.getDealId(Long.parseLong(cartItem.getProductId()));
            if (dealId != null) {

                // get existing list of cart items that belongs to that deal
                List<CartItem> list = result.get(dealId);
                if (list == null) {
                    list = new ArrayList<>();
                    result.put(dealId, list);
                }
                // add current object
                list.add(cartItem);

                // remove from original list
                it.remove();
            }
        }

        return result;
    }

    /**
     * A null response does nothing. A brand cart copies five fee fields as strings, but only when
     * the response has an entry for its brand id. The whole cart takes the server cart fee and the
     * coupon error, and a null or empty error is stored as null.
     */
    private <T> void applyResponseFees(T targetCart, CartCalculateResponse cartCalculateResponse) {
        if (cartCalculateResponse == null) return;

        if (targetCart instanceof BrandCartData) {
            BrandCartData cartData = (BrandCartData) targetCart;
            Map<String, CartItemFeeDetails> details = cartCalculateResponse.getBrands();
            if (details != null && details.containsKey(cartData.getBrandId())) {
                cartData.setBrandTotalPriceFromServer(details.get(cartData.getBrandId()).getSubtotal().toString());
                cartData.setConciergeFeeFromServer(details.get(cartData.getBrandId()).getConcierge().toString());
                cartData.setMinimumSpendExtraFeeFromServer(details.get(cartData.getBrandId()).getStoreMinimumSpendExtraFee().toString());
                cartData.setNonMemberFeeFromServer(details.get(cartData.getBrandId()).getNonMemberFee().toString());
                cartData.setMembershipDiscountFromServer(details.get(cartData.getBrandId()).getMembershipDiscount().toString());
            }
        } else if (targetCart instanceof CartData) {
            CartData cartData = (CartData) targetCart;
            cartData.setCartFeeFromServer(cartCalculateResponse.getCart());

            if (!TextUtils.isEmpty(cartCalculateResponse.getCouponError())) {
                cartData.setCouponError(cartCalculateResponse.getCouponError());
            } else {
                cartData.setCouponError(null);
            }
        }
    }

    /**
     * Holds lock for the whole call, so the sponsored id list cannot change while it is being
     * reported. The event says whether any sponsored id exists and sends the brand's id and store
     * id, both null when there is no single recommended brand.
     */
    void trackCartRecommendations() {
        synchronized (lock) {
            Brand brand = getRecommendedBrand();
            String storeId = brand != null ? brand.getId() : null;
            String storeStringId = brand != null ? brand.getStoreId() : null;
            boolean result = !sponsoredProductIds.isEmpty();
            analyticsHandler.trackCartRecommendation(
                    result,
                    sponsoredProductIds,
                    storeId,
                    storeStringId,
                    session.getCurrentServiceType(),
                    session.getCurrentCountryCode());
        }
    }

    /**
     * Make sure first and last item in the given list are bee points
     * */
    private Pair<List<CartTabItem>, Integer> applyBeePointsHints(List<CartTabItem> items) {
        // The list must be non-empty and mutable. With points, the header hint is updated, or
        // inserted with scroll 1, and the footer hint is updated or appended. For example, [Store,
        // Item, Footer] with 120 points becomes [Hint, Store, Item, Footer, FooterHint] with
        // scroll 1. Without points, a footer hint is removed (scroll 2) and then a leading hint.
        int scrollToPosition = 0;
        if (hasBeePoints()) {
            if (items.get(0).getType() == CartTabItemType.TYPE_BEE_POINTS_HINT) {
                ((CartTabItemBeePoints)items.get(0)).setBeePoints(loyaltyPoints);
            }
            else {
                items.add(0, new CartTabItemBeePoints(loyaltyPoints, false));
                scrollToPosition = 1; // scroll as hints is added
            }

            int lastItemPosition = items.size() - 1;
            if (items.get(lastItemPosition).getType() == CartTabItemType.TYPE_BEE_POINTS_FOOTER_HINT) {
                ((CartTabItemBeePoints)items.get(lastItemPosition)).setBeePoints(loyaltyPoints);
            }
            else {
                items.add(items.size(), new CartTabItemBeePoints(loyaltyPoints, true));
            }
        }
        else {
            // The footer hint is removed before the header, so the last index computed here still
            // points at the right element.
            int lastItemPosition = items.size() - 1;
            if (items.get(lastItemPosition).getType() == CartTabItemType.TYPE_BEE_POINTS_FOOTER_HINT) {
                items.remove(lastItemPosition);
                scrollToPosition = 2; // scroll to checkout section
            }

            if (items.get(0).getType() == CartTabItemType.TYPE_BEE_POINTS_HINT) {
                items.remove(0);
            }
        }
        return new Pair<>(items, scrollToPosition);
    }

    /**
     * Both conditions are needed: the service must be enabled and the last response must have
     * reported a positive balance.
     */
    private boolean hasBeePoints() {
        return loyaltyServiceEnabled && loyaltyPoints > 0;
    }

    private void setCartData(CartData cartData) {
        this.cartData = cartData;
    }

    CartData getCartData() {
        return cartData;
    }

    Map<String, CartItemFeeDetails> getBrandFeeDetails() {
        return brandFeeDetails;
    }

    HashMap<String, Brand> getBrandMap() {
        return brandMap;
    }

    Pair<List<Product>, StoreDealCache> getCachedProductsAndDeals() {
        return cachedProductsAndDeals;
    }

    /**
     * Registration follows the base setup, and unsubscribe undoes the steps in reverse order, so
     * callbacks stop before the base presenter tears down.
     */
    @Override
    public void subscribe() {
        super.subscribe();
        cartManager.registerCartDataChangedListeners(cartDataChangedListener, cartType);
    }

    @Override
    public void unsubscribe() {
        cartManager.unregisterCartDataChangedListeners(cartDataChangedListener);
        super.unsubscribe();
    }

    /**
     * Loading is driven by cart change callbacks, not by this hook.
     */
    @Override
    public void loadData() {
        // do nothing
    }

    /**
     * Arms the one-shot membership screen event sent on the next accepted cart change.
     */
    public void setTrackScreen() {
        trackScreen = true;
    }

    protected boolean isCartEmpty() {
        return cartManager.isCartEmpty(cartType);
    }

}
