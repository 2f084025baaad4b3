/*
 * Presenter for dish search. Each text change cancels the previous request and fetches
 * suggestions. The response becomes adapter items: trending dishes and popular keywords when the
 * text is empty and trends are present, otherwise dishes grouped by brand. It then reports
 * analytics. Rendering fills the shared fields trackingDishes, products, popularKeywords and
 * experiment, and the later tracking calls read them, so those calls reflect the most recent
 * render. Dropdown events are either submitted at once or posted as pending when the view is not
 * the current tab; onViewVisible then submits the pending ones.
 */
package com.dornemex.consumer.ui.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.FoodSearchSuggestion;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Trends;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

import unnamed.FoodSearchView;

/**
 * Cart changes reach onCartDataChanged only between subscribe and unsubscribe, because the
 * listener is registered and removed there.
 */
public class DishesSearchPresenter extends BasePresenter implements CartManager.CartDataChangedListener {

    private final FoodSearchView view;
    private final ProductDatastore productDatastore;
    private final Session session;

    private final CartManager cartManager;
    private final String cityId;
    private final String userId;
    /**
     * Holds the request that is in flight, so a newer query can cancel it before starting its own.
     */
    private Subscription searchSubscription;
    /**
     * Last text given to onSearchTextChanged. It is reused as keyword and label in tracking and
     * passed to the empty view; it is null until the first search.
     */
    private String query;

    private final static String TAG = "DishesSearchPresenter";
    /**
     * Set through setProduct. onProductAddedToCart dereferences it without a check, so setProduct
     * must run first; buildPopupTrackingData tolerates null.
     */
    private Product product;

    // TrackingData used in the tracking
    private TrackManager trackManager;
    /**
     * One entry per brand from the last dish search, in map order, each holding that brand's full
     * product list. It is set to null when trending dishes are built, and that null is the marker
     * trackSuggestionDropdown and onViewVisible test for.
     */
    private List<TrackingData.TrackingDish> trackingDishes;
    /**
     * Empty until the first onSearchTextChanged, so tracking calls made earlier send an empty id
     * rather than null.
     */
    private String searchId;
    /**
     * Every trending dish from the last trending render, not only the displayed ones. It is
     * cleared once the suggestion event has been submitted.
     */
    private List<Product> products;
    /**
     * Popular keywords from the last trending render, used to rank a tapped keyword.
     */
    private List<String> popularKeywords;
    /**
     * Last popular keyword tapped. Search Function events compare it with query to fill
     * isSuggested.
     */
    private String selectedKeyword;
    /**
     * Experiment from the last non-null response. Every event wraps it in a single-element list.
     */
    private HashMap<String, Object> experiment;

    private final AnalyticsHandler analyticsHandler;
    /**
     * Starts from the session and can be replaced through setDeliveryOption. It is read when a
     * request is built, so a change affects only the next fetch.
     */
    private DeliveryOption deliveryOption;

    public DishesSearchPresenter(FoodSearchView view, ProductDatastore productDatastore,
                                 @NonNull Session session, CartManager cartManager, String cityId,
                                 AnalyticsHandler analyticsHandler) {
        // Set to empty here so tracking calls made before any search send an empty id rather than
        // null.
        searchId = "";
        trackManager = new TrackManager();
        this.view = view;
        this.productDatastore = productDatastore;
        this.session = session;
        this.deliveryOption = session.getDeliveryOption();
        this.cartManager = cartManager;
        this.cityId = cityId;
        userId = session.getUserId();
        this.analyticsHandler = analyticsHandler;
    }

    @Override
    public void loadData() {
        // Nothing to load
    }

