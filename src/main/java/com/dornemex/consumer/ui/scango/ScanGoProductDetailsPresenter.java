/*
 * Adapts the product detail presenter to scan-and-go shopping. Every add and update first checks
 * that the cart total stays within SCAN_AND_GO_MAX_QUANTITY, then copies the values parsed from
 * the scanned barcode (weight, price, membership price, barcode) onto the product before calling
 * cartItemInteractor, then records analytics with the scan-and-go shipping mode. The brand is the
 * one given at construction, and the product comes from the cache service, falling back to the
 * held product when that fails. setData replaces the product with a scan-and-go version built from
 * the barcode.
 */
package com.dornemex.consumer.ui.scango;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.controller.CartManager;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.repository.IRepository;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.ui.product.ProductDetailsPresenter;
import com.dornemex.consumer.ui.product.ProductDetailsView;
import com.dornemex.consumer.ui.scango.util.ScanGoUtilsKt;
import com.dornemex.consumer.util.HBBarcode;
import com.dornemex.consumer.util.HBBarcodeParser;
import com.dornemex.consumer.util.HBBarcodeType;
import com.dornemex.core.data.enums.ShippingMode;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.exception.InvalidRequestParamException;
import com.dornemex.core.service.BrandService;
import com.dornemex.core.service.CacheService;
import com.dornemex.core.service.DealService;
import com.dornemex.core.service.ProductService;
import com.dornemex.core.service.StoreService;
import com.dornemex.core.utils.LogUtils;

import java.util.List;

import rx.Observable;

public class ScanGoProductDetailsPresenter extends ProductDetailsPresenter {

    private final static String logTag = ScanGoProductDetailsPresenter.class.getSimpleName();

    /**
     * Raw scanned string; it is parsed again on each use, and a string that does not parse counts
     * as quantity 1 with no barcode data.
     */
    private final String barcode;
    private final AnalyticsHandler analyticsHandler;
    private final Session session;
    private final CacheService cacheService;

    public ScanGoProductDetailsPresenter(
            @NonNull ProductDetailsView productDetailsView, Product product, Brand brand, int previousQuantity, String productId,
            CartManager cartManager, AnalyticsHandler analyticsHandler, Session session, boolean cacheIsDirty, int cartQuantity,
            @Nullable String customerReplacement, String barcode, TrackingData trackingData, IRepository repository,
            StoreService storeService, CacheService cacheService, DealService dealService, BrandService brandService,
            ProductService productService, DeliveryOption highestPriorityDeliveryOption) {
        super(productDetailsView, product, brand, previousQuantity, productId, cartManager, cacheIsDirty, cartQuantity,
                customerReplacement, trackingData, session, repository, storeService, dealService, brandService, productService,
                highestPriorityDeliveryOption);
        this.cacheService = cacheService;
        this.product = product;
        this.barcode = barcode;
        this.analyticsHandler = analyticsHandler;
        this.session = session;

    }

    private boolean exceedsMaxQuantity(int quantity) {
        // The item's current quantity is removed before the new one is added so an update is not
        // counted twice: cart total 10, item holding 3, new quantity 5 gives 10 - 3 + 5 = 12,
        // which is then compared with the cap.
        int cartQuantity = getCartItem() == null ? 0 : getCartItem().getQuantity();
        int totalQuantity = cartManager.getTotalItemsQuantity() - cartQuantity + quantity;
        return totalQuantity > SCAN_AND_GO_MAX_QUANTITY;

    }

    @Override
    public boolean addProductToCart() {
        // The quantity comes from the barcode, so a weight or multi-pack label adds its own count
        // and a plain scan adds 1.
        if (exceedsMaxQuantity(getBarcodeQuantity(barcode))) {
            productDetailsView.showScanAndGoReachToMaxBottomSheetDialog();
            return false;
        }

        // Must run before the add so getBarcodeFlag sees the barcode just set or cleared on the
        // product.
        applyBarcodeToProduct();
        cartItemInteractor.addProductToCart(product, getBarcodeQuantity(barcode), brand, cartManager.getCartData(),
                getBarcodeFlag(product), productDetailsView.getCurrentTimeMillis());

        // updateFinish is called only when the barcode parses; the quantity overloads below call
        // it every time.
        if (HBBarcodeParser.getHBBarcode(barcode) != null) {
            productDetailsView.updateFinish();
        }

        trackAddToCart();
        return true;
    }

