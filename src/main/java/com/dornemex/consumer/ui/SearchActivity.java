/*
 * Search screen for one store's catalogue. While the query is empty or too short, it lists recent
 * history, trending keywords and popular products; once the query is long enough, it asks the
 * product datastore for matching products and categories and lists them sorted, with a "show all
 * results" footer. The toolbar reports text changes, added characters and deleted characters back
 * to this activity. Taps on rows arrive through itemClickListener in onSuggestionClicked, which
 * opens a category list, product details or the full results screen, or puts a keyword into the
 * search box. Fields such as historyKeywords, trendingKeywords, popularProducts, experimentMap,
 * searchId and trackingSuggestion are shared between the listing code and the analytics calls made
 * on later clicks.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.analytics.model.CommonAttributes;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.AppSession;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.product.ProductDetailsActivity;
import com.dornemex.consumer.util.AddressUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.consumer.util.Utils;
import com.dornemex.consumer.view.AdvanceSwipeRefreshLayout;
import com.dornemex.consumer.view.SearchFooter;
import com.dornemex.consumer.view.ToolbarView;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.SearchSuggestion;
import com.dornemex.core.data.model.Trends;
import com.dornemex.core.datastore.ProductDatastore;
import com.dornemex.core.utils.LocaleUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchActivity extends BaseActivity implements ToolbarView.ToolBarSearchAddDeleteListener {

    /**
     * Log tag used when the suggestion request fails.
     */
    private static final String TAG = SearchActivity.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.empty_replacement)
    View emptyView;

    @BindView(R.id.swipe_refresh_layout)
    AdvanceSwipeRefreshLayout swipeRefreshLayout;

    private SearchSuggestionAdapter suggestionAdapter;
    /**
     * A single footer instance is reused for every result list: its text is rewritten and it is
     * appended after the items on each redraw.
     */
    private final SearchSuggestionAdapter.FooterItem footerItem = new SearchSuggestionAdapter.FooterItem(new SearchFooter());
    /**
     * Persisted history read in onCreate and refreshed after a click made with non-empty search
     * text; showSuggestions builds its first section from it.
     */
    private List<String> searchHistory;
    /**
     * These three hold the slices actually shown, so click tracking can report a 1-based rank
     * through indexOf and send the shown lists; each stays null until its section has been shown
     * once.
     */
    private List<String> historyKeywords = null;
    private List<String> trendingKeywords = null;
    private List<SearchSuggestion> popularProducts = null;
    private Brand brand;
    private Trends trends;
    /**
     * Second part of the latest search response, attached to click tracking as a one-element
     * experiment list.
     */
    private HashMap<String, Object> experimentMap;
    /**
     * Replaced with a fresh id on every text change, so clicks are tracked against the query that
     * produced them.
     */
    private String searchId;
    private DeliveryOption deliveryOption;
    private AnalyticsHandler analyticsHandler;
    private Session session;
    /**
     * Read once when the activity object is built. When true, history and trends are cut to four
     * entries, and queries of one or two characters show suggestions instead of searching.
     */
    private boolean isEnglish = LocaleUtils.isLocaleEnglish();
    private CartManager cartManager;
    /**
     * Last product opened from this screen, reported as the previous viewed product on later taps;
     * id 0 and an empty name are sent while it is null.
     */
    private Product viewedProduct;
    /**
     * Together with suggestionSelected, this is set by onKeywordSelected and cleared by
     * resetSuggestion after each text change; search() passes the values current at call time to
     * performSearch.
     */
    private TrackingData.TrackingSuggestion trackingSuggestion;
    private boolean suggestionSelected;
    /**
     * Handle to the request in flight; search() unsubscribes it before each new query so a stale
     * response cannot redraw the list.
     */
    private Subscription searchSubscription;

    public SearchActivity() {
    }

    /**
     * Overload without trends or a delivery option, so showSuggestions can show at most the
     * history section.
     */
    public static Intent createIntent(Context context, Brand brand) {
        return createIntent(context, brand, null, null);
    }

    public static Intent createIntent(Context context, Brand brand, Trends trends, DeliveryOption deliveryOption) {
        // With no context, an empty Intent that names no activity is returned.
        if (context == null) {
            return new Intent();
        }
        Intent intent = new Intent(context, SearchActivity.class);
        // onCreate reads these keys back: brand and trends as Parcelable, the delivery option as
        // Serializable.
        intent.putExtra("EXTRA_BRAND", brand);
        intent.putExtra("EXTRA_TRENDS", trends);
        intent.putExtra("EXTRA_DELIVERY_OPTION", deliveryOption);
        return intent;
    }

    /**
     * The toolbar is reset and switched to search mode before the extras are read, so a brand
     * colour can then restyle it. The adapter must exist before showSuggestions runs, because that
     * method fills it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        getToolbarView().reset();
        getToolbarView().showUpButton();
        getToolbarView().enableToolbarSearch();
        getToolbarView().setToolBarSearchAddDeleteListener(this);

        brand = getIntent().getParcelableExtra("EXTRA_BRAND");
        trends = getIntent().getParcelableExtra("EXTRA_TRENDS");
        deliveryOption = (DeliveryOption) getIntent().getSerializableExtra("EXTRA_DELIVERY_OPTION");

        if (brand != null) {
            int brandColor = UIUtils.parseHexColor(brand.getBrandColor());
            // A brand colour that parses to white keeps the default toolbar; any other colour gets
            // that background with light icons and white search text.
            if (brandColor != Color.WHITE) {
                getToolbarView().setBackgroundAndStatusBarColor(brandColor);
                getToolbarView().setToolbarSearchClearIconLight();
                getToolbarView().showUpButtonLight();
                getToolbarView().setToolbarSearchEditTextColor(UIUtils.getDarkerColor(Color.WHITE, 0.9f), Color.WHITE);
            }
        }

        getToolbarView().show();
        cartManager = CartManager.getInstance();
        analyticsHandler = AnalyticsHandler.getInstance();
        session = Session.getInstance();
        suggestionAdapter = new SearchSuggestionAdapter();
        suggestionAdapter.setOnClickListener(itemClickListener);
        // History must be loaded before showSuggestions, which builds its first section from it.
        searchHistory = AppSession.INSTANCE.getSearchHistory();
        showSuggestions();

        recyclerView.setAdapter(suggestionAdapter);
        recyclerView.addItemDecoration(new SearchSuggestionAdapter.SuggestionItemDecoration(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is off; the layout serves only as a loading indicator that search()
        // starts and showSearchResults stops.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a product or result screen counts as a new
        // screen view.
        AnalyticsHandler.getInstance().trackScreenProductSearch(session.getCurrentServiceType(), session.getCurrentCountryCode());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the screen that is opened next.
        UIUtils.hideKeyboard(this);
    }

    /**
     * Builds the idle list: history, then trending keywords, then popular products. In English
     * each section is cut to its first four entries, so seven history entries show four. Other
     * locales show the full history and no trend sections. The keyword fields are assigned only
     * when their section is built, so the tracking call sends whatever they last held, or null.
     */
    private void showSuggestions() {
        List<SearchSuggestionAdapter.SuggestionItem> suggestionItems = new ArrayList<>();
        final boolean isGroceries = session.getCurrentServiceType() == ServiceType.GROCERIES;
        // prepend search history
        if (searchHistory != null && !searchHistory.isEmpty()) {
            // show History title only for groceries
            if (isEnglish && isGroceries) {
                suggestionItems.add(new SearchSuggestionAdapter.GroupHeaderItem(R.string.history));
            }
            if (isEnglish) {
                // limit keywords to first 4 items
                historyKeywords = Utils.truncateList(searchHistory, 4);
            } else {
                historyKeywords = searchHistory;
            }
            for (String historyText : historyKeywords) {
                suggestionItems.add(new SearchSuggestionAdapter.HistoryItem(historyText));
            }
        }
        // append trends if any
        if (isEnglish && trends != null && trends.getKeywords() != null && !trends.getKeywords().isEmpty()) {
            suggestionItems.add(new SearchSuggestionAdapter.GroupHeaderItem(R.string.trending));
            // limit keywords to first 4 items
            trendingKeywords = Utils.truncateList(trends.getKeywords(), 4);
            for (String keyword : trendingKeywords) {
                suggestionItems.add(new SearchSuggestionAdapter.TrendingKeywordItem(keyword));
            }
        }

        if (isEnglish && trends != null && trends.getProducts() != null && !trends.getProducts().isEmpty()) {
            suggestionItems.add(new SearchSuggestionAdapter.GroupHeaderItem(R.string.popular));
            // limit products to first 4 items
            popularProducts = Utils.truncateList(trends.getProducts(), 4);
            for (SearchSuggestion suggestion : popularProducts) {
                SearchSuggestionAdapter.ProductItem productItem = new SearchSuggestionAdapter.ProductItem(suggestion);
                // The popular flag makes a tap report a "Popular" suggestion rank instead of a
                // search-function event.
                productItem.setPopular(true);
                productItem.setSuggested(true);
                suggestionItems.add(productItem);
            }
        }

        suggestionAdapter.setItems(suggestionItems);
        suggestionAdapter.notifyDataSetChanged();
        TrackingData trackingData = buildSuggestionTrackingBuilder(historyKeywords, trendingKeywords, popularProducts).build();
        analyticsHandler.trackSuggestionDropdownShowed(trackingData);
    }

    private void search(String text) {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // Because && binds tighter than ||, empty text always returns to suggestions. In English,
        // "ap" (length 2) also shows suggestions, while "app" (length 3) searches; other locales
        // search from the first character.
        if (TextUtils.isEmpty(text) || isEnglish && text.length() <= 2) {
            showSuggestions();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.stopRefreshing();
            return;
        }
        // The spinner keeps running until showSearchResults stops it.
        swipeRefreshLayout.requestRefreshing();
        // The typed-character event needs both a brand and a valid address, because it sends the
        // store id and coordinates.
        if (brand != null && AddressUtils.isValid(session.getCurrentAddress())) {
            analyticsHandler.trackProductSearchTypedCharacter(text, brand.getStoreId(),
                    session.getCurrentServiceType(), session.getCurrentAddress().getLatitude(),
                    session.getCurrentAddress().getLongitude());
        }
        // No request is made without a store id to search in.
        if (brand != null && brand.getStoreId() != null) {
            performSearch(text, brand.getStoreId(),
                    CommonAttributes.getInstance().getAdvertisingId(), trackingSuggestion, suggestionSelected);
        }

    }

    /**
     * Asks the server for suggestions with the limits 4 and 4. Every keystroke past the minimum
     * subscribes again and search() unsubscribes the earlier call first, so only the latest
     * query's results are drawn.
     */
    private void performSearch(String text, String storeId,
                               String advertisingId, TrackingData.TrackingSuggestion trackingSuggestion, boolean isTrackingSuggestion) {
        searchSubscription = ProductDatastore.getInstance()
                .productSearch(text, storeId, 4, 4, false, advertisingId, session.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "Error while searching suggestions", e);
                    }

                    @Override
                    public void onNext(Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> searchPair) {
                        onResults(searchPair);
                    }

                    private void onResults(Pair<ArrayList<SearchSuggestion>, HashMap<String, Object>> searchResults) {
                        showSearchResults(searchResults.first, text, trackingSuggestion, isTrackingSuggestion);
                        experimentMap = searchResults.second;
                    }
                });
    }

    /**
     * Null results return at once, leaving the list and spinner as they are. An empty list still
     * gets rebuilt with the Products header and footer, but the empty view replaces it on screen.
     */
    private void showSearchResults(@Nullable ArrayList<SearchSuggestion> suggestions, String searchText, @Nullable TrackingData.TrackingSuggestion trackingSuggestion, boolean isTrackingSuggestion) {
        if (suggestions == null) {
            return;
        }

        swipeRefreshLayout.stopRefreshing();
        final boolean hasResults = !suggestions.isEmpty();
        emptyView.setVisibility(hasResults ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasResults ? View.VISIBLE : View.GONE);
        // Products come before categories, and each group is ordered by title. For example,
        // category "Bread", product "Milk" and product "Apples" become Apples, Milk, Bread.
        Collections.sort(suggestions, (suggestion, suggestion2) -> compareSuggestions(suggestion, suggestion2));

        List<SearchSuggestionAdapter.SuggestionItem> suggestionItems = new ArrayList<>();
        suggestionItems.add(new SearchSuggestionAdapter.GroupHeaderItem(R.string.products));

        // After the sort, all categories follow the products, so a single Categories header placed
        // before the first category heads them all.
        boolean isCategoryTitleAdded = false;
        for (SearchSuggestion suggestion : suggestions) {
            if (!isCategoryTitleAdded && SearchSuggestion.Type.CATEGORY.equals(suggestion.getType())) {
                suggestionItems.add(new SearchSuggestionAdapter.GroupHeaderItem(R.string.categories));
                isCategoryTitleAdded = true;
            }
            SearchSuggestionAdapter.SuggestionItem suggestionItem = null;
            if (suggestion.getType() == SearchSuggestion.Type.PRODUCT) {
                suggestionItem = new SearchSuggestionAdapter.ProductItem(suggestion);

            } else if (suggestion.getType() == SearchSuggestion.Type.CATEGORY) {
                suggestionItem = new SearchSuggestionAdapter.CategoryItem(suggestion);
            }

            // Suggestions of any type other than product or category are left out of the list but
            // still counted by trackDropdownShown.
            if (suggestionItem != null) {
                suggestionItem.setKeyword(searchText);
                suggestionItem.setSuggested(isTrackingSuggestion);
                suggestionItems.add(suggestionItem);
            }
        }
        if (suggestionItems.isEmpty()) {
            footerItem.getSearchFooter().setText("");
        } else {
            // populate "show all results" footer text
            String empty = String.format(getString(R.string.show_all_results_for), getToolbarView().getToolbarSearchText());
            footerItem.getSearchFooter().setText(Html.fromHtml(empty));
        }
        // The footer carries the keyword and the suggested flag, like the rows, for click
        // tracking.
        footerItem.setKeyword(searchText);
        footerItem.setSuggested(isTrackingSuggestion);
        suggestionAdapter.setItems(suggestionItems);
        // The footer is added after setItems, so it is always the last row.
        suggestionAdapter.addItem(footerItem);
        suggestionAdapter.notifyDataSetChanged();

        trackDropdownShown(suggestions,trackingSuggestion, searchText, isTrackingSuggestion);
    }

    /**
     * Ranks two suggestions of the same type by title. When the types differ, the first one goes
     * first only if it is a product.
     */
    private static int compareSuggestions(SearchSuggestion suggestion, SearchSuggestion suggestion2) {
        if (suggestion.getType() == suggestion2.getType()) {
            return suggestion.getTitle().compareTo(suggestion2.getTitle());
        }
        return suggestion.getType() == SearchSuggestion.Type.PRODUCT ? -1 : 1;
    }

    /**
     * Before any row is handled, non-empty toolbar text is saved to history and searchHistory is
     * reloaded, so the next idle list includes it. The position passed on as rank is the adapter
     * position, which counts header rows. A null item ends the method before anything is saved.
     */
    private void onSuggestionClicked(int position) {
        SearchSuggestionAdapter.SuggestionItem suggestionItem = suggestionAdapter.getItem(position);
        if (suggestionItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(getToolbarView().getToolbarSearchText())) {
            AppSession appSession = AppSession.INSTANCE;
            appSession.addToSearchHistory(getToolbarView().getToolbarSearchText());
            searchHistory = appSession.getSearchHistory();
        }
        String searchText = suggestionItem.getKeyword();
        // This builder is shared by the category, product and footer branches and carries the
        // search id, experiments and view names.
        TrackingData.TrackingDataBuilder trackingDataBuilder = buildDetailsTrackingBuilder(experimentMap);
        // item types: 1 history, 2 product, 3 category, 4 trending keyword, 6 "show all" footer
        switch (suggestionItem.getType()) {
            case SearchSuggestionAdapter.SuggestionItem.Type.CATEGORY: {
                SearchSuggestionAdapter.CategoryItem familyItem = (SearchSuggestionAdapter.CategoryItem) suggestionItem;
                SearchSuggestion familySuggestion = familyItem.getCategory();
                trackSearchFunction(searchText, "Department", position, null, familyItem.isSuggested(), experimentMap);
                analyticsHandler.trackProductSearchClickedOnStoreDepartment(familySuggestion.getDepartmentName());
                // The numeric category id is passed on as a string.
                String familyId = String.valueOf(familySuggestion.getId());
                String familyName = familySuggestion.getTitle();
                TrackingData trackingData = trackingDataBuilder
                        .setCategoryId(familyId)
                        .setCategoryName(familyName)
                        .build();

                startActivity(CategoryProductListActivity.createIntent(this, brand, familyId, familyName, trackingData, deliveryOption));
                break;
            }
            case SearchSuggestionAdapter.SuggestionItem.Type.HISTORY: {
                SearchSuggestionAdapter.HistoryItem historyKeyword = (SearchSuggestionAdapter.HistoryItem) suggestionItem;
                onKeywordSelected(historyKeyword.getHistoryText(), historyKeywords, "History");
                break;
            }
            case SearchSuggestionAdapter.SuggestionItem.Type.PRODUCT: {
                SearchSuggestionAdapter.ProductItem productItem = (SearchSuggestionAdapter.ProductItem) suggestionItem;
                SearchSuggestion productSuggestion = productItem.getProduct();
                Product product = Product.fromSearchSuggestion(productSuggestion);
                if (productItem.isPopular()) {
                    // The rank is 1-based within the popular slice, so the third popular product
                    // reports 3.
                    trackSuggestionSelected(popularProducts.indexOf(productSuggestion) + 1, "Popular", productSuggestion.getDisplayTitle(session.getCurrentServiceType()));
                } else {
                    trackSearchFunction(searchText, "Item", position, product.getId(), productItem.isSuggested(), experimentMap);
                }
                trackProductViewed(product, position, productItem.isSuggested(), experimentMap);
                TrackingData trackingData = buildProductTrackingData(trackingDataBuilder, product, position, productItem.isSuggested());
                ProductDetailsActivity.launch(this, brand, product, BaseLinkHandler.Source.APP, true, trackingData, deliveryOption);
                // Stored after the launch, so the next tap reports this product as the previously
                // viewed one.
                viewedProduct = product;
                break;
            }
            case SearchSuggestionAdapter.SuggestionItem.Type.FOOTER: {
                // A footer with empty text ignores taps.
                if (TextUtils.isEmpty(footerItem.getSearchFooter().getText())) {
                    return;
                }
                TrackingData trackingData = trackingDataBuilder
                        .setSuggested(footerItem.isSuggested())
                        .setProductRank(position)
                        .setBrand(brand)
                        .build();
                // The full results screen searches the toolbar text as it is now, not the footer's
                // stored keyword.
                startActivity(SearchResultActivity.createIntent(this, getToolbarView().getToolbarSearchText(), brand.getStoreId(), brand, trackingData, deliveryOption));
                break;
            }
            case SearchSuggestionAdapter.SuggestionItem.Type.TRENDING_KEYWORD: {
                SearchSuggestionAdapter.TrendingKeywordItem trendingKeywordItem = (SearchSuggestionAdapter.TrendingKeywordItem) suggestionItem;
                onKeywordSelected(trendingKeywordItem.getTrendingKeywordText(), trendingKeywords, "Trending");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills the search box with the chosen keyword and reports its 1-based rank in the shown list;
     * indexOf gives -1 for a keyword not in the list, so its rank is 0. It then records the pick
     * so the next search is flagged as coming from a suggestion.
     */
    private void onKeywordSelected(String keyword, @NonNull List<String> keywords, String suggestionType) {
        getToolbarView().setToolbarSearchText(keyword);
        UIUtils.hideKeyboard(this);
        trackSuggestionSelected(keywords.indexOf(keyword) + 1, suggestionType, keyword);
        trackingSuggestion = new TrackingData.TrackingSuggestion(suggestionType, keyword);
        suggestionSelected = true;
    }

    /**
     * search() runs with the current pick values before resetSuggestion clears them, so only the
     * first search after a keyword pick carries the suggestion data.
     */
    @Override
    public void onSearchTextChanged(String text) {
        searchId = TrackingUtils.getSearchId();
        search(text);

        resetSuggestion();
    }

    private void resetSuggestion() {
        trackingSuggestion = null;
        suggestionSelected = false;
    }

    /**
     * Records each added character for analytics, using the same brand and address check as
     * search(); empty text is ignored.
     */
    @Override
    public void onSearchTextAdd(String text, int deleteIndex) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (brand != null && AddressUtils.isValid(session.getCurrentAddress())) {
            analyticsHandler.trackProductSearchTypedCharacter(text, brand.getStoreId(),
                    session.getCurrentServiceType(), session.getCurrentAddress().getLatitude(),
                    session.getCurrentAddress().getLongitude());
        }
    }

    /**
     * Records character deletions under the same conditions; the store id and coordinates are not
     * sent.
     */
    @Override
    public void onSearchTextDelete(String text, int deleteIndex) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (brand != null && AddressUtils.isValid(session.getCurrentAddress())) {
            analyticsHandler.trackProductSearchDeletedCharacter(text, session.getCurrentServiceType());
        }
    }

    /**
     * Sends the ids of all results in their sorted order. The suggestion type and value are added
     * only when a keyword pick led to this search.
     */
    private void trackDropdownShown(List<SearchSuggestion> suggestions, TrackingData.TrackingSuggestion trackingSuggestion, String searchText, boolean isTrackingSuggestion) {
        List<Integer> productListIdTracking = new ArrayList<>();
        for (SearchSuggestion suggestion : suggestions) {
            productListIdTracking.add(suggestion.getId());
        }
        TrackingData.TrackingDataBuilder trackingDataBuilder = new TrackingData.TrackingDataBuilder()
                .setSuggested(isTrackingSuggestion);
        if (trackingSuggestion != null) {
            trackingDataBuilder.setSuggestionType(trackingSuggestion.getSuggestionType());
            trackingDataBuilder.setSuggestionValue(trackingSuggestion.getSuggestionValue());
        }

        TrackingData dropdownTrackingData = trackingDataBuilder
                .setBrand(brand)
                .build();
        analyticsHandler.trackProductSearchDropdownShowed(productListIdTracking, dropdownTrackingData, searchText);
    }

    private TrackingData buildProductTrackingData(TrackingData.TrackingDataBuilder trackingDataBuilder, Product product, int itemPosition, boolean isSuggested) {
        // Cart totals fall back to 0 units and 0.0 price when there is no cart data; the price
        // depends on the session's membership flag.
        int totalQuantity = cartManager != null && cartManager.getCartData() != null ? cartManager.getCartData().getTotalItemsQuantity() : 0;
        float totalCartPrice = cartManager != null && cartManager.getCartData() != null ? cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0.0f;
        return trackingDataBuilder
                .setEventCategory("Search Dropdown")
                .setProduct(product)
                .setFromProductSearch(true)
                .setProductRank(itemPosition)
                .setPreviousUnits(totalQuantity)
                .setPreviousCartAmount(totalCartPrice)
                .setPreviousViewedProductId(viewedProduct != null ? viewedProduct.getId() : 0)
                .setPreviousViewedProductName(viewedProduct != null ? viewedProduct.getDisplayTitle(session.getCurrentServiceType()) : "")
                .setSuggested(isSuggested)
                .setBrand(brand)
                .build();

    }

    /**
     * Popular products are reduced to their ids; a null slice stays null rather than becoming an
     * empty list.
     */
    private TrackingData.TrackingDataBuilder buildSuggestionTrackingBuilder(List<String> historyKeywords, List<String> trendingKeywords, List<SearchSuggestion> popularProducts) {
        List<Integer> products = null;
        if (popularProducts != null) {
            products = new ArrayList<>();
            for (SearchSuggestion product : popularProducts) {
                products.add(product.getId());
            }
        }
        return new TrackingData.TrackingDataBuilder().setSuggestionList(new TrackingData.TrackingSuggestionList(historyKeywords, trendingKeywords, products))
                .setBrand(brand);
    }

    /**
     * Sends the shown lists together with the chosen entry's rank, type and value.
     */
    private void trackSuggestionSelected(int rank, String type, String value) {
        TrackingData trackingDataSuggestionSelected = buildSuggestionTrackingBuilder(historyKeywords, trendingKeywords, popularProducts)
                .setSuggestionRank(rank)
                .setSuggestionType(type)
                .setSuggestionValue(value)
                .setBrand(brand)
                .build();
        analyticsHandler.trackSelectedSuggestion(trackingDataSuggestionSelected, value);
    }

    /**
     * Reports nothing without a valid address. In the product branch, the product's id is passed
     * as productPosition; categories pass null.
     */
    private void trackSearchFunction(String searchText, String label, int position, @Nullable Integer productPosition, boolean isSuggested, HashMap<String, Object> experiments) {
        if (AddressUtils.isValid(session.getCurrentAddress())) {

            TrackingData trackingData = new TrackingData.TrackingDataBuilder()
                    .setSearchId(searchId)
                    .setExperimentListString(Collections.singletonList(experiments))
                    .setSuggested(isSuggested)
                    .setBrand(brand)
                    .build();

            analyticsHandler.trackProductSearchFunction(searchText, label, position, productPosition, trackingData);
        }
    }

    /**
     * The view names are the same for every caller, including the category and footer branches.
     */
    private TrackingData.TrackingDataBuilder buildDetailsTrackingBuilder(HashMap<String, Object> experiments) {
        return new TrackingData.TrackingDataBuilder()
                .setBrand(brand)
                .setSearchId(searchId)
                .setExperimentListString(Collections.singletonList(experiments))
                .setPreviousView("Search Dropdown View")
                .setCurrentView("Product Details");
    }

    /**
     * Previous and updated cart units and amounts are read from the same cart data, so each pair
     * carries equal values.
     */
    private void trackProductViewed(Product product, int itemPosition, boolean isSuggested, HashMap<String, Object> experiments) {
        TrackingData searchDropdownTrackingData = new TrackingData.TrackingDataBuilder()
                .setEventCategory("Search Dropdown")
                .setProduct(product)
                .setCurrentView("Search Dropdown View")
                .setBrand(brand)
                .setPreviousView("Store Page")
                .setProductRank(itemPosition)
                .setPreviousViewedProductId(viewedProduct != null ? viewedProduct.getId() : 0)
                .setPreviousViewedProductName(viewedProduct != null ? viewedProduct.getDisplayTitle(Session.getInstance().getCurrentServiceType()) : "")
                .setSearchId(searchId)
                .setExperimentListString(Collections.singletonList(experiments))
                .setPreviousUnits(cartManager.getCartData() != null ? cartManager.getCartData().getTotalItemsQuantity() : 0)
                .setUpdatedUnits(cartManager.getCartData() != null ? cartManager.getCartData().getTotalItemsQuantity() : 0)
                .setPreviousCartAmount(cartManager.getCartData() != null ? cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0.0f)
                .setUpdatedCartAmount(cartManager.getCartData() != null ? cartManager.getCartData().getLocalTotalPrice(Session.getInstance().isDornemexMember()) : 0.0f)
                .setSuggested(isSuggested)
                .build();
        AnalyticsHandler.getInstance().trackProductViewed(searchDropdownTrackingData, null);
    }

    /**
     * Set at declaration, so it is ready when onCreate hands it to the adapter.
     */
    private final BaseRecyclerViewAdapter.OnClickListener itemClickListener = position -> onSuggestionClicked(position);

}