    @Override
    public void subscribe() {
        super.subscribe();
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        cartManager.removeCartDataChangedListeners(this);
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    private void loadSuggestions(@NonNull final String searchText) {
        view.showLoadingView();
        // Cancelling the older request stops a late response for a previous query from overwriting
        // the results of the newer one.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }

        // Fetches on the IO scheduler and delivers on the main thread. doOnTerminate hides the
        // loader on completion or error but not when the request is cancelled; a newer request has
        // already shown the loader again in that case. Success renders the results; failure shows
        // the empty state and logs.
        searchSubscription = fetchSuggestions(searchText)
                .compose(RxUtils.applyIoMainSchedulers())
                .doOnTerminate(view::dismissLoadingView)
                .subscribe(foodSearchSuggestion ->
                                onSuggestionsLoaded(searchText, foodSearchSuggestion),
                        throwable -> handleError(throwable));
        addSubscription(searchSubscription);
    }

    private void onSuggestionsLoaded(@NonNull String searchText, FoodSearchSuggestion foodSearchSuggestion) {
        renderSuggestions(foodSearchSuggestion, searchText);
    }

    private void handleError(Throwable throwable) {
        showEmptyState();
        LogUtils.e(TAG, throwable);
    }

    private Observable<FoodSearchSuggestion> fetchSuggestions(String searchText) {
        // Besides the text, the request carries the session's current service type and address,
        // the current delivery option, the city and the user.
        return productDatastore.fetchDishFoodSearchSuggestions(searchText,
                session.getCurrentServiceType(), session.getCurrentAddress(), deliveryOption,
                10, cityId, userId);
    }

    /**
     * Chooses the mode. Empty text with non-null trends gives the trending layout; anything else,
     * including empty text with null trends, goes to the brand-dish branch. A null response, or a
     * branch that produces nothing, shows the empty state and skips tracking.
     */
    private void renderSuggestions(FoodSearchSuggestion foodSearchSuggestion, String searchText) {
        if (foodSearchSuggestion != null) {
            // Stored before the emptiness checks, so even an empty result replaces the experiment
            // that tracking will send.
            this.experiment = foodSearchSuggestion.getExperiment();
            List<FoodSearchAdapter.Item> items = new ArrayList<>();
            if (TextUtils.isEmpty(searchText) && (foodSearchSuggestion.getTrends() != null)) {
                // Trending Suggestions
                Trends trends = foodSearchSuggestion.getTrends();
                final List<FoodSearchAdapter.Item> searchItems =
                        buildSearchItems(trends.getDishes(), trends.getKeywords());
                // Empty here means no popular keywords and fewer than three trending dishes from
                // open brands.
                if (searchItems.isEmpty()) {
                    showEmptyState();
                    LogUtils.d(TAG, "trending list is empty");
                    return;
                }
                items.addAll(searchItems);
            } else {
                // Render Dish Search results
                final List<FoodSearchAdapter.Item> searchDishItems =
                        buildBrandDishItems(foodSearchSuggestion.getFoodSearchBrandProductMap());
                if (searchDishItems == null || searchDishItems.isEmpty()) {
                    showEmptyState();
                    LogUtils.d(TAG, "searched dish list is empty");
                    return;
                }

                items.addAll(searchDishItems);
                // The footer is added only after dish results, never under trending items.
                items.add(new FoodSearchAdapter.FooterItem(R.string.foodsearch_dishes_footer));
            }
            view.setAdapterItems(items, searchText);
            // Both tracking calls run, and each checks its own state. After a dish render
            // trackingDishes is non-null, so only the search event fires. After a trending render
            // with dishes, trackingDishes is null, so only the suggestion event fires.
            trackSuggestionDropdown();
            trackSearchDropdown();
        } else {
            showEmptyState();
            LogUtils.d(TAG, "foodSearchSuggestions are empty");
        }
    }

    /**
     * Number of dishes shown per brand before the rest move into a view-more item.
     */
    private static final int INITIAL_ITEM_COUNT = 3;

    /**
     * Example: a brand with 5 products gives a header, 3 DishItems and a ViewMoreItem holding 2
     * sub-items; a brand with 3 gives a header and 3 DishItems. A null or empty map returns null,
     * which the caller treats as empty.
     */
    private List<FoodSearchAdapter.Item> buildBrandDishItems(Map<Brand,
            Collection<Product>> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }

        List<FoodSearchAdapter.Item> items = new ArrayList<>();
        // Replaced on every non-empty search. Entries are added before truncation, so rank lookups
        // also cover dishes hidden behind view-more.
        trackingDishes = new ArrayList<>();
        // One-based brand rank for ViewMoreItem. Brands skipped by the continue below do not
        // advance it.
        int count = 1;
        for (Map.Entry<Brand, Collection<Product>> brandProductPair : map.entrySet()) {
            Collection<Product> productsList = brandProductPair.getValue();

            if (productsList == null || productsList.isEmpty()) {
                continue;
            }

            List<Product> dishProducts = new ArrayList<>(productsList);
            Brand brand = brandProductPair.getKey();
            trackingDishes.add(new TrackingData.TrackingDish(brand, dishProducts));
            items.add(new FoodSearchAdapter.DishHeaderItem(brand));
            List<Product> additionalDishProducts = null;
            if (dishProducts.size() > INITIAL_ITEM_COUNT) {
                // The two calls take the range from INITIAL_ITEM_COUNT to the end and the range
                // from 0 to INITIAL_ITEM_COUNT. The first fills the view-more item and the second
                // is shown directly.
                additionalDishProducts = Utils.truncateList(dishProducts,
                        INITIAL_ITEM_COUNT, dishProducts.size());
                dishProducts = Utils.truncateList(dishProducts, 0, INITIAL_ITEM_COUNT);
            }

            for (Product dishProduct : dishProducts) {
                items.add(new FoodSearchAdapter.DishItem(dishProduct));
            }

            if (additionalDishProducts != null && additionalDishProducts.size() > 0) {
                FoodSearchAdapter.ViewMoreItem viewMoreItem =
                        new FoodSearchAdapter.ViewMoreItem(brand, count);
                List<FoodSearchAdapter.DishItem> additionalItems = new ArrayList<>();
                for (Product dishProduct : additionalDishProducts) {
                    additionalItems.add(new FoodSearchAdapter.DishItem(dishProduct));
                }
                viewMoreItem.setSubItems(additionalItems);
                items.add(viewMoreItem);
            }

            count++;
        }

        return items;
    }

