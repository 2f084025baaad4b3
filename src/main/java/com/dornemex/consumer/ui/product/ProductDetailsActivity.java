/*
 * Builds the intent for the product detail screen and, on a fresh start, turns it into a
 * ProductDetailsFragment placed in the empty frame. Every launch and createIntent variant ends in
 * the full createIntent. That method first fills gaps in the caller's tracking data (rank,
 * previous view, cart recommendation flag) and then writes the extras. showFragment reads them
 * back with defaults and adds a scanned barcode when one is present. Back presses go to the
 * fragment before the activity.
 */
package com.dornemex.consumer.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.dornemex.consumer.R;
import com.dornemex.consumer.app.BaseLinkHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;

/**
 * Hosts ProductDetailsFragment (groceries, laundry and Scan &amp; Go products). The extras use the
 * fragment's argument keys, so callers may add QUANTITY_ARG or CART_ITEM_KEY_ARG to the intent
 * themselves; EXTRA_SCANNED_BARCODE marks a product that came from the barcode scanner.
 */
public class ProductDetailsActivity extends BaseActivity {

    /**
     * Callers write this extra, not createIntent; when it is present its value reaches the
     * fragment as ProductDetailsFragment.ARG_SCANNED_BARCODE.
     */
    public static final String EXTRA_SCANNED_BARCODE = "EXTRA_SCANNED_BARCODE";

    private static final String PRODUCT_ARG = "PRODUCT_ARG";
    private static final String BRAND_ARG = "BRAND_ARG";
    /**
     * createIntent writes neither QUANTITY_ARG nor NOTES_ARG, so unless a caller adds them the
     * fragment gets quantity 0 and null notes.
     */
    private static final String QUANTITY_ARG = "QUANTITY_ARG";
    private static final String NOTES_ARG = "NOTES_ARG";
    private static final String DEPARTMENT_NAME_ARG = "DEPARTMENT_NAME_ARG";
    private static final String DEPARTMENT_ID_ARG = "DEPARTMENT_ID_ARG";
    private static final String CATEGORY_ID_ARG = "CATEGORY_ID_ARG";
    private static final String SOURCE_ARG = "SOURCE_ARG";
    private static final String IS_FROM_PRODUCT_SEARCH_ARG = "IS_FROM_PRODUCT_SEARCH_ARG";
    private static final String CART_ITEM_KEY_ARG = "CART_ITEM_KEY_ARG";
    private static final String DELIVERY_OPTION = "DELIVERY_OPTION";
    private static final String TRACKING_DATA_ARG = "TRACKING_DATA_ARG";

    private ProductDetailsFragment fragment;

    public static void launch(Activity activity, Brand brand, Product product, BaseLinkHandler.Source source,
                              boolean fromProductSearch, TrackingData trackingData, DeliveryOption deliveryOption) {
        // Passes position 0 and no list, department or category, so tracking data with rank 0 gets
        // rank 1.
        activity.startActivity(createIntent(activity, brand, product, 0, null, null, null, null, false,
                source, fromProductSearch, null, deliveryOption, trackingData));
    }

    /**
     * position is the row the product was tapped in and listName the list it belongs to; both go
     * to the tracking data when it has none of its own.
     */
    public static void launch(Activity activity, Brand brand, Product product, int position, String listName,
                              String departmentName, String departmentId, String categoryId,
                              BaseLinkHandler.Source source, boolean fromProductSearch,
                              TrackingData trackingData, DeliveryOption deliveryOption) {
        activity.startActivity(createIntent(activity, brand, product, position, listName, departmentName, departmentId,
                categoryId, false, source, fromProductSearch, null, deliveryOption, trackingData));
    }

    public static Intent createIntent(Context context, Brand brand, Product product, DeliveryOption deliveryOption,
                                      TrackingData trackingData) {
        // Fixes the source to APP and passes position 0 and no list, department, category or cart
        // line key.
        return createIntent(context, brand, product, 0, null, null, null, null, false,
                BaseLinkHandler.Source.APP, false, null, deliveryOption, trackingData);
    }

