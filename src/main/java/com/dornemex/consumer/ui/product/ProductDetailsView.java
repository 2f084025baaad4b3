package com.dornemex.consumer.ui.product;

import androidx.annotation.NonNull;

import com.dornemex.consumer.ui.BaseView;
import com.dornemex.consumer.ui.product.adapter.ProductDetailsAdapter;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.CartData;
import com.dornemex.core.data.model.Product;

import java.util.List;

/**
 * What ProductDetailsPresenter (and the Scan &amp; Go presenter) asks of the product detail screen.
 */
public interface ProductDetailsView extends BaseView {

    void setData(Brand brand, CartData cartData);

    List<ProductDetailsAdapter.Item> getAdapterItems();

    void setAdapterItems(List<ProductDetailsAdapter.Item> items);

    /**
     * product is never null.
     */
    void updateQuantity(int quantity, @NonNull Product product);

    void setProductTitle(String title);

    void showOrHideShareButton();

    void showInvalidProductDialog();

    void showNetworkErrorDialog(Throwable throwable);

    void showScanAndGoReachToMaxBottomSheetDialog();

    /**
     * Closes the screen once the cart no longer needs it.
     */
    void updateFinish();

    void hideKeyboard();

    /**
     * Labels for the brand, origin country and description rows of the product details.
     */
    String getBrandString();

    String getOriginCountryString();

    String getDescriptionString();

    /**
     * The string resource named resourceNameString, used for the nutrition table titles.
     */
    String getStringByResId(String resourceNameString);

    /**
     * Current time in milliseconds, supplied by the view.
     */
    long getCurrentTimeMillis();
}
