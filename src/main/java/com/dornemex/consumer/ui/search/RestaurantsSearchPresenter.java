/*
 * Drives the restaurant search list. Each text change cancels any running fetch and asks the
 * datastore for suggestions, then turns the result into adapter items. An empty query gives
 * suggested open restaurants plus top-category tags, and a non-empty query gives one row per
 * matched brand plus a footer. Building the items sets query, experiment, suggestedBrands,
 * searchedBrands and trackedRestaurants, which the tracking methods read later. "Shown" events are
 * sent at once when the view is the current tab; otherwise they are queued and released by
 * onViewVisible.
 */
package com.dornemex.consumer.ui.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.TrackManager;
import com.dornemex.consumer.analytics.model.PropertyData;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.search.adapter.FoodSearchAdapter;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.FoodSearchSuggestion;
import com.dornemex.core.data.model.Matching;
import com.dornemex.core.data.model.Tag;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.core.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class RestaurantsSearchPresenter extends BasePresenter {
    private static final String logTag = "RestaurantsSearchPresenter";
    /**
     * The suggested section appears only with at least this many open brands. For example, five
     * brands with three closed leave two open, so only tag items are shown.
     */
    protected static final int MIN_NUM_OF_OPEN_RESTAURANTS = 3;
    private final RestaurantsSearchView view;
    private final ProductDatastore productDatastore;
    private DeliveryOption deliveryOption;
    private String query;

    private Subscription searchSubscription;
    /**
     * Stays empty until onSearchTextChanged supplies an id; it is sent with "Search Function"
     * events and with the non-suggestion tracking data.
     */
    private String searchId = "";
    private final String userId;
    private List<Tag> tagList;
    private List<Brand> suggestedBrands;
    private List<Brand> searchedBrands;
    /**
     * Also works as a mode flag. It is set to null when suggestions are built and to a list when
     * search results are built, and the tracking code tests for null to tell which kind of list
     * was last shown.
     */
    private List<TrackingData.TrackingRestaurant> trackedRestaurants;
    private final String locationId;
    private final Session session;
    private TrackManager trackManager = new TrackManager();
    private HashMap<String, Object> experiment;

    public RestaurantsSearchPresenter(RestaurantsSearchView view,
                                      ProductDatastore productDatastore,
                                      @NonNull Session session,
                                      String locationId) {
        this.view = view;
        this.productDatastore = productDatastore;
        this.session = session;
        // Starts from the session and can be replaced by setDeliveryOption; it is read on every
        // fetch and every item build.
        this.deliveryOption = session.getDeliveryOption();
        this.locationId = locationId;
        this.userId = session.getUserId();
    }

    @Override
    public void loadData() {
    }

    public void setDeliveryOption(DeliveryOption deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    private void startSearch(String query) {
        view.showLoadingView();
        // Cancels the previous fetch so that an older, slower response cannot replace the results
        // of the newer query.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()) {
            searchSubscription.unsubscribe();
        }
        boolean isEmptyQuery = TextUtils.isEmpty(query);

        // doOnTerminate runs on both completion and error, so the loading view is dismissed either
        // way.
        searchSubscription = fetchFoodSearchSuggestions(query, isEmptyQuery)
            .compose(RxUtils.applyIoMainSchedulers())
            .doOnTerminate(view::dismissLoadingView)
            .subscribe(foodSearchSuggestion -> this.onSuggestionResult(query, foodSearchSuggestion),
                throwable -> this.onSearchError(throwable));
        addSubscription(searchSubscription);
    }

    private void onSuggestionResult(String query, FoodSearchSuggestion foodSearchSuggestion) {
        showSuggestions(foodSearchSuggestion, query);
    }

    private void onSearchError(Throwable throwable) {
        showEmptyState();
        LogUtils.e(logTag, throwable);
    }

    /**
     * Branches on the query passed in: empty means suggestions, otherwise search results.
     */
    private void showSuggestions(FoodSearchSuggestion foodSearchSuggestions, String query) {
        if (foodSearchSuggestions == null) {
            showEmptyState();
            LogUtils.d(logTag, "foodSearchSuggestions are empty");
        } else {
            experiment = foodSearchSuggestions.getExperiment();
            List<FoodSearchAdapter.Item> items = new ArrayList<>();

            if (TextUtils.isEmpty(query)) {
                List<FoodSearchAdapter.Item> suggestedItems = buildSuggestionItems(foodSearchSuggestions.getFoodSearchBrands());
                if (suggestedItems.isEmpty()) {
                    showEmptyState();
                    LogUtils.d(logTag, "suggested list is empty");
                    return;
                }
                items.addAll(suggestedItems);
            } else {
                List<FoodSearchAdapter.Item> searchedResult = buildSearchResultItems(foodSearchSuggestions.getFoodSearchBrands());
                // buildSearchResultItems returns null when there are no brands, so null is handled
                // here as an empty result.
                if (searchedResult == null || searchedResult.isEmpty()) {
                    showEmptyState();
                    LogUtils.d(logTag, "searched restaurants list is empty");
                    return;
                }
                items.addAll(searchedResult);
            }

            view.setAdapterItems(items, query);
            // Both tracking calls run, but each has its own guard on trackedRestaurants. Only the
            // one that matches the list just built sends anything.
            trackSuggestionsShown();
            trackSearchResultsShown();
        }
    }

    /**
     * Resets trackedRestaurants and searchedBrands only when brands is non-empty. It formats the
     * matching text with the query field, which onSearchTextChanged set before the fetch.
     */
    private List<FoodSearchAdapter.Item> buildSearchResultItems(List<Brand> brands) {
        List<FoodSearchAdapter.Item> items = null;
        if (brands != null && !brands.isEmpty()) {
            items = new ArrayList<>();
            trackedRestaurants = new ArrayList<>();
            searchedBrands = brands;

            for (Brand brand : brands) {
                String matchingText = formatMatchingText(brand, query);
                items.add(new FoodSearchAdapter.RestaurantItem(brand
                    , deliveryOption.isASAP(), matchingText, deliveryOption.getShippingMode()));
                trackedRestaurants.add(new TrackingData.TrackingRestaurant(brand, matchingText));
            }

            // The footer always comes last, so four brands give five items.
            items.add(new FoodSearchAdapter.FooterItem(R.string.foodsearch_restaurants_footer));
        }
        return items;
    }

    /**
     * Returns an empty list rather than null, and the caller treats that as the empty state. When
     * brands is null or empty, the tracking fields keep their earlier values and only tag items
     * can appear.
     */
    private List<FoodSearchAdapter.Item> buildSuggestionItems(List<Brand> brands) {
        List<FoodSearchAdapter.Item> items = new ArrayList<>();
        if (brands != null && !brands.isEmpty()) {
            // Null marks suggestion mode for trackSuggestionsShown and onViewVisible.
            trackedRestaurants = null;
            suggestedBrands = brands;
            List<FoodSearchAdapter.Item> suggestedRestaurants = buildSuggestedRestaurantItems(brands);
            if (suggestedRestaurants != null && !suggestedRestaurants.isEmpty()) {
                items.addAll(suggestedRestaurants);
            }
        }

        if (tagList != null && !tagList.isEmpty()) {
            items.addAll(buildTagItems());
        }

        return items;
    }

    /**
     * Skips null and closed brands. It returns null below the minimum; otherwise it returns a
     * header followed by one item that holds all open brands.
     */
    private List<FoodSearchAdapter.Item> buildSuggestedRestaurantItems(@NonNull List<Brand> brands) {
        List<FoodSearchAdapter.Item> items = null;
        List<Brand> openBrands = new ArrayList<>();

        for (Brand brand : brands) {
            if (brand != null && !brand.isClosed()) {
                openBrands.add(brand);
            }
        }

        if (openBrands.size() >= MIN_NUM_OF_OPEN_RESTAURANTS) {
            items = new ArrayList<>();
            items.add(new FoodSearchAdapter.HeaderItem(R.string.foodsearch_suggested_header));
            items.add(new FoodSearchAdapter.MultipleSuggestedRestaurantsItem(openBrands, deliveryOption.isASAP(), deliveryOption.getShippingMode()));
            LogUtils.d(logTag, "open suggested restaurant list size=" + openBrands.size());
        }
        return items;
    }

    /**
     * Gives a header, then one TagItem per tag in list order. Callers check that tagList is
     * non-empty first.
     */
    private List<FoodSearchAdapter.Item> buildTagItems() {
        List<FoodSearchAdapter.Item> items = new ArrayList<>();
        items.add(new FoodSearchAdapter.HeaderItem(R.string.foodsearch_restaurants_topcategories));
        for (Tag tag : tagList) {
            items.add(new FoodSearchAdapter.TagItem(tag, true));
        }
        return items;
    }

    private Observable<FoodSearchSuggestion> fetchFoodSearchSuggestions(String query, boolean isEmptyQuery) {
        // Reads the session's current service type and address on each call, so a change takes
        // effect at the next search.
        return productDatastore.fetchFoodSearchSuggestion(query, session.getCurrentServiceType(),
            session.getCurrentAddress(), deliveryOption, 10, locationId, userId, isEmptyQuery);
    }

    /**
     * Stores the query and searchId before starting the search, because the result callbacks, the
     * empty view and the tracking code read these fields.
     */
    public void onSearchTextChanged(String query, String searchId) {
        this.query = query;
        this.searchId = searchId;
        startSearch(query);
        LogUtils.d(logTag, "onSearchTextChanged query=" + this.query);
    }

    private void showEmptyState() {
        view.showEmptyView(query);
    }

    public void setTagList(List<Tag> taglist) {
        tagList = taglist;
    }

    /**
     * A "category" or "dish" match lets the view format the typed query. A "tag" match formats the
     * brand with the matched value. Any other key formats it with an empty string.
     */
    private String formatMatchingText(@NonNull Brand brand, @NonNull String query) {
        String result;
        Matching matching = brand.getMatching();
        switch (matching.getKey()) {
            case "category":
            case "dish":
                result = view.getFormattedMatchingText(query);
                break;
            case "tag":
                result = Utils.getFormattedMatchingText(brand, matching.getValue());
                break;
            default:
                result = Utils.getFormattedMatchingText(brand, "");
        }
        return result;
    }

    /**
     * Releases events that were queued while the tab was not current. suggestedBrands is cleared
     * afterwards, so a queued suggestion event is released once per suggestion result.
     */
    public void onViewVisible() {
        LogUtils.d(logTag, "onViewVisible");
        if (suggestedBrands != null && !suggestedBrands.isEmpty() && trackedRestaurants == null) {
            submitPendingSuggestionTrack();
            suggestedBrands = null;
        }
        if (trackedRestaurants != null && !trackedRestaurants.isEmpty()) {
            submitPendingSearchTrack();
        }
    }

    /**
     * Runs only when the last build produced suggestions. suggestedBrands is cleared only when the
     * event is sent immediately; when queued, it is kept so that onViewVisible can release it.
     */
    private void trackSuggestionsShown() {
        if (suggestedBrands != null && !suggestedBrands.isEmpty() && trackedRestaurants == null) {
            List<Integer> trackedSuggestedShopIds = TrackingUtils.getBrandIdList(suggestedBrands);

            // Top-category tag names are sent alongside the suggested brand ids.
            List<String> trackedTags = TrackingUtils.getTagNameList(tagList);
            TrackingData.TrackingRestaurantSuggestions suggestions = new TrackingData.TrackingRestaurantSuggestions(trackedSuggestedShopIds, trackedTags);

            PropertyData data = new PropertyData();
            data.putCategory("Search");
            data.putCurrentTab("Restaurants");
            data.putRestaurantsSuggestions(JsonUtils.getInstance().toJson(suggestions));
            if (view.isCurrentTab()) {
                suggestedBrands = null;
                trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Suggestion Dropdown Showed", data);
            } else {
                trackManager.postPendingTrack(AnalyticsHandler.TrackType.TRACK, "Suggestion Dropdown Showed", data);
            }
        }
    }

    private void submitPendingSuggestionTrack() {
        // Passes an empty PropertyData under the same event name used when the event was queued.
        PropertyData data = new PropertyData();
        trackManager.submitPendingTrack(AnalyticsHandler.TrackType.TRACK, "Suggestion Dropdown Showed", data);
    }

    private void trackSearchResultsShown() {
        if (trackedRestaurants != null && !trackedRestaurants.isEmpty()) {
            PropertyData data = new PropertyData();
            data.putCategory("Search");
            // The typed query is sent as both label and keyword, together with the JSON of the
            // rows shown.
            data.putLabel(query);
            data.putKeyword(query);
            data.putCurrentTab("Restaurants");
            data.putSearchedRestaurants(JsonUtils.getInstance().toJson(trackedRestaurants));
            data.putExperimentDetails(Collections.singletonList(experiment));
            if (view.isCurrentTab()) {
                trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Search Dropdown Showed", data);
            } else {
                trackManager.postPendingTrack(AnalyticsHandler.TrackType.TRACK, "Search Dropdown Showed", data);
            }
        }
    }

    private void submitPendingSearchTrack() {
        PropertyData data = new PropertyData();
        trackManager.submitPendingTrack(AnalyticsHandler.TrackType.TRACK, "Search Dropdown Showed", data);
    }


    public void trackSelectedSuggestionRestaurant(Brand brand, int position) {
        if (brand == null) {
            return;
        }
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(brand.getName());
        data.putBrand(brand);
        data.putCurrentTab("Restaurants");
        // position is zero-based and the reported rank is one-based, so position 0 is reported as
        // rank 1.
        data.putSuggestions(position + 1, "Suggested", brand.getName());
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Selected Suggestion", data);
    }

    public void trackSelectedSuggestionTag(Tag tag) {
        if (tag == null) {
            return;
        }
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(tag.getDisplayTitle());
        data.putCurrentTab("Restaurants");
        // The rank is computed from the tag's place in the current tagList.
        data.putSuggestions(TrackingUtils.getTagRank(tagList, tag), "Top categories", tag.getDisplayTitle());
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Selected Suggestion", data);
    }

    /**
     * Reports against the last search result build: the rank comes from searchedBrands, and the
     * JSON comes from trackedRestaurants.
     */
    public void trackSearchFunctionRestaurant(Brand brand) {
        if (brand == null) {
            return;
        }
        PropertyData data = new PropertyData();
        data.putCategory("Search");
        data.putLabel(query);
        data.putCurrentTab("Restaurants");
        data.putKeyword(query);
        data.putBrand(brand);
        data.putActions("Restaurants"
            , brand.getName()
            , TrackingUtils.getBrandRank(searchedBrands, brand));
        data.putSearchId(searchId);
        data.putIsSuggested(false);
        data.putSearchedRestaurants(JsonUtils.getInstance().toJson(trackedRestaurants));
        data.putExperimentDetails(Collections.singletonList(experiment));
        trackManager.submitTrack(AnalyticsHandler.TrackType.TRACK, "Search Function", data);
    }

    /**
     * The suggestion variant leaves out searchId; both variants carry the latest experiment.
     */
    public TrackingData getSearchTrackingData(boolean isSuggestion) {
        return isSuggestion
            ? TrackingUtils.getSearchTrackingData(experiment)
            : TrackingUtils.getSearchTrackingData(searchId, experiment);
    }
}
