/*
 * Drives a product details screen: it resolves the store brand, then loads the product, its store
 * deal with the images of the deal's required products, recommendations and a store deal cache in
 * parallel, and turns them into an ordered list of adapter rows for the view. It also keeps the
 * screen's local cart state (quantity, notes, replacement option, customer replacement and cart
 * item) and mirrors it into a CartItem before each cart call. Add, update and remove requests go
 * through the cart interactor with the view updated at once, and any failure shows an error and
 * reloads with the cache marked dirty. Cart changes pushed by the cart manager arrive through a
 * debounced subject and patch only the replacement and note rows of the list already shown.
 * subscribe must run before cart changes are observed, and unsubscribe detaches the listener and
 * the deal controller.
 */
package com.dornemex.consumer.ui.product;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartItemInteractor;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.NotificationBarUtils;
import com.dornemex.consumer.ui.product.adapter.ProductDetailsAdapter;
import com.dornemex.consumer.ui.product.adapter.ProductDetailsAdapter.Item;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.CartType;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.CustomerReplacementCartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.data.model.StoreDeal;
import com.dornemex.core.data.model.StoreDealCache;
import com.dornemex.core.exception.InvalidRequestParamException;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.DealService;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.FirebaseUtils;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.NetworkUtils;
import com.dornemex.core.utils.RxUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Registered with the cart manager in subscribe as its cart data listener, so every cart change
 * elsewhere in the app can refresh this screen while it is subscribed.
 */
public class ProductDetailsPresenter extends BasePresenter implements CartManager.CartDataChangedListener {

    private static final String TAG = ProductDetailsPresenter.class.getSimpleName();

    /**
     * Replacement option used until cart data supplies another one, and restored by resetCartState
     * when the item leaves the cart.
     */
    private static final String DEFAULT_REPLACEMENT_OPTION = "find_best_match";

    @NonNull
    protected final ProductDetailsView productDetailsView;

    @NonNull
    protected final CartItemInteractor cartItemInteractor;

    /**
     * Stays null until setData runs during a load; getProductObs returns this cached value on
     * later loads unless the cache is dirty.
     */
    protected Product product;
    /**
     * Taken from the constructor's product, or left null when none is given, in which case
     * loadData shows the invalid product dialog.
     */
    protected Integer productId;
    protected Brand brand;
    private CartData cartData;
    private CartItem cartItem;
    protected final CartManager cartManager;
    private CustomerReplacementCartItem customerReplacement;

    /**
     * Local count of this product in the cart; isInCart treats any value above zero as in cart,
     * which decides whether the replacement and note rows exist.
     */
    private int quantity;
    private String notes;
    private String replacementOption = DEFAULT_REPLACEMENT_OPTION;

    /**
     * Upper bound that isScanAndGoItemCountReachToMax compares against the cart manager's total
     * item count.
     */
    protected final int SCAN_AND_GO_MAX_QUANTITY;
    /**
     * When non-empty, every cart lookup uses this key instead of the product id, so the screen
     * follows one keyed cart line; removeCustomKeyItem does nothing without it.
     */
    private final String cartItemKey;
    private TrackingData trackingData;

    /**
     * Receives every cart change from onCartDataChanged; observeCartDataChanges debounces it so a
     * burst of changes causes a single refresh.
     */
    private @NonNull final PublishSubject<CartData> cartDataSubject = PublishSubject.create();
    private String recommendationProductList;
    private boolean trackingEnabled;
    private StoreDeal storeDeal;
    /**
     * Kept across reloads only to carry the recommendation carousel's scroll position into the
     * newly built row.
     */
    private ProductDetailsAdapter.Item recommendationItem;
    private final Session session;
    private final IRepository repository;
    private final StoreService storeService;
    private final DealService dealService;
    private final BrandService brandService;
    private final ProductService productService;
    private DeliveryOption deliveryOption;

    private DealStatusController dealStatusController;

    /**
     * The product argument only supplies its id here; the product field is not set, so the first
     * load always asks the product service for it.
     */
    public ProductDetailsPresenter(@NonNull ProductDetailsView productDetailsView, Product product, Brand brand, int quantity, String notes, CartManager cartManager, boolean trackingEnabled, int SCAN_AND_GO_MAX_QUANTITY, @Nullable String cartItemKey, TrackingData trackingData,
                                   Session session, IRepository repository, final StoreService storeService, final DealService dealService, final BrandService brandService, final ProductService productService, DeliveryOption deliveryOption) {
        this.productDetailsView = productDetailsView;
        // Always the shared interactor instance, not an injected one.
        this.cartItemInteractor = CartItemInteractor.INSTANCE;
        this.productId = product == null ? this.productId : product.getId();
        this.brand = brand;
        this.quantity = quantity;
        this.notes = notes;
        this.cartManager = cartManager;
        this.trackingEnabled = trackingEnabled;
        this.SCAN_AND_GO_MAX_QUANTITY = SCAN_AND_GO_MAX_QUANTITY;
        this.cartItemKey = cartItemKey;
        this.trackingData = trackingData;
        this.session = session;
        this.repository = repository;
        this.storeService = storeService;
        this.dealService = dealService;
        this.brandService = brandService;
        this.productService = productService;
        this.deliveryOption = deliveryOption;

        dealStatusController = new DealStatusController(true, true, cartManager);
    }

