/*
 * Opens the offline food shop for a brand at a location. If the Intent carries no location, it
 * fetches the user's habitat location through HabitatLocationController. It finishes the activity
 * if that fetch fails and shows the shop on success; otherwise it shows the shop straight away.
 * The fragment receives back presses first.
 */
package com.dornemex.consumer.ui.main.shop.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.controller.HabitatLocationController;
import com.dornemex.consumer.repository.Repository;
import com.dornemex.consumer.ui.BaseActivity;
import com.dornemex.core.data.model.Brand;
import com.dornemex.habitat.model.HabitatLocation;

public class FoodOfflineShopActivity extends BaseActivity {

    public static final String EXTRA_BRAND = "EXTRA_BRAND";
    /**
     * The key string differs from the constant's name; FoodOfflineShopFragment reads the same
     * literal from its arguments.
     */
    public static final String EXTRA_LOCATION = "EXTRA_LOCATION_ID";

    private Brand brand;
    private HabitatLocation.Location location;
    private FoodOfflineShopFragment fragment;

    public static Intent createIntent(Context context, @NonNull Brand brand, HabitatLocation.Location location) {
        Intent intent = new Intent(context, FoodOfflineShopActivity.class);
        intent.putExtra(EXTRA_BRAND, brand);
        intent.putExtra(EXTRA_LOCATION, location);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_empty_frame);
        ButterKnife.bind(this);
        // Must fill brand and location before the null check below decides whether a fetch is
        // needed.
        getBundleData();
        if (location == null) {
            HabitatLocationController habitatLocationController = new HabitatLocationController(this,
                networkService.getUserService(),
                networkService.getHabitatService(),
                Repository.getInstance(),
                session,
                new HabitatLocationController.Listener() {
                    @Override
                    public void onFetchHabitatLocationFailed() {
                        finish();
                    }

                    @Override
                    public void onFetchHabitatLocation(@NonNull HabitatLocation.Location location, boolean fromCache) {
                        showOfflineShop(location);
                    }
                });
            // On success the listener shows the shop with the fetched location; on failure the
            // activity closes instead of showing an empty shop.
            habitatLocationController.fetchHabitatLocation(false, true);
        } else {
            showOfflineShop(location);
        }
    }

    @Override
    public void getBundleData() {
        if (getIntent() == null) {
            return;
        }
        brand = getIntent().getParcelableExtra(EXTRA_BRAND);
        location = getIntent().getParcelableExtra(EXTRA_LOCATION);
    }

    /**
     * Uses the parameter rather than the field, so a fetched location is shown without being
     * stored. The toolbar is handed over before the commit.
     */
    private void showOfflineShop(HabitatLocation.Location location) {
        fragment = FoodOfflineShopFragment.newInstance(brand, location);
        fragment.setToolbarView(getToolbarView());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onBack() {
        if (fragment != null && fragment.onBack()) {
            return true;
        }
        return super.onBack();
    }
}
