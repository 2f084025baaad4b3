/*
 * Drives a food product detail screen: it loads a brand and product, turns them into adapter rows
 * for FoodProductView, tracks the chosen quantity, notes and add-on selections, and writes the
 * result into the cart through CartManager. loadData must run first, because prepareItems is where
 * product, brand, outOfStock and addOnSet get their values, and several public methods read
 * product without a null check. The brand and product streams are zipped into one list of rows,
 * which is delivered on the main thread. addToCart then checks the loaded product, stock, the
 * one-brand cart rule, the max quantity and required add-on sets, in that order, before building a
 * CartItem and saving the brand cart.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.client.utilities.PushIdGenerator;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.ProductAddOnSet;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.network.NetworkService;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.product.adapter.FoodProductDetailsAdapter;
import com.dornemex.consumer.util.ProductUtils;
import com.dornemex.consumer.util.TrackingUtils;
import com.dornemex.core.data.enums.ServiceType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.AdditionalSet;
import com.dornemex.core.data.model.AdditionalSetItem;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.CartItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Habitat;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Store;
import com.dornemex.core.exception.InvalidRequestParamException;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class FoodProductPresenter extends BasePresenter {
    /**
     * Log tag used for every LogUtils call in this presenter.
     */
    private static final String TAG = "bqk";

    @NonNull
    private final FoodProductView view;
    private final int productId;
    /**
     * Maps each additional set id to the adapter position of its section title; buildItemList
     * refills it and addToCart reads it to scroll to an unfulfilled set.
     */
    private final SparseIntArray sectionPositions;
    /**
     * Quantity being chosen on screen; decreaseQuantity keeps it at 1 or more.
     */
    private int quantity;
    /**
     * Quantity this item had in the cart when the screen opened; getTotalQuantityInCart subtracts
     * it for an item already in the cart, so those units are not counted twice.
     */
    private int cartQuantity;
    private String notes;
    /**
     * Key of this item inside the brand cart; null for a new item until addToCart generates one,
     * then reused by later calls.
     */
    private String cartItemId;
    /**
     * Set in prepareItems from the product status; it blocks note edits and adding to cart, and it
     * disables the button.
     */
    private boolean outOfStock = false;

    // last cart item built from the current selections
    private CartItem cartItem;
    private final CartManager cartManager;
    /**
     * Add-on selections of an existing cart item, or null; when non-empty they seed addOnSet
     * instead of the product's own sets.
     */
    private HashMap<String, CartAdditionalSetItem> cartAdditionalSets;

    private Product product;
    private Brand brand;
    private final Session session;
    private DeliveryOption deliveryOption;
    private TrackingData trackingData;
    /**
     * Stays null unless the loaded product has additional sets; every reader first checks for
     * those sets or for null.
     */
    private ProductAddOnSet addOnSet;

    private final NetworkService networkService;
    private final IRepository repository;

    public FoodProductPresenter(@NonNull FoodProductView view,
                                int productId,
                                Brand brand,
                                @Nullable HashMap<String, CartAdditionalSetItem> cartAdditionalSets,
                                int cartQuantity,
                                String notes,
                                @Nullable String cartItemId,
                                @NonNull Session session,
                                @NonNull NetworkService networkService,
                                @NonNull SparseIntArray sectionPositions,
                                @NonNull CartManager cartManager,
                                @Nullable TrackingData trackingData,
                                @NonNull IRepository repository,
                                @Nullable DeliveryOption deliveryOption) {
        this.view = view;
        this.productId = productId;
        this.brand = brand;
        this.cartAdditionalSets = cartAdditionalSets;
        this.cartQuantity = cartQuantity;
        // A new item (cartQuantity 0) starts at 1, while an item opened from the cart with 3
        // starts at 3.
        this.quantity = cartQuantity;
        if (this.quantity == 0) {
            this.quantity = 1;
        }
        this.notes = notes;
        this.cartItemId = cartItemId;
        this.session = session;
        this.networkService = networkService;
        this.sectionPositions = sectionPositions;
        this.cartManager = cartManager;
        this.trackingData = trackingData;
        this.repository = repository;
        // Never null after this point, so shouldDisableButton, fetchBrand and createBrandCartData
        // call it directly.
        this.deliveryOption = deliveryOption != null
                ? deliveryOption
                : new DeliveryOption(null, null);
    }

    /**
     * Without a brand nothing can be fetched, so the invalid-product dialog shows at once;
     * otherwise the loading view stays until the rows arrive or the stream fails.
     */
    @Override
    public void loadData() {
        if (brand == null) {
            view.showInvalidProductDialog();
            return;
        }

        view.showLoadingView();

        Subscription subscription = observeBrandAndProduct()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FoodProductDetailsAdapter.Item>>() {

                    @Override
                    public void onCompleted() {
                        // The stream emits a single list, so the subscriber is released on
                        // completion.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.d(TAG, e.getMessage());
                        view.dismissLoadingView();
                        view.setupButtonStatus(true);
                        view.showInvalidProductDialog();
                        unsubscribe();
                    }

                    @Override
                    public void onNext(List<FoodProductDetailsAdapter.Item> items) {
                        onItemsLoaded(items);
                    }

                    // Runs after prepareItems has stored product and brand, so refreshQuantity can
                    // read the max quantity here.
                    void onItemsLoaded(List<FoodProductDetailsAdapter.Item> itemList) {
                        view.setAdapterItems(itemList, product);
                        view.setupButtonStatus(shouldDisableButton());
                        refreshQuantity();
                        view.dismissLoadingView();
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * With a store id already known, the brand and product requests run side by side through zip;
     * without one, the brand is fetched first and its store id then drives the product request.
     * Both paths end in prepareItems.
     */
    private Observable<List<FoodProductDetailsAdapter.Item>> observeBrandAndProduct() {
        if (brand != null && !TextUtils.isEmpty(brand.getStoreId())) {
            return Observable.zip(
                    fetchBrand(session.getCurrentAddress(), networkService).observeOn(Schedulers.computation()),
                    fetchProduct(brand.getStoreId(), String.valueOf(productId), networkService),
                    brandProductCombiner());
        } else {
            return fetchBrand(session.getCurrentAddress(), networkService)
                    .flatMap(this::fetchItemsForBrand)
                    .observeOn(Schedulers.computation());
        }
    }

    /**
     * Pairs an already resolved brand with its product so the same combiner as the parallel path
     * is used.
     */
    private Observable fetchItemsForBrand(Brand brand) {
        return Observable.zip(
                Observable.just(brand),
                fetchProduct(brand.getStoreId(), String.valueOf(productId), networkService),
                brandProductCombiner());
    }

    /**
     * Runs once both the brand and the product have emitted.
     */
    private Func2<Brand, Product, List<FoodProductDetailsAdapter.Item>> brandProductCombiner() {
        return this::prepareItems;
    }

    /**
     * Stores the loaded brand and product and builds the items to display.
     */
    private List prepareItems(Brand brand, Product product) {
        // Exceptions.propagate wraps the Throwable so it reaches onError in loadData, which shows
        // the invalid-product dialog.
        if (product == null) {
            throw Exceptions.propagate(new Throwable("Invalid product"));
        }

        if (brand == null) {
            throw Exceptions.propagate(new Throwable("Invalid brand"));
        }

        // Replaces the brand given to the constructor with the fetched one; the quantity, button
        // and cart methods read these fields later.
        this.brand = brand;
        this.product = product;
        outOfStock = product.getStatusEnum().equals(Product.Status.OUT_OF_STOCK);

        if (product.getAdditionalSets() != null && !product.getAdditionalSets().isEmpty()) {

            // When an existing item is being edited, its saved selections win over the product
            // defaults, but first any add-on that is no longer available is zeroed.
            if (cartAdditionalSets != null && !cartAdditionalSets.isEmpty()) {
                markUnavailableSetItems(cartAdditionalSets, product.getAdditionalSets());
                setAddOnSetFromMap(cartAdditionalSets);
            } else {
                setAddOnSetFromProduct(product);
            }
        }
        // Highlighting off and -1 mean no set title is marked on first display.
        return buildItemList(product, notes, false, -1);
    }

    /**
     * Indexes every product add-on item by id, then sets the quantity of each saved selection
     * whose item is now unavailable to 0, changing the map's values in place; saved items not
     * found in the product keep their quantity.
     */
    private void markUnavailableSetItems(HashMap<String, CartAdditionalSetItem> cartAdditionalSetItemHashMap,
                                         List<AdditionalSet> additionalSetList) {
        if (cartAdditionalSetItemHashMap == null || cartAdditionalSetItemHashMap.isEmpty() || additionalSetList == null) {
            return;
        }

        SparseArray<AdditionalSetItem> itemMap = new SparseArray<>();
        for (AdditionalSet additionalSet : additionalSetList) {
            if (additionalSet.getAdditionalSetItems() == null) {
                continue;
            }
            for (AdditionalSetItem item : additionalSet.getAdditionalSetItems()) {
                // A later item with the same id overwrites an earlier one in the index.
                itemMap.put(item.getId(), item);
            }
        }

        for (CartAdditionalSetItem cartItem : cartAdditionalSetItemHashMap.values()) {
            AdditionalSetItem item = itemMap.get(cartItem.getItemId());
            if (item != null && !item.isAvailable()) {
                cartItem.setQuantity(0);
            }
        }
    }

    private void setAddOnSetFromProduct(Product product) {
        addOnSet =  new ProductAddOnSet(product.getAdditionalSets());
    }

    private void setAddOnSetFromMap(@NonNull HashMap<String, CartAdditionalSetItem> cartAdditionalSets) {
        addOnSet =  new ProductAddOnSet(cartAdditionalSets);
    }

    /**
     * Disabled when out of stock, or when the brand is closed for the chosen shipping mode and
     * ordering ahead is impossible: for click and collect that means no preorder support,
     * otherwise an ASAP delivery. For example, a closed brand with a scheduled delivery stays
     * enabled, and the same brand with ASAP is disabled.
     */
    public boolean shouldDisableButton() {
        boolean isBrandClosed = false;
        boolean isRestrictedButtonDisplay = false;
        if (brand != null) {
            boolean isClickAndCollect = ShippingMode.isCnCMode(deliveryOption.getShippingMode());
            isBrandClosed = brand.isClosedWithMode(deliveryOption.getShippingMode());
            isRestrictedButtonDisplay = isClickAndCollect ?
                    !brand.isSupportPreorder() : deliveryOption.isASAP();
        }

        // && binds tighter than ||, so out of stock disables the button on its own.
        return isBrandClosed && isRestrictedButtonDisplay || outOfStock;
    }

    /**
     * 0 until a product with additional sets is loaded; otherwise addOnSet prices the current
     * selections.
     */
    private float getAddOnTotalPrice() {
        float total = 0f;
        if (product != null && product.getAdditionalSets() != null && !product.getAdditionalSets().isEmpty()) {
            total = addOnSet.getAllAdditionalSetTotalPrice(product.getAdditionalSets());
        }

        return total;
    }

    /**
     * Needs a loaded product because it reads the max quantity; the increase control turns off
     * when the button is disabled or the cart total for this product has already reached the max.
     */
    public void refreshQuantity() {
        view.setQuantity(quantity, product, getAddOnTotalPrice());
        view.setIncreaseEnabled(!shouldDisableButton() &&
                !ProductUtils.isGreaterOrEqualToMax(getTotalQuantityInCart(), product.getMaxQuantity()));
    }

    /**
     * Checks the total one unit ahead: with a max of 5 and a cart total of 5, the next unit would
     * make 6, so the alert shows and quantity stays.
     */
    public void increaseQuantity() {
        if (ProductUtils.isGreaterThanMax(getTotalQuantityInCart() + 1, product.getMaxQuantity())) {
            // exceeds the limit
            view.showQuantityLimitAlert(product.getMaxQuantity(), brand.getName());
            return;
        }

        ++quantity;
        refreshQuantity();
    }

    /**
     * Counts this product across the whole cart plus the quantity on screen. For an item already
     * in the cart, its original quantity is removed first: a cart total of 5 with this item at 2
     * and 3 on screen gives 5 - 2 + 3 = 6.
     */
    public int getTotalQuantityInCart() {
        if (view.isProductInCart()) {
            return cartManager.getTotalQuantity(String.valueOf(productId)) - cartQuantity + quantity;
        } else {
            return cartManager.getTotalQuantity(String.valueOf(productId)) + quantity;
        }
    }

    public void decreaseQuantity() {
        // Quantity never drops below 1 here.
        if (quantity <= 1) {
            return;
        }
        --quantity;
        refreshQuantity();
    }

    public void setNotes(String notes) {
        // Ignored until a product is loaded and while it is out of stock.
        if (getProduct() == null || outOfStock) return;
        this.notes = notes;
    }

    /**
     * Each guard stops the add; all but the quantity and stock guard also give the view feedback.
     */
    public void addToCart() {
        if (getProduct() == null) {
            view.setupButtonStatus(true);
            view.showInvalidProductDialog();
            unsubscribe();
            return;
        }

        if (quantity < 1 || outOfStock) {
            return;
        }

        // The cart holds one brand at a time; clearOtherCartsAndAdd empties the carts and calls
        // this method again.
        if (cartManager.hasOtherBrandAlready(brand.getId())) {
            view.showNoMultipleStoreDialog(cartManager.getFirstBrandCart().getBrandName(), brand.getName());
            AnalyticsHandler.getInstance().trackStoreChangePopUp(brand);
            return;
        }

        if (ProductUtils.isGreaterThanMax(getTotalQuantityInCart(), getProduct().getMaxQuantity())) {
            view.showQuantityLimitAlert(getProduct().getMaxQuantity(), brand.getName());
            return;
        }

        // When a required set lacks selections, the rows are rebuilt with that set's title
        // highlighted, and the view scrolls to the title position recorded by buildItemList.
        int nextUnfulfilledSetId = findUnfulfilledSetId();
        if (nextUnfulfilledSetId != -1) {
            view.setAdapterItems(buildItemList(product, notes, true, nextUnfulfilledSetId), product);
            view.scrollToUnfulfilledAdditionalSet(sectionPositions.get(nextUnfulfilledSetId));
            return;
        }

        session.setCartServiceType(ServiceType.FOOD);
        // A new item gets a push id made from the current time; an edited item keeps its key, so
        // setItem stores it under the same entry.
        if (cartItemId == null) {
            cartItemId = PushIdGenerator.generatePushChildName(System.currentTimeMillis());
        }

        // Previous units and amount are recorded before the cart changes; onAddedToCart records
        // the updated values after saving.
        TrackingUtils.addPreviousUnitsAndPreviousCartAmount(trackingData, cartManager);

        CartItem item = buildCartItem(this.product, brand);
        BrandCartData brandCartData = cartManager.getBrandCartData(brand.getId());

        // First item for this brand, so its cart data is created along with a shipping mode.
        if (brandCartData == null) {
            brandCartData = createBrandCartData();
        }

        // A delivery option is copied onto the brand cart only when it carries a timing.
        if (deliveryOption.getDeliveryTiming() != null) {
            brandCartData.setDeliveryOption(deliveryOption);
        }

        brandCartData.setItem(cartItemId, item);
        brandCartData.invalidateCalculationResult(false);
        saveBrandCart(brandCartData);
    }

    /**
     * Also stores the result in the cartItem field that getCartItem and restoreFromCartItem use;
     * the add-on map may be null when nothing is selected.
     */
    private CartItem buildCartItem(Product product, @NonNull Brand brand) {
        HashMap<String, CartAdditionalSetItem> cartAdditionalSetItemHashMap = buildSelectedAddOnMap();
        this.cartItem = new CartItem("do_not_replace");
        cartItem.fromProduct(brand.getId(), product, brand.isCommodityStore());
        cartItem.setId(cartItemId);
        cartItem.setQuantity(quantity);
        cartItem.setCartAdditionalSetItems(cartAdditionalSetItemHashMap);
        cartItem.setCustomerNotesEnabled(product.isCustomerNotesEnabled());
        cartItem.setNotes(notes);
        return cartItem;
    }

    /**
     * For food sessions the shipping mode follows the delivery option: click and collect first,
     * then offline, otherwise the delivery mode chosen from the brand's mode list.
     */
    private BrandCartData createBrandCartData() {
        BrandCartData brandCartData = new BrandCartData(brand);
        if (session.isFood()) {
            ShippingMode targetMode = ShippingMode.isCnCMode(deliveryOption.getShippingMode()) ?
                    ShippingMode.CLICK_AND_COLLECT :
                    ShippingMode.isOfflineMode(deliveryOption.getShippingMode()) ? ShippingMode.OFFLINE :
                            ShippingMode.getDeliveryMode(brand.getShippingModeList());
            brandCartData.setShippingMode(targetMode);
        }
        return brandCartData;
    }

    /**
     * Walks the sets in product order and returns the id of the first one whose selected count is
     * below its required count, or -1 when every set is met or there are none; a set requiring 2
     * with 1 selected is returned.
     */
    private int findUnfulfilledSetId() {
        int nextUnfulfilledSetId = -1;

        if (product.getAdditionalSets() != null && !product.getAdditionalSets().isEmpty()) {
            for (AdditionalSet additionalSet : product.getAdditionalSets()) {
                if (addOnSet.getAdditionSetSelectedCount(additionalSet.getId()) >= additionalSet.getRequiredCount()) {
                    continue;
                }

                nextUnfulfilledSetId = additionalSet.getId();
                break;
            }
        }

        return nextUnfulfilledSetId;
    }

    /**
     * Returns null when no add-ons are selected; otherwise one entry per add-on item with a
     * quantity above zero, each under a fresh push id key.
     */
    private HashMap<String, CartAdditionalSetItem> buildSelectedAddOnMap() {
        if (product == null || product.getAdditionalSets() == null
                || product.getAdditionalSets().isEmpty() || addOnSet.isSelectedAdditionalSetItemsEmpty()) {
            return null;
        }
        HashMap<String, CartAdditionalSetItem> cartAdditionalSetMap = new HashMap<>();
        int pushIdGeneratorOffSet = 0;

        for (AdditionalSet additionalSet : product.getAdditionalSets()) {
            for (AdditionalSetItem item : additionalSet.getAdditionalSetItems()) {
                final int quantity = addOnSet.getAdditionSetItemQuantity(item.getId());
                if (quantity > 0) {
                    String cartAdditionalSetItemKey = PushIdGenerator
                            .generatePushChildName(System.currentTimeMillis() + pushIdGeneratorOffSet);
                    cartAdditionalSetMap.put(cartAdditionalSetItemKey, new CartAdditionalSetItem(additionalSet.getId(), item, quantity));

                    // Each key comes from a timestamp 1000 ms after the previous one, so the third
                    // selected item uses now + 2000.
                    pushIdGeneratorOffSet += 1000;
                }
            }
        }
        return cartAdditionalSetMap;
    }

    /**
     * The subscription is not added to subscriptions, and a failure is only logged, without
     * telling the view.
     */
    private void saveBrandCart(BrandCartData brandCartData) {
        cartManager.addOrUpdateBrandCartFromCartObs(brandCartData).subscribe(
                this::onAddedToCart, FoodProductPresenter::logAddToCartError);
    }

    /**
     * Records the notes and the updated cart totals for tracking, then confirms the add to the
     * view.
     */
    private void onAddedToCart(Void aVoid) {
        trackingData.setSpecialRequests(notes);
        TrackingUtils.addUpdatedUnitsAndUpdatedCartAmount(trackingData, cartManager);
        view.showAddedToCart();
    }

    private static void logAddToCartError(Throwable e) {
        LogUtils.e(TAG, "[updateRemoteBrandCartData] Add item to cart failed.");
    }

    /**
     * Empties every brand cart and then reruns addToCart, so the one-brand check passes; errors
     * are only logged.
     */
    public void clearOtherCartsAndAdd() {
        cartManager.removeAllBrandCarts().subscribe(new Observer() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(TAG, e);
            }

            @Override
            public void onNext(Object o) {
                onRemoveSuccess((Void) o);
            }

            void onRemoveSuccess(Void aVoid) {
                addToCart();
                LogUtils.d(TAG, "Remove brand carts success for Food cart.");
            }
        });
    }

    /**
     * Offline mode ignores the address: the brand is swapped for its habitat match and then
     * reloaded from its store. Otherwise an address is required, and the brand is requested again
     * only when it looks incomplete and has an id or slug to look it up by.
     */
    private Observable<Brand> fetchBrand(@Nullable Address address, NetworkService networkService) {
        if (ShippingMode.isOfflineMode(deliveryOption.getShippingMode())) {
            return Observable.just(brand)
                    .flatMap(this::resolveHabitatBrand)
                    .flatMap(brand -> fetchStoreBrand(networkService, brand));
        }

        if (address == null) {
            // This error reaches onError in loadData, which shows the invalid-product dialog.
            return Observable.error(new InvalidRequestParamException());
        }
        return isBrandIncomplete(brand) && !Strings.isNullOrEmpty(brand.getIdOrSlug())
                ? networkService.getBrandService().getBrandObs(brand.getIdOrSlug(), address, ServiceType.FOOD)
                : Observable.just(brand);
    }

    /**
     * Replaces the brand with the matching brand from its store's habitat, if any.
     */
    private Observable<Brand> resolveHabitatBrand(Brand brand) {
        // Without a store id there is no habitat to search, so the brand passes through unchanged.
        if (brand == null || TextUtils.isEmpty(brand.getStoreId())) {
            return Observable.just(brand);
        }

        return repository.fetchBrandsHabitatObs(brand.getStoreId(), false)
                         .map(habitat -> matchHabitatBrand(brand, habitat));
    }

    /**
     * Returns the first habitat restaurant with the same non-empty id or the same non-empty slug,
     * otherwise the original brand.
     */
    private static Brand matchHabitatBrand(final Brand origin, final Habitat habitat) {
        if (habitat.getRestaurants() != null) {
            for (final Brand targetBrand : habitat.getRestaurants()) {
                if (!TextUtils.isEmpty(origin.getId()) && origin.getId().equals(targetBrand.getId()) ||
                    !TextUtils.isEmpty(origin.getSlug()) && origin.getSlug().equals(targetBrand.getSlug())) {
                    return targetBrand;
                }
            }
        }
        return origin;
    }

    /**
     * The brand embedded in the store info replaces the one passed in.
     */
    private static Observable<Brand> fetchStoreBrand(NetworkService networkService, Brand brand) {
        return networkService.getStoreService().getStoreInfoObs(brand.getStoreId(), "brand")
                             .map(Store::getBrand);
    }

    private Observable<Product> fetchProduct(String storeId, String productId, NetworkService networkService) {
        return networkService.getProductService().getProductById(storeId, productId, ServiceType.FOOD);
    }

    // True when the brand is missing or lacks an id, slug or store id
    private boolean isBrandIncomplete(Brand brand) {
        return brand == null || Strings.isNullOrEmpty(this.brand.getId())
                || Strings.isNullOrEmpty(this.brand.getSlug()) || Strings.isNullOrEmpty(this.brand.getStoreId());
    }

    /**
     * Builds the header and info items, a title and add-on item per additional set,
     * and a note item when customer notes are enabled.
     */
    private List<FoodProductDetailsAdapter.Item> buildItemList(
            Product product,
            String notes,
            boolean shouldHighlightNotSelectedSetTitle,
            int nextUnfulfilledSetId) {
        // Positions follow this order: header 0, info 1, then a title and add-on pair for each
        // set, so two sets put their titles at 2 and 4.
        List<FoodProductDetailsAdapter.Item> list = new ArrayList<>();
        list.add(new FoodProductDetailsAdapter.HeaderItem(product));
        list.add(new FoodProductDetailsAdapter.InfoItem(product));
        if (product.getAdditionalSets() != null && !product.getAdditionalSets().isEmpty()) {
            // Cleared on each call so the positions match the list just handed to the adapter.
            sectionPositions.clear();
            for (AdditionalSet addSet : product.getAdditionalSets()) {
                FoodProductDetailsAdapter.Item title = new FoodProductDetailsAdapter.SectionTitleItem(addSet,
                        shouldHighlightNotSelectedSetTitle && addSet.getId() == nextUnfulfilledSetId);
                list.add(title);
                sectionPositions.put(addSet.getId(), list.size() - 1);
                FoodProductDetailsAdapter.Item item = new FoodProductDetailsAdapter.AddOnItem(addSet, addOnSet);
                list.add(item);
            }
        }
        if (product.isCustomerNotesEnabled()) {
            list.add(new FoodProductDetailsAdapter.NoteItem(notes));
        }
        return list;
    }

    /**
     * Rebuilds the cart item from the current product, brand and selections.
     */
    public void updateCartItem() {
        // Does nothing until loading has stored a product and brand.
        if (product != null && brand != null) {
            cartItem = buildCartItem(product, brand);
        }
    }

    /**
     * Restores notes and add-on selections from the saved cart item.
     */
    public void restoreFromCartItem() {
        // Takes effect when loadData runs again, since prepareItems reads these notes and
        // selections.
        if (cartItem != null) {
            notes = cartItem.getNotes();
            cartAdditionalSets = cartItem.getCartAdditionalSetItems();
        }
    }

    public CartItem getCartItem () {
        return cartItem;
    }

    public Product getProduct() {
        return product;
    }

    public Brand getBrand() {
        return brand;
    }

    public List<TrackingData.TrackingProductAddOn> getTrackingAddOns() {
        // Null until addOnSet exists, which is the case before loading and for products without
        // additional sets.
        if (addOnSet != null) {
            return TrackingUtils.getTrackingProductAddOnList(addOnSet.getSelectedAdditionalSets(),
                    addOnSet.getSelectedAdditionalSetItems());
        } else {
            return null;
        }
    }
}
