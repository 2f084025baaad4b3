/*
 * Opens a product list screen for one category. createIntent packs the brand, category id and
 * name, delivery option and tracking data into the intent. onCreate unpacks them, hands them to a
 * CategoryProductListFragment placed in the fragment container, and styles the toolbar from the
 * brand. The category, department and brand names are kept in fields so onResume can report the
 * screen to analytics each time it returns to the foreground.
 */
package com.dornemex.consumer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.dornemex.consumer.R;
import com.dornemex.consumer.analytics.AnalyticsHandler;
import com.dornemex.consumer.model.TrackingData;
import com.dornemex.consumer.session.Session;
import com.dornemex.consumer.util.Utils;
import com.dornemex.core.data.model.Brand;
import com.dornemex.core.data.model.DeliveryOption;
import com.dornemex.core.data.model.Department;
import com.dornemex.core.utils.UIUtils;

public class CategoryProductListActivity extends BaseActivity {
    /**
     * Names sent to analytics in onResume; they stay empty strings when the session has no
     * department or no brand was passed.
     */
    private String departmentName = "";
    private String brandName = "";
    private String categoryName = "";

    /**
     * The category id travels as a string here and is parsed to an int in onCreate, so it must be
     * a decimal number such as "42".
     */
    public static Intent createIntent(Context context, Brand brand,
                                      String categoryId, String categoryName, TrackingData trackingData, DeliveryOption deliveryOption) {
        Intent intent = new Intent(context, CategoryProductListActivity.class);
        Utils.putParcelableExtra(intent, "BRAND_ARG", brand, Brand.class);
        intent.putExtra("CATEGORY_ID_ARG", categoryId);
        intent.putExtra("CATEGORY_NAME_ARG", categoryName);
        intent.putExtra("DELIVERY_OPTION_ARG", deliveryOption);
        Utils.putParcelableExtra(intent, "TRACKING_DATA_ARG", trackingData, TrackingData.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        TrackingData trackingData = (TrackingData) Utils.getParcelableExtra(getIntent(), "TRACKING_DATA_ARG");
        Brand brand = (Brand) Utils.getParcelableExtra(getIntent(), "BRAND_ARG");

        String categoryId = intent.getStringExtra("CATEGORY_ID_ARG");
        DeliveryOption deliveryOption = (DeliveryOption) intent.getSerializableExtra("DELIVERY_OPTION_ARG");
        // The fragment gets the numeric id; if the parsed id is -1, the fragment treats it as no
        // category and loads nothing.
        CategoryProductListFragment categoryProductListFragment = CategoryProductListFragment.create(brand, Integer.parseInt(categoryId), trackingData, deliveryOption);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, categoryProductListFragment);
        fragmentTransaction.commit();

        getToolbarView().showUpButton();
        categoryName = intent.getStringExtra("CATEGORY_NAME_ARG");
        getToolbarView().setToolbarTitle(categoryName);
        if (brand != null) {
            int color = UIUtils.parseHexColor(brand.getBrandColor());
            // A result of -1 keeps the default toolbar look; any other value tints the toolbar and
            // status bar and switches to a light up arrow and a white title for contrast.
            if (color != -1) {
                getToolbarView().setBackgroundAndStatusBarColor(color);
                getToolbarView().showUpButtonLight();
                getToolbarView().setToolbarTitleTextColor(Color.WHITE);
            }
        }
        getToolbarView().show();

        Department department = Session.getInstance().getCurrentDepartment();
        if (department != null) {
            departmentName = department.getName();
        }

        if (brand != null) {
            brandName = brand.getName();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHandler.getInstance().trackScreenCategory(categoryName, departmentName, brandName);
    }
}
