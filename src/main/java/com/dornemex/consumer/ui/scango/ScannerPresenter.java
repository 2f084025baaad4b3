/*
 * Drives the scan-and-go scanner screen: it works out which store the shopper is in, runs the
 * camera, and turns each scanned code into either an opened link or a product lookup against
 * cached store data. subscribe resolves a store id from the location last passed to
 * checkCurrentLocation and hands it to startScanningForStore. registerHandler attaches a scanner
 * stream whose codes flow through handleScannedCode, lookupBarcode and handleLookupResult. Brands
 * found along the way are kept per store so later lookups skip the repository. The cart item limit
 * is checked when scanning starts, when a handler is registered and on each cart change, and
 * reaching it locks the scanner view.
 */
package com.dornemex.consumer.ui.scango;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.scanner.UniversalScanner;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.BasePresenter;
import com.dornemex.consumer.ui.scango.util.ScanGoUtilsKt;
import com.dornemex.consumer.util.HBBarcode;
import com.dornemex.consumer.util.HBBarcodeParser;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.BrandCartData;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.Store;
import com.dornemex.core.service.CacheService;
import com.dornemex.core.utils.LogUtils;
import com.dornemex.core.utils.RxUtils;
import com.dornemex.habitat.model.HabitatLocation;
import com.dornemex.habitat.model.HabitatUser;
import com.dornemex.habitat.service.HabitatService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ScannerPresenter extends BasePresenter implements CartManager.CartDataChangedListener{

    private static final String logTag = ScannerPresenter.class.getSimpleName();

    private final CartManager cartManager;
    private final AnalyticsHandler analyticsHandler;
    private final HabitatService habitatService;
    private final CacheService cacheService;
    private final Repository repository;
    private final Session session;
    /**
     * Total item quantity at which scanning stops; the check uses >=, so with a limit of 10 the
     * scanner locks as soon as the cart holds 10 items.
     */
    private final int itemLimit;
    private final ScanGoScannerView scanGoView;

    /**
     * Brands keyed by store id, filled from the first cart in subscribe and from successful
     * lookups in cacheBrand; fetchBrandForStore reads it before asking the repository.
     */
    private final ArrayMap<String,Brand> brandsByStoreId = new ArrayMap<>();

    /**
     * Kept apart from the other subscriptions so a repeated registerHandler call can cancel the
     * previous scanner stream before attaching a new one.
     */
    private Subscription scanSubscription;

    /**
     * Store id that scanning uses; null or empty means it has not been resolved yet, and
     * checkCurrentLocation resets it to null when the location is cleared.
     */
    private String currentStoreId;
    private HabitatLocation.Location habitatLocation;

    public ScannerPresenter(ScanGoScannerView scanGoView,
                            CartManager cartManager,
                            AnalyticsHandler analyticsHandler,
                            HabitatService habitatService,
                            CacheService cacheService,
                            Repository repository,
                            Session session,
                            int itemLimit) {
        this.scanGoView = scanGoView;
        this.habitatService = habitatService;
        this.cacheService = cacheService;
        this.cartManager = cartManager;
        this.analyticsHandler = analyticsHandler;
        this.repository = repository;
        this.session = session;
        this.itemLimit = itemLimit;
    }

    @Override
    public void loadData() {
        // Reset scanner UI
        resetScannerUi();
    }

    @Override
    public void subscribe() {
        super.subscribe();

        // When the view is not visible to the user, subscribe stops after the base setup: no
        // camera, no store lookup and no cart listener.
        if (!scanGoView.isUserVisibleHint()) return;

        // Reports whether the cart holds anything; success and failure are only logged, and this
        // call is not added to the presenter's subscriptions.
        habitatService.updateUserScanNGoCartStatus(session.getHabitatAccessToken(), session.getHabitatUserId(), !cartManager.isEmpty())
                .subscribe(ScannerPresenter::logCartStatusUpdated, ScannerPresenter::logCartStatusError);

        // Resolution runs only when a location is known and no store id is held yet; otherwise
        // scanning starts with the stored id, which may be null.
        if (habitatLocation == null || !TextUtils.isEmpty(currentStoreId)) {
            startScanningForStore(currentStoreId);
        } else {
            // Cache the brand of the first cart so that barcode lookups for its store can reuse it.
            if(!cartManager.isEmpty()) {
                BrandCartData brandCartData = cartManager.getFirstBrandCart();
                Brand brand = new Brand(brandCartData);
                brandsByStoreId.put(brand.getStoreId(), brand);
            }

            // first() takes the first scan-and-go store id of the location and turns an empty list
            // into an error, so onStoreIdError then starts scanning with no store.
            addSubscription(
                    Observable.just(habitatLocation)
                            .flatMap(ScannerPresenter::fetchScanAndGoStores)
                            .first()
                            .subscribe(
                                    this::onStoreIdResolved,
                                    this::onStoreIdError
                            )
            );
        }

        // Added on each visible subscribe and removed again in unsubscribe.
        cartManager.addCartDataChangedListeners(this);
    }

    private static void logCartStatusUpdated(HabitatUser habitatUser) {
        LogUtils.d(logTag,"[subscribe] "+ "updateUserScanNGoCartStatus successfully! " + habitatUser.getHasScanNGo());
    }

    private static void logCartStatusError(Throwable throwable) {
        LogUtils.e(logTag, "[subscribe] "+ "updateUserScanNGoCartStatus failed!" + throwable.toString());
    }

    /**
     * Emits each scan-and-go store id of the location; missing store info or a missing list
     * becomes an error that ends in onStoreIdError.
     */
    private static Observable<String> fetchScanAndGoStores(HabitatLocation.Location habitatLocation) {
        if (habitatLocation.getStoreInfo() != null && habitatLocation.getStoreInfo().getScanAndGo() != null) {
            return Observable.from(habitatLocation.getStoreInfo().getScanAndGo());
        } else {
            return Observable.error(new Throwable("habitatLocation is null"));
        }
    }

    private void onStoreIdResolved(String storeId) {
        // If the resolved storeId is not the one stored in CartData, clear the cart.
        if(!cartManager.isEmpty() &&
                !storeId.equals(cartManager.getFirstBrandCart().getStoreId())) {
            cartManager.removeAllBrandCarts();
        }

        startScanningForStore(storeId);
    }

    private void onStoreIdError(Throwable err) {
        LogUtils.e(logTag, err);

        // Start scanning without a store id.
        startScanningForStore(null);
    }

    /**
     * Records the id, opens the camera, then either locks the scanner when the cart is at its
     * limit or starts scanning; the view is told the store id in both cases, even when it is null.
     */
    private void startScanningForStore(String storeId) {
        currentStoreId = storeId;

        // Start scanner
        scanGoView.startCamera();
        if (isCartLimitReached()) {
            showLimitReachedState();
        } else {
            scanGoView.startScanning();
        }
        scanGoView.onFetchStoreId(storeId);
    }

    @Override
    public void unsubscribe() {
        scanGoView.stopCamera();
        cartManager.removeCartDataChangedListeners(this);
        super.unsubscribe();
    }

    private boolean isCartLimitReached() {
        return (cartManager.getTotalItemsQuantity() >= itemLimit);
    }

    /**
     * Does nothing while the cart is at its limit, so no scanner stream exists until a later call.
     * Codes are looked up with the storeId given here, not with currentStoreId.
     */
    public void registerHandler(UniversalScanner universalScanner, String storeId) {
        if (isCartLimitReached()) return;

        if (scanSubscription != null && !scanSubscription.isUnsubscribed()) {
            scanSubscription.unsubscribe();
        }

        // Each non-empty code goes through handleScannedCode. A timer value reaching subscribe
        // calls restartScanning. Any error ends the whole stream and is only logged; this includes
        // the deliberate error after a product is opened. doOnTerminate then hides the loading
        // view.
        scanSubscription = universalScanner.listenTo(ScannerPresenter::isNonEmpty)
                .flatMap(scannedCode -> handleScannedCode(storeId, scannedCode))

                .doOnTerminate(scanGoView::dismissLoadingView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::restartScanning, ScannerPresenter::logLookupError);

        addSubscription(scanSubscription);
    }

    private static boolean isNonEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    @NonNull
    private Observable<Long> handleScannedCode(String storeId, String scannedCode) {
        Observable<Long> result;

        // Links skip the barcode lookup. On the io and main schedulers the scanner UI is reset,
        // and after a zero-delay timer the link is opened and scanning restarts.
        if (scanGoView.isExternallink(scannedCode)) {
            scanGoView.showLoadingView();
            scanGoView.hideScannerLine();

            result = Observable.just(scannedCode)
                    .compose(RxUtils.applyIoMainSchedulers())
                    .flatMap(this::resetScannerAfterLink)
                    .doOnNext(val->openLink(scannedCode, val));

        } else {
            // Barcode path. The lookup yields a Triple of brand, product and code, and
            // handleLookupResult turns it into either a 1200 ms timer for an invalid code or an
            // error. After the timer the UI is reset on the main thread and a further 2000 ms
            // passes before restartScanning runs.
            result = Observable.just(scannedCode)
                    .flatMap(createBarcodeLookup(storeId))
                    .flatMap(createTripleHandler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(this::resetScannerAfterDelay);
        }

        return result;
    }

    /**
     * The zero-delay timer emits a single value, so the chain goes on to openLink and then to
     * restartScanning.
     */
    private Observable<Long> resetScannerAfterLink(String value) {
        scanGoView.resumeScannerPreview();
        resetScannerUi();
        return Observable.timer(0, TimeUnit.MILLISECONDS);
    }

    private void openLink(String scannedCode, Long ignored) {

            if (scanGoView.isDeeplink(scannedCode)) {
                scanGoView.handleDeeplink(scannedCode);
            } else {
                scanGoView.handleHttplink(scannedCode);
            }
    }

    /**
     * For an invalid code the scanner pauses about 3200 ms in total: 1200 ms showing the warning,
     * then 2000 ms after the reset.
     */
    private Observable<Long> resetScannerAfterDelay(Long value) {
        scanGoView.resumeScannerPreview();
        resetScannerUi();
        return Observable.timer(2000, TimeUnit.MILLISECONDS);
    }

    private void restartScanning(Long value) {
        scanGoView.startScanning();
    }

    private static void logLookupError(Throwable err) {
        LogUtils.e(logTag,err);
    }

    @NonNull
    private Func1<String, Observable<Triple<Brand, Product, String>>> createBarcodeLookup(final String storeId) {
        return c -> lookupBarcode(storeId, c);
    }

    @NonNull
    private Observable lookupBarcode(final String storeId, final String code) {
        // The loading view is shown before the visibility check; if that check fails, the error
        // ends the stream and doOnTerminate hides the view again.
        showLookupProgress();

        HBBarcode hbBarcode = HBBarcodeParser.getHBBarcode(code);
        // When the parser recognises the code, only its product barcode part is looked up; any
        // other code is looked up exactly as scanned.
        final String productCode = (hbBarcode != null ? hbBarcode.getProductBarcode() : code);

        if (!scanGoView.isUserVisibleHint()) {
            return Observable.error(new RuntimeException());
        }

        // With no store id the result has null brand and product, which handleLookupResult reports
        // as an invalid barcode.
        if (TextUtils.isEmpty(storeId)) {
            return Observable.just(new Triple<>(null, null, code));
        }

        // A failure on either side becomes null, so it shows up as an invalid barcode rather than
        // ending the scanner stream.
        Observable<Product> productObs = fetchCachedProducts(hbBarcode, productCode, storeId)
                    .map(product -> applyBarcodeToProduct(hbBarcode, product))
                    .onErrorReturn(err -> nullProductOnError(err));

        final Observable<Brand> brandObs = fetchBrandForStore(storeId)
                .map(brand -> cacheBrand(storeId, brand))
                .onErrorReturn(err -> nullBrandOnError(err));

        // toTriple puts the brand first, matching the brand, product, code order that
        // handleLookupResult reads.
        return Observable.zip(productObs, brandObs, (product, brand) ->
                toTriple(code, product, brand));
    }

    private static Product applyBarcodeToProduct(HBBarcode hbBarcode, Product product) {
        // Catch cases where the lookup succeeds even with the wrong type of barcode.
        if (product != null && hbBarcode == null) {
            product.setBarcode(null);
        }
        return product;
    }

    private static Product nullProductOnError(Throwable err) {
        return null;
    }

    /**
     * Only non-null brands are stored, so a store whose lookup failed is asked again on the next
     * scan.
     */
    private Brand cacheBrand(String storeId, Brand brand) {
        if (brand != null) {
            brandsByStoreId.put(storeId, brand);
        }
        return brand;
    }

    private static Brand nullBrandOnError(Throwable err) {
        return null;
    }

    private static Triple toTriple(String code, Product product, Brand brand) {
        return new Triple<>(brand, product, code);
    }

    @NonNull
    private Func1<Triple<Brand, Product, String>, Observable<Long>> createTripleHandler() {
        return this::handleLookupResult;
    }

    @NonNull
    private Observable handleLookupResult(Triple<Brand, Product, String> result) {
        if (!scanGoView.isUserVisibleHint()) {
            return Observable.error(new RuntimeException());
        }

        Brand brand = result.getFirst();
        Product product = result.getSecond();
        String scannedCode = result.getThird();
        // The barcode type is worked out from the raw scanned code and is used only for the
        // analytics events below.
        int barcodeType = HBBarcodeParser.getBarcodeType(scannedCode);

        Observable observable;

        // A missing brand or a missing product each count as a failed scan.
        if (product == null || brand == null) {
            scanGoView.showInvalidBarcodeWarning();
            analyticsHandler.trackScannerEvent(barcodeType, false,scannedCode);
            // The timer keeps the warning on screen for 1200 ms before the reset step in
            // handleScannedCode runs.
            observable = Observable.timer(1200, TimeUnit.MILLISECONDS);

        } else {
            analyticsHandler.trackScannerEvent(barcodeType, true ,scannedCode);
            scanGoView.startProductDetailActivity(brand, product);
            observable = Observable.error(new RuntimeException("Finished.")); // stops the subscription

        }
        return observable;
    }

    /**
     * Pairs the parsed barcode, which may be null, with the cached products for this store and
     * code so pickScanGoProduct can adapt the match to the scanned barcode.
     */
    private Observable<Product> fetchCachedProducts(HBBarcode hbBarcode, final String barcode, @NonNull String storeId) {
        return Observable.zip(Observable.just(hbBarcode), cacheService.fetchCacheProducts(storeId, barcode), ScannerPresenter::pickScanGoProduct);
    }

    /**
     * A null or empty list yields null, which later reads as an invalid barcode; only the first
     * cached product is used.
     */
    private static Product pickScanGoProduct(HBBarcode hbBarcode, List<Product> products) {
        if (products == null || products.isEmpty()) return null;
        Product product = products.get(0);
        return ScanGoUtilsKt.getScanGoProduct(product, hbBarcode);
    }

    /**
     * Uses the per-store brand when one is held; otherwise it loads the store from the repository,
     * and a store without a brand becomes an error that lookupBarcode turns into null.
     */
    private Observable<Brand> fetchBrandForStore(@NonNull String storeId) {
        Brand brand = brandsByStoreId.get(storeId);

        if (brand != null) {
            return Observable.just(brand);

        } else {
            return repository.fetchCacheStoreObs(storeId,
                    "brand",
                    false)
                    .flatMap(ScannerPresenter::brandFromStore);
        }
    }

    private static Observable brandFromStore(Store store) {
        if (store != null && store.getBrand() != null) {
            return Observable.just(store.getBrand());
        }
        return Observable.error(new RuntimeException());
    }

    private void showLookupProgress() {
        scanGoView.showLoadingView();
        scanGoView.hideScannerLine();
    }

    private void resetScannerUi() {
        scanGoView.showScannerLine();
        scanGoView.showScannerBorder();
        scanGoView.hideScanSuccess();
        scanGoView.hideLimitedItemCountView();
        scanGoView.dismissLoadingView();
        scanGoView.hideScannerMask();
    }

    private void showLimitReachedState() {
        scanGoView.showLimitedItemCountView(itemLimit);
        scanGoView.hideScannerLine();
        scanGoView.hideScannerBorder();
        scanGoView.stopScanning();
        scanGoView.showScannerMask();
    }

    /**
     * Only stores the location for the next subscribe. A non-null location keeps any store id
     * already held, so the store is looked up again only after a null location has cleared it.
     */
    public void checkCurrentLocation(HabitatLocation.Location habitatLocation) {
        if (habitatLocation == null) {
            // Clear the store id so it is resolved again once a location is set.
            currentStoreId = null;
        }

        this.habitatLocation = habitatLocation;
    }

    /**
     * Refreshes the cart total on every cart change, priced for the session's membership status,
     * and locks the scanner once the item limit is reached.
     */
    @Override
    public void onCartDataChanged(CartData cartData) {
        scanGoView.setCartTotal(cartManager.getLocalTotalPrice(session.isDornemexMember()), cartManager.getTotalItemsQuantity());

        if (isCartLimitReached()) {
            showLimitReachedState();
        }
    }
}
