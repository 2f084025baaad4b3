/*
 * Contract for the barcode scanning screen that the scanner presenter drives: starting and
 * stopping the camera and scanning, showing or hiding the scan line, mask, border, success and
 * limit overlays, showing the cart total, checking and opening deep or web links, opening product
 * details for a scanned item, and supplying the clock and store lookup by barcode.
 */
package com.dornemex.consumer.ui.scango;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Product;

public interface ScanGoScannerView extends BaseView {

    boolean isUserVisibleHint();

    void setCartTotal(float total, int quantity);

    void showInvalidBarcodeWarning();

    void stopCamera();

    void startCamera();

    void startScanning();

    void stopScanning();

    void resumeScannerPreview();

    void handleDeeplink(String deeplink);

    void handleHttplink(String httplink);

    boolean isDeeplink(String httplink);

    boolean isExternallink(String url);

    //scannerline animate
    void showScannerLine();

    void hideScannerLine();

    //scanner mask
    void showScannerMask();

    void hideScannerMask();

    //scanner border
    void showScannerBorder();

    void hideScannerBorder();

    //limitedItemCountView
    void showLimitedItemCountView(int scanningOutAmount);

    void hideLimitedItemCountView();

    void startProductDetailActivity(Brand currentBrand, Product product);

    void showScanSuccess();

    void hideScanSuccess();

    long getCurrentTimeMillis();

    void onFetchStoreId(String barCode);
}
