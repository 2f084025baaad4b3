/*
 * Hosts the group-order food shop screen. createIntent packs address, department, brand,
 * categories, per-category products and loyalty spending into an Intent. onCreate unpacks them and
 * passes them to a FoodGroupOrderFragment placed in the frame container. The category-to-products
 * map holds SparseArray values, so it is converted to nested HashMaps for the Intent and back
 * again on reading. Back presses go to the fragment first, and a matching activity result triggers
 * the fragment's checkout.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Address;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.Category;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.data.model.Product;
import com.dornemex.core.data.model.loyalty.LoyaltySpending;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FoodGroupOrderActivity extends BaseActivity {

    /**
     * Extra keys shared by createIntent and getBundleData; a value written under one key must be
     * read under the same key.
     */
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";
    public static final String EXTRA_DEPARTMENT = "EXTRA_DEPARTMENT";
    public static final String EXTRA_BRAND = "EXTRA_BRAND";
    public static final String EXTRA_CATEGORIES = "EXTRA_CATEGORIES";
    public static final String EXTRA_CATEGORY_TO_PRODUCTS = "EXTRA_CATEGORY_TO_PRODUCTS";
    public static final String EXTRA_LOYALTY_SPENDING = "EXTRA_LOYALTY_SPENDING";

    @BindView(R.id.coordinator)
    ViewGroup rootView;

    private FoodGroupOrderFragment fragment;
    private Address address;
    private Department department;
    private Brand brand;
    private ArrayList<Category> categories;
    private HashMap<Category, SparseArray<ArrayList<Product>>> categoryToProducts;
    private LoyaltySpending loyaltySpending;

    public static Intent createIntent(Context context, Address address, Department department, @NonNull Brand brand,
        @NonNull ArrayList<Category> categories, @NonNull HashMap<Category, SparseArray<ArrayList<Product>>> categoryToProducts,
        @NonNull LoyaltySpending loyaltySpending) {
        Intent intent = new Intent(context, FoodGroupOrderActivity.class);
        Utils.putParcelableExtra(intent, EXTRA_ADDRESS, address, Address.class);
        intent.putExtra(EXTRA_DEPARTMENT, department);
        intent.putExtra(EXTRA_BRAND, brand);
        intent.putExtra(EXTRA_CATEGORIES, categories);
        // The map travels as a Serializable, so its sparse-array values are copied into hash maps
        // for the extra to be written.
        intent.putExtra(EXTRA_CATEGORY_TO_PRODUCTS, toSerializableMap(categoryToProducts));
        intent.putExtra(EXTRA_LOYALTY_SPENDING, loyaltySpending);
        return intent;
    }

    /**
     * Copies each SparseArray into a HashMap with the same int keys, keeping the categories as
     * outer keys and putting the same product list references. A null SparseArray stays null under
     * its category. Example: {c → [3→A, 7→B]} becomes {c → {3→A, 7→B}}. The source map itself must
     * not be null.
     */
    static HashMap<Category, HashMap<Integer, ArrayList<Product>>> toSerializableMap(
        HashMap<Category, SparseArray<ArrayList<Product>>> source) {
        HashMap<Category, HashMap<Integer, ArrayList<Product>>> result = new HashMap<>();
        for (Map.Entry<Category, SparseArray<ArrayList<Product>>> entry : source.entrySet()) {
            SparseArray<ArrayList<Product>> array = entry.getValue();
            HashMap<Integer, ArrayList<Product>> values = null;
            if (array != null) {
                values = new HashMap<>();
                for (int i = 0; i < array.size(); i++) {
                    values.put(array.keyAt(i), array.valueAt(i));
                }
            }
            result.put(entry.getKey(), values);
        }
        return result;
    }

    /**
     * Reverses toSerializableMap entry by entry; null inner maps stay null, and a missing extra
     * returns null.
     */
    static HashMap<Category, SparseArray<ArrayList<Product>>> fromSerializableMap(
        HashMap<Category, HashMap<Integer, ArrayList<Product>>> source) {
        if (source == null) {
            return null;
        }
        HashMap<Category, SparseArray<ArrayList<Product>>> result = new HashMap<>();
        for (Map.Entry<Category, HashMap<Integer, ArrayList<Product>>> entry : source.entrySet()) {
            HashMap<Integer, ArrayList<Product>> values = entry.getValue();
            SparseArray<ArrayList<Product>> array = null;
            if (values != null) {
                array = new SparseArray<>();
                for (Map.Entry<Integer, ArrayList<Product>> value : values.entrySet()) {
                    array.put(value.getKey(), value.getValue());
                }
            }
            result.put(entry.getKey(), array);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        ButterKnife.bind(this);
        hideToolbar();
        setNotificationLayout(rootView);
        getBundleData();
        showFragment();
    }

    private void hideToolbar() {
        getToolbarView().hide();
    }

    @Override
    public void getBundleData() {
        Intent intent = getIntent();
        // With no Intent, every field stays null and the fragment is created with nulls.
        if (intent == null) {
            return;
        }
        address = (Address) Utils.getParcelableExtra(intent, EXTRA_ADDRESS);
        brand = getIntent().getParcelableExtra(EXTRA_BRAND);
        department = getIntent().getParcelableExtra(EXTRA_DEPARTMENT);
        // Unchecked cast; createIntent wrote the categories as a serializable ArrayList.
        categories = (ArrayList<Category>) getIntent().getSerializableExtra(EXTRA_CATEGORIES);
        categoryToProducts = fromSerializableMap((HashMap<Category, HashMap<Integer, ArrayList<Product>>>)
            getIntent().getSerializableExtra(EXTRA_CATEGORY_TO_PRODUCTS));
        loyaltySpending = getIntent().getParcelableExtra(EXTRA_LOYALTY_SPENDING);
    }

    private void showFragment() {
        fragment = FoodGroupOrderFragment.newInstance(address, department, brand, categories, categoryToProducts, loyaltySpending);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // commitAllowingStateLoss lets the replace go ahead even after state was saved; the
        // transaction may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onBack() {
        // The fragment gets the back press first; the activity's default handling runs only if the
        // fragment does not consume it.
        if (fragment != null && fragment.onBack()) {
            return true;
        }
        return super.onBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 7001 together with RESULT_OK continues checkout. The fragment is
        // assumed set because showFragment runs in onCreate.
        if (requestCode == 7001 && resultCode == Activity.RESULT_OK){
            fragment.onClickCheckout();
        }
    }
}