    private void observeCartDataChanges() {
        // With debounce, changes at 0, 100 and 250 ms produce one call, about 300 ms after the
        // last, carrying only the third value; observing on the main thread is needed because the
        // callback touches the view.
        Subscription subscription = cartDataSubject.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CartData>() {
            @Override
            public void call(CartData cartData) {
                updateFromCartData(cartData);
            }

            // Finds the cart item by key or product id; a miss resets the local state to not in
            // cart, and a hit copies quantity, replacement, replacement option and notes from the
            // cart data before only the replacement and note rows are patched.
            public void updateFromCartData(CartData cartData) {
                if (product == null) { return; }
                LogUtils.d(TAG, "Updating adapter from cart data subject");
                if (product == null) { return; }

                String productId = String.valueOf(product.getId());

                if (!TextUtils.isEmpty(cartItemKey)) {
                    cartItem = cartData.findCartItemByKey(cartItemKey);
                } else {
                    cartItem = cartData.findCartItem(productId);
                }

                if (cartItem == null) {
                    resetCartState();
                } else {
                    quantity = cartItem.getQuantity();
                    customerReplacement = cartData.getCustomerReplacement(FirebaseUtils.getCustomerReplacementId(productId));
                    replacementOption = cartData.getReplacementOption(productId);
                    notes = cartItem.getNotes();
                }

                // Passing quantity > 0 lets an item removed elsewhere drop its replacement and
                // note rows, and a newly added one gain them.
                productDetailsView.setAdapterItems(updateExistingItems(quantity > 0));
                productDetailsView.updateQuantity(quantity, product);
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void loadData() {
        // Without a brand or product id nothing can be requested, so the invalid product dialog is
        // shown instead of a loading view.
        if (brand == null || productId == null) {
            productDetailsView.showInvalidProductDialog();
            return;
        }

        productDetailsView.showLoadingView();
        LogUtils.d(TAG, "loading in progress, isDirty=" + cacheIsDirty);
        // Resolves the brand first, then builds the rows on the computation scheduler and delivers
        // them on the main thread; doOnTerminate toggles the share button after both success and
        // error.
        Subscription subscription = getBrand(Session.getInstance().getCurrentAddress())
                .observeOn(Schedulers.computation())
                .flatMap((brand) -> loadProductDetailsObs(brand))
                .compose(RxUtils.applyComputationMainSchedulers())
                .doOnTerminate(productDetailsView::showOrHideShareButton)
                .subscribe(new Subscriber<List<ProductDetailsAdapter.Item>>() {
                    @Override
                    public void onNext(List<ProductDetailsAdapter.Item> itemList) {
                        updateAdapter(itemList);
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the dirty flag lets later loads reuse the cached brand and
                        // product instead of fetching them again.
                        cacheIsDirty = false;
                        LogUtils.d(TAG, "loading completed");
                        productDetailsView.dismissLoadingView();
                        // The product view is reported only when trackingEnabled is false, and
                        // only after a load completes without error.
                        if (!trackingEnabled) {
                            trackProductViewed(trackingData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "Error while refreshing product details ", e);
                        productDetailsView.dismissLoadingView();

                        // IllegalStateException comes from a null brand in loadProductDetailsObs
                        // or a null product in createDetailItems, and a 404 from the services is
                        // treated the same way, as an invalid product; anything else is shown as a
                        // network error.
                        if (e instanceof IllegalStateException || NetworkUtils.getNetworkResponseErrorCode(e) == HttpURLConnection.HTTP_NOT_FOUND) {
                            productDetailsView.showInvalidProductDialog();
                        } else {
                            productDetailsView.showNetworkErrorDialog(e);
                        }
                    }

                    public void updateAdapter(List<ProductDetailsAdapter.Item> items) {
                        LogUtils.d(TAG, "Updating adapter from load data");
                        // brand here is the one loadProductDetailsObs stored, and cartData is the
                        // one setData read from the cart manager.
                        productDetailsView.setData(brand, cartData);
                        productDetailsView.setProductTitle(product == null ? "" : product.getTitle());
                        productDetailsView.setAdapterItems(items);
                        productDetailsView.updateQuantity(quantity, product);
                        productDetailsView.dismissLoadingView();
                    }
                });

        subscriptions.add(subscription);
    }

    private Observable<List<ProductDetailsAdapter.Item>> loadProductDetailsObs(Brand currentBrand) {
        // A null brand becomes an IllegalStateException, which onError in loadData turns into the
        // invalid product dialog.
        if (currentBrand == null) {
            return Observable.error(new IllegalStateException("Brand is null!"));
        }
        this.brand = currentBrand;

        // zip waits for all four sources; recommendation and deal cache failures become null so
        // they only leave rows out, while a product or deal failure fails the whole load.
        return Observable.zip(
                getProductObs().observeOn(Schedulers.computation()),
                getStoreDealObs(currentBrand.getStoreId(), productId).observeOn(Schedulers.computation()),
                getRecommendationProductsObs().observeOn(Schedulers.computation()).onErrorReturn((e) -> null),
                getStoreDealCacheObs(currentBrand.getStoreId()).observeOn(Schedulers.computation()).onErrorReturn((e) -> null),
                (product, pair, productList, storeDealCache) -> createDetailItems(currentBrand, product, pair, productList, storeDealCache));
    }

    /**
     * Merges all the observable zipped objects into a single list of {@link ProductDetailsAdapter.Item}.
     * Sets and saves the data to memory cache.
     */
    @Nullable
    private List<ProductDetailsAdapter.Item> createDetailItems(Brand currentBrand, Product product, Pair<StoreDeal, List<String>> pair, List<Product> productRecommendations, @Nullable StoreDealCache storeDealCache) {
        // Exceptions.propagate rethrows the runtime exception, so a missing product ends the
        // stream with IllegalStateException and the invalid product dialog.
        if (product == null) {
            Exceptions.propagate(new IllegalStateException("Product not available with id " + productId));
        }
        // Must run before buildItemList, because every row builder reads the product, notes,
        // quantity and replacement state that setData fills in.
        setData(currentBrand, product, cartManager.getCartData(), productRecommendations);
        trackProductDetailScreen();
        // pair is null when getStoreDealObs skips the deal lookup, which leaves both the deal and
        // the image list null.
        StoreDeal storeDeal = pair != null ? pair.first : null;
        List<String> productIds = pair != null ? pair.second : null;
        return buildItemList(productRecommendations, storeDealCache, storeDeal, productIds);
    }

    protected void trackProductDescriptionHTMLScreen() { }

    protected void trackProductDetailScreen() { }

    /**
     * Stores the loaded data and, when the product is already in the cart, overwrites the local
     * notes, replacement and quantity from its cart item; when it is not, the constructor's
     * quantity and notes stay in place.
     */
    protected void setData(Brand brand, Product product, @Nullable CartData cartData, List<Product> recommendations) {
        this.brand = brand;
        this.product = product;
        this.cartData = cartData;
        this.recommendationProductList = TrackingUtils.getProductListString(recommendations);
        this.productId = product.getId();

        if (cartData != null) {

            if (!TextUtils.isEmpty(cartItemKey)) {
                cartItem = cartData.findCartItemByKey(cartItemKey);
            } else {
                cartItem = cartData.findCartItem(String.valueOf(productId));
            }

            if (cartItem != null) {
                notes = cartItem.getNotes();
                String productId = String.valueOf(this.productId);
                customerReplacement = cartData.getCustomerReplacement(FirebaseUtils.getCustomerReplacementId(productId));
                replacementOption = cartItem.getReplacementOption();
                quantity = cartItem.getQuantity();
                // cartItem is non-null here, so this only rewrites its fields, except that outside
                // groceries the replacement option is forced by updateLocalCartItem.
                updateLocalCartItem(notes, replacementOption, quantity);
            }
            // In a scan-and-go cart the product's status is overwritten with the available status
            // title before any rows are built.
            if (CartManager.getInstance().getCartType() == CartType.HABITAT_SCAN_AND_GO) {
                product.setStatus(Product.Status.AVAILABLE.getTitle());
            }
        }
    }

    /**
     * Reads the cart manager's current data rather than the cartData cached on this presenter,
     * using the same key-or-id rule as the other lookups.
     */
    protected CartItem getCartItemFromCart() {
        final CartItem currentItem;
        if (!TextUtils.isEmpty(cartItemKey)) {
            currentItem = cartManager.getCartData().findCartItemByKey(cartItemKey);
        } else {
            currentItem = cartManager.getCartData().findCartItem(String.valueOf(productId));
        }
        return currentItem;
    }

    /**
     * The row order set here matters: updateExistingItems inserts replacement and note rows by
     * locating the description and replacement rows.
     */
    private List<ProductDetailsAdapter.Item> buildItemList(List<Product> recommendations, StoreDealCache storeDealCache, StoreDeal storeDeal, List<String> productImageList) { // product details item creation
        LogUtils.d(TAG, "Creating list items");
        List<ProductDetailsAdapter.Item> itemList = new ArrayList<>();
        addProductItem(itemList, storeDeal);
        addHeaderItem(itemList);
        addDealItems(itemList, storeDeal, productImageList);
        addDescriptionItems(itemList);
        addReplacementItem(itemList);
        addNoteItem(itemList);
        addAlcoholItem(itemList);
        addRecommendationItem(itemList, recommendations, storeDealCache);
        addNutritionItem(itemList);
        return itemList;
    }

    private void addProductItem(@NonNull List<ProductDetailsAdapter.Item> itemList, StoreDeal storeDeal) { // add title price and unit
        Item item = new ProductDetailsAdapter.Item(product, storeDeal);
        itemList.add(item);
    }

    private void addDealItems(@NonNull List<ProductDetailsAdapter.Item> itemList, StoreDeal storeDeal, List<String> productImageList) {
        // An absent or expired deal adds no rows; otherwise two rows are added, the deal and its
        // fine print, both holding the same image list.
        if (storeDeal == null || storeDeal.isExpire()) {
            return;
        }
        Item dealItem = new ProductDetailsAdapter.Item(storeDeal, productImageList, Item.TYPE_DEAL);
        itemList.add(dealItem);

        Item dealFootNoteItem = new ProductDetailsAdapter.Item(storeDeal, productImageList, Item.TYPE_DEAL_FINEPRINT);
        itemList.add(dealFootNoteItem);
    }

    private void addHeaderItem(@NonNull List<ProductDetailsAdapter.Item> itemList) {
        Item item = new ProductDetailsAdapter.Item(product, Item.TYPE_INFO);
        itemList.add(item);
    }

    private void addReplacementItem(@NonNull List<ProductDetailsAdapter.Item> itemList) {
        // The replacement row appears only for an available product that is in the cart.
        if (product == null || !isInCart() || !product.isAvailable()) {
            return;
        }
        Item item = new ProductDetailsAdapter.Item(customerReplacement, brand.getName(), replacementOption);
        itemList.add(item);
    }

    private void addNoteItem(@NonNull List<ProductDetailsAdapter.Item> itemList) {
        // The notes row appears only when the product is in the cart and allows customer notes.
        if (!isInCart() || !product.isCustomerNotesEnabled()) {
            return;
        }
        Item item = new ProductDetailsAdapter.Item(notes);
        itemList.add(item);
    }

    private void addAlcoholItem(@NonNull List<ProductDetailsAdapter.Item> itemList) {
        if (product == null || !product.isAlcohol()) {
            return;
        }
        Item item = new ProductDetailsAdapter.Item();
        itemList.add(item);
    }

    /**
     * Null or empty recommendations add no row, which is also the result outside groceries or
     * after a failed fetch.
     */
    private void addRecommendationItem(@NonNull List<ProductDetailsAdapter.Item> itemList, List<Product> recommendations, StoreDealCache storeDealCache) {
        if (recommendations == null || recommendations.isEmpty()) {
            return;
        }
        // Copying the old row's position keeps the carousel in place across reloads: a user
        // scrolled to position 4 still sees position 4 after the list is rebuilt.
        int recyclerViewScrollPosition = 0;
        if (recommendationItem != null) {
            recyclerViewScrollPosition = recommendationItem.getRecyclerViewScrollPosition();
        }
        recommendationItem = new ProductDetailsAdapter.Item(product, recommendations, storeDealCache);
        recommendationItem.setRecyclerViewScrollPosition(recyclerViewScrollPosition);
        itemList.add(recommendationItem);
    }

    /**
     * Builds one HTML-like string joined by <br>; with brand B, origin C and description D the
     * result is "Brand: B<br>Origin: C<br><br><br>D", where the labels come from view strings.
     */
    private void addDescriptionItems(@NonNull List<ProductDetailsAdapter.Item> itemList) {
        StringBuilder builder = new StringBuilder();

        // The product brand line is left out in laundry sessions.
        if (!TextUtils.isEmpty(product.getProductBrand())
                && !Session.getInstance().isLaundry()) {
            builder.append(productDetailsView.getBrandString());
            builder.append(": ");
            builder.append(product.getProductBrand());
        }

        if (!TextUtils.isEmpty(product.getCountryOfOrigin())) {
            builder.append("<br>")
                    .append(productDetailsView.getOriginCountryString())
                    .append(": ")
                    .append(product.getCountryOfOrigin());
        }

        // The two extra breaks separate the brand and origin block from the description text, and
        // are added only when that block is non-empty.
        if (builder.length() > 0) {
            builder.append("<br>")
                    .append("<br>");
        }

        if (!TextUtils.isEmpty(product.getDescription())) {
            builder.append("<br>")
                    .append(product.getDescription());
        }

        if (!TextUtils.isEmpty(product.getDescriptionHtml())) {
            builder.append("<br>")
                    .append(product.getDescriptionHtml());
        }

        // The description row is always added, even when the built string is empty.
        Item item = new ProductDetailsAdapter.Item(productDetailsView.getDescriptionString(), builder.toString(), product);
        itemList.add(item);

        // Each product info entry becomes its own row after the description; the key is turned
        // into a title through the view, and entries with no title or an empty value are skipped.
        Map<String, String> productInfoMap = product.getProductInfo();
        if (product.getProductInfo() != null && !product.getProductInfo().isEmpty()) {
            for (Map.Entry<String, String> stringEntry : productInfoMap.entrySet()) {
                String title = productDetailsView.getStringByResId(stringEntry.getKey());
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(stringEntry.getValue())) {
                    continue;
                }
                item = new ProductDetailsAdapter.Item(title, stringEntry.getValue(), product);
                itemList.add(item);
            }
        }
    }

    private void addNutritionItem(@NonNull List<ProductDetailsAdapter.Item> itemList) {
        if (Session.getInstance().isLaundry()) {
            return;
        }
        // A nutrition row needs either a size or non-empty nutritional info, and laundry sessions
        // never get one.
        boolean hasNutrition = !TextUtils.isEmpty(product.getSize()) || (product.getNutritionalInfo() != null && !product.getNutritionalInfo().isEmpty());
        if (!hasNutrition) {
            return;
        }
        Item item = new ProductDetailsAdapter.Item(product, Item.TYPE_NUTRITION);
        itemList.add(item);
    }

    private List<ProductDetailsAdapter.Item> updateExistingItems(boolean inOrder) { // in cart update
        LogUtils.d(TAG, "Modifying existing list items");
        // Works on a copy of the adapter's current rows, so the view's list is not changed until
        // setAdapterItems receives the new one.
        List<ProductDetailsAdapter.Item> itemList = new ArrayList<>(productDetailsView.getAdapterItems());
        // The replacement row is updated first because updateNoteItem anchors a new note row to
        // it.
        updateReplacementItem(itemList, inOrder);
        updateNoteItem(itemList, inOrder);
        return itemList;
    }

    /**
     * In cart, the first replacement row is refreshed in place or a new one is inserted after the
     * first description row; with no description row nothing is inserted. Out of cart, the
     * replacement row is removed if present.
     */
    private void updateReplacementItem(List<ProductDetailsAdapter.Item> itemList, boolean inCart) {
        Optional<ProductDetailsAdapter.Item> optional = StreamSupport.stream(itemList).filter((item) -> {
            return isReplacementItem(item);
        }).findFirst();
        ProductDetailsAdapter.Item replacementItem = optional.isPresent() ? optional.get() : null;
        if (inCart) {
            if (replacementItem != null) {
                // The replacement row also carries the notes, so they are kept in sync with the
                // local state here.
                replacementItem.setNote(notes);
                replacementItem.setReplacementOption(replacementOption);
                replacementItem.setReplacementCartItem(customerReplacement);
            } else {
                // the replacement item goes right after the item of type 2
                int anchorIndex = indexOfItemType(itemList, Item.TYPE_DESCRIPTION);
                if (anchorIndex != -1) {
                    int detailIndex = anchorIndex + 1;
                    Item item = new ProductDetailsAdapter.Item(customerReplacement, brand.getName(), replacementOption);
                    itemList.add(detailIndex, item);
                }
            }
        } else {
            if (replacementItem == null) {
                return;
            }
            itemList.remove(replacementItem);
        }
    }

    private static boolean isReplacementItem(ProductDetailsAdapter.Item item) {
        return item.getType() == Item.TYPE_REPLACEMENT;
    }

    /**
     * A note row is inserted only right after a replacement row, so with no replacement row (for
     * example an unavailable product) none is added; products without customer notes are left
     * untouched.
     */
    private void updateNoteItem(List<ProductDetailsAdapter.Item> itemList, boolean inCart) {
        if (product == null || !product.isCustomerNotesEnabled()) {
            return;
        }
        Optional<ProductDetailsAdapter.Item> optional = StreamSupport.stream(itemList).filter((item) -> {
            return isNoteItem(item);
        }).findFirst();
        ProductDetailsAdapter.Item noteItem = optional.isPresent() ? optional.get() : null;
        if (inCart) {
            if (noteItem != null) {
                noteItem.setNote(notes);
            } else {
                int customerReplacementIndex = indexOfItemType(itemList, Item.TYPE_REPLACEMENT);
                if (customerReplacementIndex != -1) {
                    int detailIndex = customerReplacementIndex + 1;
                    Item item = new ProductDetailsAdapter.Item(notes);
                    itemList.add(detailIndex, item);
                }
            }
        } else {
            if (noteItem == null) {
                return;
            }
            itemList.remove(noteItem);
        }
    }

    private static boolean isNoteItem(ProductDetailsAdapter.Item item) {
        return item.getType() == Item.TYPE_NOTE;
    }

    /**
     * Linear scan that returns the index of the first row of the given type, skipping null
     * entries; a null list or no match gives -1.
     */
    private int indexOfItemType(List<ProductDetailsAdapter.Item> itemList, int itemType) {
        if (itemList == null) {
            return -1;
        }
        for (int i = 0; i < itemList.size(); i++) {
            Item currentItem = itemList.get(i);
            if (currentItem != null && currentItem.getType() == itemType) {
                return i;
            }
        }
        return -1;
    }

    boolean isInCart() {
        return quantity > 0;
    }

    /**
     * A brand missing its id, slug or store id counts as incomplete and forces a brand fetch in
     * getBrandForAddress.
     */
    private boolean isBrandIncomplete(Brand brand) {
        return brand == null || TextUtils.isEmpty(brand.getId()) || TextUtils.isEmpty(brand.getSlug()) || TextUtils.isEmpty(brand.getStoreId());
    }

    /**
     * In offline shipping mode the brand is always fetched by store id when one exists; otherwise
     * it is fetched only when incomplete or when the cache is dirty.
     */
    protected Observable<Brand> getBrand(final Address address) {

        if (deliveryOption != null && ShippingMode.isOfflineMode(deliveryOption.getShippingMode())) {
            return Observable.just(brand).flatMap(currentBrand -> getStoreBrandObs(currentBrand));
        }
        return Observable.just(isBrandIncomplete(brand)).flatMap(brandIncomplete -> getBrandForAddress(address, brandIncomplete));
    }

    /**
     * A null brand or one without a store id is passed through unchanged, and
     * loadProductDetailsObs then rejects a null one.
     */
    private Observable<Brand> getStoreBrandObs(Brand brand) {
        return brand == null || TextUtils.isEmpty(brand.getStoreId())
                ? Observable.just(brand)
                : storeService.getBrandObs(brand.getStoreId());
    }

    private Observable<Brand> getBrandForAddress(final Address address, Boolean isLoadData) {
        LogUtils.d(TAG, "Get branch for address = " + address + " loadData = " + isLoadData);
        // With a complete brand and a clean cache, the held brand is reused and no request is
        // made.
        if (isLoadData || cacheIsDirty) {
            return fetchBrandObs(address);
        }
        return Observable.just(this.brand);
    }

    /**
     * With an address, the brand service is asked by id or slug, falling back to the store service
     * by store id; with no address, or neither value, it is looked up by id or slug and country
     * code.
     */
    private Observable<Brand> fetchBrandObs(Address address) {
        final Session session = Session.getInstance();
        if (address != null) {
            if (!TextUtils.isEmpty(brand.getIdOrSlug())) {
                return brandService.getBrandObs(this.brand.getIdOrSlug(), address, session.getCurrentServiceType());
            } else if (!TextUtils.isEmpty(brand.getStoreId())) {
                return storeService.getBrandObs(this.brand.getStoreId());
            }
        }
        return brandService.getBrandByCountryObs(this.brand.getIdOrSlug(), session.getCurrentCountryCode());
    }

    /**
     * Errors here fail the whole zip in loadProductDetailsObs; the store id check reads the brand
     * that loadProductDetailsObs has just stored.
     */
    protected Observable<Product> getProductObs() {
        if (this.productId == null) {
            return Observable.error(new InvalidRequestParamException("Product ID is null"));
        }
        if (TextUtils.isEmpty(brand.getStoreId())) {
            return Observable.error(new InvalidRequestParamException("Store ID is null"));
        }
        if (product != null && !cacheIsDirty) {
            LogUtils.d(TAG, "Return cached product with productId " + product.getId());
            return Observable.just(product);
        }
        LogUtils.d(TAG, "Attempt to get product using productId " + productId);
        return productService.getProductById(brand.getStoreId(), String.valueOf(productId), Session.getInstance().getCurrentServiceType());
    }

    /**
     * Only grocery sessions request recommendations; others emit null, which addRecommendationItem
     * treats as no row.
     */
    private Observable<List<Product>> getRecommendationProductsObs() {
        if (this.productId == null) {
            return Observable.error(new InvalidRequestParamException("Product ID is null"));
        }
        if (!Session.getInstance().isGroceries()) {
            return Observable.just(null);
        }
        return productService.getRecommendationProducts(brand.getStoreId(), String.valueOf(productId));
    }

    /**
     * Emits null without a store id or outside groceries, which zip passes on as a missing cache.
     */
    private Observable<StoreDealCache> getStoreDealCacheObs(String storeId) {
        return TextUtils.isEmpty(storeId) || !Session.getInstance().isGroceries()
                ? Observable.just(null)
                : repository.fetchStoreDealCache(storeId, false);
    }

    private Observable<Pair<StoreDeal, List<String>>> getStoreDealObs(String storeId, int productId) { // the store deal + product image info
        if (productId == 0) { // no product id, no deal
            return Observable.just(null);
        }
        if (TextUtils.isEmpty(storeId)) { // if the store id is empty, set null
            return Observable.just(null);
        }
        // productId is the Integer field unboxed; loadData has already rejected a null one.
        return dealService.getStoreDealForProduct(storeId, productId).flatMap((storeDeal) -> getRequiredProductsObs(storeId, storeDeal));
    }

    private Observable<Pair<StoreDeal, List<String>>> getRequiredProductsObs(String storeId, StoreDeal storeDeal) {
        // Keeping the deal here lets tracking and setQuantityUpdateRecord report deal eligibility
        // later; it is written on the scheduler that emits the deal.
        this.storeDeal = storeDeal;
        // A deal with zero or one required product needs no image list, so only the deal is
        // emitted with a null list.
        if (storeDeal == null || storeDeal.getRequiredProductIdList().size() <= 1) {
            return Observable.just(Pair.create(storeDeal, null));
        }
        // For a deal requiring three products, the products are fetched in one call and their
        // three image URLs are collected, in the order the service returns them, next to the deal.
        return Observable.zip(
                Observable.just(storeDeal),
                getProductsByIds(storeId, storeDeal.getRequiredProductIdList())
                        .flatMapIterable((t) -> t) // emits the required products one by one
                        .map(Product::getImageUrl)
                        .toList(),
                Pair::create
        );
    }

    private Observable<List<Product>> getProductsByIds(String storeId, List<String> productIds) {
        return productService.getProductsByIdList(storeId, productIds);
    }

    /* ***************************************************************************************
             Actions
        ***************************************************************************************/
    void notifyMe() {
        // Quietly does nothing without a store id or product id; the request runs on the io
        // scheduler and its result is only logged.
        if (brand == null || TextUtils.isEmpty(brand.getStoreId()) || productId == null) {
            return;
        }
        Subscription subscription = brandService
                .notifyMeObs(brand.getStoreId(), String.valueOf(productId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (response) -> onNotifyMeSuccess(response),
                        (error) -> onNotifyMeError(error));

        // The analytics event is sent right away, without waiting for the request to finish.
        AnalyticsHandler.getInstance().trackNotifyMe(brand.getId(), brand.getStoreId(), String.valueOf(productId),
                brand.getName(), product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
        subscriptions.add(subscription);
    }

    private static void onNotifyMeSuccess(Response response) {
        LogUtils.d(TAG, "Notify me successful");
    }

    private static void onNotifyMeError(Throwable error) {
        LogUtils.e(TAG, "Error while notify me", error);
    }

    /**
     * Keeps cartItem in step with the local state before each cart call; outside groceries the
     * replacement option is always "do_not_replace", whatever was passed.
     */
    private void updateLocalCartItem(String notes, String replacementOption, int quantity) {
        if (Session.getInstance().getCurrentServiceType() != ServiceType.GROCERIES) {
            replacementOption = "do_not_replace";
        }
        // A missing cart item is created from the product and brand, so both must already be
        // loaded when this runs.
        if (cartItem == null) {
            cartItem = new CartItem(replacementOption);
            cartItem.fromProduct(brand.getId(), product, brand.isCommodityStore());
        }
        cartItem.setCustomerNotesEnabled(product.isCustomerNotesEnabled());
        cartItem.setNotes(notes);
        cartItem.setReplacementOption(replacementOption);
        cartItem.setQuantity(quantity);
    }

    void saveGuestProductInfo(Product product, Brand brand) {
        cartItemInteractor.saveGuestProductInfoInSession(product, brand);
    }

    /**
     * Marking the cache dirty makes loadData fetch the brand and product again, replacing the
     * optimistic view state with what the services return.
     */
    private void showErrorAndReload() {
        NotificationBarUtils.Notification.Builder.error().message(R.string.something_went_wrong).show();
        cacheIsDirty = true;
        loadData();
    }

    /**
     * Returns the local state to not in cart with the default replacement option.
     */
    private void resetCartState() {
        quantity = 0;
        notes = null;
        replacementOption = DEFAULT_REPLACEMENT_OPTION;
        customerReplacement = null;
        cartItem = null;
    }

    /* ***************************************************************************************
             Utility
        ***************************************************************************************/
    @Nullable
    public Brand getBrand() {
        return brand;
    }

    public CartItem getCartItem() {
        return cartItem;
    }

    @Nullable
    public String getNote() {
        return notes;
    }

    /**
     * Reads from the cartData cached on this presenter and gives null until both it and the brand
     * are known.
     */
    @Nullable
    public BrandCartData getBrandCartData() {
        if (cartData == null || brand == null) {
            return null;
        }

        return cartData.getBrandCartData(brand.getId());
    }
    /* ***************************************************************************************
             Tracking
        ***************************************************************************************/

    private void trackProductViewed(TrackingData trackingData) {
        try {
            // Works on a clone so the shared tracking data is not changed; any exception,
            // including a failed clone, is only logged and no event is sent.
            final TrackingData cloneTrackingData = (TrackingData) trackingData.clone();
            cloneTrackingData.setBrand(brand);
            cloneTrackingData.setProduct(product);
            // Setting the updated values to the previous ones means the view event reports no
            // change in units or cart amount.
            cloneTrackingData.setUpdatedUnits(trackingData.getPreviousUnits());
            cloneTrackingData.setUpdatedCartAmount(trackingData.getPreviousCartAmount());
            cloneTrackingData.setCurrentRecommendationProductList(recommendationProductList);
            AnalyticsHandler.getInstance().trackProductViewed(cloneTrackingData, storeDeal);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * quantity is the new total, not a delta; the map marks deal eligibility only for a present,
     * unexpired deal and labels both category and page title by whether the change came from a
     * recommendation.
     */
    public void setQuantityUpdateRecord(Product product, int quantity, boolean adding, boolean isRecommended) {
        HashMap<String, Object> map = buildTrackingMap();
        map.put("isDealEligible", storeDeal != null && !storeDeal.isExpire());
        map.put("category", isRecommended ? "Product Page Recommendation" : "Product Page");
        map.put("pageTitle", isRecommended ? "Product Page Recommendation" : "Product Page");
        dealStatusController.setQuantityUpdateRecord(storeDeal, brand, product, quantity, adding, map);
    }

    @NonNull
    private HashMap<String, Object> buildTrackingMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("experimentDetails", null);
        map.put("currentRecommendationProductList", recommendationProductList);

        if (product != null) {
            map.put("productPrice", product.getPrice());
            map.put("discount", product.getDiscount());
            map.put("description", product.getDescription());
            map.put("hasImages", !TextUtils.isEmpty(product.getImageUrl()));
            map.put("isSponsored", product.isSponsored());
            map.put("productId", product.getId());
            map.put("productName", product.getDisplayTitle(Session.getInstance().getCurrentServiceType()));
            map.put("maxUnitsAllowed", product.getMaxQuantity());
        }

        if (brand != null) {
            map.put("brand", brand.getName());
            map.put("brandId", brand.getId());
            map.put("storeName", brand.getName());
            map.put("storeId", brand.getId());
        }
        return map;
    }

    /**
     * Optimistic add of one unit: the local item and the view show quantity 1 at once, while the
     * quantity field changes only when the request succeeds; a failure shows an error and reloads.
     */
    protected boolean addProductToCart() {
        if (product != null) {
            setQuantityUpdateRecord(product, 1, true, false);
        }
        updateLocalCartItem(notes, replacementOption, 1);

        // The add request and its callbacks are not kept in the presenter's subscriptions, so they
        // are not cancelled by unsubscribe.
        cartItemInteractor.addProductToCartObs(product, brand, cartData, deliveryOption, buildAddToCartTrackingMap(), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (aVoid) -> onAddToCartSuccess(aVoid),
                        (error) -> onAddToCartError(error)
                );

        productDetailsView.setAdapterItems(updateExistingItems(true));
        productDetailsView.updateQuantity(1, product);
        return true;
    }

    private void onAddToCartSuccess(Void result) {
        setCartQuantity(1);
    }

    private void onAddToCartError(Throwable throwable) {
        showErrorAndReload();
    }

    /**
     * Same optimistic flow as the single-unit add but for any quantity, and without the quantity
     * update record.
     */
    protected boolean addProductToCart(int quantity) {
        updateLocalCartItem(notes, replacementOption, quantity);

        cartItemInteractor.addProductToCartObs(product, brand, cartData, deliveryOption, buildAddToCartTrackingMap(), quantity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (aVoid) -> onAddQuantitySuccess(quantity, aVoid),
                        (error) -> onAddQuantityError(error)
                );

        productDetailsView.setAdapterItems(updateExistingItems(true));
        productDetailsView.updateQuantity(quantity, product);
        return true;
    }

    private void onAddQuantitySuccess(int quantity, Void result) {
        setCartQuantity(quantity);
    }

    private void onAddQuantityError(Throwable throwable) {
        showErrorAndReload();
    }

    /**
     * Clones the tracking data with the product page category; if cloning throws, the error is
     * logged and null is handed to the analytics map builder.
     */
    private HashMap<String, Object> buildAddToCartTrackingMap() {
        TrackingData trackingDataClone = null;
        try {
            trackingDataClone = (TrackingData) trackingData.clone();
            trackingDataClone.setProduct(product);
            trackingDataClone.setBrand(brand);
            trackingDataClone.setEventCategory("Product Page");
            trackingDataClone.setCurrentRecommendationProductList(recommendationProductList);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return AnalyticsHandler.getInstance().getTrackProductAddToCartMap(trackingDataClone);
    }

    /**
     * An update is sent as an add with the new quantity.
     */
    protected boolean updateProductToCart(int quantity) {
        return addProductToCart(quantity);
    }

    /**
     * Optimistic removal: the replacement and note rows disappear and zero is shown at once, while
     * the local state resets only when the request succeeds.
     */
    void removeFromCart() {
        if (product != null) {
            setQuantityUpdateRecord(product, 0, false, false);
        }

        // The keyboard is hidden once the request ends, whether it succeeded or failed.
        cartItemInteractor.removeProductFromCartObs(product, brand, cartData, "Product Details", false)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(productDetailsView::hideKeyboard)
                .subscribe(
                        (aVoid) -> onRemoveSuccess(aVoid),
                        (error) -> onRemoveError(error)
                );

        productDetailsView.setAdapterItems(updateExistingItems(false));
        productDetailsView.updateQuantity(0, product);
    }

    private void onRemoveSuccess(Void aVoid) {
        resetCartState();
    }

    private void onRemoveError(Throwable throwable) {
        showErrorAndReload();
    }

    /**
     * Only works for keyed cart lines; success resets the local state and finishes the screen
     * through updateFinish.
     */
    void removeCustomKeyItem() {
        if (TextUtils.isEmpty(cartItemKey)) {
            return;
        }

        cartItemInteractor.removeProductItemFromCartWithCustomKeyObs(getBrandCartData(), cartItemKey)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(productDetailsView::hideKeyboard)
                .subscribe(
                        (aVoid) -> onRemoveCustomKeySuccess(aVoid),
                        (error) -> onRemoveCustomKeyError(error)
                );

        productDetailsView.setAdapterItems(updateExistingItems(false));
        productDetailsView.updateQuantity(0, product);
    }

    private void onRemoveCustomKeySuccess(Void aVoid) {
        resetCartState();
        productDetailsView.updateFinish();
    }

    private void onRemoveCustomKeyError(Throwable throwable) {
        showErrorAndReload();
    }

    /**
     * quantity is the new total; the record, the cart request and the shown quantity all use it.
     */
    public void increaseQuantity(int quantity) {
        if (product != null) {
            setQuantityUpdateRecord(product, quantity, true, false);
        }

        updateCartQuantity(quantity);
        productDetailsView.updateQuantity(quantity, product);
    }

    public void decreaseQuantity(int quantity) {
        // A target of zero is ignored here, so reaching zero goes through removeFromCart instead.
        if (quantity == 0) {
            return;
        }

        if (product != null) {
            setQuantityUpdateRecord(product, quantity, false, false);
        }

        updateCartQuantity(quantity);
        productDetailsView.updateQuantity(quantity, product);
    }

    /**
     * Pushes the new option to the cart by re-sending the current quantity.
     */
    void setReplacementOption(String replacementOption) {
        this.replacementOption = replacementOption;
        updateCartQuantity(quantity);
    }

    private void updateCartQuantity(int quantity) {
        // Read before updateLocalCartItem overwrites the quantity: going from 2 to 3 counts as
        // adding and sends the add-to-cart tracking map, while 3 to 2, or an unchanged quantity
        // after a replacement change, sends none.
        int previousQuantity = cartItem != null ? cartItem.getQuantity() : 0;
        updateLocalCartItem(notes, replacementOption, quantity);

        TrackingData trackingDataClone = null;
        try {
            trackingDataClone = (TrackingData) trackingData.clone();
            trackingDataClone.setProduct(product);
            trackingDataClone.setBrand(brand);
            trackingDataClone.setEventCategory("Product Page");
            trackingDataClone.setCurrentRecommendationProductList(recommendationProductList);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        HashMap<String, Object> trackProductAddToCartMap = AnalyticsHandler.getInstance().getTrackProductAddToCartMap(trackingDataClone);
        boolean isAddingUnit = quantity > previousQuantity;

        cartItemInteractor.updateProductInCartObs(product, quantity, cartItem, brand, cartData, isAddingUnit, isAddingUnit ? trackProductAddToCartMap : null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (aVoid) -> onUpdateSuccess(quantity, aVoid),
                        (error) -> onUpdateError(error)
                );
    }

    private void onUpdateSuccess(int quantity, Void aVoid) {
        setCartQuantity(quantity);
    }

    private void onUpdateError(Throwable throwable) {
        showErrorAndReload();
    }

    /**
     * With no product or nothing in the cart there is nothing to send, so the screen finishes at
     * once.
     */
    void syncCart() {
        if (product == null || quantity <= 0) {
            productDetailsView.updateFinish();
            return;
        }

        updateLocalCartItem(notes, replacementOption, quantity);
        // Sends the whole local item; the loading view shows while it runs, and the keyboard,
        // loading view and screen are closed when it ends.
        cartItemInteractor.updateProductInCartObs(cartItem, brand, cartData)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(productDetailsView::showLoadingView)
                .doOnTerminate(() -> {
                    productDetailsView.hideKeyboard();
                    productDetailsView.dismissLoadingView();
                    productDetailsView.updateFinish();
                })
                .onErrorReturn((error) -> {
                    showErrorAndReload();
                    return null;
                })
                .subscribe();
    }

    /* ***************************************************************************************
             Getters & Setters
        ***************************************************************************************/
    public Product getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes notes only locally and in the cached cart data; no interactor call is made here.
     */
    void updateNotes(String notes) {
        this.notes = notes;
        updateLocalCartItem(notes, replacementOption, quantity);
        if (cartData != null) {
            cartData.updateCartItem(getBrandCartData(), cartItem);
        }
    }

    /**
     * Without a cart item the confirmed quantity is dropped and the local quantity stays as it
     * was.
     */
    private void setCartQuantity(int quantity) {
        if (cartItem != null) {
            this.quantity = quantity;
            cartItem.setQuantity(quantity);
        }
    }

    String getReplacementOption() {
        return replacementOption;
    }

    /**
     * True once the cart total reaches the maximum: with a maximum of 10 and 10 items in the cart,
     * no more can be added.
     */
    protected boolean isScanAndGoItemCountReachToMax() {
        return getTotalItemsQuantity() >= SCAN_AND_GO_MAX_QUANTITY;
    }

    protected int getTotalItemsQuantity() {
        return cartManager.getTotalItemsQuantity();
    }

    protected int getScanAndGoMaxQuantity() {
        return SCAN_AND_GO_MAX_QUANTITY;
    }

    public String getCurrentRecommendationProductListString() {
        return recommendationProductList;
    }

    /**
     * Caches the newest cart data and pushes it into the subject; the refresh itself happens after
     * the debounce.
     */
    @Override
    public void onCartDataChanged(CartData cartData) {
        this.cartData = cartData;
        cartDataSubject.onNext(this.cartData);
    }

    @Override
    public void subscribe() {
        // The cart subject is observed before this presenter registers as a listener, so a change
        // arriving right after registration is not emitted to a subject with no subscriber and
        // lost.
        super.subscribe();
        dealStatusController.subscribe();
        observeCartDataChanges();
        cartManager.addCartDataChangedListeners(this);
    }

    @Override
    public void unsubscribe() {
        // The listener is removed before the base unsubscribe runs, so no later cart change
        // reaches this presenter.
        dealStatusController.unsubscribe();
        cartManager.removeCartDataChangedListeners(this);
        super.unsubscribe();
    }
}