    @Override
    public boolean addProductToCart(final int quantity) {
        if (exceedsMaxQuantity(quantity)) {
            productDetailsView.showScanAndGoReachToMaxBottomSheetDialog();
            return false;
        }

        applyBarcodeToProduct();
        cartItemInteractor.addProductToCart(product, quantity, brand, cartManager.getCartData(),
                getBarcodeFlag(product), productDetailsView.getCurrentTimeMillis());

        productDetailsView.updateFinish();
        trackAddToCart();
        return true;
    }

    @Override
    public boolean updateProductToCart(int quantity) {
        if (exceedsMaxQuantity(quantity)) {
            productDetailsView.showScanAndGoReachToMaxBottomSheetDialog();
            return false;
        }

        applyBarcodeToProduct();
        cartItemInteractor.updateProductToCart(product, quantity, brand, cartManager.getCartData(),
                getBarcodeFlag(product), productDetailsView.getCurrentTimeMillis());

        productDetailsView.updateFinish();
        trackAddToCart();
        return true;
    }

    private void applyBarcodeToProduct() {
        HBBarcode barcode = HBBarcodeParser.getHBBarcode(this.barcode);
        if (barcode != null) {
            // Only sold-by-weight labels set the amount per unit; the normal price is always the
            // barcode amount, and the selling price is the membership amount when the barcode
            // supports it.
            if (barcode.getType() == HBBarcodeType.SOLD_BY_WEIGHT) {
                product.setAmountPerUnit(barcode.getWeight());
            }

            if (barcode.isSupportMembership()) {
                product.setPrice(barcode.getMembershipAmount());
            } else {
                product.setPrice(barcode.getAmount());
            }
            product.setNormalPrice(barcode.getAmount());
            product.setBarcode(barcode.getBarcode());

        } else {
            // Clearing the barcode makes getBarcodeFlag return 0 for products whose scan did not
            // parse.
            product.setBarcode(null);
        }
    }

    @Override
    public Observable<Brand> getBrand(Address address) {
        return Observable.just(brand);
    }

    private int getBarcodeQuantity(String barcodeString) {
        HBBarcode barcode = HBBarcodeParser.getHBBarcode(barcodeString);
        return barcode == null ? 1 : barcode.getQuantity();
    }

    @Override
    public Observable<Product> getProductObs() {
        // A null id errors before any cache check, even when a product is already held.
        if (productId == null) {
            return Observable.error(new InvalidRequestParamException("Product ID is null"));
        }

        // The held product is reused unless the cache is marked dirty.
        if (product != null && !cacheIsDirty) {
            LogUtils.d(logTag, "Return cached product with productId " + product.getId());
            return Observable.just(product);
        }

        LogUtils.d(logTag, "Attempt to get product using productId " + productId);

        return cacheService.fetchCacheProduct(productId).onErrorResumeNext(this::onSyncError);
    }

    private Observable onSyncError(Throwable throwable) {
        // On a cache failure the held product is returned when there is one; only with no product
        // does the error propagate.
        if (product != null) {
            return Observable.just(product);
        }

        return Observable.error(throwable);
    }

    private int getBarcodeFlag(Product product) {
        // 1 when the product carries a barcode, else 0; it is passed to the cart interactor with
        // each add or update.
        return TextUtils.isEmpty(product.getBarcode()) ? 0 : 1;
    }

    @Override
    public void setData(Brand brand, Product product, @Nullable CartData cartData, List<Product> data) {
        super.setData(brand, product, cartData, data);
        // Runs after the parent stores the product so the scan-and-go version replaces it; the
        // parsed barcode may be null when the scan does not parse.
        setScanGoProduct();
    }

    private void setScanGoProduct() {

        HBBarcode barcode = HBBarcodeParser.getHBBarcode(this.barcode);
        product = ScanGoUtilsKt.getScanGoProduct(product, barcode);
    }

    @Override
    public void trackProductDescriptionHTMLScreen() {
        analyticsHandler.trackProductDescriptionHTMLScreen(session.getCurrentCountryCode(), brand
                .getServiceType(), brand.getId(), brand.getStoreId(), product.getId(), ShippingMode.SCAN_AND_GO);
    }

    @Override
    public void trackProductDetailScreen() {
        analyticsHandler.trackProductDetailScreen(session.getCurrentCountryCode(), brand
                .getServiceType(), brand.getId(), brand.getStoreId(), product.getId(), !TextUtils.isEmpty(product.getDescriptionHtml()),
                ShippingMode.SCAN_AND_GO);
    }

    private void trackAddToCart() {
        analyticsHandler.trackAddToCartScreen(session.getCurrentCountryCode(), brand
                .getServiceType(), brand.getId(), brand.getStoreId(), product.getId(), !TextUtils.isEmpty(product.getDescriptionHtml()),
                ShippingMode.SCAN_AND_GO);

    }
}
