/*
 * Builds the launch intent for the dish sheet and, on a fresh start, turns its extras into a
 * FoodProductDetailsFragment placed in the empty frame. createIntent uses the cart line key to
 * decide whether the caller's quantity, notes and add-ons are kept, and may fill in the tracking
 * data's department name. showFragment reads the same keys back, then copies the whole extras
 * bundle over the fragment's arguments. On recreation the copy held by the fragment manager is
 * reused instead.
 */
package com.dornemex.consumer.ui.product;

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
import com.dornemex.core.data.model.CartAdditionalSetItem;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Product;

import java.util.HashMap;

/**
 * Hosts FoodProductDetailsFragment, the dish sheet with add-ons, notes and quantity. Every extra
 * of the intent (including the tracking properties a caller wrote into it) reaches the fragment
 * as an argument.
 */
public class FoodProductDetailsActivity extends BaseActivity {

    private static final String PRODUCT_ARG = "PRODUCT_ARG";
    private static final String BRAND_ARG = "BRAND_ARG";
    private static final String TRACKING_DATA_ARG = "TRACKING_DATA_ARG";
    private static final String CART_ADDITIONAL_SET_ITEMS = "CART_ADDITIONAL_SET_ITEMS";
    private static final String QUANTITY_ARG = "QUANTITY_ARG";
    private static final String NOTES_ARG = "NOTES_ARG";
    private static final String FIREBASE_PRODUCT_ITEM_KEY_ARG = "FIREBASE_PRODUCT_ITEM_KEY_ARG";
    private static final String SOURCE_ARG = "SOURCE_ARG";
    private static final String SELECTED_DELIVERY_TIMING = "SELECTED_DELIVERY_TIMING";

    private FoodProductDetailsFragment fragment;

    /**
     * Same as the full createIntent with no delivery option, so SELECTED_DELIVERY_TIMING is stored
     * as null.
     */
    public static Intent createIntent(Context context, Brand brand, Product product,
                                      HashMap<String, CartAdditionalSetItem> cartAdditionalSetItems,
                                      int quantity, String notes, String departmentName, String firebaseProductItemKey,
                                      BaseLinkHandler.Source source, TrackingData trackingData) {
        return createIntent(context, brand, product, cartAdditionalSetItems, quantity, notes, departmentName,
                firebaseProductItemKey, source, trackingData, null);
    }

    /**
     * Quantity, notes and add-ons describe the cart line named by firebaseProductItemKey. Without a
     * key the dish is added as a new line, so they are not passed on and the sheet starts empty.
     */
    public static Intent createIntent(Context context, Brand brand, Product product,
                                      HashMap<String, CartAdditionalSetItem> cartAdditionalSetItems,
                                      int quantity, String notes, String departmentName, String firebaseProductItemKey,
                                      BaseLinkHandler.Source source, TrackingData trackingData,
                                      DeliveryOption deliveryOption) {
        // Example: a firebaseProductItemKey of null or "" gives inCart false, so the extras hold
        // quantity 0, notes "" and no add-ons, whatever the caller passed.
        boolean inCart = !TextUtils.isEmpty(firebaseProductItemKey);
        // departmentName is not stored as an extra. It reaches the sheet only through the tracking
        // data, and only when that has no department name yet, so a name already set there is
        // kept.
        if (trackingData != null && TextUtils.isEmpty(trackingData.getDepartmentName()) && !TextUtils.isEmpty(departmentName)) {
            trackingData.setDepartmentName(departmentName);
        }
        Intent intent = new Intent(context, FoodProductDetailsActivity.class);
        // The cast chooses the Parcelable putExtra overload, which matches the getParcelableExtra
        // read in showFragment.
        intent.putExtra(PRODUCT_ARG, (Parcelable) product);
        intent.putExtra(BRAND_ARG, brand);
        intent.putExtra(TRACKING_DATA_ARG, trackingData);
        intent.putExtra(CART_ADDITIONAL_SET_ITEMS, inCart ? cartAdditionalSetItems : null);
        intent.putExtra(QUANTITY_ARG, inCart ? quantity : 0);
        intent.putExtra(NOTES_ARG, inCart ? notes : "");
        intent.putExtra(FIREBASE_PRODUCT_ITEM_KEY_ARG, firebaseProductItemKey);
        intent.putExtra(SOURCE_ARG, source);
        intent.putExtra(SELECTED_DELIVERY_TIMING, deliveryOption);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        getToolbarView().hide();
        setNotificationLayout((ViewGroup) findViewById(R.id.coordinator));

        // After recreation the fragment manager has already restored the fragment with its state,
        // so it is only looked up; building a new one would replace it and lose that state.
        if (savedInstanceState == null) {
            showFragment();
        } else {
            fragment = (FoodProductDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @SuppressWarnings("unchecked")
    private void showFragment() {
        Intent intent = getIntent();
        // The keys written by createIntent are read back here; a missing quantity reads as 0 and
        // missing objects as null.
        fragment = FoodProductDetailsFragment.newInstance(
                intent.getParcelableExtra(BRAND_ARG),
                intent.getParcelableExtra(PRODUCT_ARG),
                (HashMap<String, CartAdditionalSetItem>) intent.getSerializableExtra(CART_ADDITIONAL_SET_ITEMS),
                intent.getIntExtra(QUANTITY_ARG, 0),
                intent.getStringExtra(NOTES_ARG),
                intent.getStringExtra(FIREBASE_PRODUCT_ITEM_KEY_ARG),
                (BaseLinkHandler.Source) intent.getSerializableExtra(SOURCE_ARG),
                intent.getParcelableExtra(TRACKING_DATA_ARG),
                (DeliveryOption) intent.getSerializableExtra(SELECTED_DELIVERY_TIMING));
        // Bundle.putAll adds every extra, including keys newInstance does not read. Any argument
        // stored under a key the intent also holds takes the intent's value.
        if (intent.getExtras() != null) {
            fragment.getArguments().putAll(intent.getExtras());
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // commitAllowingStateLoss lets the transaction run even if the activity state was already
        // saved, at the cost of the change not being part of that saved state.
        transaction.commitAllowingStateLoss();
    }
}