    @NonNull
    private List<FoodSearchAdapter.Item> buildSearchItems(List<Product> trendingDishes, List<String> popularSearches) {
        List<FoodSearchAdapter.Item> items = new ArrayList<>();

        if (trendingDishes != null && !trendingDishes.isEmpty()) {
            // Suggested Dishes
            trackingDishes = null;
            // Kept for tracking even when buildSuggestedDishItems returns null because fewer than
            // three dishes pass its filter.
            products = trendingDishes;
            final List<FoodSearchAdapter.Item> dishes = buildSuggestedDishItems(trendingDishes);
            if (dishes != null && !dishes.isEmpty()) {
                items.addAll(dishes);
            }
        }

        if (popularSearches != null && !popularSearches.isEmpty()) {
            // Popular searches suggestions
            popularKeywords = popularSearches;
            final List<FoodSearchAdapter.Item> popularItems =
                    buildPopularSearchItems(popularSearches);
            if (popularItems != null && !popularItems.isEmpty()) {

                items.addAll(popularItems);
            }
        }

        return items;
    }

    /**
     * Keeps dishes whose brand is present and not closed, then requires at least three. Example: 4
     * dishes with 2 closed brands leave 2, so it returns null and the section is left out.
     * Otherwise a header is followed by a single item carrying all the kept dishes.
     */
    private List<FoodSearchAdapter.Item> buildSuggestedDishItems(@NonNull List<Product> dishes) {
        final List<Product> suggestedDishes = new ArrayList<>();

        for (Product product : dishes) {
            if (product != null && product.getBrand() != null && !product.getBrand().isClosed()) {
                // If brand is not closed and not null
                suggestedDishes.add(product);
            }
        }

        // To make sure there are at least 3 dishes to display
        List<FoodSearchAdapter.Item> suggestedItems = null;
        if (suggestedDishes.size() >= 3) {
            suggestedItems = new ArrayList<>();
            suggestedItems
                    .add(new FoodSearchAdapter.HeaderItem(
                            R.string.foodsearch_suggested_header));
            suggestedItems
                    .add(new FoodSearchAdapter.MultipleSuggestedDishesItem(suggestedDishes));
            LogUtils.d(TAG, "open suggested restaurants dish list size=" + suggestedDishes.size());
        }

        return suggestedItems;
    }