    /**
     * The quantity and notes shown come from the cart line (found by cartItemKey, or else by the
     * product), so a product that is not in the cart opens with none.
     */
    public static Intent createIntent(Context context, Brand brand, Product product, int position, String listName,
                                      String departmentName, String departmentId, String categoryId,
                                      boolean fromCartRecommendation, BaseLinkHandler.Source source,
                                      boolean fromProductSearch, String cartItemKey, DeliveryOption deliveryOption,
                                      TrackingData trackingData) {
        // These changes go into the caller's own TrackingData object before it is written to the
        // intent. With null tracking data, position, listName and fromCartRecommendation have no
        // effect.
        if (trackingData != null) {
            // A rank of 0 counts as unset. Because position is zero-based, a product tapped in row
            // 4 gets rank 5, while a rank already set is kept.
            if (trackingData.getProductRank() == 0) {
                trackingData.setProductRank(position + 1);
            }
            // The list name becomes the previous view only when the tracking data has none.
            // fromCartRecommendation can turn the flag on here but never off.
            if (TextUtils.isEmpty(trackingData.getPreviousView()) && !TextUtils.isEmpty(listName)) {
                trackingData.setPreviousView(listName);
            }
            if (fromCartRecommendation) {
                trackingData.setFromCartRecommendation(true);
            }
        }
        Intent intent = new Intent(context, ProductDetailsActivity.class);
        intent.putExtra(PRODUCT_ARG, (Parcelable) product);
        intent.putExtra(BRAND_ARG, brand);
        intent.putExtra(DEPARTMENT_NAME_ARG, departmentName);
        intent.putExtra(DEPARTMENT_ID_ARG, departmentId);
        intent.putExtra(CATEGORY_ID_ARG, categoryId);
        intent.putExtra(SOURCE_ARG, source);
        intent.putExtra(IS_FROM_PRODUCT_SEARCH_ARG, fromProductSearch);
        intent.putExtra(CART_ITEM_KEY_ARG, cartItemKey);
        intent.putExtra(DELIVERY_OPTION, deliveryOption);
        intent.putExtra(TRACKING_DATA_ARG, trackingData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        getToolbarView().hide();
        setNotificationLayout((ViewGroup) findViewById(R.id.coordinator));

        // On recreation the fragment manager restores the fragment, so only the reference is
        // refreshed for onBack.
        if (savedInstanceState == null) {
            showFragment();
        } else {
            fragment = (ProductDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    private void showFragment() {
        Intent intent = getIntent();
        // A missing source is treated as APP.
        BaseLinkHandler.Source source = (BaseLinkHandler.Source) intent.getSerializableExtra(SOURCE_ARG);
        fragment = ProductDetailsFragment.newInstance(
                intent.getParcelableExtra(BRAND_ARG),
                intent.getParcelableExtra(PRODUCT_ARG),
                intent.getIntExtra(QUANTITY_ARG, 0),
                intent.getStringExtra(NOTES_ARG),
                intent.getStringExtra(DEPARTMENT_NAME_ARG),
                intent.getStringExtra(DEPARTMENT_ID_ARG),
                intent.getStringExtra(CATEGORY_ID_ARG),
                source == null ? BaseLinkHandler.Source.APP : source,
                intent.getBooleanExtra(IS_FROM_PRODUCT_SEARCH_ARG, false),
                intent.getStringExtra(CART_ITEM_KEY_ARG),
                (DeliveryOption) intent.getSerializableExtra(DELIVERY_OPTION),
                intent.getParcelableExtra(TRACKING_DATA_ARG));
        // hasExtra is checked so that the arguments of a normal launch carry no barcode key at
        // all.
        if (intent.hasExtra(EXTRA_SCANNED_BARCODE)) {
            fragment.getArguments().putString(ProductDetailsFragment.ARG_SCANNED_BARCODE,
                    intent.getStringExtra(EXTRA_SCANNED_BARCODE));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // commitAllowingStateLoss runs the transaction even after state was saved; the change is
        // then missing from that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment closes its onboarding overlay first, or lets its presenter finish the screen.
     */
    @Override
    public boolean onBack() {
        // fragment can be null if the lookup after recreation found nothing, and the activity then
        // handles back on its own. A true result from the fragment means it consumed the press.
        if (fragment != null && fragment.onBack()) {
            return true;
        }
        return super.onBack();
    }
}