    /**
     * A header followed by one item per keyword, in the given order. The result always holds at
     * least the header, so the non-empty check in buildSearchItems always passes for it.
     */
    private List<FoodSearchAdapter.Item> buildPopularSearchItems(@NonNull List<String> popularSearches) {
        final List<FoodSearchAdapter.Item> popularItems = new ArrayList<>();

        // Popular searches
        popularItems
                .add(new FoodSearchAdapter.HeaderItem(R.string.foodsearch_dishes_popularsearches));
        for (String searchKey : popularSearches) {
            popularItems.add(new FoodSearchAdapter.PopularDishItem(searchKey));
        }

        return popularItems;
    }

    /**
     * query and searchId are stored before the load, so tracking fired when this response renders
     * uses them.
     */
    public void onSearchTextChanged(String searchText, String searchId) {
        query = searchText;
        this.searchId = searchId;
        loadSuggestions(searchText);
        LogUtils.d(TAG, "onSearchTextChanged query=" + query);
    }

    private void showEmptyState() {
        view.showEmptyView(query);
    }

    /**
     * Uses the product set through setProduct; it must be non-null here.
     */
    public void onProductAddedToCart() {
        view.showItemAddedToCartNotification();
        view.showContinueSearchingPopup(product.getBrand());
        trackKeepSearchingPopup();
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Sends the expand or collapse state with the visible item count, plus the brand, its rank,
     * the current experiment and the search id.
     */
    public void onViewMoreExpanded(boolean isExpanded, int currentItemCount, Brand brand,
                                   int brandRank) {
        TrackingData.TrackingDataBuilder builder = new TrackingData.TrackingDataBuilder();
        builder.setBrand(brand)
                .setStoreRank(brandRank)
                .setExperimentListString(Collections.singletonList(this.experiment))
                .setSearchId(searchId);
        analyticsHandler.trackExpandedDishes(isExpanded, currentItemCount, builder.build());
    }

    @Override
    public void onCartDataChanged(CartData cartData) {
        view.renderViews(cartData);
    }

    /**
     * Uses the same check as trackSuggestionDropdown, then clears products so the pending
     * suggestion event is submitted once. trackingDishes is not cleared, so the search branch runs
     * on each call while dish results are held.
     */
    public void onViewVisible() {
        LogUtils.d(TAG, "onViewVisible");
        if (products != null && !products.isEmpty() && trackingDishes == null) {
            trackPendingSuggestionDropdown();
            products = null;
        }
        if (trackingDishes != null && !trackingDishes.isEmpty()) {
            trackPendingSearchDropdown();
        }
    }

    private void trackSuggestionDropdown() {
        if (products != null && !products.isEmpty() && trackingDishes == null) {
            List<Integer> productIds = TrackingUtils.getProductIdList(products);
            TrackingData.TrackingDishesSuggestions dishesSuggestion =
                    new TrackingData.TrackingDishesSuggestions(productIds, popularKeywords);
            PropertyData propertyData = new PropertyData();
            propertyData.putCategory("Search");
            propertyData.putCurrentTab("Dishes");
            propertyData.putDishesSuggestions(JsonUtils.getInstance().toJson(dishesSuggestion));
            // On the current tab the event is submitted now and products is cleared, so
            // onViewVisible skips it. Otherwise it is posted as pending and products is kept, so
            // onViewVisible submits it later.
            if (view.isCurrentTab()) {
                products = null;
                trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Suggestion Dropdown Showed", propertyData);
            } else {
                trackManager.postPendingTrack(AnalyticsHandler.TrackType.TRACK, "Suggestion Dropdown Showed", propertyData);
            }
        }
    }

    private void trackPendingSuggestionDropdown() {
        // Passes an empty PropertyData along with the same event name and type that
        // postPendingTrack received.
        PropertyData propertyData = new PropertyData();
        trackManager.submitPendingTrack(AnalyticsHandler.TrackType.TRACK, "Suggestion Dropdown Showed", propertyData);
    }

    private void trackSearchDropdown() {
        if (trackingDishes != null && !trackingDishes.isEmpty()) {
            // Search Dropdown shown Tracking
            PropertyData data = new PropertyData();
            data.putCategory("Search");
            data.putKeyword(query);
            data.putLabel(query);
            data.putCurrentTab("Dishes");
            data.putSearchedDishes(JsonUtils.getInstance().toJson(trackingDishes));
            data.putExperimentDetails(Collections.singletonList(experiment));
            // Unlike the suggestion event, nothing is cleared here, so onViewVisible can still
            // submit the pending search event.
            if (view.isCurrentTab()) {
                trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Search Dropdown Showed", data);
            } else {
                trackManager.postPendingTrack(AnalyticsHandler.TrackType.TRACK, "Search Dropdown Showed", data);
            }
        }
    }

    private void trackPendingSearchDropdown() {
        PropertyData propertyData = new PropertyData();
        trackManager.submitPendingTrack(AnalyticsHandler.TrackType.TRACK, "Search Dropdown Showed", propertyData);
    }

    public void trackSelectedSuggestionDish(Product product, int rank) {
        if (product == null) return;
        String productTitle = product.getDisplayTitle(ServiceType.FOOD);
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Search");
        propertyData.putLabel(productTitle);
        propertyData.putCurrentTab("Dishes");
        propertyData.putBrand(product.getBrand());
        // The rank is treated as zero-based and sent one-based: position 0 is reported as 1.
        propertyData.putSuggestions(rank + 1, "Suggested", productTitle);
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Selected Suggestion", propertyData);
    }

    public void trackSelectedSuggestionPopularSearch(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        // Stored so later Search Function events can tell whether the current query came from a
        // popular keyword.
        this.selectedKeyword = searchKey;
        PropertyData propertyData = new PropertyData();
        propertyData.putCategory("Search");
        propertyData.putLabel(searchKey);
        propertyData.putCurrentTab("Dishes");
        // Computed from the keywords stored at the last trending render and sent without the +1
        // applied to dish ranks.
        int rank = TrackingUtils.getPopularKeywordRank(popularKeywords, searchKey);
        propertyData.putSuggestions(rank, "Popular searches", searchKey);
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Selected Suggestion", propertyData);
    }

    public void trackSearchFunctionDish(Product product) {
        if (product == null) return;
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(query);
        data.putCurrentTab("Dishes");
        data.putKeyword(query);
        data.putBrand(product.getBrand());
        // The brand's rank comes from the stored results, so it reflects the last dish search
        // rather than the list currently shown.
        int rank = TrackingUtils.getTrackingBrandRank(trackingDishes, product.getBrand());
        data.putActions("Dishes", product.getDisplayTitle(ServiceType.FOOD), rank);
        data.putSearchId(searchId);
        data.putIsSuggested(TrackingUtils.getIsSuggested(query, selectedKeyword));
        data.putSearchedDishes(JsonUtils.getInstance().toJson(trackingDishes));
        data.putExperimentDetails(Collections.singletonList(experiment));
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Search Function", data);
    }

    public void trackSearchFunctionSeeMenu(Brand brand) {
        if (brand == null) return;
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(query);
        data.putCurrentTab("Dishes");
        data.putKeyword(query);
        data.putBrand(brand);
        // A closed brand is reported as "Closed now" rather than "See menu".
        String actionType = brand.isClosed() ? "Closed now" : "See menu";
        int brandRank = TrackingUtils.getTrackingBrandRank(trackingDishes, brand);
        data.putActions(actionType, brand.getName(), brandRank);
        data.putSearchId(searchId);
        data.putIsSuggested(TrackingUtils.getIsSuggested(query, selectedKeyword));
        data.putSearchedDishes(JsonUtils.getInstance().toJson(trackingDishes));
        data.putExperimentDetails(Collections.singletonList(experiment));
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Search Function", data);
    }

    public void trackProductViewed(Product product, boolean isOpen, int productRank) {
        if (product == null) return;
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(product.getDisplayTitle(ServiceType.FOOD));
        data.putCurrentTab("Dishes");
        data.putProduct(ServiceType.FOOD, product);
        data.putBrand(product.getBrand());
        data.putPageTitle("Product Details");
        data.putIsRecommended(false);
        data.putExperimentDetails(Collections.singletonList(experiment));
        // When isOpen is false, the search id, store rank and product rank come from the stored
        // results. When true, the caller's zero-based productRank is sent one-based (2 becomes 3)
        // with no search id or store rank.
        if (!isOpen) {
            data.putSearchId(searchId);
            int brandRank = TrackingUtils.getTrackingBrandRank(trackingDishes, product.getBrand());
            data.putStoreRank(brandRank);
            data.putProductRank(TrackingUtils.getTrackingProductRank(trackingDishes, product));
        } else {
            data.putProductRank(productRank + 1);
        }
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Viewed Product", data);
    }

    private void trackKeepSearchingPopup() {
        TrackingData.TrackingDataBuilder builder = buildPopupTrackingData();
        analyticsHandler.trackKeepSearchingPopup(builder.build());
    }

    public void trackActionOnPopUp(boolean continueToStore) {
        TrackingData.TrackingDataBuilder builder = buildPopupTrackingData();
        // The label records which of the two popup choices the user picked.
        builder.setActionValue(continueToStore ? "Continue to Store" :
                "No, Keep Searching");
        analyticsHandler.trackActionOnPopUp(builder.build(), "Dishes");
    }

    private TrackingData.TrackingDataBuilder buildPopupTrackingData() {
        TrackingData.TrackingDataBuilder builder = new TrackingData.TrackingDataBuilder();
        // The brand is added only when setProduct has supplied a product; the search id and
        // experiment are always set.
        if (product != null) {
            builder.setBrand(this.product.getBrand());
        }
        builder.setSearchId(searchId)
                .setExperimentListString(Collections.singletonList(this.experiment));
        return builder;
    }

    public TrackingData getTrackingDataForAddtoCart(Product product, boolean isOpen, int productRank) {
        // When isOpen is false, the caller's rank is replaced by a lookup in trackingDishes. When
        // true, productRank is used as given and the search id is sent empty.
        if (!isOpen) {
            productRank = TrackingUtils.getTrackingProductRank(trackingDishes, product);
        }
        return new TrackingData.TrackingDataBuilder().setEventCategory("Search").setBrand(product.getBrand())
                .setProduct(product).setProductRank(productRank)
                .setSearchId(isOpen ? "" : searchId).setExperimentListString(Collections.singletonList(experiment)).build();
    }

    public TrackingData getSearchTracking() {
        // Built from the current search id and experiment; both are empty or null before the first
        // search and response.
        return TrackingUtils.getSearchTrackingData(searchId, experiment);
    }
}
